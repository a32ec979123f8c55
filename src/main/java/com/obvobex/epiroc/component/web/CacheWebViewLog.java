/*
 * Debug logging under one fixed tag; the two-argument overload logs only when its flag is true.
 */
package com.obvobex.epiroc.component.web;

import android.util.Log;

class CacheWebViewLog {
    private static final String TAG = "CacheWebView";
    
    public static void d(String msg) {
        Log.d(TAG, msg);
    }
    
    public static void d(String msg, boolean condition) {
        if (condition) {
            d(msg);
        }
    }
}
