/*
 * Reacts to the latlngDisplay broadcast by reading the latest own position saved in preferences,
 * copying it into fields of the main activity and drawing it as the map's location layer. A
 * counter on the activity picks the camera move: the first fix zooms to me, later ones fit all
 * members, and the second also starts the city lookup. When the selected member is me, the name
 * and speed labels are refreshed.
 */
package com.obvarex.android.familytrackerbd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * Receive the broadcasted current position and show it on the map.
 */
class LatLngDisplayReceiver extends BroadcastReceiver {
	
	final MainActivity3 activity;
	
	LatLngDisplayReceiver(MainActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Any other action is ignored; the full action string must match.
		if ("com.obvarex.android.familytrackerbd.latlngDisplay".equals(intent.getAction())) {
	        // Incremented before the camera logic, so the first broadcast sees 1.
	        activity.locationCount++;
	        // Missing keys give 0, so a broadcast before any saved position places me at latitude
	        // 0, longitude 0.
	        activity.myLocationTime = AppUtils.getPrefLong(context, "CURRENT_POSITION_TIME", 0L);
	        activity.myLatitude = AppUtils.getPrefFloat(context, "CURRENT_POSITION_LATITUDE", 0f);
	        activity.myLongitude = AppUtils.getPrefFloat(context, "CURRENT_POSITION_LONGITUDE", 0f);
	        activity.speed = AppUtils.getPrefFloat(context, "CURRENT_POSITION_SPEED", 0f);
	        activity.accuracy = AppUtils.getPrefFloat(context, "CURRENT_POSITION_ACCURACY", 0);
	        float bearing = AppUtils.getPrefFloat(context, "CURRENT_POSITION_BEARING", 0f);		                
	        activity.myLocation = new LatLng(activity.myLatitude, activity.myLongitude);
	        MyLocationData locData = new MyLocationData.Builder().accuracy(activity.accuracy).
	    			direction(bearing).latitude(activity.myLatitude).longitude(activity.myLongitude).build();
	        activity.baiduMap.setMyLocationData(locData);
	        //---------- center the map to my location ----------------
			if (activity.locationCount < 2) {
				// Only the first fix, count 1, zooms to me at level 17.
				activity.animateToMyLocation(17.0f);
			} else {
				// From the second fix on the view fits all members; only count 2 also asks for the
				// current city, so the lookup runs once while the counter grows.
				activity.fitMapToMembers();
				if (activity.locationCount == 2) {
					activity.fetchCurrentCity(activity.myLocation);
				}
			}
	        Log.d("FamilyTrackerBD", "---location:" + activity.locationCount + "," +
	        		AppUtils.formatTimestamp(activity.myLocationTime, 19));
	        //---------- show "me", if I am the current member ----------------
	        if (activity.selectedMember != null && activity.myId.equals(activity.selectedMember.get("ai"))) {
	        	// Accuracy is rounded to whole units: 12.6 gives four spaces, "~13" and meterUnit,
	        	// while anything below 0.5 rounds to 0 and leaves the text empty.
	        	String accuracyText;
        		if ( Math.round(activity.accuracy) == 0 )
        			accuracyText = "";
        		else
        			accuracyText = "    ~" + Math.round(activity.accuracy) + activity.meterUnit;
	            // Above 0.1 the speed gets its own line and the accuracy goes after it; otherwise
	            // the accuracy is appended to the name line and the speed line is hidden.
	            if (activity.speed > 0.1) {
	            	activity.memberNameView.setText(activity.selectedMember.get("nn") +
	            			"   " + AppUtils.formatRelativeTime(activity.yesterdayLabel, 
	            					AppUtils.formatTimestamp(activity.myLocationTime, 19)));
	            	activity.memberSpeedView.setVisibility(View.VISIBLE);
	            	activity.memberSpeedView.setText( activity.speedFormat.format(activity.speed) + 
	            			"km/h" + accuracyText); 
		    	}
		    	else { // speed not above 0.1
		    		activity.memberNameView.setText(activity.selectedMember.get("nn") +
		    				"   " + AppUtils.formatRelativeTime(activity.yesterdayLabel, 
		    						AppUtils.formatTimestamp(activity.myLocationTime, 19)) + accuracyText);
	            	activity.memberSpeedView.setVisibility(View.GONE); // hide speed when it's not above 0.1
		    	}
	        } //end of "show 'me'" by condition

		} //end of if Action
	} //end of onReceive()
}
