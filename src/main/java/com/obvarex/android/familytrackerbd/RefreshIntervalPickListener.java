/*
 * Applies the chosen refresh interval option: shows its text, stores it as an int under
 * PREFS_Refresh_Interval and closes the dialog, using the same intervalOptions as the GPS interval
 * picker.
 */
package com.obvarex.android.familytrackerbd;

import android.content.DialogInterface;

class RefreshIntervalPickListener implements DialogInterface.OnClickListener {

    final LocationSettingActivity activity;

    RefreshIntervalPickListener(LocationSettingActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.refreshIntervalEdit.setText(activity.intervalOptions[which]);
        // A non-numeric option still shows its text but saves 1, since the parse exception is
        // caught.
        int interval=1;
        try {
            interval=Integer.valueOf(activity.intervalOptions[which]);
        } catch (Exception e) {}
        AppUtils.setPrefInt(activity.context, "PREFS_Refresh_Interval", interval);
        dialog.dismiss();
    }

}
