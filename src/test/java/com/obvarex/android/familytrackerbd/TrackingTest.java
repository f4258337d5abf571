/*
 * Robolectric tests that run the location settings screen, the tracking schedule, the BPS
 * recording service and the CG upload service against the TrackerServer replacement and the fed
 * LocationClient. Leaving the settings screen sets alarms under request codes 3, 4 and 5. Firing
 * them starts BPS with "open" or "close" in EXTRA, or starts CG. BPS writes each accepted fix to
 * the tLocation and tSentout tables and broadcasts it, and CG sends tSentout to the server and
 * empties it. The server, preferences, MyApp.groups and the started-client list are shared static
 * state, so setUp rebuilds them before every test.
 */
package com.obvarex.android.familytrackerbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obvarex.android.familytrackerbd.TestSupport.app;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.obvarex.android.familytrackerbd.bean.LocationBean;
import com.obvarex.android.familytrackerbd.common.BPS;
import com.obvarex.android.familytrackerbd.common.CG;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackerserver.TrackerServer;

/** Location settings, and tracking (BPS records, CG uploads, another member sees it). */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * Key of the intent extra that tells BPS to start ("open") or stop ("close") recording.
     */
    private static final String EXTRA = "com.obvarex.android.familytrackerbd.intentExtraName_ifOpenGpsListener";
    /**
     * Milliseconds: MIN is 60,000 and DAY is 24 * 60 * 60,000 = 86,400,000.
     */
    private static final long MIN = 60000L, DAY = 24 * 60 * MIN;
    /**
     * Taken once per test instance; every fed fix is dated relative to it.
     */
    private final long now = System.currentTimeMillis();
    /**
     * Initialising this field can block for up to about 16 minutes (see awayFromMidnight), because
     * field initialisers run in order.
     */
    private final int minute = awayFromMidnight();
    /**
     * Computed after minute, so even when the wait crosses midnight this is the start of the same
     * day that minute counts from.
     */
    private final long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();

    @Before
    public void setUp() throws Exception {
        // Gives a fresh server from the seed, device id SELF, both location permissions, no
        // started clients and no cached groups.
        TestSupport.seededServer();
    }

    @Test
    public void settingsAreStoredAndShownAgainWhenTheScreenComesBack() throws Exception {
        // GPS is off when the screen first opens, so the llOpenGPS row must be visible.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity4 main = TestSupport.mainScreen();
        LocationSettingActivity s = openSettings(main).get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.llOpenGPS).getVisibility());
        s.findViewById(R.id.btnOpenGPS).performClick();
        // The button sends the user to the system's location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        pickTime(s, R.id.etBeginTime, 7, 5);
        assertEquals(0, ShadowToast.shownToastCount());
        pickTime(s, R.id.etEndTime, 7, 5);
        // An end time equal to the begin time (07:05) raises the timeEqual toast.
        assertEquals(s.getString(R.string.timeEqual), ShadowToast.getTextOfLatestToast());
        pickTime(s, R.id.etEndTime, 21, 30);
        s.findViewById(R.id.etInterval).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        s.findViewById(R.id.etRefreshInterval).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        ((EditText) s.findViewById(R.id.etMaxSpeed)).setText("90");
        ((EditText) s.findViewById(R.id.etMaxAccuracy)).setText("50");
        ((EditText) s.findViewById(R.id.etMaxAccuracy)).setText("0");
        s.findViewById(R.id.cbxAdjust).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.trMaxSpeed).getVisibility());

        // A second screen from the same main activity must show the stored values, not the first
        // screen's widgets.
        LocationSettingActivity again = openSettings(main).get();
        assertEquals(View.GONE, again.findViewById(R.id.llOpenGPS).getVisibility());
        // text() adds a space after each of the several fields, hence the trailing space.
        assertEquals("07:05 21:30 5 10 90 50 ", text(again, R.id.etBeginTime, R.id.etEndTime, R.id.etInterval,
                R.id.etRefreshInterval, R.id.etMaxSpeed, R.id.etMaxAccuracy));
        // The stored adjust state hides the max-accuracy row; clicking the box again shows
        // trMaxSpeedHint.
        assertEquals(View.GONE, again.findViewById(R.id.trMaxAccuracy).getVisibility());
        again.findViewById(R.id.cbxAdjust).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.trMaxSpeedHint).getVisibility());
    }

    @Test
    public void leavingTheScreenSchedulesTheDailyWindowAndTheUploadAndTheAlarmsStartTheServices() throws Exception {
        Map<Integer, ScheduledAlarm> a = leaveSettingsWithAllDayWindow();
        // A 00:00 begin puts the open alarm at today's midnight.
        assertEquals(midnight, a.get(3).triggerAtTime);
        // A 23:59 end is 1439 minutes after midnight, which is midnight + DAY - MIN.
        assertEquals(midnight + DAY - MIN, a.get(4).triggerAtTime);
        assertEquals(5 * MIN, a.get(5).interval);
        // Setting the alarms starts no service by itself.
        assertNull(nextService());
        fire(a.get(3));
        Intent open = nextService();
        assertEquals(BPS.class.getName(), open.getComponent().getClassName());
        assertEquals("open", open.getStringExtra(EXTRA));
        // Each fire hands over that alarm's PendingIntent, so nextService returns the service it
        // started.
        fire(a.get(4));
        assertEquals("close", nextService().getStringExtra(EXTRA));
        fire(a.get(5));
        assertEquals(CG.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void bpsOpenRecordsEachValidFixAnnouncesItAndCloseStops() throws Exception {
        AppUtils.setPrefInt(app(), "GPSInterval", 5);
        // A one-element array so the anonymous receiver can count.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("com.obvarex.android.familytrackerbd.latlngDisplay"));
        ServiceController<BPS> bps = startBps();
        // setUp cleared the started clients, so the first one is the client BPS started.
        LocationClient client = LocationClient.getStartedClients().get(0);
        assertEquals(5 * MIN, client.getLocOption().getScanSpan());
        assertEquals("bd09ll", client.getLocOption().getCoorType());
        // Arguments: latitude, longitude, altitude, speed 12.5 km/h, direction 90, radius 12 m,
        // and a time one minute ago.
        feed(new BDLocation(39.9162, 116.412, 45, 12.5f, 90, 12, now - MIN));
        assertEquals(1, broadcasts[0]);
        assertEquals(39.9162f, AppUtils.getPrefFloat(app(), "CURRENT_POSITION_LATITUDE", 0), 1e-6);
        // BDLocation keeps whole seconds only, so now = 1,700,000,123,456 is expected as
        // 1,700,000,123,000 - 60,000.
        assertEquals(now / 1000 * 1000 - MIN, AppUtils.getPrefLong(app(), "CURRENT_POSITION_TIME", 0));
        assertEquals("1 1", rows("tLocation") + " " + rows("tSentout"));
        // Same service, start id 2, now asked to close.
        bps.withIntent(new Intent(app(), BPS.class).putExtra(EXTRA, "close")).startCommand(0, 2);
        assertTrue(shadowOf(bps.get()).isStoppedBySelf());
        bps.destroy();
        // Destroying the service must stop its LocationClient.
        assertTrue(LocationClient.getStartedClients().isEmpty());
    }

    @Test
    public void bpsDropsFixesThatAreInaccurateTooFastOrOutOfDate() throws Exception {
        startBps();
        // Rejected fixes: radius 400 m, speed 200 km/h, and a time three days and two minutes old.
        feed(new BDLocation(39.9, 116.4, 45, 10, 0, 400, now - MIN));
        feed(new BDLocation(39.9, 116.4, 45, 200, 0, 10, now - 2 * MIN));
        feed(new BDLocation(39.9, 116.4, 45, 10, 0, 10, now - 3 * DAY - 2 * MIN));
        assertEquals("0 0", rows("tLocation") + " " + rows("tSentout"));
        // Speed 199 with radius 399, three minutes old, is kept, so the limits lie between these
        // and the rejected values.
        feed(new BDLocation(39.9, 116.4, 45, 199, 0, 399, now - 3 * MIN));
        assertEquals("1 1", rows("tLocation") + " " + rows("tSentout"));
    }

    @Test
    public void uploadKeepsTheQueueWhenTheServerCannotBeReached() throws Exception {
        // Port 1 makes the upload fail to connect.
        AppUtils.setPrefInt(app(), "ServerTCPport", 1);
        queue(new BDLocation(39.9162, 116.412, 45, 12.5f, 90, 12, now - MIN));
        runCg(new Intent(app(), CG.class));
        // A failed upload leaves the queued row in tSentout.
        assertEquals(1, rows("tSentout"));
        assertTrue(TrackerServer.fixes(TestSupport.SELF).isEmpty());
    }

    @Test
    public void cgUploadsAndDeletesTheQueueAndTheServerDecodesEachFixBackForEveryRangeAndSign() throws Exception {
        // Cover both signs of latitude and longitude, negative and large altitude, zero speed and
        // direction, and fractional radius.
        BDLocation[] fixes = {
                new BDLocation(39.9151, 116.4109, 44, 12.5f, 135, 12, now - 3 * MIN),
                new BDLocation(-33.8688, -151.2093, 1234.5, 123.4f, 7.5f, 8.5f, now - 2 * MIN),
                new BDLocation(7.1234, 99.98765, -5.5, 0, 0, 150.5f, now - MIN)};
        queue(fixes);
        runCg(new Intent(app(), CG.class));
        // A successful upload deletes the whole queue.
        assertEquals(0, rows("tSentout"));
        List<LocationBean> got = TrackerServer.fixes(TestSupport.SELF);
        assertEquals(3, got.size());
        for (int i = 0; i < 3; i++) {
            BDLocation f = fixes[i];
            // Comparing JSON strings checks every serialised field of each decoded fix, and that
            // the server keeps the queue's order.
            assertEquals(JSON.toJSONString(new LocationBean(f.getLatitude(), f.getLongitude(), f.getAltitude(), f.getSpeed(),
                    f.getDirection(), f.getRadius(), AppUtils.parseTimestamp(f.getTime()))), JSON.toJSONString(got.get(i)));
        }
    }

    @Test
    public void scheduleOpensClosesOrStopsTrackingForAWindowBeforeInsideAfterNowOvernightAndForBeginEqualsEnd() throws Exception {
        // m is between 6 and 1429, so m - 3 and m + 3 stay on the same day and differ from 00:00
        // and 23:59.
        int m = minute;
        String before = hhmm(m - 3), after = hhmm(m + 3);
        // The window ended three minutes ago: tracking closes now, and both alarms move to
        // tomorrow.
        schedule("00:00", before);
        assertEquals("close", nextService().getStringExtra(EXTRA));
        assertEquals(midnight + DAY, alarms().get(3).triggerAtTime);
        assertEquals(midnight + (m - 3) * MIN + DAY, alarms().get(4).triggerAtTime);

        // Now is inside the window: no service is started and both alarms stay today.
        schedule(before, after);
        assertNull(nextService());
        assertEquals(midnight + (m - 3) * MIN, alarms().get(3).triggerAtTime);
        assertEquals(midnight + (m + 3) * MIN, alarms().get(4).triggerAtTime);

        // The window starts later today: close now, open at m + 3; the upload still repeats every
        // five minutes.
        schedule(after, "23:59");
        assertEquals("close", nextService().getStringExtra(EXTRA));
        assertEquals(midnight + (m + 3) * MIN, alarms().get(3).triggerAtTime);
        assertEquals(5 * MIN, alarms().get(5).interval);

        // An overnight window from 23:59 to m + 3 contains now, so tracking opens at once.
        schedule("23:59", after);
        assertEquals("open", nextService().getStringExtra(EXTRA));
        assertEquals(midnight + (24 * 60 - 1) * MIN, alarms().get(3).triggerAtTime);
        assertEquals(midnight + (m + 3) * MIN, alarms().get(4).triggerAtTime);

        // Begin equal to end cancels every alarm, including the upload alarm, and closes tracking.
        schedule(before, before);
        assertEquals("close", nextService().getStringExtra(EXTRA));
        assertTrue(alarms().toString(), alarms().isEmpty());
    }

    @Test
    public void fixesRecordedInTheWindowReachAnotherMembersMainScreenAndReplayAfterAnUpload() throws Exception {
        Map<Integer, ScheduledAlarm> a = leaveSettingsWithAllDayWindow();
        fire(a.get(3));
        // Starts BPS with the intent that alarm 3 issued.
        Robolectric.buildService(BPS.class, nextService()).create().startCommand(0, 1);
        feed(new BDLocation(39.9150, 116.4100, 44, 12.0f, 45, 10, now - 3 * MIN));
        feed(new BDLocation(39.9160, 116.4110, 44, 14.0f, 50, 10, now - 2 * MIN));
        feed(new BDLocation(39.9170, 116.4125, 45, 12.5f, 60, 12, now - MIN));
        // Alarm 5's intent is handed to runCg, so the upload goes through the scheduled path.
        fire(a.get(5));
        runCg(nextService());

        // Seeded members are unpaid; this payment is for SELF, thirty days ahead.
        TrackerServer.recordPayment(TestSupport.SELF, now + 30 * DAY);
        // From here the app runs as MOM's device, with groups cleared so the main screen downloads
        // them again.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID,
                TestSupport.MOM.toLowerCase());
        MyApp.groups = null;
        MainActivity4 mom = TestSupport.mainScreen();
        int me = 0;
        while (!MyApp.groups.get(0).getListMember().get(me).getAid().equals(TestSupport.SELF)) me++;
        assertTrue(mom.memberMarkers[me].isVisible());
        // The marker sits at the last of the three fixes.
        assertEquals("LatLng[39.917,116.4125]", mom.memberMarkers[me].getPosition().toString());
        mom.memberViews[me].performClick();
        // Speed 12.5 and radius 12 come from that last fix; the assert message is the whole text.
        assertTrue(text(mom, R.id.layer_speed), text(mom, R.id.layer_speed).startsWith("12.5km/h    ~12"));

        // Replay runs through ChooseActionActivity for a result; choosing today returns that
        // result to the main screen.
        mom.findViewById(R.id.button_replay_switch).performClick();
        ShadowActivity.IntentForResult replay = shadowOf(mom).getNextStartedActivityForResult();
        ChooseActionActivity choose = Robolectric.buildActivity(ChooseActionActivity.class, replay.intent).setup().get();
        choose.findViewById(R.id.tvToday).performClick();
        shadowOf(mom).receiveResult(replay.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The route arrives after a background download, so the test waits for a polyline overlay.
        TestSupport.waitFor(() -> route(mom) != null);
        assertEquals("[LatLng[39.915,116.41], LatLng[39.916,116.411], LatLng[39.917,116.4125]]",
                route(mom).getPoints().toString());
    }

    private static ActivityController<LocationSettingActivity> openSettings(MainActivity4 main) {
        main.findViewById(R.id.top_hamburger).performClick();
        main.findViewById(R.id.button_location_setting).performClick();
        // Opened for a result with request code 108.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(108, next.requestCode);
        return Robolectric.buildActivity(LocationSettingActivity.class, next.intent).setup();
    }

    /** From the main screen's side menu: tracking from 00:00 to 23:59, then back; the alarms it left. */
    private static Map<Integer, ScheduledAlarm> leaveSettingsWithAllDayWindow() throws Exception {
        // Pausing the screen is the step that leaves the alarms.
        ActivityController<LocationSettingActivity> c = openSettings(TestSupport.mainScreen());
        pickTime(c.get(), R.id.etBeginTime, 0, 0);
        pickTime(c.get(), R.id.etEndTime, 23, 59);
        c.pause();
        return alarms();
    }

    /**
     * The field opens a TimePickerDialog; the new time is applied only through its positive
     * button.
     */
    private static void pickTime(LocationSettingActivity s, int field, int hour, int minute) {
        s.findViewById(field).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(android.app.Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        // The space is added only when several ids are read, so a single id returns its bare text.
        for (int id : ids) sb.append(((TextView) a.findViewById(id)).getText()).append(ids.length > 1 ? " " : "");
        return sb.toString();
    }

    private static Intent nextService() {
        // Takes the next started service from Robolectric's queue, or null when none is left.
        return shadowOf(app()).getNextStartedService();
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    }

    private static void fire(ScheduledAlarm alarm) {
        shadowOf(alarmManager()).fireAlarm(alarm);
    }

    /** The scheduled alarms by request code (3 BPS open, 4 BPS close, 5 CG). */
    private static Map<Integer, ScheduledAlarm> alarms() {
        // Keyed by the PendingIntent's request code; a later alarm with the same code replaces an
        // earlier one.
        Map<Integer, ScheduledAlarm> m = new HashMap<>();
        for (ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
            m.put(shadowOf(a.operation).getRequestCode(), a);
        }
        return m;
    }

    private static void schedule(String begin, String end) {
        AppUtils.setPrefString(app(), "GPSBeginTime", begin);
        AppUtils.setPrefString(app(), "GPSEndTime", end);
        // Clears earlier starts, so nextService sees only what this scheduling call started.
        shadowOf(app()).clearStartedServices();
        // Reads GPSBeginTime and GPSEndTime from preferences, as set just above.
        AppUtils.scheduleGpsService(app());
    }

    /** The schedule works on today's clock: the minutes around midnight are waited out, not skipped. */
    private static int awayFromMidnight() {
        int m;
        // Sleeps in 10-second steps while the minute of the day is 5 or less, or 1430 (23:50) or
        // more.
        while ((m = LocalTime.now().toSecondOfDay() / 60) <= 5 || m >= 23 * 60 + 50) {
            try {
                Thread.sleep(10_000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    private static String hhmm(int minuteOfDay) {
        // Minute of the day to "HH:mm", so 425 gives "07:05".
        return String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }

    private static ServiceController<BPS> startBps() {
        // Start id 1 with "open", as alarm 3 would send.
        return Robolectric.buildService(BPS.class, new Intent(app(), BPS.class).putExtra(EXTRA, "open"))
                .create().startCommand(0, 1);
    }

    private static void feed(BDLocation fix) {
        LocationClient.feed(fix);
        // feed only posts the fix to the main looper; idling delivers it to BPS before the test
        // checks the tables.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void queue(BDLocation... fixes) {
        TrackerDatabase db = new TrackerDatabase(app());
        db.open();
        for (BDLocation f : fixes) db.saveLocationCommand(0x42, f);
        db.close();
    }

    /** Runs the upload service and waits until its thread has stopped it. */
    private static void runCg(Intent intent) throws InterruptedException {
        CG cg = Robolectric.buildService(CG.class, intent).create().startCommand(0, 1).get();
        // CG stops itself from its own thread; waitFor idles the main looper for up to 200 rounds
        // of 50 ms.
        TestSupport.waitFor(() -> shadowOf(cg).isStoppedBySelf());
    }

    private static long rows(String table) {
        TrackerDatabase db = new TrackerDatabase(app());
        db.open();
        // Counts the table's rows through the database's open handle, before it is closed.
        long n = DatabaseUtils.queryNumEntries(db.database, table);
        db.close();
        return n;
    }

    private static Polyline route(MainActivity4 main) {
        // The first polyline still on the map, or null when none has been drawn.
        for (Overlay o : main.baiduMap.getOverlays()) if (o instanceof Polyline && !o.isRemoved()) return (Polyline) o;
        return null;
    }
}
