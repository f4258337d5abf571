/*
 * Robolectric tests that drive MainActivity4 from a member's name, through an action button and
 * the ChooseActionActivity sheet, to what the main screen then dials, draws or shows. Each test
 * seeds the in-process TrackerServer or writes fixes straight into the app database with own(),
 * then opens the main screen through TestSupport. Every sheet's result is handed back to the main
 * screen by hand in back(), and the main looper is advanced with idleFor(). Assertions read the
 * next started intent, the map's polylines and arrow markers, snackbar text and the tRoute table.
 * The at() and date() helpers build times and dates relative to today, so the tests run on any
 * day.
 */
package com.obvarex.android.familytrackerbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import trackerserver.TrackerServer;

/** Call, navigate to and replay a member, from the member buttons through the action screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberActionsTest {
    /**
     * Member ids put into the seeded group, used as they stand; DAD's fixes are seeded per test
     * through seedFixes().
     */
    static final String DAD = "4441440000000002", KID = "4B49440000000003";

    @Before
    public void setUp() throws Exception {
        TestSupport.seededServer();
        TrackerServer.reset(); // one group, only Mom located; Kid has no phone, no location, no payment
        // Only Mom has a fix, four minutes old with accuracy 12, and Kid is the one member without
        // a phone.
        TrackerServer.seed("{'groups':[{'gno':'13800000000','gnm':'Family','gpd':'1234','gai':'$SELF','members':["
                + "{'ai':'$SELF','nn':'Me','ph':'13800000000'},"
                + "{'ai':'" + TestSupport.MOM + "','nn':'Mom','ph':'13900000001'},"
                + "{'ai':'" + DAD + "','nn':'Dad','ph':'13900000002'},"
                + "{'ai':'" + KID + "','nn':'Kid'}]}],"
                + "'fixes':{'" + TestSupport.MOM + "':[{'t':'-4m','lat':39.9151,'lng':116.4109,'acc':12}]}}", TestSupport.SELF);
        // Kid is left unpaid, which is why his replay button leads to the pay screen in
        // anotherMemberWhoseReplayPeriodRanOutGoesToThePayScreen.
        TestSupport.paid(TestSupport.MOM, DAD);
    }

    /**
     * The dialed number is chosen in this order: a saved phone, then the member's own phone, and
     * otherwise the sheet asks for one. An empty answer shows a toast and keeps the sheet open.
     */
    @Test
    public void callDialsASavedOrTheMembersPhoneOrAsksForOneSavesItAndDials() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        tap(main, "Mom");
        main.findViewById(R.id.button_phone_call).performClick();
        assertDialed(main, "13900000001");
        main.dbHelper.savePhone(TestSupport.MOM, "13600000006"); // a saved phone comes first
        main.findViewById(R.id.button_phone_call).performClick();
        assertDialed(main, "13600000006");
        tap(main, "Kid");
        ChooseActionActivity sheet = sheet(main, R.id.button_phone_call);
        assertTrue(TestSupport.texts(sheet.getWindow().getDecorView()).contains("Phone number of Kid:"));
        sheet.findViewById(R.id.btnConfirm).performClick();
        assertEquals(sheet.getString(R.string.input_phone_number), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());
        ((EditText) sheet.findViewById(R.id.etInputPhoneNumber)).setText(" 13700000009 ");
        // The spaces around the typed number are dropped, since the dial that follows has none.
        sheet.findViewById(R.id.btnConfirm).performClick();
        back(main, sheet);
        assertDialed(main, "13700000009");
        // The second call for Kid dials at once without a sheet, which shows that the typed number
        // was stored.
        main.findViewById(R.id.button_phone_call).performClick();
        assertDialed(main, "13700000009");
    }

    @Test
    public void navigationDrawsTheRouteToTheMemberByCarOnFootAndByBus() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        // Three fresh fixes of my own, then a wait until main.city is filled, because the bus mode
        // needs the city.
        for (int i = 0; i < 3; i++) LocationClient.feed(new BDLocation(39.9087, 116.3975, 50, 0, 0, 20, System.currentTimeMillis()));
        TestSupport.waitFor(() -> !"".equals(main.city));
        tap(main, "Mom");
        int[][] modes = {{R.id.ivDrive, R.string.direction_drive}, {R.id.ivWalk, R.string.direction_walk},
                {R.id.ivBus, R.string.direction_bus}};
        // A new sheet is opened for each mode, and each time exactly one polyline is left, so a
        // new route replaces the one before it. Its last point lies at Mom's latitude, 39.9151.
        for (int[] mode : modes) {
            ChooseActionActivity sheet = sheet(main, R.id.button_navigation);
            assertEquals("Me   ->   Mom", text(sheet, R.id.tvNavigationHint));
            sheet.findViewById(mode[0]).performClick();
            sheet.findViewById(R.id.btnConfirm).performClick();
            back(main, sheet);
            List<Overlay> lines = overlays(main, Polyline.class);
            assertEquals(1, lines.size());
            List<LatLng> points = ((Polyline) lines.get(0)).getPoints();
            assertEquals(39.9151, points.get(points.size() - 1).latitude, 1e-6);
            String panel = main.nameText.getText().toString();
            // The panel starts with the mode's label and holds a distance ("km, "); the message is
            // passed so a failure shows the text.
            assertTrue(panel, panel.startsWith(main.getString(mode[1])) && panel.contains("km, "));
            assertEquals(View.VISIBLE, main.routeInfoLayout.getVisibility());
        }
    }

    /**
     * Three ways the navigation fails, checked in order: no fix of my own, a member with no
     * location, and a bus route with no city.
     */
    @Test
    public void navigationNeedsMyFixTheMembersLocationAndForTheBusTheCity() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        tap(main, "Mom");
        ChooseActionActivity sheet = sheet(main, R.id.button_navigation);
        // Before any fix of mine the sheet finishes itself with RESULT_CANCELED, so nothing
        // reaches the main screen.
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
        // Only one fix and no wait for main.city, so the bus attempt below has no city to search
        // in.
        LocationClient.feed(new BDLocation(39.9087, 116.3975, 50, 0, 0, 20, System.currentTimeMillis()));
        idleFor(0);
        tap(main, "Kid");
        sheet = sheet(main, R.id.button_navigation);
        sheet.findViewById(R.id.btnConfirm).performClick();
        back(main, sheet);
        assertShown(main, main.getString(R.string.message_no_my_route));
        tap(main, "Mom");
        sheet = sheet(main, R.id.button_navigation);
        sheet.findViewById(R.id.ivBus).performClick();
        sheet.findViewById(R.id.btnConfirm).performClick();
        back(main, sheet);
        assertShown(main, main.getString(R.string.find_route_fail));
        assertEquals(0, overlays(main, Polyline.class).size());
    }

    @Test
    public void myRouteOfTodayIsDrawnAtOnceWithArrowsThatTellTimeSpeedAndAccuracy() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        // Twelve fixes today, five minutes apart from 09:00 to 09:55, each 0.002° further north,
        // at speed 3 and heading 10·i. At about 222 m per 5 min (2.7 km/h) none is fast enough to
        // be dropped.
        for (int i = 0; i < 12; i++) own(main, 39.90 + 0.002 * i, 3f, 10 * i, at(0, 9, 5 * i));
        tap(main, "Me");
        ChooseActionActivity sheet = sheet(main, R.id.button_replay_switch);
        sheet.findViewById(R.id.tvToday).performClick();
        back(main, sheet);
        // "Today" draws one line through all 12 points and one arrow per point.
        assertEquals(12, drawn(main).size());
        List<Marker> arrows = arrows(main);
        assertEquals(12, arrows.size());
        assertTrue(main.baiduMap.performMarkerClick(arrows.get(3)));
        String info = TestSupport.texts(main.baiduMap.getInfoWindow().getView());
        // Arrow 3 is the 09:15 fix. Its info window shows that time to the second, the speed as
        // "3.0km/h" and the accuracy 10 that own() stores, shown as "~10".
        assertTrue(info, info.contains(AppUtils.formatTimestamp(at(0, 9, 15), 19)) && info.contains("3.0km/h") && info.contains("~10"));
    }

    /**
     * A navigation polyline is already on the map when the replay is drawn. The arrow tap must
     * still open its info window, and a plain tap on the map must close it.
     */
    @Test
    public void afterANavigationAnArrowTapStillShowsItsInfoAndAMapTapClosesIt() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        LocationClient.feed(new BDLocation(39.9087, 116.3975, 50, 0, 0, 20, System.currentTimeMillis()));
        idleFor(0);
        tap(main, "Mom");
        ChooseActionActivity sheet = sheet(main, R.id.button_navigation);
        sheet.findViewById(R.id.ivWalk).performClick();
        sheet.findViewById(R.id.btnConfirm).performClick();
        back(main, sheet);
        assertEquals(1, overlays(main, Polyline.class).size());
        for (int i = 0; i < 12; i++) own(main, 39.90 + 0.002 * i, 3f, 10 * i, at(0, 9, 5 * i));
        tap(main, "Me");
        sheet = sheet(main, R.id.button_replay_switch);
        sheet.findViewById(R.id.tvToday).performClick();
        back(main, sheet);
        assertTrue(main.baiduMap.performMarkerClick(arrows(main).get(3)));
        assertNotNull(main.baiduMap.getInfoWindow());
        View map = main.findViewById(R.id.mapView);
        // A down and an up at the same spot make one tap on the map view.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        assertNull(main.baiduMap.getInfoWindow());
    }

    @Test
    public void anotherMembersWindowIsDownloadedAndAnimatedAndATapPausesAndResumes() throws Exception {
        StringBuilder fixes = new StringBuilder();
        // Dad's fixes yesterday run from 09:52 to 10:47, every five minutes, each 0.001° further
        // north. Minute 52+5·i rolls over into the next hour through Calendar.
        for (int i = 0; i < 12; i++) fixes.append(i == 0 ? "" : ",").append(fix(at(1, 9, 52 + 5 * i), 39.97 + 0.001 * i));
        seedFixes(DAD, fixes.toString());
        MainActivity4 main = TestSupport.mainScreen();
        tap(main, "Dad");
        ChooseActionActivity sheet = sheet(main, R.id.button_replay_switch);
        sheet.findViewById(R.id.tvInputDate).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // Calendar's month is counted from 0, as the date picker expects.
        pick(sheet, R.id.etReplayDate, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        pick(sheet, R.id.etReplayStart, 10, 0);
        pick(sheet, R.id.etReplayEnd, 10, 30);
        String date = date(1);
        ((EditText) sheet.findViewById(R.id.etReplayDuration)).setText("30");
        // text() joins fields without separators, so this is the date, then "10:00" and "10:30".
        assertEquals(date + "10:0010:30", text(sheet, R.id.etReplayDate, R.id.etReplayStart, R.id.etReplayEnd));
        sheet.findViewById(R.id.btnConfirm).performClick();
        back(main, sheet);
        TestSupport.waitFor(() -> main.bottomLayout.getVisibility() == View.VISIBLE);
        // With a duration of 30 the progress bar's maximum is 31.
        assertEquals(31, main.progressBar.getMax());
        idleFor(10);
        int progress = main.progressBar.getProgress();
        // After 10 s of idling the animation is at step 9 or more.
        assertTrue(progress >= 9);
        // The first tap on the bottom bar pauses the animation, so 10 more seconds leave the
        // progress unchanged. The second tap resumes it.
        main.bottomLayout.performClick();
        idleFor(10);
        assertEquals(progress, main.progressBar.getProgress());
        main.bottomLayout.performClick();
        idleFor(30);
        assertEquals(View.GONE, main.bottomLayout.getVisibility());
        // The window 10:00–10:30 holds the fixes 10:02, 10:07 … 10:27, which is six points. The
        // animation draws one polyline per segment, hence 5.
        assertEquals(6, arrows(main).size()); // 10:02 ... 10:27
        assertEquals(5, overlays(main, Polyline.class).size());
        // The status shows the time of the last point played.
        assertEquals(date + " 10:27:00", main.replayStatusText.getText().toString());
        ChooseActionActivity again = sheet(main, R.id.button_replay_switch);
        // Reopening the sheet shows the stored date, start, end and duration 30.
        assertEquals(date + "10:0010:3030", text(again, R.id.etReplayDate, R.id.etReplayStart, R.id.etReplayEnd, R.id.etReplayDuration));
    }

    /**
     * Kid has no payment, so the replay button starts the pay screen at once with Kid's id among
     * its extras, instead of the sheet.
     */
    @Test
    public void anotherMemberWhoseReplayPeriodRanOutGoesToThePayScreen() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        tap(main, "Kid");
        main.findViewById(R.id.button_replay_switch).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(AlipayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getExtras().toString().contains(KID));
    }

    /**
     * One degree of latitude is about 111 km. a→b is 0.01° (1.11 km) in 60 s, about 67 km/h. a→c
     * is 0.0005° in 90 s, about 2 km/h. b→c is 0.0095° in 30 s, about 127 km/h. All three are
     * stored with speed 0.
     */
    @Test
    public void pointsWithoutSpeedFasterThanTheLimitAreDroppedAndTheWindowBounds() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        // b implies 67 km/h from a; c is slow from a but 126 km/h from b; d has a recorded speed
        for (int day = 0; day < 2; day++) {
            double[][] abcd = {{39.9000, 0, 0}, {39.9100, 60, 0}, {39.9005, 90, 0}, {39.9300, 300, day == 0 ? 60 : 45}};
            // f[1] is the offset in seconds after 09:00 of that day.
            for (double[] f : abcd) own(main, f[0], (float) f[2], 0, at(day, 9, 0) + (long) f[1] * 1000);
        }
        // yesterday: limit max(40, 1.2 x 45), b dropped and c measured from a
        replay(main, "Me", date(1), "00:00", "23:59");
        // 1.2 × 45 = 54, so b at 67 is dropped. c is then measured from a and kept, and d is kept
        // because it has a recorded speed.
        assertEquals("[39.9, 39.9005, 39.93]", drawn(main).toString());
        // today: a recorded 60 km/h raises the limit to 72, b kept and c dropped
        replay(main, "Me", date(0), "00:00", "23:59");
        assertEquals("[39.9, 39.91, 39.93]", drawn(main).toString());
        // a chosen window uses the stored maximum speed, and its end is exclusive
        AppUtils.setPrefInt(TestSupport.app(), "PREFS_Max_Speed", 200);
        // With a limit of 200, b→c (127 km/h) passes. d sits exactly at 09:05:00 and is left out
        // by the exclusive end.
        replay(main, "Me", date(0), "09:00", "09:05");
        assertEquals("[39.9, 39.91, 39.9005]", drawn(main).toString());
    }

    @Test
    public void onlyAPastDaysDownloadIsCachedAndThenServedWithoutTheServer() throws Exception {
        // Two of Dad's fixes yesterday (10:00, 10:05) and two today (00:01, 00:02).
        seedFixes(DAD, fix(at(1, 10, 0), 39.97) + "," + fix(at(1, 10, 5), 39.98) + ","
                + fix(at(0, 0, 1), 39.97) + "," + fix(at(0, 0, 2), 39.98));
        MainActivity4 main = TestSupport.mainScreen();
        tap(main, "Dad");
        ChooseActionActivity sheet = sheet(main, R.id.button_replay_switch);
        sheet.findViewById(R.id.tvYesterday).performClick();
        back(main, sheet);
        // The download runs in the background, so the test waits for the two points instead of
        // checking at once.
        TestSupport.waitFor(() -> drawn(main).size() == 2);
        replay(main, "Dad", date(0), "00:00", "00:03");
        TestSupport.waitFor(() -> drawn(main).size() == 2);
        // After both downloads, tRoute holds one row and it carries yesterday's date, so today's
        // download was not cached.
        assertEquals(1, DatabaseUtils.queryNumEntries(main.dbHelper.database, "tRoute"));
        assertEquals(date(1), DatabaseUtils.stringForQuery(main.dbHelper.database, "select routedate from tRoute", null));
        // With the server emptied, yesterday's window still draws its two points from tRoute.
        TrackerServer.reset();
        replay(main, "Dad", date(1), "09:00", "11:00");
        assertEquals(2, drawn(main).size());
    }

    @Test
    public void onlyDatesAfter2015UpToTodayAreReplayed() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        // date(-1) is tomorrow. Each date gets fixes at 09:00 and 09:01, parsed as local time.
        String[] dates = {date(-1), "2015-01-01", "2015-01-02"};
        for (String date : dates) {
            for (int i = 0; i < 2; i++) own(main, 39.9 + i * 0.001, 5, 0, Timestamp.valueOf(date + " 09:0" + i + ":00").getTime());
        }
        for (String date : dates) {
            replay(main, "Me", date, "00:00", "23:59");
            // Only 2015-01-02 is drawn; tomorrow and 2015-01-01 draw nothing. The date is the
            // failure message.
            assertEquals(date, date.equals("2015-01-02") ? 2 : 0, drawn(main).size());
        }
    }

    @Test
    public void fewerThanTwoPointsIsNoRouteAndFewerThanTenAreCounted() throws Exception {
        // One fix of Dad's three days ago, and one fix of my own two days ago.
        seedFixes(DAD, fix(at(3, 10, 0), 39.97));
        MainActivity4 main = TestSupport.mainScreen();
        own(main, 39.9, 5, 0, at(2, 9, 0));
        replay(main, "Me", date(2), "00:00", "23:59");
        assertShown(main, main.getString(R.string.message_gps_no_route));
        assertEquals(0, drawn(main).size());
        // A single downloaded point gives the same no-route message as a single local one.
        replay(main, "Dad", date(3), "00:00", "23:59");
        assertShown(main, main.getString(R.string.message_gps_no_route));
        own(main, 39.91, 5, 0, at(2, 9, 5));
        replay(main, "Me", date(2), "00:00", "23:59");
        // A second local fix makes a two-point route, drawn and announced with its count.
        assertShown(main, "Only 2 points");
        assertEquals(2, drawn(main).size());
    }

    // ---- helpers

    static void tap(MainActivity4 main, String name) {
        // Every member view whose text equals the name is clicked; a name with no match clicks
        // nothing.
        for (TextView v : main.memberViews) if (name.contentEquals(v.getText())) v.performClick();
    }

    static ChooseActionActivity sheet(MainActivity4 main, int button) {
        // The button starts the sheet, and TestSupport.started returns that started
        // ChooseActionActivity.
        main.findViewById(button).performClick();
        return TestSupport.started(main, ChooseActionActivity.class);
    }

    static void back(MainActivity4 main, Activity sheet) {
        // The sheet must already have finished. Its result code and intent are delivered to the
        // main screen with the sheet's own intent as the request. idleFor(0) then runs what the
        // main screen posted in response.
        assertTrue(sheet.isFinishing());
        shadowOf(main).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        idleFor(0);
    }

    /** A replay of a chosen date and window (stored as the pickers store them), drawn at once. */
    static void replay(MainActivity4 main, String member, String date, String start, String end) {
        // The same preference keys the sheet's pickers write. Duration 0 goes with these values,
        // and the sheet is confirmed without edits so it uses them.
        AppUtils.setPrefString(TestSupport.app(), "PREFS_REPLAY_DATE", date);
        AppUtils.setPrefString(TestSupport.app(), "PREFS_REPLAY_START", start);
        AppUtils.setPrefString(TestSupport.app(), "PREFS_REPLAY_END", end);
        AppUtils.setPrefInt(TestSupport.app(), "PREFS_REPLAY_DURATION", 0);
        tap(main, member);
        ChooseActionActivity sheet = sheet(main, R.id.button_replay_switch);
        sheet.findViewById(R.id.tvInputDate).performClick();
        sheet.findViewById(R.id.btnConfirm).performClick();
        back(main, sheet);
    }

    /** The field's picker: a date (year, month from 0, day) or a time (hour, minute). */
    static void pick(Activity sheet, int field, int... v) {
        // Clicking the field opens its picker; idling lets the dialog show before it is fetched.
        sheet.findViewById(field).performClick();
        idleFor(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A date picker takes v[0..2] and a time picker v[0..1]; the positive button commits the
        // choice into the field.
        if (dialog instanceof DatePickerDialog) ((DatePickerDialog) dialog).updateDate(v[0], v[1], v[2]);
        else ((TimePickerDialog) dialog).updateTime(v[0], v[1]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void own(MainActivity4 main, double lat, float speed, float direction, long time) {
        // Longitude is fixed at 116.4. The value 10 is what the arrow info later shows as "~10".
        main.dbHelper.saveLocationCommand(0x42, new BDLocation(lat, 116.4, 50, speed, direction, 10, time));
    }

    static void seedFixes(String aid, String fixes) {
        // The second argument is null here, unlike setUp's seed, which passes SELF.
        TrackerServer.seed("{'fixes':{'" + aid + "':[" + fixes + "]}}", null);
    }

    static String fix(long time, double lat) {
        // Fixed longitude, speed 20, heading 90 and accuracy 8. t is an absolute time in
        // milliseconds, where setUp's seed uses a relative "-4m".
        return "{'t':" + time + ",'lat':" + lat + ",'lng':116.31,'spd':20,'drt':90,'acc':8}";
    }

    static void assertDialed(MainActivity4 main, String phone) {
        // Consumes the next started intent. Action and data are joined so one comparison reports
        // both.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:" + phone, dial.getAction() + " " + dial.getDataString());
    }

    /** A snackbar shows the message (let go before the next one). */
    static void assertShown(MainActivity4 main, String message) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, idling 0.1 s between tries. Once the message is seen
        // it idles 4 s so the snackbar is gone before the next assertion looks for another.
        for (int i = 0; i < 100; i++, Thread.sleep(20)) {
            boolean shown = TestSupport.texts(main.getWindow().getDecorView()).contains(message);
            idleFor(shown ? 4 : 0.1);
            if (shown) return;
        }
        throw new AssertionError("not shown: " + message);
    }

    static String text(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }

    static void idleFor(double seconds) {
        // Advances the main looper's clock by that many seconds and runs what falls due; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * Today minus daysAgo, at hour:minute:00, with milliseconds cut off by the divide and
     * multiply. Calendar rolls excess minutes over, so at(1, 9, 62) is yesterday 10:02:00.
     */
    static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, minute, 0);
        return c.getTimeInMillis() / 1000 * 1000;
    }

    static String date(int daysAgo) {
        // The first 10 characters of the formatted midnight, which is the date; a negative daysAgo
        // gives a future day.
        return AppUtils.formatTimestamp(at(daysAgo, 0, 0), 10);
    }

    static List<Overlay> overlays(MainActivity4 main, Class<? extends Overlay> type) {
        List<Overlay> list = new ArrayList<>();
        // Keeps only overlays of the given class, in the map's own order.
        for (Overlay o : main.baiduMap.getOverlays()) if (type.isInstance(o)) list.add(o);
        return list;
    }

    static List<Marker> arrows(MainActivity4 main) {
        List<Marker> list = new ArrayList<>();
        // Arrows are the markers carrying BUNDLE_ARROW_MAKETIME in their extra info; other markers
        // are skipped.
        for (Overlay o : overlays(main, Marker.class)) if (o.getExtraInfo().containsKey("BUNDLE_ARROW_MAKETIME")) list.add((Marker) o);
        return list;
    }

    /** The latitudes of a replay drawn at once (one line through all its points). */
    static List<Double> drawn(MainActivity4 main) {
        List<Double> lats = new ArrayList<>();
        List<Overlay> line = overlays(main, Polyline.class);
        // With no polyline or several (an animated replay, or a route left beside the replay) the
        // list is empty.
        if (line.size() == 1) for (LatLng p : ((Polyline) line.get(0)).getPoints()) lats.add(p.latitude);
        return lats;
    }
}
