/*
 * Shows a date picker and stores the picked date as ChooseDateActivity's replay date. newInstance
 * puts the starting year, month and day into the fragment arguments. onCreateDialog opens a
 * DatePickerDialog at those values. onDateSet writes the result to the activity's static fields,
 * to preferences and to the date input.
 */
package com.obvarex.android.familytrackerbd;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Locale;

public class ReplayDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The public no-argument constructor lets the framework recreate the fragment, which then gets
     * its values back from the arguments.
     */
    public ReplayDatePickerFragment() {
        super();
    }

    int year, month, day;

    static ReplayDatePickerFragment newInstance(int year, int month, int day) {
        ReplayDatePickerFragment f = new ReplayDatePickerFragment();

        // Supply year, month and day as an argument.
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Set the date as the replay date. Store the date to shared preferences.
        ChooseDateActivity.year = year;
        ChooseDateActivity.month = month;
        ChooseDateActivity.day = day;
        // The picker's month is zero-based, so one is added for the text: month 0, day 5 gives a
        // string ending "-01-05".
        ChooseDateActivity.replayDate = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
        AppUtils.setPrefString(getActivity(), "PREFS_REPLAY_DATE", ChooseDateActivity.replayDate);
        ChooseDateActivity.replayDateEdit.setText(ChooseDateActivity.replayDate);
    }
}
