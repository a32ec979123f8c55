/*
 * Turns Chinese characters into toneless pinyin with pinyin4j, one char at a time, and leaves
 * other characters as they are. For example, "北京A1" gives "beijingA1".
 */
package com.obvobex.epiroc.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）。
 */
public final class PinYinUtil {

    private PinYinUtil() {
    }

    /** 汉字转为小写无声调拼音（ü 写作 v，多音字取第一个读音），其他字符原样保留 */
    public static String getPingYin(String input) {
        // Null input gives an empty string rather than an exception.
        if (input == null) {
            return "";
        }
        // A new format is built on every call: lowercase, no tone marks, and the v spelling.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String[] pinyins = null;
            // Only Han-script chars go to pinyin4j. A surrogate half is not Han, so characters
            // outside the BMP are copied unchanged.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyins = null;
                }
            }
            // A null or empty result from the library, or a format error, falls back to copying
            // the char itself.
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
