// Stand-in for the OverlayManager of Baidu's map demo code (com.baidu.mapapi.overlayutil, which apps copy into
// their sources): the base of the route overlays. addToMap() draws the route line (a Polyline of the route's
// points) on the BaiduMap, removeFromMap() removes it, zoomToSpan() fits the camera to it.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    final BaiduMap map;
    private final int color;
    RouteLine routeLine;
    private final List<Overlay> overlays = new ArrayList<>();

    OverlayManager(BaiduMap map, int color) {
        this.map = map;
        this.color = color;
    }

    public final void addToMap() {
        if (map == null) return;
        removeFromMap();
        if (routeLine == null || routeLine.getPoints().size() < 2) return;
        overlays.add(map.addOverlay(new PolylineOptions().color(color).width(10).points(routeLine.getPoints())));
    }

    public final void removeFromMap() {
        for (Overlay o : overlays) o.remove();
        overlays.clear();
    }

    public void zoomToSpan() {
        if (map == null || routeLine == null || routeLine.getPoints().isEmpty()) return;
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (LatLng p : routeLine.getPoints()) b.include(p);
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
    }

    /** The route line has no markers of its own: a tap on any marker is left to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) { return overlays.contains(marker); }
}
