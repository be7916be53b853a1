/*
 * Parses a records response into AttenceRecords objects. AttenceRecords is Serializable, so a
 * single record can travel in a Bundle.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Card_CalendarItem {

    public List<AttenceRecords> getExceptionDetailsItemList(String json) {
        List<AttenceRecords> list = new ArrayList<AttenceRecords>();
        try {
            // Expects a top-level object with an "attenceRecords" array. Malformed JSON, an empty
            // string or a missing array ends parsing, and whatever was collected so far is
            // returned, possibly an empty list.
            JSONArray array = new JSONObject(json).getJSONArray("attenceRecords");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AttenceRecords item = new AttenceRecords();
                // optString returns "" for absent keys, so later string comparisons never see a
                // missing field as null.
                item.cardDay = o.optString("cardDay");
                item.cardTime = o.optString("cardTime");
                item.position = o.optString("position");
                item.latitude = o.optString("latitude");
                item.longitude = o.optString("longitude");
                item.isException = o.optString("isException");
                item.examType = o.optString("examType");
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static class AttenceRecords implements Serializable {
        public String cardDay, cardTime, position, latitude, longitude;
        /** 0 正常 1 迟到 2 早退 3 不在打卡范围 21 异常已处理 -1 设备绑定不符 */
        public String isException;
        /** 0 未处理 1 处理中 2 已处理 */
        public String examType;
    }
}
