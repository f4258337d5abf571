// Stand-in for the Baidu search SDK's RoutePlanSearch. The Baidu service can't be had, so this is a small
// working replacement: each search answers one route line, straight from -> to, whose distance is the
// great-circle distance in metres and whose duration comes from a speed per mode (drive 40 km/h, walk 5,
// transit 20). A transit search without a city, or an end without coordinates, answers
// RESULT_NOT_FOUND. Answers arrive later on the main looper, as the real SDK's do; destroy() stops them.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private static final double DRIVE_KMH = 40, WALK_KMH = 5, TRANSIT_KMH = 20;

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {}

    public static RoutePlanSearch newInstance() { return new RoutePlanSearch(); }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) { this.listener = listener; }

    public boolean drivingSearch(DrivingRoutePlanOption o) {
        check(o == null ? null : o.from, o == null ? null : o.to);
        DrivingRouteResult r = new DrivingRouteResult();
        DrivingRouteLine line = plan(r, new DrivingRouteLine(), o.from, o.to, DRIVE_KMH);
        if (line != null) r.setRouteLines(new ArrayList<>(Arrays.asList(line)));
        deliver(() -> listener.onGetDrivingRouteResult(r));
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption o) {
        check(o == null ? null : o.from, o == null ? null : o.to);
        WalkingRouteResult r = new WalkingRouteResult();
        WalkingRouteLine line = plan(r, new WalkingRouteLine(), o.from, o.to, WALK_KMH);
        if (line != null) r.setRouteLines(new ArrayList<>(Arrays.asList(line)));
        deliver(() -> listener.onGetWalkingRouteResult(r));
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption o) {
        check(o == null ? null : o.from, o == null ? null : o.to);
        TransitRouteResult r = new TransitRouteResult();
        if (o.city == null || o.city.trim().isEmpty()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            TransitRouteLine line = plan(r, new TransitRouteLine(), o.from, o.to, TRANSIT_KMH);
            if (line != null) r.setRouteLines(new ArrayList<>(Arrays.asList(line)));
        }
        deliver(() -> listener.onGetTransitRouteResult(r));
        return true;
    }

    private void check(PlanNode from, PlanNode to) {
        if (from == null || to == null) throw new IllegalArgumentException("option, start or end can not be null");
        if (destroyed) throw new IllegalStateException("RoutePlanSearch is destroyed");
    }

    private static <T extends RouteLine> T plan(SearchResult r, T line, PlanNode from, PlanNode to, double kmh) {
        if (from.location == null || to.location == null) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return null;
        }
        double metres = Places.distance(from.location, to.location);
        line.setDistance((int) Math.round(metres));
        line.setDuration((int) Math.round(metres / (kmh / 3.6)));
        List<LatLng> points = new ArrayList<>();
        points.add(from.location);
        points.add(to.location);
        line.setPoints(points);
        return line;
    }

    private void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) callback.run();
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
