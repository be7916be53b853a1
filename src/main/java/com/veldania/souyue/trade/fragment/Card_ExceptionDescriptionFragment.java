/*
 * Shows one attendance record as a single block of text. CardExceptionHandle turns the result and
 * handling-status codes into labels.
 */
package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.util.CardExceptionHandle;

/**
 * 异常说明：显示参数 "datas" 中的打卡记录
 */
public class Card_ExceptionDescriptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Callers must supply an AttenceRecords under "datas", since every field below is read
        // from it.
        Card_CalendarItem.AttenceRecords records = (Card_CalendarItem.AttenceRecords) getArguments()
                .getSerializable("datas");
        TextView text = new TextView(getActivity());
        text.setPadding(32, 32, 32, 32);
        // Unknown result codes show as the generic exception label, and unknown statuses as empty
        // text.
        text.setText("打卡日期：" + records.cardDay + "\n打卡时间：" + records.cardTime + "\n打卡地点：" + records.position
                + "\n打卡结果：" + CardExceptionHandle.getCardException(records.isException) + "\n处理状态："
                + CardExceptionHandle.getCardExamType(records.examType));
        return text;
    }
}
