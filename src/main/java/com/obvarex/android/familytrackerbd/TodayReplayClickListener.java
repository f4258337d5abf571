/*
 * On click, returns the current time, formatted by AppUtils.formatTimestamp, as the route date
 * with the todayYesterday flag set to true, then closes ChooseDateActivity.
 */
package com.obvarex.android.familytrackerbd;

import android.content.Intent;
import android.view.View;

class TodayReplayClickListener implements View.OnClickListener {
    final ChooseDateActivity activity;

    TodayReplayClickListener(ChooseDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_routeDate", AppUtils.formatTimestamp(System.currentTimeMillis(), 10));
        // Unlike the custom range confirm, this sends no start, end or duration extras, only the
        // date and the true flag.
        returnIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayTodayYesterday", true);
        activity.setResult(1, returnIntent);
        activity.finish();
    }
}
