/*
 * Character checks for user input, in two forms. The char methods test a single UTF-16 unit. The
 * Rex methods run precompiled patterns over a whole string and work by code point, so the two can
 * disagree on characters outside the BMP.
 */
package com.obvobex.epiroc.utils;

import java.util.regex.Pattern;

/**
 * 输入字符检查（LimitEditText2 用）：拒绝 emoji 和符号，只允许字母、数字、汉字、空白和常用标点。
 */
public final class CharUtils {

    /** 除字母和数字外允许的字符：空白、常用半角标点、中文全角标点 */
    private static final String ALLOWED_OTHERS = " \t\n\r\u3000"
            + "@.-_+(),;:!?'\"/#&%*=~"
            + "，。、；：？！“”‘’（）【】《》—…·～￥";

    /** emoji：补充平面的表情与旗帜、BMP 中的符号区、变体选择符、零宽连接符、组合键帽 */
    private static final Pattern EMOJI = Pattern.compile("[\\x{1F000}-\\x{1FAFF}"
            + "\\x{2190}-\\x{21FF}\\x{2300}-\\x{23FF}\\x{25A0}-\\x{25FF}\\x{2600}-\\x{27BF}"
            + "\\x{2B00}-\\x{2BFF}\\x{FE00}-\\x{FE0F}\\x{200D}\\x{20E3}\\x{E0020}-\\x{E007F}"
            + "\\x{00A9}\\x{00AE}\\x{2122}\\x{203C}\\x{2049}\\x{2139}\\x{24C2}"
            + "\\x{3030}\\x{303D}\\x{3297}\\x{3299}]");

    /** 整个字符串只含允许的字符（空串也算） */
    private static final Pattern ALLOWED = Pattern.compile(
            "[\\p{L}\\p{Nd}" + escapeForClass(ALLOWED_OTHERS) + "]*");

    private CharUtils() {
    }

    /** emoji 序列的组成部分：代理项（补充平面字符的一半）、变体选择符、零宽连接符、组合键帽 */
    public static boolean isEmoji(char c) {
        // Each char is judged alone, so any surrogate half counts. Every character outside the BMP
        // is therefore flagged, whether or not it is an emoji.
        return Character.isSurrogate(c)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || c == 0x200D
                || c == 0x20E3;
    }

    /** BMP 中的 emoji 与符号字符（箭头、技术符号、几何图形、杂项符号、装饰符号等） */
    public static boolean isEmojiCharacter(char c) {
        // These BMP ranges and single characters are the same as the BMP part of the EMOJI
        // pattern.
        return (c >= 0x2190 && c <= 0x21FF)
                || (c >= 0x2300 && c <= 0x23FF)
                || (c >= 0x25A0 && c <= 0x25FF)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0x00A9 || c == 0x00AE || c == 0x2122 || c == 0x203C || c == 0x2049
                || c == 0x2139 || c == 0x24C2 || c == 0x3030 || c == 0x303D
                || c == 0x3297 || c == 0x3299;
    }

    /** 表单字段允许的字符：字母、数字、汉字、空白、常用标点和中文全角标点 */
    public static boolean checkAll(char c) {
        // isLetterOrDigit accepts letters of every script, Han included. A surrogate half is
        // neither a letter nor a digit, so a supplementary letter fails here while checkAllRex
        // accepts it.
        return Character.isLetterOrDigit(c) || ALLOWED_OTHERS.indexOf(c) >= 0;
    }

    /** 用正则查找 emoji */
    public static boolean isEmojiRex(String s) {
        // find() reports a match anywhere in the string; null gives false.
        return s != null && EMOJI.matcher(s).find();
    }

    /** 整个字符串都是允许的字符 */
    public static boolean checkAllRex(String s) {
        // matches() must cover the whole string; null gives false.
        return s != null && ALLOWED.matcher(s).matches();
    }

    /**
     * Every character becomes an \x{hex} escape, so '-', '"' and similar cannot act as class
     * syntax. For example, '-' becomes \x{2D}, which matches only a literal hyphen and never forms
     * a range.
     */
    private static String escapeForClass(String chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length(); i++) {
            sb.append(String.format("\\x{%X}", (int) chars.charAt(i)));
        }
        return sb.toString();
    }
}
