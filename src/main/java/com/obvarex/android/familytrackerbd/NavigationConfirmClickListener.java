/*
 * On click, returns the activity's travel mode with result code 1 when noNavigationReason is 0;
 * otherwise it opens the system location source settings.
 */
package com.obvarex.android.familytrackerbd;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class NavigationConfirmClickListener implements View.OnClickListener {
    final ChooseNavigationActivity activity;

    NavigationConfirmClickListener(ChooseNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.noNavigationReason == 0) {
            activity.setResult(1, new Intent()
                    .putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Navigation_Mode", activity.travelMode));
        } else {
            //need to start system settings
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        // The activity finishes in both branches, and in the settings branch no result is set
        // before it does.
        activity.finish();
    }
}
