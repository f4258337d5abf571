/*
 * Shows the feedback layout with no window title; the title bar's back button finishes the
 * activity, and nothing else happens here.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The feedback screen: a title bar whose back button closes it.
 */
public class FeedbackActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This comes before setContentView, because asking for a window feature after content is
        // added makes Android throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);

        findViewById(R.id.btn_feedback_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
    }
}
