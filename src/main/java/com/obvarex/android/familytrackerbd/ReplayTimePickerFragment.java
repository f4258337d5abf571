/*
 * Shows a time picker dialog and writes the chosen time into ChooseDateActivity's static start or
 * end fields. newInstance packs the mode and starting time into the fragment arguments.
 * onCreateDialog reads them back to open the picker. onTimeSet formats the chosen time, saves it
 * to preferences and shows it in the matching edit field. The "which" argument chooses between the
 * "start" and "end" targets.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public class ReplayTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * The public no-argument constructor lets the framework recreate the fragment, which then gets
     * which, hour and minute back from the arguments.
     */
    public ReplayTimePickerFragment() {
        super();
    }

    String which;
    int hour, minute;

    static ReplayTimePickerFragment newInstance(String which, int hour, int minute) {
        ReplayTimePickerFragment f = new ReplayTimePickerFragment();

        // Supply which, hour and minute as an argument.
        Bundle args = new Bundle();
        args.putString("which", which);
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        which = args.getString("which");
        hour = args.getInt("hour");
        minute = args.getInt("minute");

        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);

        // Any stored hour up to 24 is used as given; a larger hour, such as 99, leaves the picker
        // at the current time.
        if (hour <= 24) { //use stored hour and minute
            h = hour;
            m = minute;
        }

        return new TimePickerDialog(getActivity(), this, h, m, DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * A which value other than "start" or "end" ignores the chosen time, so nothing is stored or
     * shown.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Set which, hour and minute
        if("start".equals(which)) {
            ChooseDateActivity.replayStartHour = hour;
            ChooseDateActivity.replayStartMinute = minute;
            // The text is zero-padded 24-hour time, so hour 7, minute 5 gives "07:05", which
            // ConfirmReplayClickListener later extends with seconds.
            ChooseDateActivity.replayStart = String.format(Locale.US, "%02d:%02d", hour, minute);
            AppUtils.setPrefString(getActivity(), "PREFS_REPLAY_START", ChooseDateActivity.replayStart);
            ChooseDateActivity.replayStartEdit.setText(ChooseDateActivity.replayStart);
            Log.d("FamilyTrackerBD", "----start:" + ChooseDateActivity.replayStart);
        } else if("end".equals(which)) {
            ChooseDateActivity.replayEndHour = hour;
            ChooseDateActivity.replayEndMinute = minute;
            ChooseDateActivity.replayEnd = String.format(Locale.US, "%02d:%02d", hour, minute);
            AppUtils.setPrefString(getActivity(), "PREFS_REPLAY_END", ChooseDateActivity.replayEnd);
            ChooseDateActivity.replayEndEdit.setText(ChooseDateActivity.replayEnd);
            Log.d("FamilyTrackerBD", "----end:" + ChooseDateActivity.replayEnd);
        }
    }
}
