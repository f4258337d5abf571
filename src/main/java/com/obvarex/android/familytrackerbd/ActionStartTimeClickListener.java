/*
 * Opens ChooseActionActivity's time picker in its "start" mode on click, starting it at the shared
 * static replay start hour and minute.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;

class ActionStartTimeClickListener implements View.OnClickListener {
    final ChooseActionActivity activity;

    ActionStartTimeClickListener(ChooseActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChooseActionActivity.showTimePicker(activity, "start", ChooseActionActivity.replayStartHour, ChooseActionActivity.replayStartMinute);
    }
}
