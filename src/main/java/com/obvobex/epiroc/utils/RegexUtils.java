/*
 * Whole-string pattern checks for form fields and titles. Each method returns false for null.
 */
package com.obvobex.epiroc.utils;

import java.util.regex.Pattern;

/**
 * 表单与标题用到的正则校验。
 */
public final class RegexUtils {

    /** 邮箱：本地部分@域名，顶级域名至少两个字母 */
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 中国大陆手机号，可带 +86 / 86 前缀 */
    private static final Pattern MOBILE = Pattern.compile("^(\\+?86)?1[3-9]\\d{9}$");
    /** 固定电话，区号可选：010-12345678、(0755)1234567、01012345678、12345678 */
    private static final Pattern PHONE =
            Pattern.compile("^(0\\d{2,3}-?|\\(0\\d{2,3}\\))?[1-9]\\d{6,7}$");
    /** 网址：可带协议，主机为 IPv4 或以字母顶级域名结尾的域名，可带端口和路径 */
    private static final Pattern URL = Pattern.compile(
            "^((https?|ftp|file)://)?(\\d{1,3}(\\.\\d{1,3}){3}|([A-Za-z0-9-]+\\.)+[A-Za-z]{2,})"
                    + "(:\\d{1,5})?([/?#]\\S*)?$");

    private RegexUtils() {
    }

    public static boolean isEmail2(CharSequence input) {
        return matches(EMAIL, input);
    }

    public static boolean checkMobile(CharSequence input) {
        return matches(MOBILE, input);
    }

    public static boolean checkPhone(CharSequence input) {
        return matches(PHONE, input);
    }

    public static boolean isURL(CharSequence input) {
        return matches(URL, input);
    }

    private static boolean matches(Pattern pattern, CharSequence input) {
        // Uses matches(), so the pattern must cover the whole input, not just a part of it.
        return input != null && pattern.matcher(input).matches();
    }
}
