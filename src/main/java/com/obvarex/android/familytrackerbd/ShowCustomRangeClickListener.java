/*
 * On click, switches ChooseDateActivity from the todayYesterday layout to the custom range input
 * layout by hiding the first and showing the second.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;

class ShowCustomRangeClickListener implements View.OnClickListener {
    final ChooseDateActivity activity;

    ShowCustomRangeClickListener(ChooseDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.todayYesterdayLayout.setVisibility(View.GONE);
        activity.inputLayout.setVisibility(View.VISIBLE);
    }
}
