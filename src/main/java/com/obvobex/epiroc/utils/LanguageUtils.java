/*
 * Tells whether the app's own resources are using Chinese.
 */
package com.obvobex.epiroc.utils;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * 当前界面语言。
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /** App 当前资源配置的语言是否为中文（"zh"） */
    public static boolean isChinese() {
        Locale locale = ConfigurationCompat.getLocales(
                Utils.getApp().getResources().getConfiguration()).get(0);
        // Only the language is compared, so zh with any region, such as zh_TW, counts as Chinese.
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
