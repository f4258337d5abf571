package com.obvarex.android.familytrackerbd;

import android.support.v4.view.dj;
import android.support.v7.app.ActionBar;
import android.util.Log;

class GroupPageChangeListener extends dj {
	final ActionBar actionBar;
	final GroupActivity activity;
	
	GroupPageChangeListener(GroupActivity groupActivity, ActionBar bar) {
		activity = groupActivity;
		actionBar = bar;
	}
	
	// receives the index of the selected page and passes it to the action bar
	@Override
	public void a(int position) {
		actionBar.a(position);
		if (position == 2) {
			Log.d("FamilyTrackerBD", "GroupActivity: select GroupListFragment---");
		}
	}
}
