// Stand-in for the Baidu search SDK's RouteLine: a planned route with its distance (m), duration (s) and points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {
    private int distance, duration;
    private List<LatLng> points = new ArrayList<>();

    public int getDistance() { return distance; }
    public void setDistance(int metres) { distance = metres; }
    public int getDuration() { return duration; }
    public void setDuration(int seconds) { duration = seconds; }
    /** The line's points from start to end (the real SDK spreads them over its steps). */
    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }
}
