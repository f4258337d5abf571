/*
 * Persists the route-adjust switch under PREFS_Adjust_Route and shows the maximum speed and
 * accuracy rows with their hints only while it is checked.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;
import android.widget.CompoundButton;

class LocationRouteCheckListener implements CompoundButton.OnCheckedChangeListener {

    final LocationSettingActivity activity;

    LocationRouteCheckListener(LocationSettingActivity activity) {
        this.activity=activity;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        AppUtils.setPrefBoolean(activity.context, "PREFS_Adjust_Route", checked);
        // Both branches touch the same four rows, so any row added to this group must be added to
        // both to keep it in step with the switch.
        if (checked) {
            activity.findViewById(R.id.trMaxSpeed).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.trMaxAccuracy).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.trMaxSpeedHint).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.trMaxAccuracyHint).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.trMaxSpeed).setVisibility(View.GONE);
            activity.findViewById(R.id.trMaxAccuracy).setVisibility(View.GONE);
            activity.findViewById(R.id.trMaxSpeedHint).setVisibility(View.GONE);
            activity.findViewById(R.id.trMaxAccuracyHint).setVisibility(View.GONE);
        }

    }
}
