/*
 * Opens ChooseActionActivity's time picker in its "end" mode on click, starting it at the shared
 * static replay end hour and minute.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;

class ActionEndTimeClickListener implements View.OnClickListener {
    final ChooseActionActivity activity;

    ActionEndTimeClickListener(ChooseActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChooseActionActivity.showTimePicker(activity, "end", ChooseActionActivity.replayEndHour, ChooseActionActivity.replayEndMinute);
    }
}
