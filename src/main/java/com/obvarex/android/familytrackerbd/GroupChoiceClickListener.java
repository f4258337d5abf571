package com.obvarex.android.familytrackerbd;

import android.content.DialogInterface;

class GroupChoiceClickListener implements
		DialogInterface.OnClickListener {
	
	final MainActivity3 activity;
	
	GroupChoiceClickListener(MainActivity3 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null or empty group list leaves the state unchanged; the dialog still closes.
		if (activity.groupList != null && activity.groupList.size() > 0) { //no change if the group list is empty
			// The state and the buttons are set before onSelectGroup, which receives the tapped
			// index into groupList.
			activity.groupState = 1;
			ActionButtonVisibility.applyAction(activity.thisActivity,
					ActionButtonVisibility.ACTION_GROUP_CHOOSED);
			activity.onSelectGroup(which);
		}
		dialog.dismiss();
	}
}
