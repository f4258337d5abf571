/*
 * Opens ChooseDateActivity's time picker in its "start" mode on click, starting it at the static
 * replay start hour and minute.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;

class ReplayStartTimeClickListener implements View.OnClickListener {
    final ChooseDateActivity activity;

    ReplayStartTimeClickListener(ChooseDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChooseDateActivity.showTimePicker(activity, "start", ChooseDateActivity.replayStartHour, ChooseDateActivity.replayStartMinute);
    }
}
