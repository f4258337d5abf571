/*
 * Supplies the three pages of GroupActivity's pager. getItem builds a new fragment for each index,
 * and getPageTitle returns the matching title from string resources, so both switches and
 * getCount's 3 must stay aligned.
 */
package com.obvarex.android.familytrackerbd;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;

import java.util.Locale;

public class GroupPagerAdapter extends FragmentPagerAdapter {
	final GroupActivity activity;

	public GroupPagerAdapter(GroupActivity groupActivity, FragmentManager fm) {
		super(fm);
		activity = groupActivity;
	}

	// fragment shown on the given page
	@Override
	public Fragment getItem(int position) {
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
		// An index outside 0-2 returns null.
		return frag;
	}

	// number of pages
	@Override
	public int getCount() {
		return 3;
	}

	// upper-case title of the given page
	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		switch (position) {
			case 0:
				title = activity.getString(R.string.new_group).toUpperCase(Locale.getDefault());
				break;
			case 1:
				title = activity.getString(R.string.add_group).toUpperCase(Locale.getDefault());
				break;
			case 2:
				title = activity.getString(R.string.all_groups).toUpperCase(Locale.getDefault());
				break;
		}
		// Past index 2 this is null; titles are upper-cased with the default locale.
		return title;
	}
}
