/*
 * Shows a short toast on the Application context, from text or from a string resource that can be
 * formatted; Utils.init must have run first.
 */
package com.obvobex.epiroc.utils;

import android.widget.Toast;

/**
 * 短时 Toast。
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        showShort(Utils.getApp().getString(resId));
    }

    /** 字符串资源按 args 格式化后显示 */
    public static void showShort(int resId, Object... args) {
        // The arguments fill the resource's format specifiers, as in "%1$s" taking args[0].
        showShort(Utils.getApp().getString(resId, args));
    }
}
