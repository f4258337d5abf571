/*
 * Closes the member long-press screen with RESULT_CANCELED, the same result confirm uses when an
 * edit changes nothing.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.view.View;

class CancelMemberClickListener implements View.OnClickListener {

    final LongPressMemberActivity activity;

    CancelMemberClickListener(LongPressMemberActivity memberActivity) {
        activity=memberActivity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
