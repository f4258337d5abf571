/*
 * Dialog button handler that only dismisses the dialog, without calling back into the activity.
 */
package com.obvarex.android.familytrackerbd;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	
	final MainActivity3 activity;
	
	CloseDialogListener(MainActivity3 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
