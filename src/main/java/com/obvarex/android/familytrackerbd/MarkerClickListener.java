/*
 * Decides per tapped marker, by the BUNDLE_MARKER_TYPE string in its extra info, whether the tap
 * is consumed. Arrow markers open the details of that position and member markers are consumed
 * with no action; markers without extra info, without a type or with another type return false.
 */
package com.obvarex.android.familytrackerbd;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * Return true to indicate that we've consumed this touch event
 */
class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

	final MainActivity3 activity;
	
	MarkerClickListener(MainActivity3 activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean consumed = false;
		Bundle extraInfo = marker.getExtraInfo();
		if (extraInfo != null) {
			String markerType = extraInfo.getString("BUNDLE_MARKER_TYPE");
			if (markerType != null) {
				if ("MARKER_TYPE_MEMBER".equals(markerType)) {
					consumed = true;
				} else if ("MARKER_TYPE_ARROW".equals(markerType)) {
					activity.showDetailsOfThisPosition(marker);
					consumed = true;
				}
			}
		}
		return consumed;
	} //end of onMarkerClick()
}
