/*
 * Null-tolerant helpers for testing emptiness, and for comparing or defaulting character
 * sequences.
 */
package com.obvobex.epiroc.utils;

/**
 * 字符串判空与比较。
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** null 或长度为 0 */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** 内容相同（两个都为 null 也算相同） */
    public static boolean equals(CharSequence a, CharSequence b) {
        // The same reference is equal, which includes both being null. Differing lengths return
        // before any String is built.
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        // contentEquals compares characters, so a String and a StringBuilder with the same text
        // are equal.
        return a.toString().contentEquals(b);
    }

    /** null 变为 "" */
    public static String defaultEmptyString(String s) {
        return s == null ? "" : s;
    }
}
