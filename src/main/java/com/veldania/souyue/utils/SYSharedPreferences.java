/*
 * Singleton that reads string values from the app's private preferences file named NAME, opened
 * through MainApplication's instance on every call.
 */
package com.veldania.souyue.utils;

import android.content.Context;

import com.veldania.souyue.MainApplication;

/**
 * 应用的 SharedPreferences
 */
public class SYSharedPreferences {

    public static final String NAME = "souyue";
    private static final SYSharedPreferences instance = new SYSharedPreferences();

    public static SYSharedPreferences getInstance() {
        return instance;
    }

    /**
     * Returns defValue when the NAME file has no entry for key.
     */
    public String getString(String key, String defValue) {
        return MainApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }
}
