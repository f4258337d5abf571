package com.obvarex.android.familytrackerbd;

import android.support.v4.app.Fragment;
import android.support.v4.app.ac;
import android.support.v4.app.t;

import java.util.Locale;

public class GroupPagerAdapter extends ac {
	final GroupActivity activity;

	public GroupPagerAdapter(GroupActivity groupActivity, t fm) {
		super(fm);
		activity = groupActivity;
	}

	// fragment shown on the given page
	@Override
	public Fragment a(int position) {
		Fragment frag = null;
		switch(position) {
			case 0:
				frag = NewGroupFragment.newInstance();
				break;
			case 1:
				frag = AddGroupFragment.newInstance();
				break;
			case 2:
				frag = GroupListFragment.newInstance();
				break;
		}
		return frag;
	}

	// number of pages
	@Override
	public int b() {
		return 3;
	}

	// upper-case title of the given page
	@Override
	public CharSequence b(int position) {
		String st = null;
		switch (position) {
			case 0:
				st = activity.getString(R.string.new_group).toUpperCase(Locale.getDefault());
				break;
			case 1:
				st = activity.getString(R.string.add_group).toUpperCase(Locale.getDefault());
				break;
			case 2:
				st = activity.getString(R.string.all_groups).toUpperCase(Locale.getDefault());
				break;
		}
		return st;
	}
}
