/*
 * Robolectric tests of app start-up, each beginning from the same seeded test server. With the
 * location permission in place, TestSupport.mainScreen() reaches MainActivity4, and the test
 * checks that the one server group "Family" was loaded and that its members' names appear on
 * screen. With fine and background location denied, the welcome screen asks for permission when
 * Enter is clicked. A denied result then brings up an alert dialog, and Exit finishes the
 * activity.
 */
package com.obvarex.android.familytrackerbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Launch with and without the location permission. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so both tests start from the same server data.
        TestSupport.seededServer();
    }

    @Test
    public void grantedPermissionGoesOnToTheMainScreenWithTheServersGroups() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        assertEquals(1, MyApp.groups.size());
        assertEquals("Family", MyApp.groups.get(0).getGroupName());
        // All texts under the decor view are joined into one string, which is also the failure
        // message, so a failed check prints what was on screen.
        String texts = TestSupport.texts(main.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Mom") && texts.contains("Dad"));
    }

    @Test
    public void withoutPermissionEnterAsksAndDenialShowsTheDialogAndExitCloses() {
        // The denial must come before the welcome activity is built, so that its permission check
        // sees the permission missing.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(((TextView) welcome.findViewById(R.id.textViewTitle)).getText().length() > 0);
        welcome.findViewById(R.id.btnEnterMain).performClick();
        assertEquals(23, shadowOf(welcome).getLastRequestedPermission().requestCode);
        // The result is delivered by hand, with the same request code 23 and a denied entry for
        // fine location.
        welcome.onRequestPermissionsResult(23, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        // Exit is looked up on the welcome activity and must finish it.
        welcome.findViewById(R.id.btnExit).performClick();
        assertTrue(welcome.isFinishing());
    }
}
