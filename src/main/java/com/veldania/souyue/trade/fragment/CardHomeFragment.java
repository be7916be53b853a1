/*
 * Runs the attendance punch screen: today's weather with matching backgrounds and animations, a
 * date line with lunar date and weekday, today's punch records in a list, and on-work and off-work
 * punch buttons. onCreateView builds the views, then fills the weather from a stored preference
 * string or a network request, and onResume loads today's records, whose count against cardNum
 * decides which punch button is enabled. A punch click reads the current location, has the server
 * validate it when an address is known, and after the user confirms in a dialog posts the punch; a
 * successful result reloads the records. Each request names its callback method as a string, and
 * cardHistoryItems is the one list read by the adapter, the button state and item clicks.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.MyAnalogClock;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.FastClick;
import com.veldania.souyue.trade.util.Lunar;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.view.RaindropView;
import com.veldania.souyue.trade.view.TradeCardHomeMenuView;
import com.veldania.souyue.trade.view.WeatherBgView;
import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.zgyzd.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡首页，主要实现天气显示和打卡功能的实现
 * 
 */
@SuppressLint("NewApi")
public class CardHomeFragment extends Fragment implements ILoadData,
		View.OnClickListener, LoadingHelp.LoadingClickListener, AdapterView.OnItemClickListener {

	private AQuery aquery;
	private View rootView;
	private TextView txtTemperature;
	private TextView txtWeatherStatus,currentDate, currentWeek;
	private TextView txtPM, currentTime;
	private ListView cardHistoryList;
	private CardHistoryListAdapter cardHistoryListAdapter;
	private RelativeLayout noDataView = null;
	/**
	 * Today's punch records. The field is replaced, not refilled, by onCurrentCardInfoCallback;
	 * the adapter reads the field itself, so it sees the new list once notified.
	 */
	private List<Card_CalendarItem.AttenceRecords> cardHistoryItems = new ArrayList<Card_CalendarItem.AttenceRecords>();
	private LinearLayout slidingMenu = null, goBackBtn = null,clockLayout;
	private FrameLayout cardHomeBg = null;
	private LinearLayout raindropLayout = null, weatherBg;
	private String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private Calendar mCalendar;
	/**
	 * Weather text from the last parsed reply, cut to at most five characters before display and
	 * background matching.
	 */
	private String weatherStatus = "";
	private LinearLayout roatrll_date;
    private Button menuButton,backButton;
    // 获取地图位置
    private MapLocationManager mapLocationManager;
    // 上下班打卡按钮
    private ImageButton onWork, offWork;

    private LoadingHelp loadingHelp;
    private String dialogMessage;
    // 当前打卡位置
    private String currentAddress;
    //当前打卡位置坐标
    private double locationLong,locationLat;
    /**
     * Set to 1 or 2 only by the punch button clicks and confirmed again in showCardDialog; it
     * stays 0 until the first punch click.
     */
    private int currentWorkStatus;// 当前打卡状态
    private TradeCardHomeMenuView slidingMenuView;

	private boolean hasMeasured = false;
	private boolean isOpen = false;

    /**
     * Created in initSlidingMenuView at the end of initView; both menu click branches dereference
     * it.
     */
    private SlidingMenu menu = null;
    private CardUser cardUser;
    /**
     * Stays 0 without a CardUser, so 0 minus an empty history gives 0 and initCardButtonStatus
     * disables both buttons.
     */
    private int cardNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(),
				R.layout.trade_card_home_3qi, null);
        // Location updates start here and stop in onDestroy; onClick reads the latest address and
        // coordinates from this same singleton on every click.
        mapLocationManager = MapLocationManager.getInstance(getActivity());
        mapLocationManager.enableMyLocation();

		aquery = new AQuery(getActivity());
		loadingHelp = new LoadingHelp(rootView.findViewById(R.id.load_root), this, true);
        String cityName = mapLocationManager.getCity();
        // Only this exact city name is shortened before the weather request; any other name is
        // sent as returned.
        if ("北京市".equals(cityName)) {
            cityName = "北京";
        }
        mCalendar=Calendar.getInstance();
        cardUser=CardUser.getCardUser();
        if(cardUser!=null){
            // Integer.parseInt throws NumberFormatException when cardNum is not plain decimal
            // text, which would abort view creation.
            cardNum=Integer.parseInt(cardUser.cardNum);
        }

		// 初始化所有控件
		initView(rootView);
		// initView must already have run, because handleWeatherBusiness and getCodeByStatus write
		// into views and the test button it looks up. An empty stored string starts a network
		// fetch; any other value is parsed as a weather reply of the same shape.
		String weatherInfo = SYSharedPreferences.getInstance().getString(
				"card_weather_info", "");
		if (weatherInfo.equals("")) {
			loadWeatherInfo(cityName);
		} else {
			handleWeatherBusiness(weatherInfo);
		}
		return rootView;
	}

    /**
     * Worked cases: cardNum 4 with 1 record gives 3, odd, so state 2 enables only off-work; 4 with
     * 2 records gives 2, state 1; 4 with 4 or more records gives state 0, both disabled.
     */
    private void initCardButtonStatus(){
         int cardType=cardNum-cardHistoryItems.size();
         if(cardType>0){
             //如果累计次数单数 显示下班  双数显示上班
             if(cardType%2==0){
                changeImageButtonStatus(1);
             }else{
                changeImageButtonStatus(2);
             }
         }else{
             changeImageButtonStatus(0);
         }
    }
    /**
     * Runs on every resume, including the first after onCreateView, so coming back from a detail
     * screen refreshes both the side menu and today's records; the records callback then resets
     * the buttons.
     */
    @Override
    public void onResume() {
        if(slidingMenuView!=null){
            slidingMenuView.loadOrHistoryData();
        }
        loadOrHistoryData();
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with enableMyLocation in onCreateView; the manager is a shared instance, so
        // stopping here ends updates for it as a whole.
        mapLocationManager.stopLocation();
    }

    /**
     * Gives the date label text; initView also parses that text back with Lunar's format to build
     * the Calendar handed to Lunar.
     */
    private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy年MM月dd日");
    @SuppressLint("NewApi")
	private void initView(View rootView) {
		raindropLayout = (LinearLayout) rootView
				.findViewById(R.id.trade_card_wt_raindrop_3qi);
		cardHomeBg = (FrameLayout) rootView
				.findViewById(R.id.trade_card_wt_bg_3qi);

		txtTemperature = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_trmperature);
		txtWeatherStatus = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_weatherStatus);
		txtPM = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_PM);
		currentDate = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_date);
		currentWeek = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_week);
        currentTime = (TextView) rootView.findViewById(R.id.trade_card_home_3qi_time);
        weatherBg=(LinearLayout)rootView.findViewById(R.id.trade_card_weather_bg_3qi);
        menuButton = (Button) rootView.findViewById(R.id.trade_card_menubtn_3qi);
        backButton = (Button) rootView.findViewById(R.id.trade_card_backbtn_3qi);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
		noDataView = (RelativeLayout)rootView.findViewById(R.id.no_data_view_img);
        currentDate.setText(simpleDateFormat.format(new Date()));
        Calendar today =Calendar.getInstance();
        // If the parse fails, today keeps the value from Calendar.getInstance, so Lunar still
        // receives the current date.
        try{
          today.setTime(Lunar.chineseDateFormat.parse(simpleDateFormat.format(new Date())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Lunar lunar=new Lunar(today);
        // Lunar text first, then the weekday name from the "EEEE" pattern in the device's default
        // locale.
        currentWeek.setText(lunar.toString()+"  "+new SimpleDateFormat("EEEE").format(new Date()));

		slidingMenu = (LinearLayout)rootView.findViewById(R.id.trade_card_home_menu_3qi);
        goBackBtn = (LinearLayout) rootView.findViewById(R.id.trade_card_home_back_3qi);
        goBackBtn.setOnClickListener(this);
        slidingMenu.setOnClickListener(this);


        onWork = (ImageButton) rootView.findViewById(R.id.on_work_switch);
        offWork = (ImageButton) rootView.findViewById(R.id.off_work_switch);
        // Must run after onWork and offWork are assigned, because changeImageButtonStatus
        // dereferences them. The history is still empty here, so the state comes from cardNum
        // alone: cardNum 2 gives state 1.
        initCardButtonStatus();
        onWork.setOnClickListener(this);
        offWork.setOnClickListener(this);
		cardHistoryList = (ListView) rootView.findViewById(R.id.lv_card_history);
		cardHistoryList.setOnItemClickListener(this);
		cardHistoryListAdapter = new CardHistoryListAdapter(getActivity());
		cardHistoryList.setAdapter(cardHistoryListAdapter);
		currentTime=(TextView)rootView.findViewById(R.id.trade_card_home_3qi_time);
        clockLayout=(LinearLayout)rootView.findViewById(R.id.ll_analogClock_3qi);

        MyAnalogClock analogClock=new MyAnalogClock(getActivity());
        analogClock.setObject(this);
        clockLayout.addView(analogClock,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // Built after the buttons and list; the menu click branches in onClick need the menu this
        // creates.
        initSlidingMenuView();

        // testWt and handleWeatherBusiness both set this button's text, so weather handling must
        // come after initView.
        testWtButton=(Button)rootView.findViewById(R.id.button1);
        testWtButton.setOnClickListener(this);
	}
    /**
     * Writes the given text into the time label; the label is found in initView, so a call before
     * that throws a NullPointerException.
     */
    public void setTime(String time){
        currentTime.setText(time);
    }
    /**
     * Posts one punch. Without a CardUser the uid falls back to "1" and binding is null;
     * coordinates go as strings, unlike in validateLocation.
     */
    private void loadOrHistoryData(int workStatus) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
        params.put("weidu", String.valueOf(locationLat));  //纬度
        params.put("jingdu", String.valueOf(locationLong));//经度
        params.put("position", currentAddress);//位置信息
        params.put("binding", CardUser.getCardUser() == null ? null : CardUser.getCardUser().binding);
        params.put("shangban",workStatus);//上下班状态 1：上班 2：下班
        // The callback is passed by its name as a string, so that string must match
        // onloadOrHistoryDataCallback exactly.
        AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_HOME_URL, params, this, "onloadOrHistoryDataCallback",
                true);
    }

    @Override
    public void loadOrHistoryData() {
        // The list is emptied and the adapter notified before the request, so old rows vanish at
        // once while loading shows.
        loadingHelp.onLoading();
        cardHistoryItems.clear();
        cardHistoryListAdapter.notifyDataSetChanged();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
        // Month is zero-based, so a MONTH of 2 becomes 3 and then "03" through addStr. mCalendar
        // is set only in onCreateView, so later resumes send that same day.
        params.put("day",""+mCalendar.get(Calendar.YEAR)+"-"+addStr(""+(mCalendar.get(Calendar.MONTH)+1))+"-"+addStr(""+mCalendar.get(Calendar.DAY_OF_MONTH)));
        AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CURRENT_CARD_INFO, params, this, "onCurrentCardInfoCallback",
                true);
    }
    /**
     * Pads a single character with a leading zero: "7" becomes "07", "12" stays "12". The length
     * is checked after trimming, but the zero goes before the untrimmed text.
     */
    public String addStr(String date){
        return date.trim().length()==1?"0"+date:date;
    }

    /**
     * 打卡操作回调 （点击上下班按钮）
     * @param url
     * @param cacheFile
     * @param status
     */
    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {

        // A non-200 reply only sets the retry text; pressing retry calls onLoadFromError, which
        // reloads records, not the punch.
        if (status.getCode() == 200) {
            String info = TradeFileUtils.readDataFromFile(cacheFile);
            try {
            JSONObject jsonObject=new JSONObject(info);
            String isException=jsonObject.getString("isException");
            //  当-1时为异常情况  需特殊进行处理
            if("-1".equals(isException)){
                DialogHelper.showAlert(getActivity(),
                        CardExceptionHandle.getCardException("-1"),
                        "提示",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
            }else{
            // The value is discarded, but getString throws JSONException when "status" is missing,
            // which skips the dialog and the reload.
            jsonObject.getString("status");
            String time = jsonObject.getString("time");
            // Fills the punch result template with the server time and the text
            // CardExceptionHandle gives for the isException code.
            String resultMessage=String.format(getString(R.string.trade_card_result),time,CardExceptionHandle.getCardException(isException));

                DialogHelper.showAlert(getActivity(),
                        resultMessage,
                        "提示",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
            // Reached only in the non "-1" branch, so every shown result reloads today's records
            // and through them the button state.
            if(!("-1".equals(isException))){
              loadOrHistoryData();
            }
            }
            } catch (JSONException e) {
            e.printStackTrace();
            }
        }else{
            loadingHelp.setText(R.string.load_retry);
        }
    }

    private Button testWtButton;
    /**
     * 当前打卡记录查询回调
     * @param url
     * @param cacheFile
     * @param status
     */
    public void onCurrentCardInfoCallback(String url, File cacheFile, AjaxStatus status) {
        // Loading closes whatever the status; on failure the list stays as cleared by
        // loadOrHistoryData.
        loadingHelp.dismiss();
        if (status.getCode() == 200) {
            String info = TradeFileUtils.readDataFromFile(cacheFile);
            // Replacing the field is enough for the adapter, which reads cardHistoryItems
            // directly, once notifyDataSetChanged runs.
            cardHistoryItems=new Card_CalendarItem().getExceptionDetailsItemList(info);
            if(cardHistoryItems!=null&&cardHistoryItems.size()>0){
                cardHistoryList.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.view_line_bottom).setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }else{
                cardHistoryList.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.view_line).setVisibility(View.GONE);
                rootView.findViewById(R.id.view_line_bottom).setVisibility(View.GONE);
            }

            cardHistoryListAdapter.notifyDataSetChanged();
            // Recomputes the buttons from the new record count, so after a punch the other button
            // becomes the enabled one.
            initCardButtonStatus();

        }
    }
	/**
	 * @param status
	 *            上下班可点击状态 0 上下班按钮都为不可点击状态； 1 表示上班可点击且下班不可点击；2 表示上班不可点击且下班可点击；
	 */
	public void changeImageButtonStatus(int status) {
		// Selected marks a button as unavailable and always pairs with not clickable. Values other
		// than 0, 1 and 2 leave both buttons unchanged.
		switch (status) {
		case 0:
            onWork.setSelected(true);
            offWork.setSelected(true);
            onWork.setClickable(false);
            offWork.setClickable(false);
			break;
		case 1:
            onWork.setSelected(false);
			offWork.setSelected(true);
            onWork.setClickable(true);
            offWork.setClickable(false);
			break;
		case 2:
            onWork.setClickable(false);
            offWork.setClickable(true);
			onWork.setSelected(true);
			offWork.setSelected(false);
			break;
		}
	}

    @Override
    public void onClick(View v) {
        // Read before the switch, so every click, menu and back included, refreshes the stored
        // location.
        currentAddress = mapLocationManager.getAddress();
        locationLat = mapLocationManager.getMapLat();
        locationLong = mapLocationManager.getMapLong();
        switch (v.getId()) {

            // 上班打卡
            case R.id.on_work_switch:
                // Repeated taps within FastClick's window are dropped before any state changes.
                if (FastClick.isFastDoubleClick()) {
                    return;
                } else {
                    // An empty network string shows the retry text and stops; currentWorkStatus
                    // keeps its earlier value.
                    if("".equals(TradeUrlConfig.getNetwork())){
                        loadingHelp.setText(R.string.load_retry);
                        loadingHelp.show();
                        return;
                    }else{
                      currentWorkStatus = 1;
                    }

                }
                break;

            //下班打卡
            case R.id.off_work_switch:
                if (FastClick.isFastDoubleClick()) {
                    return;
                } else {
                    if("".equals(TradeUrlConfig.getNetwork())){
                        loadingHelp.setText(R.string.load_retry);
                        loadingHelp.show();
                        return;
                    }else{
                     currentWorkStatus = 2;
                    }
                }
                break;

            // Both back controls close the hosting activity and return before the punch path.
            case R.id.trade_card_home_back_3qi:
                getActivity().finish();
                return;
            case R.id.trade_card_backbtn_3qi:
                getActivity().finish();
            return;

            // Open menu is toggled shut; closed menu is shown. Both return, so menu clicks never
            // reach the punch path.
            case R.id.trade_card_home_menu_3qi:
                if (menu.isMenuShowing()) {// 如果当前是显示的
                    menu.toggle();
                } else {
                    menu.showMenu();
                    return;
                }
                return;
            case R.id.trade_card_menubtn_3qi:
                if (menu.isMenuShowing()) {// 如果当前是显示的
                    menu.toggle();
                } else {
                    menu.showMenu();
                    return;
                }
                return;
            // testWt always returns true, so this branch also returns.
            case R.id.button1:
                if(testWt())return;
            break;
        }
        // Only the two punch branches break out of the switch to here. Without an address the user
        // confirms directly; with one the server checks the location first.
        if (TextUtils.isEmpty(currentAddress)) {
            dialogMessage = "暂未获取到当前位置，是否确认打卡？";
            showCardDialog(dialogMessage, currentWorkStatus);
        } else {
            validateLocation();
        }
    }

    /**
     * Index into wtStrings for testWt, kept in 0 to 7 by the wrap there.
     */
    int i=0;
    /**
     * Array order is not code order: getCodeByStatus maps "雨" at index 5 to 6 and "雪" at index 6
     * to 5.
     */
    private String[] wtStrings=new String[]{"晴","多云","阴","雾霾","夜间","雨","雪","沙"};
    /**
     * Steps through the labels one per click, running the same background logic as real weather;
     * for example index 5 in daytime gives code 6 and adds a rain view.
     */
    private boolean testWt(){
        testWtButton.setText(wtStrings[i]);
        int status=getCodeByStatus(wtStrings[i]);
        // Code 7 gets no WeatherBgView; instead both overlay layouts are emptied.
        if(status!=7){
            weatherBg.removeAllViews();
            weatherBg.addView(new WeatherBgView(getActivity(),status),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }else{
            weatherBg.removeAllViews();
            raindropLayout.removeAllViews();
        }
        //晴
        if(status==0){
            // Code 0 clears any rain or snow view left from an earlier label.
            raindropLayout.removeAllViews();
        }
        // After index 7 the next click starts again at 0.
        i++;
        if(i>7){
            i=0;
        }
        return true;
    }
    /**
     * 初始化SlidingMenu
     */
    private void initSlidingMenuView() {

        // Attaches a right-side sliding menu to the activity with content from
        // TradeCardHomeMenuView, whose data onResume refreshes.
        menu = new SlidingMenu(getActivity());
        menu.setMode(SlidingMenu.RIGHT);
        // The later TOUCHMODE_FULLSCREEN call replaces this value, so the final touch mode is full
        // screen.
        menu.setTouchModeAbove(2);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.setShadowWidth(20);
        menu.setShadowDrawable(R.drawable.trade_card_menu_line_3qi);
        menu.attachToActivity(getActivity(), 1);// 设置添加的Activity
        // Replaces the resource offset set above; a 1080 pixel wide display gives a 216 pixel
        // offset.
        menu.setBehindOffset(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 5);
        menu.setFadeEnabled(true);
        menu.setBehindScrollScale(0);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenuView = new TradeCardHomeMenuView(getActivity());
        menu.setMenu(slidingMenuView.onCreateView());
        // showContent after toggle leaves the content, not the menu, on screen at start.
        menu.toggle();
       menu.showContent();

    }

    /**
     * 二次验证当前打卡位置   如果成功则弹出打卡确认 如失败则给出相应提示
     */
    private void validateLocation() {
        //显示加载
        loadingHelp.onLoading();
        // Coordinates are put as Double objects here, while the punch request sends them as
        // strings.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
        params.put("jingdu", locationLong);//经度
        params.put("weidu", locationLat);//纬度
        AQueryHelper
                .loadOrHistoryData(aquery, TradeUrlConfig.CARD_VALIDATE_LOCATION, params, this, "validateLocationCallback",
                        false);
    }

    /**
     * 位置二次验证 回调函数
     *
     * @param url
     * @param cacheFile
     * @param status
     */
    public void validateLocationCallback(String url, File cacheFile, AjaxStatus status) {
        // On failure the loading view stays with retry text, and its retry reloads records rather
        // than repeating validation.
        if (status.getCode() != 200) {
            loadingHelp.setText(R.string.load_retry);
        } else {
                // 关闭加载
                loadingHelp.dismiss();
                String info = TradeFileUtils.readDataFromFile(cacheFile);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    String validateStatus = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Both outcomes open the confirmation dialog: status "1" shows the standard
                    // confirm text, any other status shows the server's msg, and the user may
                    // still punch. A missing msg throws before either.
                    if ("1".equals(validateStatus)) {
                        dialogMessage = getResources().getString(R.string.trade_card_confirm);
                    }else{
                        dialogMessage=msg;
                    }
                    showCardDialog(dialogMessage, currentWorkStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


        }
    }

    /**
     * The parameter shadows the field, so the positive button writes it back through
     * CardHomeFragment.this before posting the punch.
     */
    private void showCardDialog(String message,final int currentWorkStatus) {
        DialogHelper.showAlert(getActivity(),
                message,
                R.string.trade_card_rule_dialog_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CardHomeFragment.this.currentWorkStatus = currentWorkStatus;
                        loadOrHistoryData(currentWorkStatus);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {
        // Whichever request set the retry text, retry reloads today's records only.
        loadOrHistoryData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight to list indexes because the list has no header rows.
        Card_CalendarItem.AttenceRecords detailsItem = cardHistoryItems.get(position);
        if (detailsItem != null) {
            // 判断当前考勤类型是否有异常
                if (CardExceptionHandle.canProcessException(detailsItem.isException, detailsItem.examType)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getResources().getString(R.string.trade_card_exception_descrip));
                    // The whole record is passed, so AttenceRecords must stay Serializable for
                    // putSerializable to compile.
                    bundle.putSerializable("datas",detailsItem);
                    Card_CalenderCommonActivity
                            .startActivity(getActivity(), Card_ExceptionDescriptionFragment.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    // The detail screen receives only the record's day string, not the record.
                    bundle.putString("date", detailsItem.cardDay);
                    bundle.putString("title", getResources().getString(R.string.trade_card_detail));
                    Card_CalenderCommonActivity
                            .startActivity(getActivity(), Card_ExceptionDetailFragment.class, bundle);
                }
        }
    }

    /**
     * Inner class with no list of its own; it reads the fragment's cardHistoryItems each call, so
     * the list must not be null when the ListView asks for rows.
     */
    public class CardHistoryListAdapter extends BaseAdapter {

		private LayoutInflater mInflate;


		public CardHistoryListAdapter(Context ctx) {
			mInflate = LayoutInflater.from(ctx);
		}


		@Override
		public int getCount() {
			return cardHistoryItems.size();
		}

		@Override
		public Object getItem(int position) {
			return cardHistoryItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Final so the address listener below captures this row's record, not whatever the
			// recycled view showed before.
			final Card_CalendarItem.AttenceRecords attenceRecords = cardHistoryItems.get(position);
			ViewHolder viewHolder;
			// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
			// the holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflate.inflate(R.layout.trade_card_history_list_item, parent, false);
				viewHolder.tv_card_time = (TextView)convertView.findViewById(R.id.tv_card_time);
                viewHolder.tv_card_address = (TextView)convertView.findViewById(R.id.tv_card_address);
                viewHolder.tv_card_date = (TextView)convertView.findViewById(R.id.tv_card_date);
                viewHolder.tv_card_exception_statue = (TextView)convertView.findViewById(R.id.tv_card_exception_statue);
                viewHolder.tv_card_status = (TextView)convertView.findViewById(R.id.tv_card_status);
                viewHolder.img_icon=(ImageView)convertView.findViewById(R.id.iv_clock_icon);
                viewHolder.card_status=(LinearLayout)convertView.findViewById(R.id.card_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}


            viewHolder.tv_card_time.setText(attenceRecords.cardTime);
            viewHolder.tv_card_address.setText(attenceRecords.position);
            viewHolder.tv_card_date.setText(attenceRecords.cardDay);
            setImageIcon(viewHolder.img_icon,cardHistoryItems.get(position).isException,position);
            // "0" and "21" both count as normal. Labels alternate by position: even indexes are
            // on-work and odd are off-work, so position 3 gives (3+1)%2==0, an off-work label.
            if("0".equals(cardHistoryItems.get(position).isException)||"21".equals(cardHistoryItems.get(position).isException)){
                if ((position + 1) % 2 == 0) {
                    viewHolder.tv_card_status.setText(getResources().getString(R.string.trade_card_normal_off));
                } else {
                    viewHolder.tv_card_status.setText(getResources().getString(R.string.trade_card_normal_on));
                }
                viewHolder.tv_card_status.setTextColor(getResources().getColor(R.color.trade_card_normal_textcolor));
                viewHolder.tv_card_exception_statue.setText("");
            }else{
                if ((position + 1) % 2 == 0) {
                    viewHolder.tv_card_status.setText(getResources().getString(R.string.trade_card_exception_off));
                } else {
                    viewHolder.tv_card_status.setText(getResources().getString(R.string.trade_card_exception_on));
                }
                viewHolder.tv_card_status.setTextColor(getResources().getColor(R.color.trade_card_error_textcolor));
                viewHolder.tv_card_exception_statue.setTextColor(getResources().getColor(R.color.trade_card_error_textcolor));
                viewHolder.tv_card_exception_statue.setText(CardExceptionHandle.getCardExamType(attenceRecords.examType));

            }
            // Set on every bind so a recycled view opens the map for its current record.
            viewHolder.tv_card_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Opens the map only when both coordinates are non-empty; Double.parseDouble
                    // throws if either is not a number. Longitude is passed before latitude.
                    if(StringUtils.isNotEmpty(attenceRecords.latitude) && StringUtils.isNotEmpty(attenceRecords.longitude)){
                        UIHelper.goToMapLocation(arg0.getContext(), attenceRecords.position, "", Double.parseDouble(attenceRecords.longitude), Double.parseDouble(attenceRecords.latitude), attenceRecords.position, "打卡位置");
                    }
                }
            });
			return convertView;
		}

        private void setImageIcon(ImageView img, String exception, int position) {
             // One icon per on/off pair: positions 0–1 use icon one, and 8–9 use icon five; later
             // rows get none. "21" is normal, as in the row's label.
             if("21".equals(exception))exception="0";
             // Integer division pairs rows: position 5 gives pair 2 and the third icon.
             int pair=position/2;
             switch (pair) {
                 case 0:
                     if("0".equals(exception)){
                         img.setBackgroundResource(R.drawable.trade_card_one);
                     }else{
                         img.setBackgroundResource(R.drawable.trade_card_one_1);
                     }
                     break;
                 case 1:
                     if("0".equals(exception)){
                         img.setBackgroundResource(R.drawable.trade_card_two);
                     }else{
                         img.setBackgroundResource(R.drawable.trade_card_two_1);
                     }
                     break;
                 case 2:
                     if("0".equals(exception)){
                         img.setBackgroundResource(R.drawable.trade_card_there);
                     }else{
                         img.setBackgroundResource(R.drawable.trade_card_three_1);
                     }
                     break;
                 case 3:
                     if("0".equals(exception)){
                         img.setBackgroundResource(R.drawable.trade_card_four);
                     }else{
                         img.setBackgroundResource(R.drawable.trade_card_four_1);
                     }
                     break;

                 case 4:
                     if("0".equals(exception)){
                         img.setBackgroundResource(R.drawable.trade_card_five);
                     }else{
                         img.setBackgroundResource(R.drawable.trade_card_five_1);
                     }
                     break;
                 default:
                     // Clearing matters because a recycled row may still carry an icon from an
                     // earlier position.
                     img.setBackgroundResource(0);
             }
        }

        /**
         * Holds a row's views so getView avoids repeated findViewById on recycled rows.
         */
        class ViewHolder{
			public TextView tv_card_time;
			public TextView tv_card_address;
			public ImageView img_icon;
			public TextView tv_card_date;
			public TextView tv_card_status;
			public TextView tv_card_exception_statue;
			public LinearLayout card_status;
		}

	}

    /**
     * The params map is empty; the city goes into the query string. Its reply goes to
     * onWeatherInfoCallback.
     */
    private void loadWeatherInfo(String cityName) {
        loadingHelp.onLoading();
        Map<String, Object> params = new HashMap<String, Object>();
        // A null or empty city falls back to the default name.
        cityName = (cityName == null) || ("".equals(cityName)) ? "北京":cityName;
        AQueryHelper.loadOrHistoryData(aquery, "http://api.lib360.net/open/weather.json?city="+cityName, params, this,
                "onWeatherInfoCallback", true);
    }

    /**
     * Failure sets the retry text, and retry reloads records, not weather.
     */
    public void onWeatherInfoCallback(String url, File cacheFile, AjaxStatus status) {
        if (status.getCode() != 200) {
        	 loadingHelp.setText(R.string.load_retry);
        } else {
            loadingHelp.dismiss();
            String info = TradeFileUtils.readDataFromFile(cacheFile);
            handleWeatherBusiness(info);
        }
    }

	/**
	 * Expects a "datanow" object, a "data" array and a "pm25" value; a missing key throws and
	 * leaves the remaining labels unset.
	 */
	private void handleWeatherBusiness(String info) {
		try {
			JSONObject jsonObject = new JSONObject(info);
			JSONObject item = jsonObject.getJSONObject("datanow");
			JSONArray items = jsonObject.getJSONArray("data");
			String maxTemp = "";
            String  minTemp = "";
			if (items.length() > 0) {
				maxTemp = items.getJSONObject(0).getString("TempMax") + "℃";
				// With TempMin 3 and TempMax 12 in the first day, the range reads "3℃-12℃". An
				// empty array leaves it blank, so only the status and a space show.
				minTemp = items.getJSONObject(0).getString("TempMin") + "℃-";
			}
			weatherStatus = item.getString("Weather");
			String pm25 = jsonObject.getString("pm25");
			// The large temperature uses the current object's TempMax, not the first forecast
			// day's.
			txtTemperature.setText(item.getString("TempMax") + "℃");
            // 天气显示区超过5个字时显示前五个字
            if(weatherStatus.length()>5){
                // Cut before matching, so getCodeByStatus only sees the first five characters, for
                // example "多云转阴有雨" becomes "多云转阴有".
                weatherStatus=weatherStatus.substring(0,5);
            }
			txtWeatherStatus.setText(weatherStatus +" "+minTemp+maxTemp);
			txtPM.setText("PM2.5  " + pm25);
            testWtButton.setText(weatherStatus);
            // The view is added without first emptying weatherBg, unlike in testWt.
            int status=getCodeByStatus(weatherStatus);
            if(status!=7){
                weatherBg.addView(new WeatherBgView(getActivity(),status),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));

            }
		} catch (Exception e) {
			// Catching Exception also stops runtime errors from the view updates and
			// getCodeByStatus, leaving the screen partly filled.
			e.printStackTrace();
		}
	}

	/**
	 * Returns a weather code and, as a side effect, sets the page background and may add a rain or
	 * snow view. Codes: 0 sunny or unmatched, 1 cloudy, 2 overcast, 3 haze, 4 night, 5 snow, 6
	 * rain, 7 sand.
	 */
	public int getCodeByStatus(String wstatus){
		int flag = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The hour is taken in 24-hour form from the current time.
        int time=Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));

        // Daytime covers hours 5 to 19; hour 4 or 20 counts as night and always gives 4 with the
        // night background.
        if(time>4&&time<20){
            // A null or empty status by day returns 0 and leaves the background unchanged.
            if (wstatus != null && !"".equals(wstatus)) {
            // Checks run in order, so "多云转阴" matches cloudy, 1, before overcast is tested.
            if (wstatus.indexOf("多云") > -1) {
                flag = 1;
                cardHomeBg.setBackground(getResources().getDrawable(R.drawable.trade_card_home_yunbg_3qi));
            } else if (wstatus.indexOf("阴") > -1) {
                flag = 2;
                cardHomeBg.setBackground(getResources().getDrawable(R.drawable.trade_card_home_yinbg_3qi));
            } else if (wstatus.indexOf("雾霾") > -1) {
                flag = 3;
                cardHomeBg.setBackground(getResources().getDrawable(R.drawable.trade_card_home_maibg_3qi));
            } else if (wstatus.indexOf("夜间") > -1) {
                flag = 4;
                cardHomeBg.setBackground(getResources().getDrawable(R.drawable.trade_card_home_yjbg_3qi));
            } else if (wstatus.indexOf("雪") > -1) {
                flag = 5;
                RaindropView view = new RaindropView(getActivity(), null);
                view.LoadSnowImage();
                view.flag = 2;
                // The rain or snow view spans the display width from DisplayMetrics.
                view.SetView(300, dm.widthPixels);
                raindropLayout.removeAllViews();
                raindropLayout.addView(view);
                cardHomeBg.setBackground(getResources().getDrawable(R.drawable.trade_card_home_yubg_3qi));
            } else if (wstatus.indexOf("雨") > -1) {
                flag = 6;
                RaindropView view = new RaindropView(getActivity(), null);
                view.LoadSnowImage();
                view.flag = 1;
                view.SetView(300, dm.widthPixels);
                raindropLayout.removeAllViews();
                raindropLayout.addView(view);
                cardHomeBg.setBackground(getResources().getDrawable(R.drawable.trade_card_home_yubg_3qi));
            } else if(wstatus.indexOf("沙")>-1) {
                 // Callers skip the WeatherBgView for this code.
                 flag = 7;
                 cardHomeBg.setBackground(getResources().getDrawable(R.drawable.trade_card_home_scbbg_3qi));
             } else{
                // 晴
                cardHomeBg.setBackground(getResources().getDrawable(R.drawable.trade_card_home_qingbg_3qi));
            }
            }
        }else{
            // 晚上
            flag = 4;
            // Night ignores the weather text completely.
            cardHomeBg.setBackground(getResources().getDrawable(R.drawable.trade_card_home_yjbg_3qi));
        }

		return flag;
	}
}
