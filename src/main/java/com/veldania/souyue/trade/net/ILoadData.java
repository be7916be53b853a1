/*
 * Contract for loaders whose callback AQueryHelper invokes by name, passing url, file and status.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.callback.AjaxStatus;

import java.io.File;

public interface ILoadData {

    void loadOrHistoryData();

    void onloadOrHistoryDataCallback(String url, File file, AjaxStatus status);
}
