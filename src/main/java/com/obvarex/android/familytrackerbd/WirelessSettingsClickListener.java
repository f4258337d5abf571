/*
 * Dialog button handler that opens the system wireless settings screen and then dismisses the
 * dialog.
 */
package com.obvarex.android.familytrackerbd;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class WirelessSettingsClickListener implements
		DialogInterface.OnClickListener {
	
	final MainActivity3 activity;
	
	WirelessSettingsClickListener(MainActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent settingsIntent;
		// Above API level 10 the public ACTION_WIRELESS_SETTINGS intent is used; on level 10 and
		// below the settings component is named directly with a VIEW action.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			settingsIntent = new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		else
			settingsIntent = new Intent()
					.setComponent(
							new ComponentName("com.android.settings",
									"com.android.settings.WirelessSettings"))
					.setAction("android.intent.action.VIEW");
		activity.startActivity(settingsIntent);
		dialog.dismiss();
	}
}
