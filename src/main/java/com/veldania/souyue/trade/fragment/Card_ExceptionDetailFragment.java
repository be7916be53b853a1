/*
 * Lists one day's attendance records. onCreateView builds an empty list and requests the records
 * endpoint for the current user and the "date" argument through AQueryHelper. The helper then
 * calls onDetailCallback by name, which parses the downloaded file and appends one line per
 * record.
 */
package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 打卡详情：列出参数 "date" 那天的打卡记录
 */
public class Card_ExceptionDetailFragment extends Fragment {

    /**
     * Created in onCreateView and filled later by onDetailCallback, so it must exist before the
     * response arrives.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        Map<String, Object> params = new HashMap<String, Object>();
        // Uses uid "1" when no CardUser has been set.
        params.put("uid", CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
        params.put("day", getArguments().getString("date"));
        // Passing true skips the cache; the helper finds onDetailCallback by this string, so
        // renaming the method stops delivery.
        AQueryHelper.loadOrHistoryData(new AQuery(getActivity()), TradeUrlConfig.CURRENT_CARD_INFO, params, this,
                "onDetailCallback", true);
        return listView;
    }

    /**
     * Must stay public with exactly this parameter list for the reflective lookup to match.
     */
    public void onDetailCallback(String url, File file, AjaxStatus status) {
        // Any other status leaves the list empty; records are appended in the order the server
        // returns them.
        if (status.getCode() == 200) {
            for (Card_CalendarItem.AttenceRecords records : new Card_CalendarItem()
                    .getExceptionDetailsItemList(TradeFileUtils.readDataFromFile(file))) {
                adapter.add(records.cardTime + "  " + records.position + "  "
                        + CardExceptionHandle.getCardException(records.isException));
            }
        }
    }
}
