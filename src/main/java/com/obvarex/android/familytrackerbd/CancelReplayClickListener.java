/*
 * Closes ChooseDateActivity with RESULT_CANCELED on click, so the caller gets no replay date,
 * times or duration back.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.view.View;

class CancelReplayClickListener implements View.OnClickListener {
    final ChooseDateActivity activity;

    CancelReplayClickListener(ChooseDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
