// Stand-in for the Baidu search SDK's OnGetRoutePlanResultListener. The real SDK has all six callbacks
// abstract; the three that RoutePlanResultListener does not implement have empty default bodies here.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    default void onGetMassTransitRouteResult(MassTransitRouteResult result) {}

    void onGetDrivingRouteResult(DrivingRouteResult result);

    default void onGetIndoorRouteResult(IndoorRouteResult result) {}

    default void onGetBikingRouteResult(BikingRouteResult result) {}
}
