/*
 * Reads the width of the current display configuration from the context's resources.
 */
package com.obvobex.epiroc.utils;

import android.content.Context;

/**
 * 屏幕尺寸。
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
