/*
 * Runs as one test in a fixed order. The server is seeded before any screen starts, so their
 * downloads see the seeded groups. Then come the welcome screen, the main screen, the setting
 * hint, the fed track and the main screen again. The main looper only runs when idled, so each
 * step that posts work is followed by an idle or a wait.
 */
package com.obvarex.android.familytrackerbd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app from its launcher intent against the server replacement, feeds
 * the location track, prints each screen reached and saves it under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        TestSupport.seededServer();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        show(welcome, "1-welcome");
        MainActivity4 main = TestSupport.started(welcome, MainActivity4.class);
        // The group download finishes on another thread; polling until MyApp.groups is set keeps
        // the next steps from running ahead of it.
        TestSupport.waitFor(() -> MyApp.groups != null);
        Activity hint = TestSupport.started(main, SettingHintActivity.class);
        show(hint, "2-setting-hint");
        hint.findViewById(R.id.btn_family_setting_hint_title_back).performClick();
        // The second argument is now minus 900000 ms, that is, 15 minutes earlier.
        List<BDLocation> track = LocationClient.readTrack(new File("stubs/track.csv"),
                System.currentTimeMillis() - 15 * 60 * 1000L);
        for (BDLocation fix : track) {
            LocationClient.feed(fix);
            // Idling after each fix runs whatever that fix posted to the main thread before the
            // next one is fed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pause gives background work started by the last fixes time to post its results,
        // which the idle then runs.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        show(main, "3-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.print(TestSupport.texts(decor));
        // A finishing screen, or one never laid out (width 0), is only printed, because a
        // zero-sized bitmap cannot be created.
        if (activity.isFinishing() || decor.getWidth() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- saved target/screenshots/" + name + ".png");
    }
}
