package com.obvarex.android.familytrackerbd;

import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.util.Log;

class GroupPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final ActionBar actionBar;
	final GroupActivity activity;
	
	GroupPageChangeListener(GroupActivity groupActivity, ActionBar bar) {
		activity = groupActivity;
		actionBar = bar;
	}
	
	// receives the index of the selected page and passes it to the action bar
	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
		if (position == 2) {
			Log.d("FamilyTrackerBD", "GroupActivity: select GroupListFragment---");
		}
	}
}
