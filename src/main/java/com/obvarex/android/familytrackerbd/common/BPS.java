package com.obvarex.android.familytrackerbd.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvarex.android.familytrackerbd.AppUtils;
import com.obvarex.android.familytrackerbd.TrackerDatabase;

/**
 * The tracking service. The extra ifOpenGpsListener "open" (daily alarm at GPSBeginTime) starts
 * location updates every GPSInterval minutes; "close" stops them. Each valid fix is kept as the
 * current position, stored for the own replay and the upload queue (CG), and announced with the
 * local broadcast latlngDisplay.
 */
public class BPS extends Service {
	private LocationClient locationClient;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String ifOpen = intent == null ? null : intent.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_ifOpenGpsListener");
		if ("open".equals(ifOpen)) {
			if (locationClient == null) {
				locationClient = new LocationClient(this);
				locationClient.registerLocationListener(new FixListener());
			}
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(AppUtils.getPrefInt(this, "GPSInterval", 1) * 60 * 1000);
			locationClient.setLocOption(option);
			locationClient.start();
		} else if ("close".equals(ifOpen)) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	private class FixListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (!AppUtils.isValidFix(AppUtils.parseTimestamp(location.getTime()), location.getRadius(), location.getSpeed())) {
				return;
			}
			AppUtils.saveCurrentPosition(BPS.this, location);
			TrackerDatabase database = new TrackerDatabase(BPS.this);
			database.open();
			database.saveLocationCommand(0x42, location);
			database.close();
			LocalBroadcastManager.getInstance(BPS.this).sendBroadcast(new Intent("com.obvarex.android.familytrackerbd.latlngDisplay"));
		}
	}
}
