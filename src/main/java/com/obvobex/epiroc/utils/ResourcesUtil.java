/*
 * Looks up strings, localized strings, drawables, colors and dp-to-pixel sizes through the
 * Application stored by Utils.init, so callers need no Context. Every method calls Utils.getApp(),
 * so init must have run first.
 */
package com.obvobex.epiroc.utils;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * 通过 Utils.getApp() 取资源。
 */
public final class ResourcesUtil {

    private ResourcesUtil() {
    }

    /** 字符串资源，按 args 格式化 */
    public static String getStringId(int id, Object... args) {
        return Utils.getApp().getString(id, args);
    }

    /** 指定语言下的字符串资源 */
    public static String getStringId(int id, Locale locale) {
        // The configuration is copied so the app's own locale stays unchanged. The copy drives a
        // throwaway context whose resources resolve id in the given locale.
        Configuration config = new Configuration(Utils.getApp().getResources().getConfiguration());
        config.setLocale(locale);
        return Utils.getApp().createConfigurationContext(config).getResources().getString(id);
    }

    public static int dp2px(float dp) {
        float density = Utils.getApp().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(Utils.getApp(), id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }
}
