/*
 * Opens ChooseActionActivity's replay date picker on click, starting it at the shared static
 * replay year, month and day.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;

class ActionDateClickListener implements View.OnClickListener {
    final ChooseActionActivity activity;

    ActionDateClickListener(ChooseActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChooseActionActivity.showDatePicker(activity, ChooseActionActivity.replayYear, ChooseActionActivity.replayMonth, ChooseActionActivity.replayDay);
    }
}
