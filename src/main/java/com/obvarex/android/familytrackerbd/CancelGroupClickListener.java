/*
 * Closes the group long-press screen with RESULT_CANCELED, the same result confirm uses when an
 * edit changes nothing.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.view.View;

class CancelGroupClickListener implements View.OnClickListener {

    final LongPressGroupActivity activity;

    CancelGroupClickListener(LongPressGroupActivity groupActivity) {
        activity=groupActivity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
