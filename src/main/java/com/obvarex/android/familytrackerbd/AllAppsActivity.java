/*
 * Shows the all-apps layout with no window title and closes the screen when its title bar's back
 * button is pressed.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The screen of all apps: a title bar whose back button closes it.
 */
public class AllAppsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android refuses
        // window features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_all_apps);

        findViewById(R.id.btn_all_apps_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllAppsActivity.this.finish();
            }
        });
    }
}
