/*
 * Converts short Chinese numerals to an int and maps a weekday index to its Chinese name.
 */
package com.mitevan.yg_basic_lib.utils;

/**
 * 转换工具
 */
public class ConvertUtils {

    private static final String DIGITS = "零一二三四五六七八九";
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 中文数字转整数，如 "十二" → 12，"两" → 2，"三十五" → 35；纯阿拉伯数字直接解析
     */
    public static int chineseToNumber(String text) {
        if (text.matches("\\d+")) {
            return Integer.parseInt(text);
        }
        int result = 0;
        int digit = 0;
        // 十 adds ten times the pending digit (1 if none) to result; other digits replace the
        // pending one, and unknown characters are skipped. So 三十五 goes 3, then 30, then 30+5.
        for (char c : text.toCharArray()) {
            if (c == '十') {
                result += (digit == 0 ? 1 : digit) * 10;
                digit = 0;
            } else if (c == '两') {
                digit = 2;
            } else if (DIGITS.indexOf(c) >= 0) {
                digit = DIGITS.indexOf(c);
            }
        }
        return result + digit;
    }

    /**
     * index 0 为周日（Calendar.DAY_OF_WEEK - 1）
     */
    public static String getWeekName(int index) {
        // An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return WEEK_NAMES[index];
    }
}
