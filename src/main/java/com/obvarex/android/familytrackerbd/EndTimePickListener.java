/*
 * Formats the chosen end time as zero-padded HH:mm, e.g. 7 and 5 give "07:05", shows it, saves it
 * under GPSEndTime and calls checkTimesEqual on the activity.
 */
package com.obvarex.android.familytrackerbd;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimePickListener implements TimePickerDialog.OnTimeSetListener {

    final LocationSettingActivity activity;

    EndTimePickListener(LocationSettingActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourInDay, int minute) {
        String h = hourInDay < 10 ? "0" + hourInDay : hourInDay + "";
        String m = minute < 10 ? "0" + minute : minute + "";
        activity.endTimeEdit.setText(h + ":" + m);
        AppUtils.setPrefString(activity.context, "GPSEndTime", h + ":" + m);
        activity.checkTimesEqual();
    }
}
