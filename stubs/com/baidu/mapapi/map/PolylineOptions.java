// Stand-in for the Baidu map SDK's PolylineOptions. points() copies the list, so one options object can be
// reused for several lines (TrackPlayer does).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private int color = 0xFF000000, width = 5;

    public PolylineOptions color(int color) { this.color = color; return this; }

    public PolylineOptions width(int width) { this.width = width; return this; }

    public PolylineOptions points(List<LatLng> points) { this.points = new ArrayList<>(points); return this; }

    @Override Overlay createOverlay() {
        Polyline p = new Polyline();
        p.points = new ArrayList<>(points);
        p.color = color;
        p.width = width;
        return p;
    }
}
