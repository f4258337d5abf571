/*
 * Applies the chosen GPS interval option: shows its text, stores it as an int under GPSInterval
 * and closes the dialog.
 */
package com.obvarex.android.familytrackerbd;

import android.content.DialogInterface;

class IntervalPickListener implements DialogInterface.OnClickListener {

    final LocationSettingActivity activity;

    IntervalPickListener(LocationSettingActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.intervalEdit.setText(activity.intervalOptions[which]);
        // A non-numeric option still shows its text but saves 1, since the parse exception is
        // caught.
        int interval=1;
        try {
            interval=Integer.valueOf(activity.intervalOptions[which]);
        } catch (Exception e) {}
        AppUtils.setPrefInt(activity.context, "GPSInterval", interval);
        dialog.dismiss();
    }

}
