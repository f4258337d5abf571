/*
 * Lets the user pick a replay period: a day, a start and end time, and a duration, or use the
 * today and yesterday shortcuts. onCreate loads the last values from preferences and parses them
 * into static date and time fields. It then shows them in static edit fields, which listener
 * objects and picker fragments can reach without holding the activity. Tapping a field opens a
 * date or time picker through the two static helpers. The custom-range block starts hidden, and
 * Cancel and Confirm are handled by separate listener objects that receive this activity.
 */
package com.obvarex.android.familytrackerbd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

public class ChooseDateActivity extends FragmentActivity {
	
	LinearLayout todayYesterdayLayout;
	LinearLayout inputLayout;
	/**
	 * Month is zero-based as in Calendar, so January is 0; the date text adds 1 when it is
	 * formatted.
	 */
	static int year,month,day;
	static String replayDate;
	static String replayStart;
	static String replayEnd;
	private int replayDuration;
	static EditText replayDateEdit;
	static EditText replayStartEdit;
	static EditText replayEndEdit;
	static EditText replayDurationEdit;
	/**
	 * Hour and minute parsed from the saved HH:mm texts; they seed the time pickers.
	 */
	static int replayStartHour,replayStartMinute;
	static int replayEndHour,replayEndMinute;
	
	/**
	 * Opens the date picker seeded with the given year, zero-based month and day, shown through
	 * the activity's support fragment manager under the tag datePicker.
	 */
	static void showDatePicker(ChooseDateActivity activity, int year,int month,int day) {
		ReplayDatePickerFragment datePicker = ReplayDatePickerFragment.newInstance(year, month, day);
		datePicker.show(activity.getSupportFragmentManager(), "datePicker");
	}
	/**
	 * Opens a time picker seeded with hour and minute; timeType is passed unchanged to the
	 * fragment's factory.
	 */
	static void showTimePicker(ChooseDateActivity activity, String timeType, int hour, int minute) {
		ReplayTimePickerFragment newFragment = ReplayTimePickerFragment.newInstance(timeType, hour, minute);
		newFragment.show(activity.getSupportFragmentManager(), "timePicker");
	}	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// added throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏AppName
		setContentView(R.layout.activity_choose_date);
		Log.d("FamilyTrackerBD", "ChooseDate:onCreate---");

		todayYesterdayLayout = (LinearLayout)findViewById(R.id.llTodayYesterday);
		inputLayout = (LinearLayout)findViewById(R.id.llInput);
		// The custom-range inputs start hidden, so only the today and yesterday choices show at
		// first.
		inputLayout.setVisibility(View.GONE);
		
		findViewById(R.id.tvToday).setOnClickListener(new TodayReplayClickListener(this));
		findViewById(R.id.tvYesterday).setOnClickListener(new YesterdayReplayClickListener(this));
		findViewById(R.id.tvInputDate).setOnClickListener(new ShowCustomRangeClickListener(this));
		
		// Today's date is the default when no replay date has been saved.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		replayDate = AppUtils.getPrefString(this, "PREFS_REPLAY_DATE", "");
		if (replayDate.equals("")) {
			// Calendar months run 0 to 11, so 1 is added, and %02d pads month and day to two
			// digits, giving a fixed yyyy-MM-dd layout.
			replayDate = String.format(Locale.US, "%d-%02d-%02d", year,month+1,day);
		} else {
			try {
				// The parse relies on that fixed layout: characters 0 to 3 are the year, 5 to 6
				// the month, 8 to 9 the day, and the month is made zero-based again. If the text
				// is too short or not numeric, the exception is swallowed; fields parsed before
				// the failure keep their new values and the rest keep today's.
				year = Integer.parseInt(replayDate.substring(0, 4));
				month = Integer.parseInt(replayDate.substring(5, 7))-1;
				day = Integer.parseInt(replayDate.substring(8, 10));
			} catch (Exception e) {}	
		}
		replayDateEdit = (EditText)findViewById(R.id.etReplayDate);
		replayDateEdit.setText(replayDate);
		replayDateEdit.setOnClickListener(new ReplayDateClickListener(this));	
		
		replayStart = AppUtils.getPrefString(this, "PREFS_REPLAY_START", "08:00");
		// Splitting 08:00 on the colon gives hour 8 and minute 0. A text without a colon throws on
		// index 1 after the hour is set, and the minute keeps its earlier static value.
		String[] startParts = replayStart.split(":");
  		try {
  			replayStartHour = Integer.parseInt(startParts[0]);
  			replayStartMinute = Integer.parseInt(startParts[1]);
		} catch (Exception e) {}
		replayStartEdit = (EditText)findViewById(R.id.etReplayStart);
		replayStartEdit.setText(replayStart);
		replayStartEdit.setOnClickListener(new ReplayStartTimeClickListener(this));
		
		replayEnd = AppUtils.getPrefString(this, "PREFS_REPLAY_END", "18:00");
		String[] endParts = replayEnd.split(":");
  		try {
  			replayEndHour = Integer.parseInt(endParts[0]);
  			replayEndMinute = Integer.parseInt(endParts[1]);
		} catch (Exception e) {}
		replayEndEdit = (EditText)findViewById(R.id.etReplayEnd);
		replayEndEdit.setText(replayEnd);
		replayEndEdit.setOnClickListener(new ReplayEndTimeClickListener(this));
		
		// A stored duration of zero or less leaves the field with whatever text the layout gave
		// it.
		replayDuration = AppUtils.getPrefInt(this, "PREFS_REPLAY_DURATION", 10);
		replayDurationEdit = (EditText)findViewById(R.id.etReplayDuration);
		if (replayDuration > 0) replayDurationEdit.setText(String.valueOf(replayDuration));
		
		findViewById(R.id.btnCancel).setOnClickListener(new CancelReplayClickListener(this));
        findViewById(R.id.btnConfirm).setOnClickListener(new ConfirmReplayClickListener(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		

	}
}
