package com.obvarex.android.familytrackerbd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.baidu.location.LocationClient;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import trackerserver.TrackerServer;

/** Shared set-up: this device's id, the server replacement, and waiting for the app's background work. */
public final class TestSupport {
    public static final String SELF = "A1B2C3D4E5F60718";
    public static final String MOM = "4D4F4D0000000001";

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh server data seeded from stubs/tracker-seed.json, this device's id, permission granted. */
    public static void seededServer() throws Exception {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, SELF.toLowerCase());
        TrackerServer.start();
        TrackerServer.reset();
        TrackerServer.seed(new File("stubs/tracker-seed.json"), SELF);
        LocationClient.reset();
        MyApp.groups = null;
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** A payment for each aid, 30 days ahead: only a test records one (the seed file's members are unpaid). */
    public static void paid(String... aids) {
        for (String aid : aids) TrackerServer.recordPayment(aid, System.currentTimeMillis() + 30 * 86400000L);
    }

    /** Runs the main looper until the condition holds (background HTTP answers arrive as messages). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The main screen as the launcher reaches it, after its first group download. */
    public static MainActivity4 mainScreen() throws Exception {
        AppUtils.setPrefBoolean(app(), "PREFS_NOT_SHOW_AGAIN", true);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        MainActivity4 main = Robolectric.buildActivity(MainActivity4.class, next).setup().get();
        waitFor(() -> MyApp.groups != null);
        return main;
    }

    /** The activity a screen started, created and resumed. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
