/*
 * Debounces clicks across the whole app with one shared static timestamp.
 */
package com.veldania.souyue.trade.util;

public class FastClick {

    /** 两次点击的最短间隔（毫秒） */
    public static final long MIN_CLICK_INTERVAL = 800;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        // Rejected clicks leave the timestamp unchanged, so the gap is measured from the last
        // accepted click: taps at 0, 500 and 900 ms give false, true, false.
        lastClickTime = time;
        return false;
    }
}
