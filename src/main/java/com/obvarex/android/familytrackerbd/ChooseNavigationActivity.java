/*
 * Shows a choice of travel mode for navigation, or a message saying why navigation is not offered.
 * The caller passes a reason code and a from-to label as intent extras. Code 0 shows the mode
 * icons and the label, while codes 1 to 4 hide the icons and show a matching string. onClick keeps
 * travelMode in step with the highlighted icon, and the Cancel and Confirm listeners receive this
 * activity.
 */
package com.obvarex.android.familytrackerbd;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChooseNavigationActivity extends FragmentActivity implements View.OnClickListener{
	private TextView hintView;
	private LinearLayout modeLayout;
	private ImageView driveIcon,busIcon,walkIcon;
	/**
	 * Holds drive, bus, bike or walk; onCreate sets it to drive, so a mode is set even if the user
	 * never taps an icon.
	 */
	String travelMode="";
	private Resources resources;
	/**
	 * 0 means navigation is available, and 1 to 4 each select a hint string; any other value
	 * leaves the hint and mode rows as the layout inflated them.
	 */
	int noNavigationReason;

    	@Override
    	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.ivBike:
			travelMode = "bike";
			break;
		case R.id.ivWalk:
			travelMode = "walk";
			driveIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_car_grey600_24dp));
			busIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_bus_grey600_24dp));
			walkIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_walk_black_24dp));
			break;
	    }
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏AppName
		setContentView(R.layout.activity_choose_navigation);
		Log.d("FamilyTrackerBD", "ChooseDate:onCreate---");
		// Cached once here, because onClick needs it for every icon swap.
		resources = this.getResources();
		
		hintView = (TextView)findViewById(R.id.tvNavigationHint);
		modeLayout = (LinearLayout)findViewById(R.id.llMode);
		driveIcon = (ImageView)findViewById(R.id.ivDrive);
		busIcon = (ImageView)findViewById(R.id.ivBus);
		walkIcon = (ImageView)findViewById(R.id.ivWalk);
		driveIcon.setOnClickListener(this);
		busIcon.setOnClickListener(this);
		walkIcon.setOnClickListener(this);
		
		// Drive is the default, and only its icon is changed here, so the bus and walk icons keep
		// the drawables from the layout until a tap.
		travelMode = "drive";
		driveIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_directions_car_black_24dp));
		
		// A missing extra yields 0, the navigation-available case.
		noNavigationReason = getIntent().getIntExtra("com.obvarex.android.familytrackerbd.intentExtraName_No_Navigation_Reason", 0);
		String navigationFromTo = getIntent().getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Navigation_FromTo");
        switch (noNavigationReason) {
		case 0:
			// A non-empty label becomes the hint text; an empty one hides the hint row while the
			// mode row is shown.
			if (!"".equals(navigationFromTo)) {
				hintView.setText(navigationFromTo);
			} else {
				hintView.setVisibility(View.GONE);
			}
			modeLayout.setVisibility(View.VISIBLE);
			break;
		// Each code from 1 to 4 shows its own explanation, makes the hint visible explicitly in
		// case it was hidden, and hides the mode row.
		case 1:
			hintView.setText(R.string.no_navigation_hint1);
			hintView.setVisibility(View.VISIBLE);
			modeLayout.setVisibility(View.GONE);
			break;
		case 2:
			hintView.setText(R.string.no_navigation_hint2);
			hintView.setVisibility(View.VISIBLE);
			modeLayout.setVisibility(View.GONE);
			break;
		case 3:
			hintView.setText(R.string.no_navigation_hint3);
			hintView.setVisibility(View.VISIBLE);
			modeLayout.setVisibility(View.GONE);
			break;
		case 4:
			hintView.setText(R.string.no_navigation_hint4);
			hintView.setVisibility(View.VISIBLE);
			modeLayout.setVisibility(View.GONE);
			break;
		}
		
		// Both button listeners are given this activity rather than a travel mode, so they see
		// travelMode as it stands at the moment of the click.
		findViewById(R.id.btnCancel).setOnClickListener(new NavigationCancelClickListener(this));
		findViewById(R.id.btnConfirm).setOnClickListener(new NavigationConfirmClickListener(this));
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
