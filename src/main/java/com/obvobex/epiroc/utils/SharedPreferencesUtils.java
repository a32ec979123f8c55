/*
 * Stores and reads Boolean and String values in the "share_data" preferences file. The typed
 * accessor is chosen from the runtime class of the value or default; unlike SPUtils, the caller
 * supplies the Context.
 */
package com.obvobex.epiroc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按值的类型（Boolean、String，应用只存这两种）读写 SharedPreferences。
 */
public final class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private SharedPreferencesUtils() {
    }

    /** 保存 value，类型由 value 决定 */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // A value of any other type, or null, is skipped. apply still runs on an empty edit, so
        // nothing is stored.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    /** 读取 key，类型由 defaultObject 决定；未保存时返回 defaultObject */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        // The default picks the accessor, so a key stored as a String but read with a Boolean
        // default makes getBoolean throw ClassCastException.
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // A default of another type, or null, is returned without reading the file.
        return defaultObject;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
