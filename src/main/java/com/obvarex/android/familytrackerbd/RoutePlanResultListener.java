/*
 * Receives the result of one Baidu route plan search, driving, transit or walking, and draws the
 * first returned route on the main activity's map. All three callbacks follow the same steps: a
 * toast on any failure, a log line for an ambiguous address, and on success guidance preparation,
 * overlay drawing and a zoom to the route. Every callback destroys the RoutePlanSearch at the end,
 * so an instance serves a single search.
 */
package com.obvarex.android.familytrackerbd;

import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;

class RoutePlanResultListener implements OnGetRoutePlanResultListener {
 
	final MainActivity3 activity;
	/**
	 * Passed on unchanged to prepareGuideByNavigate; this class does not read it otherwise.
	 */
	final String mode;
	final RoutePlanSearch routePlanSearch;
	
	RoutePlanResultListener(MainActivity3 activity, String mode, RoutePlanSearch routePlanSearch) {
		this.activity = activity;
		this.mode = mode;
		this.routePlanSearch = routePlanSearch;
	}
	
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    	Log.d("FamilyTrackerBD", "Directions：getResult----"); 
		// Shown for a null result and for every error code, so an ambiguous address gets both this
		// toast and the log line below.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) { 
			Toast.makeText(activity.context, R.string.no_navigate_route,
					Toast.LENGTH_SHORT).show();
		}     	
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        	//检索结果有歧义
            Log.d("FamilyTrackerBD", "Directions：AMBIGUOUS_ROURE_ADDR----"); 
        }
        else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.d("FamilyTrackerBD", "Directions：ROURE_OK----"); 
            // Only the first route line is used; an empty list would throw
            // IndexOutOfBoundsException here.
            DrivingRouteLine route = result.getRouteLines().get(0);
            // Guidance is prepared before the overlay is drawn, with the mode given when
            // the search was made.
            activity.prepareGuideByNavigate(route, mode);
            //--------------
            if (activity.drivingRouteOverlay == null)
            	activity.drivingRouteOverlay = new DrivingRouteOverlay(activity.baiduMap);
            else
            	activity.drivingRouteOverlay.removeFromMap();
            // The overlay is created on the first success and kept on the activity; later results
            // remove the old route from the map before setData, so only the newest route is drawn.
            activity.drivingRouteOverlay.setData(route);
            activity.drivingRouteOverlay.addToMap();
            // Fits the camera to the route after it is on the map.
            activity.drivingRouteOverlay.zoomToSpan();
            // Replaces the map's marker click listener, so marker taps from now on go to this
            // overlay and not to any listener set before.
            activity.baiduMap.setOnMarkerClickListener(activity.drivingRouteOverlay);
        }
		// Runs after success, failure and a null result alike.
		routePlanSearch.destroy();
    }
 
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    	Log.d("FamilyTrackerBD", "Directions：getResult----"); 
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) { 
			Toast.makeText(activity.context, R.string.no_navigate_route,
					Toast.LENGTH_SHORT).show();
		}     	
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        	//检索结果有歧义
            Log.d("FamilyTrackerBD", "Directions：AMBIGUOUS_ROURE_ADDR----"); 
        }
        else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.d("FamilyTrackerBD", "Directions：ROURE_OK----"); 
            TransitRouteLine route = result.getRouteLines().get(0);
            // Same steps as the driving case, using the activity's transit overlay field.
            activity.prepareGuideByNavigate(route, mode);
            //--------------
            if (activity.transitRouteOverlay == null)
            	activity.transitRouteOverlay = new TransitRouteOverlay(activity.baiduMap);
            else
            	activity.transitRouteOverlay.removeFromMap();
            activity.transitRouteOverlay.setData(route);
            activity.transitRouteOverlay.addToMap();
            activity.transitRouteOverlay.zoomToSpan();
            // As with driving, the transit overlay now receives all marker taps on the map.
            activity.baiduMap.setOnMarkerClickListener(activity.transitRouteOverlay);
        }
		routePlanSearch.destroy();
    }
 
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    	Log.d("FamilyTrackerBD", "Directions：getResult----"); 
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) { 
			Toast.makeText(activity.context, R.string.no_navigate_route,
					Toast.LENGTH_SHORT).show();
		}     	
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        	//检索结果有歧义
            Log.d("FamilyTrackerBD", "Directions：AMBIGUOUS_ROURE_ADDR----"); 
        }
        else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.d("FamilyTrackerBD", "Directions：ROURE_OK----"); 
            WalkingRouteLine route = result.getRouteLines().get(0);
            // Same steps as the driving case, using the activity's walking overlay field.
            activity.prepareGuideByNavigate(route, mode);
            //--------------
            if (activity.walkingRouteOverlay == null)
            	activity.walkingRouteOverlay = new WalkingRouteOverlay(activity.baiduMap);
            else
            	activity.walkingRouteOverlay.removeFromMap();
            activity.walkingRouteOverlay.setData(route);
            activity.walkingRouteOverlay.addToMap();
            activity.walkingRouteOverlay.zoomToSpan();
            activity.baiduMap.setOnMarkerClickListener(activity.walkingRouteOverlay);
        }
		// Destroyed in every outcome, as in the other two callbacks.
		routePlanSearch.destroy();
    }
}
