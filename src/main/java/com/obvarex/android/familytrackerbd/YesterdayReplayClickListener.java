/*
 * On click, returns the moment one day before now, formatted by AppUtils.formatTimestamp, as the
 * route date with the todayYesterday flag set to true, then closes ChooseDateActivity.
 */
package com.obvarex.android.familytrackerbd;

import android.content.Intent;
import android.view.View;

class YesterdayReplayClickListener implements View.OnClickListener {
    final ChooseDateActivity activity;

    YesterdayReplayClickListener(ChooseDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent returnIntent = new Intent();
        // 86400000 ms is 24 hours, so the date comes from the moment exactly 24 hours before the
        // click.
        returnIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_routeDate", AppUtils.formatTimestamp(System.currentTimeMillis() - 86400000L, 10));
        returnIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayTodayYesterday", true);
        activity.setResult(1, returnIntent);
        activity.finish();
    }
}
