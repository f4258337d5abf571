// Stand-in for the chat module's MainActivity (the chat sign-in service and its screens are not part of this source):
// a plain screen saying chat is unavailable.
package com.obvarex.android.familytrackerbd.social.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Chat is unavailable.");
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }
}
