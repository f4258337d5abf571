/*
 * Edits the location-tracking settings kept in preferences: a daily begin and end time, the
 * tracking and refresh intervals, whether routes are adjusted, and speed and accuracy limits.
 * onResume reads every value back into the fields and, when GPS is off, shows a prompt with a
 * button to the system location settings. The time and interval fields cannot be typed into;
 * tapping them opens a time picker or a single-choice list whose listener objects get this
 * activity. On each pause AppUtils.scheduleGpsService is called.
 */
package com.obvarex.android.familytrackerbd;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LocationSettingActivity extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout openGpsLayout;
	private Button openGpsButton;
	EditText beginTimeEdit;
	EditText endTimeEdit;
	EditText intervalEdit;
	EditText refreshIntervalEdit;
	private EditText maxSpeedEdit;
	private EditText maxAccuracyEdit;
	private CheckBox adjustCheckBox;
	/**
	 * Interval choices as strings, matched against the stored number turned into text.
	 */
	String[] intervalOptions;
	private Intent gpsSettingsIntent;
	
	Context context;
	private LocationManager locationManager;
	/**
	 * Hour and minute from the most recent parse, used to seed a time picker.
	 */
	private Integer[] timeParts;
	
    /**
     * Splits an HH:mm text on the colon into two Integers, so 08:00 gives 8 and 0. If a part is
     * missing or not a number, the stack trace is printed and that slot and any after it stay
     * null.
     */
    private Integer[] parseTime(String time) {
    		String[] parts = time.split(":");
    		Integer[] hourMinute = new Integer[2];
        	try {
			hourMinute[0] = Integer.valueOf(parts[0]);
			hourMinute[1] = Integer.valueOf(parts[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
        	return hourMinute;
    }
    
    /**
     * Any exception from the location manager is treated as GPS being off.
     */
    private boolean isGpsEnabled() {
    		boolean enabled = false;
    		try {
    			enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    		} catch (Exception e) {
    		}
		return enabled;
    }
    
    /**
     * Compares the two field texts as plain strings, so only identical texts such as 08:00 and
     * 08:00 bring up the timeEqual toast.
     */
    final void checkTimesEqual() {
        	String beginTime =  beginTimeEdit.getText().toString();
        	String endTime =  endTimeEdit.getText().toString();
    		if (beginTime.compareTo(endTime) == 0) {
    			AppUtils.showToast(context, getString(R.string.timeEqual));
    		} 

    }
    
	@Override
	public void onClick(View v) {
		String[] items;
		switch(v.getId()) {
		case R.id.etBeginTime:
    		// The picker starts from the saved begin time, not the field text, with 08:00 when
    		// none is saved; the final true selects 24-hour mode.
    		timeParts = parseTime(AppUtils.getPrefString(context, "GPSBeginTime", "08:00"));
			new TimePickerDialog(context,
                 new StartTimePickListener(this), 
                 timeParts[0],
                 timeParts[1],
                 true).show();
			break;
		case R.id.etEndTime:
    		// Same as the begin time, using the saved end time with 20:00 as its default.
    		timeParts = parseTime(AppUtils.getPrefString(context, "GPSEndTime", "20:00"));
			new TimePickerDialog(context,
                 new EndTimePickListener(this), 
                 timeParts[0],
                 timeParts[1],
                 true).show();
			break;
		case R.id.etInterval:
		    	items = intervalOptions;
		    	// The stored int becomes text to find its position in the choices: 5 matches index
		    	// 3. A value not in the list leaves -1, so no item is preselected.
		    	String intervalItem =  String.valueOf(AppUtils.getPrefInt(context,"GPSInterval", 1));
		    	int chosenIntervalItem = -1;
	    		if (!"".equals(intervalItem)){
	    			for (int i=0;i<items.length;i++) {
	    				if (intervalItem.equals(items[i])) {
	    					chosenIntervalItem = i;
	    					break;
	    				}
	    			}
	    		}
	    		new AlertDialog.Builder(context)
			.setTitle(R.string.gpsInterval2)
			.setSingleChoiceItems(items, chosenIntervalItem,
					new IntervalPickListener(this))
		    .show();
			break;
		case R.id.etRefreshInterval:
		    	items = intervalOptions;
		    	// Same lookup for the refresh interval, which shares the same choice list and
		    	// default of 1.
		    	String refreshIntervalItem =  String.valueOf(AppUtils.getPrefInt(context,"PREFS_Refresh_Interval", 1));
		    	int refreshChosenIntervalItem = -1;
	    		if (!"".equals(refreshIntervalItem)){
	    			for (int i=0;i<items.length;i++) {
	    				if (refreshIntervalItem.equals(items[i])) {
	    					refreshChosenIntervalItem = i;
	    					break;
	    				}
	    			}
	    		}
	    		new AlertDialog.Builder(context)
			.setTitle(R.string.refreshInterval2)
			.setSingleChoiceItems(items, refreshChosenIntervalItem,
					new RefreshIntervalPickListener(this))
		    .show();
			break;
		case R.id.btnOpenGPS:
			// Opens the system location settings; onResume checks GPS again when the user comes
			// back.
			startActivity(gpsSettingsIntent);
			break;
		}
		
	}
    
    	@Override        
    	protected void onCreate(Bundle savedInstanceState) { 
        	super.onCreate(savedInstanceState);
        	setContentView(R.layout.activity_location_setting);
        	// Keeps the keyboard hidden on entry, while the speed and accuracy fields still accept
        	// typing.
        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        	
        	context = this;
        	locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        	
        	openGpsLayout = (LinearLayout)findViewById(R.id.llOpenGPS);
    		openGpsButton = (Button)findViewById(R.id.btnOpenGPS);
		    openGpsButton.setOnClickListener(this);
		    
        	beginTimeEdit =  (EditText)findViewById(R.id.etBeginTime);
		    // Not focusable, so a tap goes to onClick and opens a picker instead of the keyboard.
		    beginTimeEdit.setFocusable(false);
		    beginTimeEdit.setOnClickListener(this);
		    
		    endTimeEdit = (EditText)findViewById(R.id.etEndTime);
		    endTimeEdit.setFocusable(false);
		    endTimeEdit.setOnClickListener(this);
		    
            intervalEdit = (EditText)findViewById(R.id.etInterval);
            intervalEdit.setFocusable(false);
            intervalEdit.setOnClickListener(this);
            
            refreshIntervalEdit = (EditText)findViewById(R.id.etRefreshInterval);
            refreshIntervalEdit.setFocusable(false);
            refreshIntervalEdit.setOnClickListener(this);
            
            adjustCheckBox = (CheckBox)findViewById(R.id.cbxAdjust);
            // The checkbox listener and the two text watchers all receive this activity.
            adjustCheckBox.setOnCheckedChangeListener(new LocationRouteCheckListener(this));
            
            maxSpeedEdit = (EditText)findViewById(R.id.etMaxSpeed);
            maxSpeedEdit.addTextChangedListener(new MaxSpeedTextWatcher(this));
            
            maxAccuracyEdit = (EditText)findViewById(R.id.etMaxAccuracy);
            maxAccuracyEdit.addTextChangedListener(new MaxAccuracyTextWatcher(this));
		    
		    gpsSettingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        	// Set last in onCreate, which is still early enough because only onClick reads it,
        	// after onCreate has returned.
        	intervalOptions = new String[]{"1", "2", "3", "5", "10", "30", "60"};
    }
	
	 @Override
	 public void onPause() {
	     super.onPause();
	     com.umeng.analytics.MobclickAgent.onPause(this);
	     Log.d("FamilyTrackerBD", "LocationSetting:onPause()---");
	     // Runs on every pause, so leaving the screen or opening the system GPS settings both
	     // reschedule the service.
	     AppUtils.scheduleGpsService(context);
	 }
	
	 @Override
	 public void onResume() {
	     super.onResume();
	     com.umeng.analytics.MobclickAgent.onResume(this);
		Log.d("FamilyTrackerBD", "LocationSetting:onResume()---");
	    	 
			// Checked on each resume, so the prompt goes away once GPS has been turned on in the
			// system settings.
			if (isGpsEnabled()) {
        			openGpsLayout.setVisibility(View.GONE);
		    } else {
				openGpsLayout.setVisibility(View.VISIBLE);
		    }
	    	 
		    beginTimeEdit.setText(AppUtils.getPrefString(context,"GPSBeginTime", "08:00"));
		    endTimeEdit.setText(AppUtils.getPrefString(context,"GPSEndTime", "20:00"));

		    intervalEdit.setText(Integer.toString(AppUtils.getPrefInt(context,"GPSInterval", 1)));
		    refreshIntervalEdit.setText(Integer.toString(AppUtils.getPrefInt(context,"PREFS_Refresh_Interval", 1)));
		    // Setting this text also fires the speed and accuracy watchers added in onCreate.
		    maxSpeedEdit.setText(Integer.toString(AppUtils.getPrefInt(context,"PREFS_Max_Speed", 120)));
		    maxAccuracyEdit.setText(Integer.toString(AppUtils.getPrefInt(context,"PREFS_Max_Accuracy", 200)));
		    boolean isChecked = AppUtils.getPrefBoolean(context, "PREFS_Adjust_Route", true);
		    adjustCheckBox.setChecked(isChecked);
		    
		    // The speed and accuracy rows and their hints show only while route adjustment is on,
		    // which defaults to true.
		    findViewById(R.id.trMaxSpeed).setVisibility(isChecked?View.VISIBLE:View.GONE);
		    findViewById(R.id.trMaxAccuracy).setVisibility(isChecked?View.VISIBLE:View.GONE);
		    findViewById(R.id.trMaxSpeedHint).setVisibility(isChecked?View.VISIBLE:View.GONE);
		    findViewById(R.id.trMaxAccuracyHint).setVisibility(isChecked?View.VISIBLE:View.GONE);
	 }
	 
}
