/*
 * Dialog button handler that runs the activity's onDialogConfirmed and then dismisses the dialog,
 * in that order, whichever button it is attached to.
 */
package com.obvarex.android.familytrackerbd;

import android.content.DialogInterface;

class RefreshAndDismissListener implements DialogInterface.OnClickListener {
	
	final MainActivity3 activity;
	
	RefreshAndDismissListener(MainActivity3 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onDialogConfirmed();
		dialog.dismiss();
	}
}
