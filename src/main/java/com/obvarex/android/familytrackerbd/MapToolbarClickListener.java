package com.obvarex.android.familytrackerbd;

import android.view.View;

class MapToolbarClickListener implements View.OnClickListener {
	
	final MainActivity3 activity;
	
	MapToolbarClickListener(MainActivity3 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Does nothing unless the settings panel is open. Then it slides the panel closed.
		if (activity.settingsVisible) {
			activity.hideSettingPanel(activity.settingScrollView);
		}
	}
}
