/*
 * Robolectric tests drive CardHomeActivity end to end against CardStubServer over HTTP. Helpers
 * simulate the GPS fix and the geocoder's answer, start the activity with sign-in extras, and pump
 * the main looper until the androidquery fetch pool is drained. tap and ok then read back dialog
 * messages. Each test calls locate before open and lets settle run before asserting, so server
 * answers have reached the UI. The server is started once per JVM and keeps punches per uid across
 * tests, so every test uses its own uid; the work-hour system properties a test sets also stay set
 * for the tests after it.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AbstractAjaxCallback;
import com.veldania.souyue.trade.activity.CardHomeActivity;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.Lunar;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.zgyzd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.CardStubServer;

@RunWith(RobolectricTestRunner.class)
public class CardHomeFragmentTest {

    /** The stub server's office point; FAR_LAT is about 1.1 km north of it. */
    public static final double LAT = 39.9087, LNG = 116.3975, FAR_LAT = 39.9187;
    /**
     * The address line the geocoder returns at the office fix; the records test expects it back in
     * the day detail.
     */
    public static final String ADDRESS = "北京市东城区东长安街";

    /**
     * StartApp also calls this directly. A second call finds the port taken and returns without
     * starting anything, so the first server and its records serve every later test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        CardStubServer.start();
    }

    /** The device's fix, and the address that the geocoder gives for it (none when null). */
    public static void locate(double lat, double lng, String address) {
        Application app = RuntimeEnvironment.getApplication();
        List<Address> found = new ArrayList<Address>();
        if (address != null) {
            found.add(new Address(Locale.CHINA));
            found.get(0).setLocality("北京市");
            found.get(0).setAddressLine(0, address);
        }
        // The geocoder is read by reflection from MapLocationManager's singleton field geocoder.
        // Its shadow answers reverse lookups with found, so passing a null address yields an empty
        // list.
        shadowOf(ReflectionHelpers.<android.location.Geocoder>getField(MapLocationManager.getInstance(app),
                "geocoder")).setFromLocation(found);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The simulated fix reaches listeners registered on the system LocationManager, and the
        // idle after it runs any work they posted to the main thread.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the home with the user that the host app's sign-in hands in, and lets it load. */
    public static ActivityController<CardHomeActivity> open(String uid, String cardNum, String binding)
            throws Exception {
        // binding is the device id that CardStubServer ties to a uid on that uid's first punch;
        // later punches with another binding are refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardHomeActivity.class)
                .putExtra("uid", uid).putExtra("cardNum", cardNum).putExtra("binding", binding);
        ActivityController<CardHomeActivity> controller = Robolectric.buildActivity(CardHomeActivity.class, intent);
        // setup runs create, start, resume and visible, which start the initial requests; settle
        // then waits for their answers.
        controller.setup();
        settle();
        return controller;
    }

    /** Runs the main looper until every request is answered and handed back, checked twice 10 ms apart. */
    public static void settle() throws Exception {
        // The for header sleeps 10 ms after each pass. quiet counts consecutive passes in which
        // both the fetch pool and the looper were idle, and any activity resets it to 0; for
        // example, idle, busy, idle, idle exits after the fourth pass.
        for (int quiet = 0; quiet < 2; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            // fetchExe is the ThreadPoolExecutor in AbstractAjaxCallback's static field. A null
            // field counts as quiet, and queue size plus active count is zero only when no fetch
            // is waiting or running.
            ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(AbstractAjaxCallback.class, "fetchExe");
            quiet = (pool == null || pool.getQueue().size() + pool.getActiveCount() == 0)
                    && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /**
     * Throws ClassCastException if id isn't a TextView and NullPointerException if no such view is
     * in the layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps after the fast-click interval; returns the message of the dialog that opens. */
    static String tap(Activity activity, int id) throws Exception {
        // This sleeps in real time before every tap, so consecutive taps in one test each get past
        // the fast-click interval.
        Thread.sleep(900);
        // The previous dialog is kept so the assertion proves the click opened a new one rather
        // than reading a stale message.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(id).performClick();
        settle();
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Confirms the latest dialog; returns the message of the one after it. */
    static String ok() throws Exception {
        // settle lets any request the button starts be answered before the newest dialog is read.
        // Unlike tap, nothing checks that a new dialog opened, so with none this returns the
        // confirmed dialog's own message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String row(ListView list, int position, int id) {
        // The row is built fresh, with no recycled view, so it reflects the adapter's current data
        // rather than what the ListView last laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsDateClockButtonsAndNoRecordsThenBackClosesItAndStopsTheLocation() throws Exception {
        locate(LAT, LNG, ADDRESS);
        ActivityController<CardHomeActivity> controller = open("home", "2", "dev");
        CardHomeActivity home = controller.get();
        assertEquals(Lunar.chineseDateFormat.format(new Date()), text(home, R.id.trade_card_home_3qi_date));
        assertTrue(text(home, R.id.trade_card_home_3qi_week).matches(".+月..  星期."));
        String time = text(home, R.id.trade_card_home_3qi_time);
        assertTrue(time.matches("\\d\\d:\\d\\d:\\d\\d"));
        // The real sleep moves the wall clock by a second, and idleFor runs looper tasks due
        // within that second, so the clock text, which shows seconds, must differ.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotEquals(time, text(home, R.id.trade_card_home_3qi_time));
        // A new uid has no punches, so the empty-records image shows, with off selected and on
        // not.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data_view_img).getVisibility());
        assertFalse(home.findViewById(R.id.on_work_switch).isSelected());
        assertTrue(home.findViewById(R.id.off_work_switch).isSelected());
        LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // Loading registered at least one location listener; after back and full teardown none may
        // remain.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        home.findViewById(R.id.trade_card_backbtn_3qi).performClick();
        assertTrue(home.isFinishing());
        // Robolectric clears the latest dialog between tests, so null here shows back finished the
        // activity without opening a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void weatherOfTheCityAndCachedWeatherWithoutRequest() throws Exception {
        locate(LAT, LNG, ADDRESS);
        CardHomeActivity home = open("weather", "2", "dev").get();
        // The expected answer comes from calling the server's weather method directly. Its output
        // depends only on the city and the date, so it matches what the home fetched unless the
        // day changes in between.
        JSONObject answer = new JSONObject(new CardStubServer().weather("北京"));
        JSONObject day = answer.getJSONArray("data").getJSONObject(0);
        // The expected text is Weather, a space, then TempMin℃-TempMax℃ from the first data entry.
        assertEquals(answer.getJSONObject("datanow").getString("Weather") + " " + day.getString("TempMin") + "℃-"
                + day.getString("TempMax") + "℃", text(home, R.id.trade_card_home_3qi_weatherStatus));
        // A cached answer is written under card_weather_info in the file SYSharedPreferences
        // reads; org.json accepts its single quotes. The reopened home shows it rather than the
        // server's weather, with Weather cut to its first five characters.
        home.getSharedPreferences(SYSharedPreferences.NAME, 0).edit().putString("card_weather_info",
                "{'datanow':{'Weather':'雷阵雨转中到大雨','TempMax':'8'},'data':[{'TempMin':'1','TempMax':'8'}],'pm25':'75'}")
                .commit();
        home = open("weather", "2", "dev").get();
        assertEquals("雷阵雨转中 1℃-8℃", text(home, R.id.trade_card_home_3qi_weatherStatus));
    }

    @Test
    public void punchOnInsideThenOffOutsideAddsRowsAndTurnsTheButtonsAndAnotherDeviceIsRefused() throws Exception {
        // No HH:mm:ss time sorts after 23:59:59, so the server rates every on punch normal
        // (isException 0) while this property holds.
        System.setProperty("stub.workStart", "23:59:59");
        locate(LAT, LNG, ADDRESS);
        CardHomeActivity home = open("punch", "2", "dev").get();
        View on = home.findViewById(R.id.on_work_switch), off = home.findViewById(R.id.off_work_switch);
        // Inside the 500 m radius, validate answers status 1, and the first dialog is the plain
        // confirm string.
        assertEquals(home.getString(R.string.trade_card_confirm), tap(home, R.id.on_work_switch));
        assertTrue(ok().matches("打卡时间：\\d\\d:\\d\\d:\\d\\d\n打卡结果：正常"));
        assertTrue(on.isSelected() && !off.isSelected());
        // The new fix is 0.01° north, which is 0.01 × π/180 × 6371000 ≈ 1112 m. That is over the
        // 500 m radius, so validate's message carries the rounded distance 1112 and the prefix
        // check ends at 111.
        locate(FAR_LAT, LNG, "北京市东城区景山前街");
        assertTrue(tap(home, R.id.off_work_switch).startsWith("您距打卡地点约111"));
        // An off punch outside the radius is stored with isException 3; afterwards both buttons
        // are selected.
        assertTrue(ok().endsWith("打卡结果：不在打卡范围内"));
        assertTrue(on.isSelected() && off.isSelected());
        ListView list = (ListView) home.findViewById(R.id.lv_card_history);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the on punch and row 1 the out-of-range off punch, which is unhandled and
        // carries the address geocoded at the far fix.
        assertEquals("正常上班", row(list, 0, R.id.tv_card_status));
        assertEquals("异常下班", row(list, 1, R.id.tv_card_status));
        assertEquals("未处理", row(list, 1, R.id.tv_card_exception_statue));
        assertEquals("北京市东城区景山前街", row(list, 1, R.id.tv_card_address));
        // This is the same uid with a new binding. The server tied the uid to dev on its first
        // punch, so it answers isException -1 and stores nothing; the dialog matches
        // CardExceptionHandle's text for -1, and the list keeps 2 rows.
        home = open("punch", "3", "phone2").get();
        tap(home, R.id.off_work_switch);
        assertEquals(CardExceptionHandle.getCardException("-1"), ok());
        assertEquals(2, ((ListView) home.findViewById(R.id.lv_card_history)).getAdapter().getCount());
    }

    @Test
    public void offlineOrFailedPunchWithoutUserOrAddressLeavesRetryTextThatReloadsRecords() throws Exception {
        // There is no geocoder address and no CardUser, and the activity is built without extras,
        // so it has no uid.
        locate(LAT, LNG, null);
        CardUser.setCardUser(null);
        CardHomeActivity home = Robolectric.buildActivity(CardHomeActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the tap shows the retry text in the loading view and opens no
        // dialog; the saved NetworkInfo is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The sleep is needed because this click bypasses tap(), which normally waits out the
        // fast-click interval.
        Thread.sleep(900);
        home.findViewById(R.id.on_work_switch).performClick();
        View loading = home.findViewById(R.id.load_root);
        assertEquals(home.getString(R.string.load_retry), text(home, R.id.load_text));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Online again but with no address, the tap asks for confirmation to punch without a
        // location.
        assertEquals("暂未获取到当前位置，是否确认打卡？", tap(home, R.id.on_work_switch));
        // Without a user the punch fails, and the retry text shows again.
        ok();
        assertEquals(home.getString(R.string.load_retry), text(home, R.id.load_text));
        // Clicking the loading view retries; once requests settle, the view is hidden.
        loading.performClick();
        settle();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void tapsOnRecordsOpenTheExceptionOrTheDayAndTheAddressOpensTheMap() throws Exception {
        // With both times at 00:00:00, an on punch at any later time sorts after the start and is
        // late (isException 1), while an off punch never sorts before the end and is normal.
        System.setProperty("stub.workStart", "00:00:00");
        System.setProperty("stub.workEnd", "00:00:00");
        locate(LAT, LNG, ADDRESS);
        CardHomeActivity home = open("records", "4", "dev").get();
        tap(home, R.id.on_work_switch);
        ok();
        tap(home, R.id.off_work_switch);
        ok();
        ListView list = (ListView) home.findViewById(R.id.lv_card_history);
        // Row 0, the late on punch, opens the exception explanation, which ends with the lateness
        // text and its unhandled state.
        shadowOf(list).performItemClick(0);
        Card_CalenderCommonActivity screen = next(home);
        assertEquals("异常说明", screen.getTitle());
        assertTrue(((TextView) screenView(screen)).getText().toString().endsWith("迟到\n处理状态：未处理"));
        // Row 1 opens the day detail, which lists both of today's punches in punch order.
        shadowOf(list).performItemClick(1);
        screen = next(home);
        assertEquals("打卡详情", screen.getTitle());
        ListView day = (ListView) screenView(screen);
        assertEquals(2, day.getAdapter().getCount());
        assertTrue(day.getAdapter().getItem(1).toString().endsWith("  " + ADDRESS + "  正常"));
        // A row with coordinates starts a geo: intent at latitude then longitude as stored: weidu
        // 39.9087, jingdu 116.3975.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_card_address).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("geo:39.9087,116.3975"));
        // The latitude is blanked in the fragment's cardHistoryItems, read by reflection; with an
        // empty latitude, the same tap must start no activity.
        List<Card_CalendarItem.AttenceRecords> records = ReflectionHelpers.getField(
                home.getSupportFragmentManager().findFragmentById(R.id.card_home_content), "cardHistoryItems");
        records.get(0).latitude = "";
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_card_address).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Robolectric only records started intents, so the next screen is built from the recorded one;
     * getNextStartedActivity removes it, so each call sees the next start.
     */
    static Card_CalenderCommonActivity next(Activity from) throws Exception {
        Card_CalenderCommonActivity screen = Robolectric.buildActivity(Card_CalenderCommonActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        return screen;
    }

    /**
     * Returns the first child of the activity's root layout.
     */
    static View screenView(Activity activity) {
        return ((ViewGroup) content(activity)).getChildAt(0);
    }

    /**
     * Returns the activity's root layout, the first child of android.R.id.content.
     */
    static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void menuOpensAndClosesAndListsTheDaysWithRecords() throws Exception {
        System.setProperty("stub.workStart", "23:59:59");
        locate(LAT, LNG, ADDRESS);
        ActivityController<CardHomeActivity> controller = open("menu", "2", "dev");
        CardHomeActivity home = controller.get();
        // The home's content root is the SlidingMenu itself.
        SlidingMenu menu = (SlidingMenu) content(home);
        assertFalse(menu.isMenuShowing());
        // Both the menu button and the menu view toggle the menu: one click opens it and the next
        // closes it, with no dialog.
        for (int id : new int[] { R.id.trade_card_menubtn_3qi, R.id.trade_card_home_menu_3qi }) {
            home.findViewById(id).performClick();
            assertTrue(menu.isMenuShowing());
            home.findViewById(id).performClick();
            assertFalse(menu.isMenuShowing());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A drag from 90% to 20% of the width opens the menu, and the reverse closes it.
        drag(menu, 0.9f, 0.2f);
        assertTrue(menu.isMenuShowing());
        drag(menu, 0.2f, 0.9f);
        assertFalse(menu.isMenuShowing());
        tap(home, R.id.on_work_switch);
        ok();
        controller.pause().resume();
        ListView list = (ListView) home.findViewById(R.id.lv_card_history);
        // The ListView's count matching its adapter's shows the list was told of its data after
        // pause and resume.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        settle();
        // The menu's first child lists days with records. Today comes first, and tapping it starts
        // the detail with that date and Card_ExceptionDetailFragment as the fragment extra.
        ListView days = (ListView) menu.getChildAt(0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, days.getAdapter().getItem(0));
        shadowOf(days).performItemClick(0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(today, detail.getStringExtra("date"));
        assertEquals(Card_ExceptionDetailFragment.class.getName(), detail.getStringExtra("fragment"));
    }

    static void drag(View view, float from, float to) {
        // This sends down, a move to the midpoint, a move to the end and up, at y 100 and 10 ms
        // apart in event time. x is a fraction of the width: on a 360 px view, 0.9 to 0.2 gives x
        // = 324, 198, 72, 72.
        float[] xs = { from, (from + to) / 2, to, to };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP };
        for (int i = 0; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], view.getWidth() * xs[i], 100, 0));
        }
    }

    @Test
    public void weatherButtonCyclesTheEightLooksAndCodesAndBackgroundsGoByDayAndNight() throws Exception {
        locate(LAT, LNG, ADDRESS);
        CardHomeActivity home = open("looks", "2", "dev").get();
        CardHomeFragment fragment = (CardHomeFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.card_home_content);
        View background = home.findViewById(R.id.trade_card_wt_bg_3qi);
        // The two arrays are parallel by code: status i should give code i and background i, and
        // 小雨 (code 6) shares yu with code 5.
        String[] statuses = { "晴", "多云转阴", "阴", "雾霾", "夜间", "雨夹雪", "小雨", "扬沙" };
        String[] backgrounds = { "qing", "yun", "yin", "mai", "yj", "yu", "yu", "scb" };
        TimeZone zone = TimeZone.getDefault();
        try {
            // The default zone is set to put the clock at noon, so results don't depend on when
            // the test runs; finally restores the original zone.
            TimeZone.setDefault(zoneAtHour(12));
            ViewGroup overlay = (ViewGroup) home.findViewById(R.id.trade_card_weather_bg_3qi);
            String looks = "";
            // Nine clicks cycle the eight looks and return to the first. The overlay has one child
            // for every look except sand, which has none.
            for (int i = 0; i < 9; i++) {
                home.findViewById(R.id.button1).performClick();
                looks += text(home, R.id.button1) + overlay.getChildCount();
            }
            assertEquals("晴1多云1阴1雾霾1夜间1雨1雪1沙0晴1", looks);
            for (int code = 0; code < 9; code++) {
                // Codes 0 to 7 are checked at noon. The ninth pass reuses 晴 at 20:00 and expects
                // code 4 with the yj background, the same as the night look.
                TimeZone.setDefault(zoneAtHour(code < 8 ? 12 : 20));
                assertEquals(code < 8 ? code : 4, fragment.getCodeByStatus(statuses[code % 8]));
                // getCreatedFromResId gives the drawable resource the background was loaded from,
                // whose entry name must be trade_card_home_<name>bg_3qi.
                assertEquals("trade_card_home_" + backgrounds[code < 8 ? code : 4] + "bg_3qi", home.getResources()
                        .getResourceEntryName(shadowOf(background.getBackground()).getCreatedFromResId()));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A time zone in which it is now the given hour. */
    static TimeZone zoneAtHour(int hour) {
        // The offset is taken from the current UTC hour. For example, UTC 04:xx and hour 12 give
        // (12 - 4 + 24) % 24 = 8, so GMT+08:00; offsets are always 0 to 23, which Java accepts as
        // custom zone ids.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        return TimeZone.getTimeZone(String.format("GMT+%02d:00", (hour - utc + 24) % 24));
    }

    @Test
    public void lunarDatesWithALeapMonthAndWhichExceptionsCanBeHandled() throws Exception {
        // Each string is an 11-character Gregorian date followed by the expected lunar text. parse
        // ignores the trailing lunar part, and substring(11) keeps only it, e.g. 2024年02月10日 →
        // 正月初一. The cases include a leap second month in 2023.
        String[] dates = { "2024年02月10日正月初一", "2024年02月29日正月二十", "2023年03月22日闰二月初一",
                "2023年04月14日闰二月廿四", "2027年01月20日腊月十三" };
        for (String date : dates) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(Lunar.chineseDateFormat.parse(date));
            assertEquals(date.substring(11), new Lunar(calendar).toString());
        }
        assertTrue(CardExceptionHandle.canProcessException("3", "0"));
        assertFalse(CardExceptionHandle.canProcessException("2", "1"));
        assertFalse(CardExceptionHandle.canProcessException("21", "0"));
    }
}
