package com.obvobex.epiroc.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音（pinyin4j）。
 */
public final class PinYinUtil {

    /**
     * pinyin4j 逐字转换，多音字取第一个读音；这些地名里的多音字第一个读音不对（如 成都 会成为 chengdou），
     * 按词给出读音。
     */
    private static final Map<String, String> PLACE_WORDS = new HashMap<>();

    static {
        String[] words = {"重庆", "chongqing", "成都", "chengdu", "长沙", "changsha",
                "长春", "changchun", "长治", "changzhi", "长宁", "changning", "长寿", "changshou",
                "厦门", "xiamen", "蚌埠", "bengbu", "六安", "luan", "昌都", "changdu",
                "丰都", "fengdu", "宝坻", "baodi", "闵行", "minhang", "那曲", "naqu", "喀什", "kashi"};
        for (int i = 0; i < words.length; i += 2) {
            PLACE_WORDS.put(words[i], words[i + 1]);
        }
    }

    private PinYinUtil() {
    }

    /** 汉字转为小写无声调拼音（ü 写作 v），其他字符原样保留 */
    public static String getPingYin(String input) {
        if (input == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            if (i + 2 <= input.length() && PLACE_WORDS.containsKey(input.substring(i, i + 2))) {
                sb.append(PLACE_WORDS.get(input.substring(i, i + 2)));
                i += 2;
                continue;
            }
            char c = input.charAt(i);
            String[] pinyins = null;
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyins = null;
                }
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
            i++;
        }
        return sb.toString();
    }
}
