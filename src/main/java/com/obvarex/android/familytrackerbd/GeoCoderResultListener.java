/*
 * Handles results of a Baidu geocoder search for the main activity: a successful reverse lookup
 * writes the city name into activity.city, and a failed or null one leaves it as it was. Both
 * callbacks destroy the geocoder given at construction, so each GeoCoder paired with this listener
 * serves a single search.
 */
package com.obvarex.android.familytrackerbd;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class GeoCoderResultListener implements OnGetGeoCoderResultListener {
	
	final MainActivity3 activity;
	final GeoCoder geoCoder;
	
	GeoCoderResultListener(MainActivity3 activity, GeoCoder geoCoder) {
		this.activity = activity;
		this.geoCoder = geoCoder;
	}
	
	/**
	 * 地理编码查询结果回调函数
	 * @param result 地理编码查询结果
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
		}
		// Destroyed whatever the result, including null.
		geoCoder.destroy();
	}

	/**
	 * 反地理编码查询结果回调函数
	 * @param result  反地理编码查询结果
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		} else {
			// Only a successful reverse lookup changes city. Otherwise the previous city
			// stays.
			activity.city = result.getAddressDetail().city;
		}
		geoCoder.destroy();
	}			
}
