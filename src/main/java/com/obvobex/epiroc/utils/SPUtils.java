/*
 * Reads and writes int values in a named SharedPreferences file. The file is fetched again through
 * Utils.getApp() on each call, so an instance holds only the name, and Utils.init must run before
 * any access.
 */
package com.obvobex.epiroc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名使用的 SharedPreferences 封装（每次通过 Utils.getApp() 取得，系统会缓存）。
 */
public final class SPUtils {

    private final String name;

    private SPUtils(String name) {
        this.name = name;
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    /** 未保存时为 -1 */
    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public void put(String key, int value) {
        // apply writes to disk in the background, but the new value is visible to getInt at once.
        sp().edit().putInt(key, value).apply();
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
