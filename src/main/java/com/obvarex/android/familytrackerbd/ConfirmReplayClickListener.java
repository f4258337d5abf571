/*
 * Saves the entered replay duration on click, then returns ChooseDateActivity's static replay
 * date, start and end times to the caller as intent extras and closes the activity.
 */
package com.obvarex.android.familytrackerbd;

import android.content.Intent;
import android.view.View;

class ConfirmReplayClickListener implements View.OnClickListener {
    final ChooseDateActivity activity;

    ConfirmReplayClickListener(ChooseDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empty or non-numeric duration text keeps this 0, and that 0 is both saved to preferences
        // and returned.
        int replayDuration = 0;
        try {
            replayDuration = Integer.parseInt(ChooseDateActivity.replayDurationEdit.getText().toString().trim());
        } catch (NumberFormatException ignored) {}
        AppUtils.setPrefInt(activity.getApplicationContext(), "PREFS_REPLAY_DURATION", replayDuration);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_routeDate", ChooseDateActivity.replayDate);
        // Seconds and nanoseconds are appended to the HH:mm text, so "08:30" becomes
        // "08:30:00.000000000".
        returnIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayStart", ChooseDateActivity.replayStart + ":00.000000000");
        returnIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayEnd", ChooseDateActivity.replayEnd + ":00.000000000");
        returnIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayTodayYesterday", false);
        returnIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayDuration", replayDuration);
        // This is the same result code 1 that the today and yesterday listeners use; the false
        // todayYesterday flag sets this custom range apart from theirs.
        activity.setResult(1, returnIntent);
        activity.finish();
    }
}
