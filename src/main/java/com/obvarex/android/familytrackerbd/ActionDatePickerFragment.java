package com.obvarex.android.familytrackerbd;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * The picked date is written straight into ChooseActionActivity's static fields, preferences and
 * input field.
 */
public class ActionDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    int year, month, day; //initial values of year, month and day

    /**
     * month is zero-based, as DatePickerDialog expects. Passing the values as arguments lets them
     * survive recreation of the fragment.
     */
    static ActionDatePickerFragment newInstance(int year, int month, int day) {
        ActionDatePickerFragment f = new ActionDatePickerFragment();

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
        ChooseActionActivity.replayYear = year;
        ChooseActionActivity.replayMonth = month;
        ChooseActionActivity.replayDay = day;
        // The picker's month is zero-based, hence month + 1: month 0, day 5 gives "-01-05".
        // Locale.US keeps ASCII digits on any device locale.
        ChooseActionActivity.replayDate = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
        AppUtils.setPrefString(getActivity(), "PREFS_REPLAY_DATE", ChooseActionActivity.replayDate);
        ChooseActionActivity.replayDateInput.setText(ChooseActionActivity.replayDate);
    }
}
