/*
 * Gates entry to MainActivity4 on location permission. onCreate checks the permission that matters
 * for the running Android version. If it is held, onCreate forwards at once without showing any
 * UI; otherwise it shows a fullscreen welcome screen whose enter button asks for permission.
 * onRequestPermissionsResult then either forwards or shows a dialog asking the user to allow
 * location.
 */
package com.obvarex.android.familytrackerbd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

public class WelcomeActivity extends Activity {
    public Context context;
    /**
     * Shared between onCreate, the enter button and the permission callback.
     */
    public boolean hasPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.hasPermission = false;
        // Below Android M permissions are granted at install, so this stays true on those
        // versions.
        boolean granted = true;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            // From Q onward the background location permission is the one checked; M through P
            // check fine location.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) { //Q
                granted = (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)==PackageManager.PERMISSION_GRANTED);
            } else { //M to P
                granted = (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED);
            }
        }
        this.hasPermission = granted;

        if (this.hasPermission) {
            Intent intent = new Intent(this.context, MainActivity4.class);
            this.startActivity(intent);
            // Finishing removes the welcome screen from the back stack.
            this.finish();
        } else {
            this.setContentView(R.layout.activity_welcome);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            TextView tv = findViewById(R.id.textViewTitle);
            String body = "<b>" + this.getString(R.string.app_name) + "</b>";
            // The two-argument fromHtml exists from API 24; older versions use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));// for 24 api and more
            } else {
                tv.setText(Html.fromHtml(body));// or for older api
            }
            findViewById(R.id.btnEnterMain).setOnClickListener(view -> {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&!this.hasPermission) {
                    // On Q and later, fine and background location are requested together under
                    // request code 23.
                    String[] permissions = (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)?(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_BACKGROUND_LOCATION}):
                            (new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                    this.requestPermissions(permissions, 23);
                }
            });
            findViewById(R.id.btnExit).setOnClickListener(view -> {
                finish();
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 23: {
                for (int i=0;i<permissions.length;i++) { //might be 2 permissions
                    // Only the fine location entry decides hasPermission. For example, fine
                    // granted with background denied still counts as granted.
                    if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) this.hasPermission = (grantResults[i]==PackageManager.PERMISSION_GRANTED);
                }
            }
        }
        // Runs for any request code, using whatever value hasPermission holds.
        if (this.hasPermission) {
            Intent intent = new Intent(this.context, MainActivity4.class);
            this.startActivity(intent);
            this.finish();
        } else {
            // The OK button only closes the dialog, so the user stays on the welcome screen and
            // can tap enter again.
            new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(this.getString(R.string.please_allow_location_permission)).setPositiveButton(R.string.ok, (dialog, which) -> {}).create().show();
        }
    }
}
