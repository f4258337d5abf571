/*
 * Shows a setting hint screen without a title bar, with a "do not show again" checkbox and a back
 * button that closes it.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class SettingHintActivity extends Activity {

    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_family_setting_hint);
        this.context = this;

        CheckBox cb = (CheckBox) findViewById(R.id.cb_fsh_not_show_again);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the checked state straight to PREFS_NOT_SHOW_AGAIN. The box's
                // starting state comes from the layout and is not read from the preference here.
                AppUtils.setPrefBoolean(context, "PREFS_NOT_SHOW_AGAIN", isChecked);
            }
        });

        findViewById(R.id.btn_family_setting_hint_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingHintActivity.this.finish();
            }
        });
    }
}
