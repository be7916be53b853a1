/*
 * Maps the server's string codes for punch result and handling status to display labels. It also
 * decides whether a record's exception can still be handled.
 */
package com.veldania.souyue.trade.util;

public class CardExceptionHandle {

    public static String getCardException(String isException) {
        // Code 21 shows as normal; unknown or null codes fall through to the generic label at the
        // end.
        if ("0".equals(isException) || "21".equals(isException)) {
            return "正常";
        } else if ("1".equals(isException)) {
            return "迟到";
        } else if ("2".equals(isException)) {
            return "早退";
        } else if ("3".equals(isException)) {
            return "不在打卡范围内";
        } else if ("-1".equals(isException)) {
            return "该账号已绑定其他设备，不能在本设备打卡";
        }
        return "异常";
    }

    public static String getCardExamType(String examType) {
        if ("0".equals(examType)) {
            return "未处理";
        } else if ("1".equals(examType)) {
            return "处理中";
        } else if ("2".equals(examType)) {
            return "已处理";
        }
        // An unknown or null status gives an empty label.
        return "";
    }

    /**
     * 迟到、早退、不在打卡范围且尚未处理的异常可以处理
     */
    public static boolean canProcessException(String isException, String examType) {
        // Late ("1") with status "0" gives true, while code "21" or status "1" gives false.
        return ("1".equals(isException) || "2".equals(isException) || "3".equals(isException))
                && "0".equals(examType);
    }
}
