/*
 * Replacement of the maker's library com.ysscale.framework.utils.PinyinUtils (not served), over
 * pinyin4j.
 */
package com.ysscale.framework.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtils {

    /**
     * The first letter of each Chinese character's pinyin; other characters are kept. "定时任务"
     * gives "dsrw".
     */
    public static String getPinYinHeadChar(String text) {
        StringBuilder head = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            head.append(pinyin == null || pinyin.length == 0 ? c : pinyin[0].charAt(0));
        }
        return head.toString();
    }
}
