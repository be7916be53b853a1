/*
 * Side menu listing the days that have attendance records. loadOrHistoryData requests all of the
 * current user's records. The callback, invoked by name, groups them by day in first-seen order
 * and flags any day with a record that is not normal. Tapping a row opens the detail fragment for
 * that day in Card_CalenderCommonActivity.
 */
package com.veldania.souyue.trade.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.fragment.Card_ExceptionDetailFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.zgyzd.R;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 侧滑菜单：有打卡记录的日期，新的在前，有异常的加以标注
 */
public class TradeCardHomeMenuView implements ILoadData, AdapterView.OnItemClickListener {

    private final Context context;
    private final AQuery aquery;
    /**
     * Set by onCreateView, which must run before the callback or a click uses it.
     */
    private ArrayAdapter<String> adapter;

    public TradeCardHomeMenuView(Context context) {
        this.context = context;
        aquery = new AQuery(context);
    }

    public View onCreateView() {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(0xFFECEFF1);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void loadOrHistoryData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Falls back to uid "1" when no CardUser is set, the same as the detail fragment does.
        params.put("uid", CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
        AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CURRENT_CARD_INFO, params, this,
                "onloadOrHistoryDataCallback", true);
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File file, AjaxStatus status) {
        if (status.getCode() != 200) {
            return;
        }
        // LinkedHashMap keeps days in the order they first appear in the response, so the list
        // follows the server's order.
        Map<String, Boolean> dayException = new LinkedHashMap<String, Boolean>();
        for (Card_CalendarItem.AttenceRecords records : new Card_CalendarItem()
                .getExceptionDetailsItemList(TradeFileUtils.readDataFromFile(file))) {
            // Compares against the label, so codes 0 and 21 count as normal, and every other code,
            // including unknown ones, counts as an exception.
            boolean exception = !"正常".equals(CardExceptionHandle.getCardException(records.isException));
            // ORs with the day's earlier value, so one exception marks the whole day; records with
            // codes 0, 1, 0 on one day leave it true.
            dayException.put(records.cardDay, exception || Boolean.TRUE.equals(dayException.get(records.cardDay)));
        }
        // Clearing before refilling makes a repeated load replace the list rather than append to
        // it.
        adapter.clear();
        for (Map.Entry<String, Boolean> entry : dayException.entrySet()) {
            adapter.add(entry.getKey() + (entry.getValue() ? "  有异常" : ""));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Takes the first 10 characters as the date, which cuts off the appended marker; this
        // assumes cardDay is at least 10 characters long.
        bundle.putString("date", adapter.getItem(position).substring(0, 10));
        bundle.putString("title", context.getString(R.string.trade_card_detail));
        Card_CalenderCommonActivity.startActivity(context, Card_ExceptionDetailFragment.class, bundle);
    }
}
