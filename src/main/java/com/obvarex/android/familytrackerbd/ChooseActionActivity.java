/*
 * Dialog-style chooser that lets the user pick call, chat, navigation or route replay for a
 * member. The choice goes back to the caller as result extras with an action type from 1 to 4.
 * onCreate binds the views, hides every detail panel and the button row, loads the stored replay
 * date, times and duration, and may simulate a click on the section named by the incoming action
 * type. onClick then drives everything: a section header either returns at once or opens its panel
 * and hides the other sections. Confirm decides what to return from whichever section layout is
 * still visible. Replay values live in package-visible static fields.
 */
package com.obvarex.android.familytrackerbd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class ChooseActionActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Colour that marks the header and divider of the opened section.
	 */
	private int titleColor;
	/**
	 * replayDate is held as yyyy-MM-dd and the times as HH:mm; the int fields hold their parsed
	 * parts, with replayMonth zero-based.
	 */
	static String replayDate, replayStartTime, replayEndTime;
	static int replayStartHour, replayStartMinute, replayEndHour, replayEndMinute, replayYear, replayMonth, replayDay;
	static EditText replayDateInput, replayStartInput, replayEndInput;
	private static EditText replayDurationInput;
	private int replayDurationMinutes;
	private Context context;
	private Resources resources;
	private TextView navigationHintView;
	private LinearLayout callLayout, chatLayout, navigationLayout, replayLayout, buttonsLayout, todayYesterdayLayout;
	private LinearLayout callDetailsLayout, navigationDetailsLayout, replayDetailsLayout;
	private TableLayout timeInputTable;
	private TextView phoneHintView;
	private EditText phoneInputField;
	private ImageView driveIcon, busIcon, walkIcon;
	/**
	 * Empty until the navigation section opens, which sets drive; the mode icons change it from
	 * there.
	 */
	private String travelMode = "";
	
	/**
	 * Both picker helpers take the activity so they can use its support fragment manager, under
	 * the tags datePicker and timePicker.
	 */
	static void showDatePicker(ChooseActionActivity activity, int year, int month, int day) {
		ActionDatePickerFragment.newInstance(year, month, day).show(activity.getSupportFragmentManager(), "datePicker");
	}
	static void showTimePicker(ChooseActionActivity activity, String hint, int hour, int minute) {
		ActionTimePickerFragment.newInstance(hint, hour, minute).show(activity.getSupportFragmentManager(), "timePicker");
	}
	/**
	 * Must run after setContentView, since it looks up the three inputs. It falls back to today's
	 * date, 08:00, 18:00 and 10 minutes when nothing is stored.
	 */
	private void loadReplayValues() {
		Calendar calendar = Calendar.getInstance();
		replayYear = calendar.get(Calendar.YEAR);
		replayMonth = calendar.get(Calendar.MONTH);		//Jan is zero
		replayDay = calendar.get(Calendar.DATE);
		replayDate = AppUtils.getPrefString(this, "PREFS_REPLAY_DATE", "");
		// With no stored date, today's values are formatted, adding the 1 back to the month, so
		// index 2 prints as "03".
		if (replayDate.equals("")) replayDate = String.format(Locale.US, "%d-%02d-%02d", replayYear, replayMonth+1, replayDay);
		else {
			// The stored date is read by fixed offsets, so it must be yyyy-MM-dd. If one part
			// fails, the parts parsed before it are kept, the later ones keep today's values, and
			// the shown text stays as stored.
			try {
				replayYear = Integer.parseInt(replayDate.substring(0, 4));
				replayMonth = Integer.parseInt(replayDate.substring(5, 7)) - 1;
				replayDay = Integer.parseInt(replayDate.substring(8, 10));
			} catch (Exception e) {}
		}
		replayDateInput = (EditText) findViewById(R.id.etReplayDate);
		replayDateInput.setText(replayDate);
		replayDateInput.setOnClickListener(new ActionDateClickListener(this));
		replayStartTime = AppUtils.getPrefString(this, "PREFS_REPLAY_START", "08:00");
		// "08:00" splits into 8 and 0; text without ':' sets the hour and then fails on time[1],
		// so the minute keeps its earlier static value.
		String[] time = replayStartTime.split(":");
		try {
			replayStartHour = Integer.parseInt(time[0]);
			replayStartMinute = Integer.parseInt(time[1]);
		} catch (Exception e) {}
		replayStartInput = (EditText) findViewById(R.id.etReplayStart);
		replayStartInput.setText(replayStartTime);
		replayStartInput.setOnClickListener(new ActionStartTimeClickListener(this));
		replayEndTime = AppUtils.getPrefString(this, "PREFS_REPLAY_END", "18:00");
		time = replayEndTime.split(":");
		try {
			replayEndHour = Integer.parseInt(time[0]);
			replayEndMinute = Integer.parseInt(time[1]);
		} catch (Exception e) {}
		replayEndInput = (EditText) findViewById(R.id.etReplayEnd);
		replayEndInput.setText(replayEndTime);
		replayEndInput.setOnClickListener(new ActionEndTimeClickListener(this));
		replayDurationMinutes = AppUtils.getPrefInt(this, "PREFS_REPLAY_DURATION", 10);
		replayDurationInput = (EditText) findViewById(R.id.etReplayDuration);
		// Zero or less leaves the field blank, which matches the 0 that Confirm saves for an empty
		// or invalid entry.
		if (replayDurationMinutes > 0) replayDurationInput.setText(String.valueOf(replayDurationMinutes));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// A phone extra returns the call at once as type 1. Without one, the call panel opens so a
		// number can be typed, with the hint built from the nickname.
		case R.id.tvCall:
			String phone = getIntent().getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Member_Phone");
			String nickname = getIntent().getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Member_Nickname");
			if (phone != null && !"".equals(phone)) {
        		setResult(RESULT_FIRST_USER, new Intent().putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 1)
        				.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Member_Phone", phone));
        		finish();
            	break;
			}
			((TextView)findViewById(R.id.tvCall)).setTextColor(titleColor);
			findViewById(R.id.vCallDivider).setBackgroundColor(titleColor);
			phoneHintView.setText(String.format(getString(R.string.phone_number), nickname));
			// callLayout itself stays visible while the others are hidden, and that visibility is
			// what Confirm checks.
			callDetailsLayout.setVisibility(View.VISIBLE);
			chatLayout.setVisibility(View.GONE);
			navigationLayout.setVisibility(View.GONE);
			replayLayout.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.VISIBLE);
			break;
		// Chat needs no details and returns type 2 immediately.
		case R.id.tvChat:
			setResult(RESULT_FIRST_USER, new Intent().putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 2));
			finish();
			break;
		case R.id.tvNavigation:
			String fromTo = getIntent().getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Navigation_FromTo");
			// finish() does not end this method, so the rest of this case still runs before the
			// activity closes with RESULT_CANCELED.
			if (fromTo == null || "".equals(fromTo)) {
				navigationHintView.setVisibility(View.GONE);
				setResult(RESULT_CANCELED);
				finish();
			} else {
				navigationHintView.setText(fromTo);
			}
			((TextView)findViewById(R.id.tvNavigation)).setTextColor(titleColor);
			findViewById(R.id.vNavigationDivider).setBackgroundColor(titleColor);
			callLayout.setVisibility(View.GONE);
			chatLayout.setVisibility(View.GONE);
			navigationDetailsLayout.setVisibility(View.VISIBLE);
			replayLayout.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.VISIBLE);
			// Drive is preselected each time the section opens.
			travelMode = "drive";
    		driveIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_car_black_24dp));			//default drive
			break;
		// The chosen mode's icon is drawn black and the other two grey.
		case R.id.ivDrive:
			travelMode = "drive";
    		driveIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_car_black_24dp));
    		busIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_bus_grey600_24dp));
    		walkIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_walk_grey600_24dp));
			break;
		case R.id.ivBus:
			travelMode = "bus";
    		driveIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_car_grey600_24dp));
    		busIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_bus_black_24dp));
    		walkIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_walk_grey600_24dp));
			break;
		// Sets the mode only and leaves the icons as they are.
		case R.id.ivBike:
			travelMode = "bike";
			break;
		case R.id.ivWalk:
			travelMode = "walk";
    		driveIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_car_grey600_24dp));
    		busIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_bus_grey600_24dp));
    		walkIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_walk_black_24dp));
			break;
		// Replay first offers the today/yesterday shortcuts; the time table and buttons stay
		// hidden until tvInputDate is tapped.
		case R.id.tvReplay:
			((TextView)findViewById(R.id.tvReplay)).setTextColor(titleColor);
			findViewById(R.id.vReplayDivider).setBackgroundColor(titleColor);
			callLayout.setVisibility(View.GONE);
			chatLayout.setVisibility(View.GONE);
			navigationLayout.setVisibility(View.GONE);
			replayDetailsLayout.setVisibility(View.VISIBLE);
			timeInputTable.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.GONE);
			break;
		// Returns type 4 with the today/yesterday flag set, so no start, end or duration extras
		// are sent.
		case R.id.tvToday:
    		setResult(RESULT_FIRST_USER, new Intent().putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 4)
    				.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_routeDate", AppUtils.formatTimestamp(System.currentTimeMillis(), 10))
    				.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayTodayYesterday", true));
    		finish();
			break;
		case R.id.tvYesterday:
			// 24*3600*1000 is 86,400,000 ms, one day before now, which still fits in an int.
			setResult(RESULT_FIRST_USER, new Intent().putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 4)
					.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_routeDate", AppUtils.formatTimestamp(System.currentTimeMillis()-(24*3600*1000), 10))
					.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayTodayYesterday", true));
			finish();
			break;
		// Swaps the shortcuts for the date and time inputs and shows Cancel and Confirm.
		case R.id.tvInputDate:
			todayYesterdayLayout.setVisibility(View.GONE);
			timeInputTable.setVisibility(View.VISIBLE);
			buttonsLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btnCancel:
			setResult(RESULT_CANCELED);
            finish();
			break;
		case R.id.btnConfirm:
			// Opening any section hides the other three section layouts, so these checks, in the
			// order call, navigation, replay, find the one that was opened.
			if (callLayout.getVisibility() == View.VISIBLE) {
				String phoneNumber = phoneInputField.getText().toString().trim();
				// A blank number shows a toast and keeps the dialog open.
				if ("".equals(phoneNumber)) {
					AppUtils.showToast(context, getString(R.string.input_phone_number));
				} else {
					setResult(RESULT_FIRST_USER, new Intent().putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 1)
							.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Member_Phone", phoneNumber));
		            finish();
				}
			} else if (navigationLayout.getVisibility() == View.VISIBLE) {
				setResult(RESULT_FIRST_USER, new Intent().putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 3)
						.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Navigation_Mode", travelMode));
	            finish();
			} else if (replayLayout.getVisibility() == View.VISIBLE) {
				// An empty or non-numeric duration is stored and sent as 0.
				int replayDuration = 0;
				try {
					replayDuration = Integer.parseInt(replayDurationInput.getText().toString().trim());
				} catch (NumberFormatException e) {}
				AppUtils.setPrefInt(context, "PREFS_REPLAY_DURATION", replayDuration);
				// Times gain ":00.000000000", so "08:00" is sent as "08:00:00.000000000".
				setResult(RESULT_FIRST_USER, new Intent().putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 4)
						.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_routeDate", replayDate)
						.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayStart", replayStartTime + ":00.000000000")
						.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayEnd", replayEndTime + ":00.000000000")
						.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayTodayYesterday", false)
						.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayDuration", replayDuration));
	            finish();
			}
            break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_action);
		Log.d("FamilyTrackerBD", "ChooseDate:onCreate---");
		context = this;
		resources = getResources();
		titleColor = resources.getColor(R.color.dialog_title_color);
		callLayout = (LinearLayout)findViewById(R.id.llCall);
		chatLayout = (LinearLayout)findViewById(R.id.llChat);
		navigationLayout = (LinearLayout)findViewById(R.id.llNavigation);
		replayLayout = (LinearLayout)findViewById(R.id.llReplay);
		buttonsLayout = (LinearLayout)findViewById(R.id.llButtons);
		callDetailsLayout = (LinearLayout)findViewById(R.id.llCallDetails);
		navigationDetailsLayout = (LinearLayout)findViewById(R.id.llNavigationDetails);
		replayDetailsLayout = (LinearLayout)findViewById(R.id.llReplayDetails);
		todayYesterdayLayout = (LinearLayout)findViewById(R.id.llTodayYesterday);
		timeInputTable = (TableLayout)findViewById(R.id.tlInputDate);
		phoneHintView = (TextView)findViewById(R.id.tvInputPhoneNumber);
		phoneInputField = (EditText)findViewById(R.id.etInputPhoneNumber);
		navigationHintView = (TextView)findViewById(R.id.tvNavigationHint);
		driveIcon = (ImageView)findViewById(R.id.ivDrive);
		busIcon = (ImageView)findViewById(R.id.ivBus);
		walkIcon = (ImageView)findViewById(R.id.ivWalk);
		// Only drive, bus and walk get listeners here.
		driveIcon.setOnClickListener(this);
		busIcon.setOnClickListener(this);
		walkIcon.setOnClickListener(this);
		//init values
		callDetailsLayout.setVisibility(View.GONE);
		navigationDetailsLayout.setVisibility(View.GONE);
		replayDetailsLayout.setVisibility(View.GONE);
		buttonsLayout.setVisibility(View.GONE);
		//set listener
		findViewById(R.id.tvCall).setOnClickListener(this);
		findViewById(R.id.tvChat).setOnClickListener(this);
		findViewById(R.id.tvNavigation).setOnClickListener(this);
		findViewById(R.id.tvReplay).setOnClickListener(this);
		findViewById(R.id.tvToday).setOnClickListener(this);
		findViewById(R.id.tvYesterday).setOnClickListener(this);
		findViewById(R.id.tvInputDate).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		loadReplayValues();
        // Both lines test the FromTo extra, so without it the call and navigation rows are both
        // hidden.
        if (getIntent().getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Navigation_FromTo") == null) callLayout.setVisibility(View.GONE);
        if (getIntent().getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Navigation_FromTo") == null) navigationLayout.setVisibility(View.GONE);
		// Types 1 to 4 open the matching section by simulating a header click; 0, the default when
		// the extra is missing, or any other value leaves the chooser as it is.
		switch (getIntent().getIntExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 0)) {
		case 1: findViewById(R.id.tvCall).performClick(); break;
		case 2: findViewById(R.id.tvChat).performClick(); break;
		case 3: findViewById(R.id.tvNavigation).performClick(); break;
		case 4: findViewById(R.id.tvReplay).performClick(); break;
		}
	}

	/**
	 * Both lifecycle overrides only defer to the superclass.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
    public void onPause() {
        super.onPause();
    }
}
