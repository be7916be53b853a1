/*
 * Converts a Gregorian date to its Chinese lunar month and day with ICU's ChineseCalendar. It
 * formats them as an optional leap marker, a month name and a traditional day name.
 */
package com.veldania.souyue.trade.util;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Lunar {

    public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
    private static final String[] NUMBERS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

    private final int month, day;
    private final boolean leap;

    public Lunar(Calendar cal) {
        ChineseCalendar chinese = new ChineseCalendar(cal.getTime());
        // MONTH is zero-based, matching MONTHS, where index 0 is the first month.
        month = chinese.get(ChineseCalendar.MONTH);
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    @Override
    public String toString() {
        String dayName;
        // Days 1–10 take the 初 prefix, 11–19 the 十 prefix, 20 and 30 are written as tens, and
        // 21–29 take 廿; for example, day 23 gives 廿 followed by NUMBERS[2].
        if (day <= 10) {
            dayName = "初" + NUMBERS[day - 1];
        } else if (day < 20) {
            dayName = "十" + NUMBERS[day - 11];
        } else if (day == 20 || day == 30) {
            dayName = NUMBERS[day / 10 - 1] + "十";
        } else {
            dayName = "廿" + NUMBERS[day - 21];
        }
        return (leap ? "闰" : "") + MONTHS[month] + "月" + dayName;
    }
}
