// Stand-in for the Baidu map SDK's Polyline: a line through points, with colour and width.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    List<LatLng> points;
    int color, width;

    public List<LatLng> getPoints() { return points; }
}
