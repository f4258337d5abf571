/*
 * Opens ChooseDateActivity's date picker on click, starting it at the static year, month and day
 * that ReplayDatePickerFragment last stored.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;

class ReplayDateClickListener implements View.OnClickListener {
    final ChooseDateActivity activity;

    ReplayDateClickListener(ChooseDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChooseDateActivity.showDatePicker(activity, ChooseDateActivity.year, ChooseDateActivity.month, ChooseDateActivity.day);
    }
}
