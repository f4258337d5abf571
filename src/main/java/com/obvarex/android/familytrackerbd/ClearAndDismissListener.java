/*
 * Dialog button handler that calls the activity's onDialogConfirmed first and only then dismisses
 * the dialog, whichever button it is attached to.
 */
package com.obvarex.android.familytrackerbd;

import android.content.DialogInterface;

class ClearAndDismissListener implements DialogInterface.OnClickListener {
	
	final MainActivity3 activity;
	
	ClearAndDismissListener(MainActivity3 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onDialogConfirmed();
		dialog.dismiss();
	}
}
