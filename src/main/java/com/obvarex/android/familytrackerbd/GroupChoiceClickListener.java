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
		if (activity.groups != null && activity.groups.size() > 0) { //no change if the group list is empty
			// The state and the buttons are set before selectGroup, which receives the tapped
			// index into groups.
			activity.operationStatus = 1;
			ActionButtonVisibility.applyAction(activity.activity,
					ActionButtonVisibility.ACTION_GROUP_CHOOSED);
			activity.selectGroup(which);
		}
		dialog.dismiss();
	}
}
