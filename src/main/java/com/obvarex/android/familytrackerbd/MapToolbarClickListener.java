package com.obvarex.android.familytrackerbd;

import android.view.View;

class MapToolbarClickListener implements View.OnClickListener {
	
	final MainActivity3 activity;
	
	MapToolbarClickListener(MainActivity3 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Does nothing until a member has been chosen. Then it shows the chosen index again.
		if (activity.memberChosen) {
			activity.showMember(activity.chosenMemberIndex);
		}
	}
}
