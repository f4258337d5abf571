/*
 * Robolectric tests of the main screen against a seeded test server and a location client that the
 * tests feed. They cover group download and refresh, member chips and markers, camera moves, map
 * controls, menus and hints. Each test reaches MainActivity4 either through
 * TestSupport.mainScreen() or through launch(), which follows the launcher intent through
 * WelcomeActivity. Time moves only when a test idles the main looper: minute() advances one minute
 * and shown() advances half a second. The instance helpers read the activity's fields, such as
 * groupDownloadCount, locationFixCount, memberViews and baiduMap, so main must be assigned before
 * they are called.
 */
package com.obvarex.android.familytrackerbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.obvarex.android.familytrackerbd.bean.LocationBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.common.util.NetworkStateHelper;
import okhttp3.OkHttpClient;
import trackerserver.TrackerServer;

/** Main screen: groups, members, my location, map controls, hints. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Member ids that are spliced into the JSON seed strings as member ai values and as keys of
     * fixes, and are passed to TestSupport.paid().
     */
    static final String DAD = "4441440000000002", GRAN = "4752414E00000004";
    /**
     * Expected marker positions of Mom and Dad from the seeded data; markers() returns positions
     * in overlay order, so these lists are compared in that order.
     */
    static final LatLng MOM_AT = new LatLng(39.9151, 116.4109), DAD_AT = new LatLng(39.9771, 116.3401);
    /**
     * Each test assigns this before any instance helper runs.
     */
    MainActivity4 main;

    @Before
    public void setUp() throws Exception {
        TestSupport.seededServer();
    }

    // ---- from the main screen ----

    @Test
    public void groupsComeFromTheServerAsChipsAndMarkersAndRefreshEveryMinute() throws Exception {
        // Marking both as paid keeps their markers visible; an unpaid member's marker is hidden,
        // as markerHiddenPast… shows.
        TestSupport.paid(TestSupport.MOM, DAD);
        main = TestSupport.mainScreen();
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_bar).getVisibility());
        // Texts are joined with a newline after each; Me comes first, then the members in the
        // server's order.
        assertEquals("Me\nMom\nDad\n", TestSupport.texts(main.memberListLayout));
        assertEquals(Arrays.asList(MOM_AT, DAD_AT), markers(true));

        // A new fix for Mom replaces only her marker position after the next refresh, while Dad's
        // marker stays at DAD_AT.
        TrackerServer.seed("{fixes:{'" + TestSupport.MOM + "':[{t:'now',lat:39.92,lng:116.42,acc:9}]}}", null);
        // groupDownloadCount is 1 after start and 2 after the first refresh tick.
        minute(() -> main.groupDownloadCount == 2);
        assertEquals(Arrays.asList(new LatLng(39.92, 116.42), DAD_AT), markers(true));
    }

    @Test
    public void withoutAGroupTheDialogOpensTheGroupScreenOnce() throws Exception {
        // After the reset the server holds no group, so the no-group dialog appears and the top
        // bar stays gone.
        TrackerServer.reset();
        main = launch(true).get();
        TestSupport.waitFor(() -> main.groupDownloadCount == 1);
        assertEquals(View.GONE, main.findViewById(R.id.top_bar).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.dialog_message_no_group), shadowOf(dialog).getMessage().toString());
        click(dialog);
        // The positive button starts the group screen for a result, with request code 104.
        IntentForResult group = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(104, group.requestCode);
        // The group screen is built from the captured intent so that it runs.
        Robolectric.buildActivity(GroupActivity.class, group.intent).setup();

        minute(() -> main.groupDownloadCount == 2); // no second dialog on the refresh
        // Comparing the dialog by identity shows that the refresh created no new dialog.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serverErrorsShowTheDownloadAndServerMessages() throws Exception {
        main = TestSupport.mainScreen();
        // With the server stopped the download fails; the finally block restarts it so the second
        // half of the test can reach it.
        TrackerServer.stop();
        try {
            minute(() -> shown().contains(str(R.string.message_download_error)));
        } finally {
            TrackerServer.start();
        }
        OkHttpClient client = NetworkStateHelper.httpClient; // the server replacement answers 404 for an unknown page
        // The interceptor points every request at missing.jsp, resolved against its own URL; the
        // original client is restored in finally.
        NetworkStateHelper.httpClient = client.newBuilder().addInterceptor(chain -> chain.proceed(chain.request()
                .newBuilder().url(chain.request().url().resolve("missing.jsp")).build())).build();
        try {
            minute(() -> shown().contains(str(R.string.message_server_error)));
        } finally {
            NetworkStateHelper.httpClient = client;
        }
    }

    @Test
    public void chooseGroupListsTheNamesAndLoadsTheChosenOne() throws Exception {
        // Adds a second group "Work" whose other member GRAN has one fix marked '-3m'.
        TrackerServer.seed("{groups:[{gno:'139',gnm:'Work',gpd:'5',gai:'$SELF',members:[{ai:'$SELF',nn:'Me'},{ai:'"
                + GRAN + "',nn:'Boss'}]}],fixes:{'" + GRAN + "':[{t:'-3m',lat:31.23,lng:121.47}]}}", TestSupport.SELF);
        TestSupport.paid(GRAN);
        main = TestSupport.mainScreen();
        main.findViewById(R.id.button_group).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[Family, Work]", Arrays.toString(shadowOf(dialog).getItems()));
        // Position 1 is the second name, "Work".
        dialog.getListView().performItemClick(null, 1, 1);

        assertEquals("Me\nBoss\n", TestSupport.texts(main.memberListLayout));
        LatLng boss = new LatLng(31.23, 121.47);
        assertEquals(Arrays.asList(boss), markers(true));
        assertEquals(boss, main.baiduMap.getMapStatus().target); // fitted at once
    }

    @Test
    public void tapMyselfThenAnotherShowsFixAddressCameraAndTheirButtonsAndMeTurnsBack() throws Exception {
        TestSupport.paid(DAD);
        main = TestSupport.mainScreen();
        assertEquals("---", buttons()); // call, navigation, replay: none before a member is chosen
        LatLng me = new LatLng(39.9101, 116.4043);
        // The speed 15.5 fed here shows as "15.5km/h", and the 8 m radius that feed() always sends
        // shows as "~8m".
        feed(me, 15.5f);
        chip("Me");
        // The address arrives later, so the text is polled until the expected place name appears.
        TestSupport.waitFor(() -> main.addressText.getText().toString().contains("天安门广场"));
        assertTrue(main.nameText.getText().toString().startsWith("Me   "));
        assertEquals("15.5km/h    ~8m", main.speedText.getText().toString());
        assertCamera(me, 17f);
        // For oneself only the replay button shows.
        assertEquals("--R", buttons());

        chip("Dad");
        TestSupport.waitFor(() -> main.addressText.getText().toString().contains("中关村"));
        List<LocationBean> fixes = TrackerServer.fixes(DAD);
        // The expected time is Dad's last server fix formatted by AppUtils.formatTimestamp(…, 16),
        // with the first 11 characters dropped.
        String time = AppUtils.formatTimestamp(fixes.get(fixes.size() - 1).getLocationTime(), 16).substring(11);
        String name = main.nameText.getText().toString();
        assertTrue(name, name.startsWith("Dad   ") && name.contains(time) && name.endsWith("    ~11m"));
        // The speed line is hidden for another member.
        assertEquals(View.GONE, main.speedText.getVisibility());
        assertCamera(DAD_AT, 17f);
        assertEquals("CNR", buttons());
        // My-location brings the camera back to the last own fix at zoom 17.
        main.findViewById(R.id.button_my_location).performClick();
        assertCamera(me, 17f);
    }

    @Test
    public void myFixesCentreTwiceThenFitOncePerGroupLoadAndLookUpTheCity() throws Exception {
        main = TestSupport.mainScreen();
        LatLng a = new LatLng(39.90, 116.40), b = new LatLng(39.91, 116.41), c = new LatLng(39.92, 116.45);
        // Each of the first two own fixes centres the camera on itself at zoom 17.
        feed(a, 0f);
        assertEquals(a, new LatLng(main.baiduMap.getMyLocationData().latitude, main.baiduMap.getMyLocationData().longitude));
        assertCamera(a, 17f);
        feed(b, 0f);
        assertCamera(b, 17f);
        feed(c, 0f);
        // The third fix fits the camera to the bounds of both markers and the own position c, and
        // the centre of those bounds is computed with the same builder.
        LatLng fitted = new LatLngBounds.Builder().include(MOM_AT).include(DAD_AT).include(c).build().getCenter();
        assertEquals(fitted, main.baiduMap.getMapStatus().target);
        // The city is looked up later, so it is polled.
        TestSupport.waitFor(() -> "北京市".equals(main.city));

        LatLng away = new LatLng(30.0, 110.0); // the user pans away: later fixes and refreshes leave the camera
        main.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(away, 10f));
        feed(c, 0f);
        // A refresh tick runs between the two fixes, and neither the fixes nor the refresh moves
        // the camera from away at zoom 10.
        minute(() -> main.groupDownloadCount == 2);
        feed(c, 0f);
        assertCamera(away, 10f);
        main.findViewById(R.id.button_group).performClick(); // choosing a group fits again
        // Item 0 is Family again, so the fit uses the same three points and gives the same centre.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(fitted, main.baiduMap.getMapStatus().target);
    }

    @Test
    public void mapControlsAreStoredAndRestoredAndZoomWorks() throws Exception {
        AppUtils.setPrefBoolean(TestSupport.app(), "PREFS_SHOW_ZOOM_BUTTON", true); // only the older version sets it
        ActivityController<MainActivity4> first = launch(true);
        main = first.get();
        main.findViewById(R.id.top_hamburger).performClick();
        assertTrue(main.sideMenu.getVisibility() == View.VISIBLE && main.maskView.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.button_map_satellite).performClick();
        main.findViewById(R.id.check_traffic).performClick();
        main.findViewById(R.id.check_dark).performClick();
        // After satellite is chosen the map reports type 2.
        assertTrue(main.baiduMap.getMapType() == 2 && main.baiduMap.isTrafficEnabled());
        // Tapping the mask closes the menu.
        main.maskView.performClick();
        assertTrue(main.maskView.getVisibility() == View.GONE && !main.isMenuOpen);

        float zoom = main.baiduMap.getMapStatus().zoom;
        main.findViewById(R.id.button_zoom_in).performClick();
        // Each zoom button moves exactly one level, so the delta is 0.
        assertEquals(zoom + 1, main.baiduMap.getMapStatus().zoom, 0f);
        main.findViewById(R.id.button_zoom_out).performClick();
        assertEquals(zoom, main.baiduMap.getMapStatus().zoom, 0f);

        // The first activity is destroyed before the second launch, so the second one can only get
        // the choices from storage.
        first.pause().stop().destroy();
        main = launch(true).get();
        for (int id : new int[]{R.id.button_map_satellite, R.id.check_traffic, R.id.check_dark}) {
            assertTrue(((CompoundButton) main.findViewById(id)).isChecked());
        }
        assertTrue(main.baiduMap.getMapType() == 2 && main.baiduMap.isTrafficEnabled());
    }

    @Test
    public void sideMenuAndOptionsMenuEntriesOpenTheirScreens() throws Exception {
        // 8 × 86,400,000 ms sets the install time eight days before now.
        AppUtils.setPrefLong(TestSupport.app(), "FIRST_INSTALL_TIME", System.currentTimeMillis() - 8 * 86400000L);
        ActivityController<MainActivity4> controller = launch(true);
        main = controller.get();
        int[] entries = {R.id.button_group_menu, R.id.button_location_setting, R.id.button_help,
                R.id.button_feedback, R.id.button_all_apps};
        int[] items = {R.id.menu_group, R.id.menu_location_setting, R.id.menu_help, R.id.menu_feedback,
                R.id.menu_all_apps};
        // The three lists run in parallel: side-menu entry i, options item i and screen i belong
        // together.
        List<Class<? extends Activity>> screens = Arrays.asList(GroupActivity.class, LocationSettingActivity.class,
                HelpActivity.class, FeedbackActivity.class, AllAppsActivity.class);
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(R.id.top_hamburger).performClick();
            assertEquals(View.VISIBLE, main.findViewById(entries[i]).getVisibility());
            main.findViewById(entries[i]).performClick();
            // The opened screen is built from the captured intent, which opened() has already
            // checked against the expected class.
            Robolectric.buildActivity(screens.get(i), opened(screens.get(i))).setup();
            controller.pause().resume(); // coming back closes the menu
            assertEquals(View.GONE, main.maskView.getVisibility());
            shadowOf(main).clickMenuItem(items[i]);
            // The options item must open the same screen as the side-menu entry.
            opened(screens.get(i));
        }
        shadowOf(main).clickMenuItem(R.id.menu_map_type);
        assertEquals(2, main.baiduMap.getMapType());
    }

    @Test
    public void settingsHintOnFirstStartAndDontShowAgainHolds() throws Exception {
        // launch(false) leaves the not-show-again preference as the seed left it, so the main
        // screen starts the hint screen.
        main = launch(false).get();
        SettingHintActivity hint = TestSupport.started(main, SettingHintActivity.class);
        hint.findViewById(R.id.cb_fsh_not_show_again).performClick();
        hint.findViewById(R.id.btn_family_setting_hint_title_back).performClick();
        assertTrue(hint.isFinishing());
        // A second launch(false) starts nothing, because the checked box stored the choice.
        assertNull(shadowOf(launch(false).get()).getNextStartedActivity());
    }

    @Test
    public void noNetworkOnResumeAsksAndOpensWifiSettings() throws Exception {
        ActivityController<MainActivity4> controller = launch(true);
        main = controller.get();
        // With no active network, the check on resume sees none.
        shadowOf(TestSupport.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.prompt_enable_wifi), shadowOf(dialog).getMessage().toString());
        click(dialog);
        // The positive button opens the Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    // ---- the rules behind them ----

    @Test
    public void markerHiddenPastItsDeadlineAndTapsOfferPaymentOrTellNoLocation() throws Exception {
        TrackerServer.reset();
        // Gran has a fix one minute old but is not paid, and Kid (id DAD) is paid but has no fix.
        TrackerServer.seed("{groups:[{gno:'1',gnm:'Home',gpd:'1',gai:'$SELF',members:[{ai:'$SELF',nn:'Me'},{ai:'"
                + GRAN + "',nn:'Gran'},{ai:'" + DAD + "',nn:'Kid'}]}],"
                + "fixes:{'" + GRAN + "':[{t:'-1m',lat:39.95,lng:116.38}]}}", TestSupport.SELF);
        TestSupport.paid(DAD);
        main = TestSupport.mainScreen();
        assertEquals(0, markers(true).size());
        assertEquals(Arrays.asList(new LatLng(39.95, 116.38)), markers(false)); // unpaid: in the past

        chip("Gran");
        assertTrue(main.nameText.getText().toString().startsWith("Gran"));
        assertTrue(shown().contains(str(R.string.message_payment_needed)));
        assertEquals(View.GONE, main.addressText.getVisibility());
        // The snackbar action starts payment for a result with code 107 and passes Gran's id as an
        // extra.
        main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        IntentForResult payment = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(107, payment.requestCode);
        assertEquals(AlipayActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals(GRAN, payment.intent.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Pay_Aid"));

        chip("Kid");
        assertTrue(shown().contains(str(R.string.message_no_location)));
        // Kid has no fix, so the no-location message shows and route info stays hidden.
        assertEquals(View.GONE, main.routeInfoLayout.getVisibility());
    }

    @Test
    public void theThirdFixSelectsTheOnlyMemberOfAOneMemberGroup() throws Exception {
        TrackerServer.reset();
        // A group whose only member is oneself.
        TrackerServer.seed("{groups:[{gno:'1',gnm:'Solo',gpd:'1',gai:'$SELF',members:[{ai:'$SELF',nn:'Me'}]}]}",
                TestSupport.SELF);
        main = TestSupport.mainScreen();
        LatLng me = new LatLng(31.23, 121.47);
        feed(me, 0f);
        feed(me, 0f);
        // Two fixes are not enough to select anyone; the third selects oneself, and only replay
        // shows.
        assertNull(main.selectedMember);
        feed(me, 0f);
        assertEquals(TestSupport.SELF, main.selectedMember.getAid());
        assertEquals("--R", buttons());
    }

    // ---- helpers ----

    /** Launcher → welcome → main screen, without waiting for the groups. */
    static ActivityController<MainActivity4> launch(boolean hintSeen) {
        // Storing the not-show-again preference keeps the main screen from starting the hint
        // screen.
        if (hintSeen) AppUtils.setPrefBoolean(TestSupport.app(), "PREFS_NOT_SHOW_AGAIN", true);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The main activity is built from the intent the welcome activity started, so it gets
        // exactly what the welcome screen passes.
        return Robolectric.buildActivity(MainActivity4.class, shadowOf(welcome.get()).getNextStartedActivity()).setup();
    }

    /** The minute passes: the refresh tick downloads the groups again, until the condition holds. */
    static void minute(BooleanSupplier until) throws InterruptedException {
        // Advances the looper clock one minute, which runs the tasks due in that time, such as the
        // refresh tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The download finishes later, so the condition is polled.
        TestSupport.waitFor(until);
    }

    /** The location stand-in reports a fix (radius 8 m, now). */
    void feed(LatLng p, float speed) throws InterruptedException {
        // The count is read before feeding, so the wait ends once exactly one more fix has been
        // handled.
        int n = main.locationFixCount;
        LocationClient.feed(new BDLocation(p.latitude, p.longitude, 40, speed, 90, 8, System.currentTimeMillis()));
        TestSupport.waitFor(() -> main.locationFixCount == n + 1);
    }

    void chip(String name) {
        // Every chip whose text equals name is clicked, each in turn if names repeat.
        for (TextView v : main.memberViews) if (v.getText().toString().equals(name)) v.performClick();
        // Runs the work that the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent opened(Class<?> screen) {
        // Each call takes the next recorded start; if none was recorded the intent is null and
        // getComponent throws.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    List<LatLng> markers(boolean visible) {
        List<LatLng> list = new ArrayList<>();
        for (Overlay o : main.baiduMap.getOverlays()) {
            // Only Marker overlays with the asked visibility are kept, in overlay order.
            if (o instanceof Marker && o.isVisible() == visible) list.add(((Marker) o).getPosition());
        }
        return list;
    }

    /** C, N, R for a shown call, navigation, replay button, '-' for a hidden one. */
    String buttons() {
        int[] ids = {R.id.button_phone_call, R.id.button_navigation, R.id.button_replay_switch};
        String s = "";
        // Shows only replay → "--R"; all three shown → "CNR".
        for (int i = 0; i < 3; i++) s += main.findViewById(ids[i]).getVisibility() == View.VISIBLE ? "CNR".charAt(i) : '-';
        return s;
    }

    /** The visible texts once snackbars have moved in (animated on the looper's clock). */
    String shown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return TestSupport.texts(main.getWindow().getDecorView());
    }

    String str(int id) {
        return main.getString(id);
    }

    void assertCamera(LatLng target, float zoom) {
        assertEquals(target, main.baiduMap.getMapStatus().target);
        // The zoom must match exactly, since the delta is 0.
        assertEquals(zoom, main.baiduMap.getMapStatus().zoom, 0f);
    }
}
