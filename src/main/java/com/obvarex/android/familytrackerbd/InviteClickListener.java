/*
 * Ends the group long-press screen at once with result 3, without showing the confirm area.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;

class InviteClickListener implements View.OnClickListener {

    final LongPressGroupActivity activity;

    InviteClickListener(LongPressGroupActivity groupActivity) {
        activity=groupActivity;
    }

    @Override
    public void onClick(View v) {
        activity.action = "invite";
        activity.setResult(3);
        activity.finish();
    }

}
