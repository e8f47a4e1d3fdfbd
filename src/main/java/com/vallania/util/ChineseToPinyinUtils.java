package com.vallania.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音
 */
public class ChineseToPinyinUtils {

    /**
     * 每个汉字取拼音首字母，字母与数字保留，其他字符去掉，结果大写
     */
    public static String getFirstSpell(String chinese) {
        StringBuilder spell = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyins = c > 128 ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
            if (pinyins != null && pinyins.length > 0) {
                spell.append(pinyins[0].charAt(0));
            } else if (Character.isLetterOrDigit(c) && c <= 128) {
                spell.append(c);
            }
        }
        return spell.toString().toUpperCase();
    }
}
