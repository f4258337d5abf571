/*
 * Displays a static scenario hint screen without a title bar; its back button simply finishes the
 * activity.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class ScenarioHintActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scenario_hint);

        findViewById(R.id.btn_family_scenario_hint_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScenarioHintActivity.this.finish();
            }
        });
    }
}
