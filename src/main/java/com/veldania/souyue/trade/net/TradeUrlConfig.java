/*
 * Builds the attendance endpoint URLs from one host, and reports the active network's type name
 * through the application context.
 */
package com.veldania.souyue.trade.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldania.souyue.MainApplication;

public class TradeUrlConfig {

    /** 考勤服务器地址，由系统属性 card.server 设置 */
    public static final String HOST = System.getProperty("card.server", "http://localhost");
    /** 打卡 */
    public static final String CARD_HOME_URL = HOST + "/card/punch";
    /** 打卡记录 */
    public static final String CURRENT_CARD_INFO = HOST + "/card/records";
    /** 打卡位置验证 */
    public static final String CARD_VALIDATE_LOCATION = HOST + "/card/validate";

    /**
     * @return 当前网络类型名，无网络时为 ""
     */
    public static String getNetwork() {
        // Needs MainApplication.onCreate to have run, because getInstance returns null before
        // that.
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }
}
