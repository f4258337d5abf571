/*
 * Robolectric tests for the pay screen opened for an expired member, the remove-ads page, help,
 * feedback, all-apps, and the ad trial. The web pages are not run: pageConfirms calls the Java
 * object they see as injectedObject4, the way their script would. Results of the pay screen are
 * passed back to MainActivity4 with receiveResult, and the main screen's group downloads are
 * counted to tell whether it reacted. Server state is set per test, replaced by EXPIRED_MOM where
 * an unpaid member is needed.
 */
package com.obvarex.android.familytrackerbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import trackerserver.TrackerServer;

/** Pay for a member, remove ads, help, feedback, all apps, and the ads. */
@RunWith(RobolectricTestRunner.class)
public class PayAndScreensTest {
    /**
     * Prefix of the intent extra names the pay screen reads, such as Pay_Aid and Pay_Nickname.
     */
    private static final String X = "com.obvarex.android.familytrackerbd.intentExtraName_";
    /** Me and Mom, who has no payment: her location and replay periods are past. */
    private static final String EXPIRED_MOM = "{\"groups\":[{\"gno\":\"13800000000\",\"gnm\":\"Family\",\"gpd\":\"1234\","
            + "\"gai\":\"$SELF\",\"members\":[{\"ai\":\"$SELF\",\"nn\":\"Me\"},{\"ai\":\"" + TestSupport.MOM
            + "\",\"nn\":\"Mom\"}]}],\"fixes\":{\"" + TestSupport.MOM
            + "\":[{\"t\":\"-4m\",\"lat\":39.9151,\"lng\":116.4109,\"acc\":12.0}]}}";
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;

    @Before
    public void setUp() throws Exception {
        TestSupport.seededServer();
    }

    @Test
    public void payingOnTheReplayButtonExtendsTheMembersDeadlines() throws Exception {
        // While Mom is unpaid, her marker is hidden even though she has a fix.
        MainActivity4 main = expiredMomOnTheMainScreen();
        assertFalse(main.memberMarkers[1].isVisible());
        main.memberViews[1].performClick();
        main.findViewById(R.id.button_replay_switch).performClick();
        IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
        // The replay button starts the pay screen for a result with request code 107, carrying her
        // id and nickname.
        assertEquals(107, pay.requestCode);
        assertEquals(TestSupport.MOM, pay.intent.getStringExtra(X + "Pay_Aid"));
        assertEquals("Mom", pay.intent.getStringExtra(X + "Pay_Nickname"));
        AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class, pay.intent).setup().get();

        // The payment is recorded before the page confirms. The next test confirms "ok" without
        // one and gets RESULT_CANCELED.
        TrackerServer.recordPayment(TestSupport.MOM, System.currentTimeMillis() + 30 * DAY);
        pageConfirms(alipay.findViewById(R.id.webview), "ok");
        TestSupport.waitFor(alipay::isFinishing);
        assertEquals(1, shadowOf(alipay).getResultCode());

