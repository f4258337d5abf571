package com.obvarex.android.familytrackerbd;

import android.view.View;

class CancelMemberClickListener implements View.OnClickListener {

    final LongPressMemberActivity activity;

    CancelMemberClickListener(LongPressMemberActivity groupActivity) {
        activity=groupActivity;
    }

    @Override
    public void onClick(View v) {
        // Result 0 means nothing changed and no data is returned.
        activity.setResult(0);
        activity.finish();
    }

}
