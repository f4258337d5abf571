/*
 * Closes ChooseNavigationActivity with RESULT_CANCELED on click, so no travel mode extra goes back
 * to the caller.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.view.View;

class NavigationCancelClickListener implements View.OnClickListener {
    final ChooseNavigationActivity activity;

    NavigationCancelClickListener(ChooseNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