        int downloads = main.groupDownloadCount;
        // Result 1 makes the main screen download the groups again; the counter rising marks that
        // download's end.
        shadowOf(main).receiveResult(pay.intent, 1, shadowOf(alipay).getResultIntent());
        TestSupport.waitFor(() -> main.groupDownloadCount > downloads);
        assertTrue(main.memberMarkers[1].isVisible());
        main.findViewById(R.id.button_replay_switch).performClick();
        // After the download her marker shows, and replay now opens the action sheet instead of
        // the pay screen.
        assertEquals(ChooseActionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidFromTheSnackbarCancelsAndChangesNothing() throws Exception {
        MainActivity4 main = expiredMomOnTheMainScreen();
        main.memberViews[1].performClick();
        // Tapping an expired member shows a snackbar whose action opens the same pay screen.
        TestSupport.waitFor(() -> find(main.getWindow().getDecorView(), main.getString(R.string.upgrade_to_remote)) != null);
        find(main.getWindow().getDecorView(), main.getString(R.string.upgrade_to_remote)).performClick();
        IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TestSupport.MOM, pay.intent.getStringExtra(X + "Pay_Aid"));
        AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class, pay.intent).setup().get();
        pageConfirms(alipay.findViewById(R.id.webview), "ok");
        TestSupport.waitFor(alipay::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alipay).getResultCode());

        int downloads = main.groupDownloadCount;
        shadowOf(main).receiveResult(pay.intent, Activity.RESULT_CANCELED, shadowOf(alipay).getResultIntent());
        // There is no event to wait for here, so settle() gives any background work time to report
        // before the checks.
        settle();
        assertEquals(downloads, main.groupDownloadCount);
        assertFalse(main.memberMarkers[1].isVisible());
    }

    @Test
    public void onlyATotalOver1000PaysAndNoAidStopsThePayScreen() {
        // Replies to the handler's 14215 message: only a total of 1001 gives result 1, while a
        // total of 1000 and an exception text cancel. The reply is the failure message.
        for (String reply : new String[]{"{\"total\":1000}", " Exception", "{\"total\":1001}"}) {
            AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class,
                    new Intent().putExtra(X + "Pay_Aid", TestSupport.MOM)).setup().get();
            alipay.resultHandler.handleMessage(Message.obtain(alipay.resultHandler, 14215, reply));
            assertTrue(alipay.isFinishing());
            assertEquals(reply, reply.contains("1001") ? 1 : Activity.RESULT_CANCELED, shadowOf(alipay).getResultCode());
        }
        // Without Pay_Aid the screen shows a toast and never loads a URL into its web view.
        AlipayActivity noAid = Robolectric.buildActivity(AlipayActivity.class, new Intent()).setup().get();
        assertEquals("无法继续，请退出再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) noAid.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void removeAdsPageConfirmsThePaymentAndStoresTheFlag() throws Exception {
        RemoveAdsActivity removeAds = removeAdsAsTheMainScreenOpensIt();
        WebView page = removeAds.findViewById(R.id.wv_remove_ads);
        // The page URL carries my own id, and the not-paid view stays hidden while the page is
        // shown.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("ai=" + TestSupport.SELF));
        assertEquals(View.GONE, removeAds.findViewById(R.id.tv_remove_ads_not_paid).getVisibility());
        // "1" from the page means success: a success text, the stored flag, and the screen
        // closing.
        pageConfirms(page, "1");
        TestSupport.waitFor(() -> TestSupport.texts(removeAds.getWindow().getDecorView()).contains("付费成功！"));
        assertTrue(AppUtils.getPrefBoolean(removeAds, "PREFS_REMOVE_ADS_PAID", false));
        assertTrue(removeAds.isFinishing());
    }

    @Test
    public void thePaidFlagDecidesTheViewAndAFailedPaymentKeepsIt() throws Exception {
        RemoveAdsActivity failed = removeAdsAsTheMainScreenOpensIt();
        // "0" means failure: a failure text, the flag left false, and the screen still closing.
        pageConfirms(failed.findViewById(R.id.wv_remove_ads), "0");
        TestSupport.waitFor(() -> TestSupport.texts(failed.getWindow().getDecorView()).contains("付费失败。"));
        assertFalse(AppUtils.getPrefBoolean(failed, "PREFS_REMOVE_ADS_PAID", false));
        assertTrue(failed.isFinishing());

        // Once the flag is true, a new screen hides the web view, shows tv_remove_ads_not_paid
        // instead, and its back button closes it.
        AppUtils.setPrefBoolean(failed, "PREFS_REMOVE_ADS_PAID", true);
        RemoveAdsActivity paid = Robolectric.buildActivity(RemoveAdsActivity.class, failed.getIntent()).setup().get();
        assertEquals(View.GONE, paid.findViewById(R.id.wv_remove_ads).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_remove_ads_not_paid).getVisibility());
        paid.findViewById(R.id.btn_remove_ads_title_back).performClick();
        assertTrue(paid.isFinishing());
    }

    @Test
    public void helpShowsTheTenQuestionsWithTheirAnswersAndTheBannerStandIn() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        main.findViewById(R.id.top_hamburger).performClick();
        main.findViewById(R.id.button_help).performClick();
        HelpActivity help = TestSupport.started(main, HelpActivity.class);
        ExpandableListAdapter list = ((ExpandableListView) help.findViewById(R.id.elvHelp)).getExpandableListAdapter();
        // Ten groups; the first and last are checked, each with its first child, through the
        // "helphead" and "helptext" keys.
        assertEquals(10, list.getGroupCount());
        assertEquals(help.getString(R.string.hh1), ((Map<?, ?>) list.getGroup(0)).get("helphead"));
        assertEquals(help.getString(R.string.ht11), ((Map<?, ?>) list.getChild(0, 0)).get("helptext"));
        assertEquals(help.getString(R.string.hh10), ((Map<?, ?>) list.getGroup(9)).get("helphead"));
        assertEquals(help.getString(R.string.ht101), ((Map<?, ?>) list.getChild(9, 0)).get("helptext"));
        // The help screen's banner container holds the ad view's text "Ad".
        assertEquals("Ad\n", TestSupport.texts(help.findViewById(R.id.baidu_appx_banner_container)));
    }

    @Test
    public void feedbackAndAllAppsOpenFromBothMenusAndBackCloses() throws Exception {
        // Installed eight days ago, inside the ten-day trial checked below, the remove-ads entry
        // is hidden.
        AppUtils.setPrefLong(TestSupport.app(), "FIRST_INSTALL_TIME", System.currentTimeMillis() - 8 * DAY);
        MainActivity4 main = TestSupport.mainScreen();
        assertEquals(View.GONE, main.findViewById(R.id.button_remove_ads).getVisibility());
        int[][] entries = {{R.id.button_feedback, R.id.btn_feedback_title_back},
                {R.id.button_all_apps, R.id.btn_all_apps_title_back}};
        Class<?>[] screens = {FeedbackActivity.class, AllAppsActivity.class};
        int[] menuItems = {R.id.menu_feedback, R.id.menu_all_apps};
        // Each screen opens from the side-menu button, closes with its own back button, and opens
        // again from the options menu.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.top_hamburger).performClick();
            main.findViewById(entries[i][0]).performClick();
            Activity screen = TestSupport.started(main, screens[i].asSubclass(Activity.class));
            screen.findViewById(entries[i][1]).performClick();
            assertTrue(screen.isFinishing());
            shadowOf(main).clickMenuItem(menuItems[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aWholeDayReplayStartsTheAdManagerWithTheMainScreen() throws Exception {
        TestSupport.paid(MemberActionsTest.DAD);
        MainActivity4 main = TestSupport.mainScreen();
        // Dad, made paid above, so his replay button opens the action sheet.
        main.memberViews[2].performClick();
        main.findViewById(R.id.button_replay_switch).performClick();
        IntentForResult replay = shadowOf(main).getNextStartedActivityForResult();
        ChooseActionActivity action = Robolectric.buildActivity(ChooseActionActivity.class, replay.intent).setup().get();
        action.findViewById(R.id.tvToday).performClick();
        shadowOf(main).receiveResult(replay.intent, shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
        // The main screen creates routePlayer for the whole-day replay; by then AdManager holds
        // the main screen.
        TestSupport.waitFor(() -> main.routePlayer != null);
        assertSame(main, AdManager.activity);
    }

    @Test
    public void theTrialHoldsAdsBackForTenDaysFromTheFirstInstall() {
        // Nine days is inside the trial and eleven past it: only the older install shows a banner
        // and loads one interstitial.
        for (long age : new long[]{9 * DAY, 11 * DAY}) {
            AppUtils.setPrefLong(TestSupport.app(), "FIRST_INSTALL_TIME", System.currentTimeMillis() - age);
            Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            LinearLayout bottom = new LinearLayout(activity);
            int loads = InterstitialAd.getLoadCount();
            AdManager.init(activity);
            AdManager.showBanner(bottom, 3);
            AdManager.showInterstitialAd(1f);
            boolean expired = age > 10 * DAY;
            assertEquals(expired ? "Ad\n" : "", TestSupport.texts(bottom));
            assertEquals(expired ? loads + 1 : loads, InterstitialAd.getLoadCount());
        }
    }

    private static MainActivity4 expiredMomOnTheMainScreen() throws Exception {
        // Only Me and the unpaid Mom remain on the server when the main screen opens.
        TrackerServer.reset();
        TrackerServer.seed(EXPIRED_MOM, TestSupport.SELF);
        return TestSupport.mainScreen();
    }

    /** RemoveAdsActivity opened with the intent MainActivity4 builds for its (hidden) side-menu entry. */
    private static RemoveAdsActivity removeAdsAsTheMainScreenOpensIt() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        // Uses the main screen's removeAdsIntent so the extras are the ones the app itself builds.
        return Robolectric.buildActivity(RemoveAdsActivity.class, main.removeAdsIntent).setup().get();
    }

    /** What the page's script does: window.injectedObject4.confirm(s), only for @JavascriptInterface methods. */
    private static void pageConfirms(WebView page, String s) throws Exception {
        Object js = shadowOf(page).getJavascriptInterface("injectedObject4");
        Method confirm = js.getClass().getMethod("confirm", String.class);
        // Only methods with this annotation are reachable from page script, so the call is refused
        // here if it is missing.
        assertTrue(confirm.isAnnotationPresent(JavascriptInterface.class));
        // Lets reflection call the method even when the object's class is not public.
        confirm.setAccessible(true);
        confirm.invoke(js, s);
    }

    /** Lets background work that something might have started come back. */
    private static void settle() throws InterruptedException {
        // Ten rounds of running the main looper and sleeping 50 ms, about half a second in all.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the string. A view that
     * is not VISIBLE ends the search of its whole subtree, so a hidden snackbar is never found.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
