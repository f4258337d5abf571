package com.obvarex.android.familytrackerbd;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {
	
	final MainActivity3 activity;
	
	MapClickListener(MainActivity3 activity) {
		this.activity = activity;
	}
	
	/**
	 * 地图单击事件回调函数
	 * @param point 点击的地理坐标
	 */
	@Override
	public void onMapClick(LatLng point) {
		// A tap anywhere on the map closes the open info window.
		activity.baiduMap.hideInfoWindow();
	}
	/**
	 * 地图内 Poi 单击事件回调函数
	 * @param poi 点击的 poi 信息
	 */
	@Override
	public void onMapPoiClick(MapPoi poi) {
		// POI taps are ignored.
	}
}
