/*
 * Opens ChooseDateActivity's time picker in its "end" mode on click, starting it at the static
 * replay end hour and minute.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;

class ReplayEndTimeClickListener implements View.OnClickListener {
    final ChooseDateActivity activity;

    ReplayEndTimeClickListener(ChooseDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChooseDateActivity.showTimePicker(activity, "end", ChooseDateActivity.replayEndHour, ChooseDateActivity.replayEndMinute);
    }
}
