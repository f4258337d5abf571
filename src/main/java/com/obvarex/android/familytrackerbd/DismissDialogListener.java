/*
 * Dialog button handler that just dismisses the dialog; the activity it keeps is not called by
 * onClick.
 */
package com.obvarex.android.familytrackerbd;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final MainActivity3 activity;
	
	DismissDialogListener(MainActivity3 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
