// Stand-in for the Baidu map SDK's BaiduMap (the map controller of a MapView). The real one drives a native
// renderer; this one keeps the state the app sets (overlays, camera, map type, traffic, my-location data,
// info window, listeners) so it can be read back, and asks its MapView to repaint.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    // Before any update the camera shows Beijing at zoom 12, as the real SDK does.
    private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled, myLocationEnabled;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) { this.view = view; }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
        void onMapPoiClick(MapPoi poi);
    }

    public void setMapType(int type) { mapType = type; repaint(); }
    public int getMapType() { return mapType; }

    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; repaint(); }
    public boolean isTrafficEnabled() { return trafficEnabled; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; repaint(); }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationData(MyLocationData data) { myLocationData = data; repaint(); }
    /** The last data set with setMyLocationData (the real SDK calls this getLocationData). */
    public MyLocationData getMyLocationData() { return myLocationData; }

    public void setMapStatus(MapStatusUpdate update) { apply(update); }
    /** Applied at once; the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) { apply(update); }
    public MapStatus getMapStatus() { return mapStatus; }

    private void apply(MapStatusUpdate update) {
        if (update == null) return;
        mapStatus = update.applyTo(mapStatus, view.getWidth(), view.getHeight());
        repaint();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        repaint();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        repaint();
    }

    /** For tests and the MapView: the overlays now on the map, in the order added. */
    public List<Overlay> getOverlays() { return Collections.unmodifiableList(new ArrayList<>(overlays)); }

    public void showInfoWindow(InfoWindow window) { infoWindow = window; repaint(); }
    public void hideInfoWindow() { infoWindow = null; repaint(); }
    public InfoWindow getInfoWindow() { return infoWindow; }

    /** Each listener set is kept, as the real SDK does, and offered every marker tap. */
    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        if (l != null && !markerClickListeners.contains(l)) markerClickListeners.add(l);
    }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }

    /** For tests: a tap on a marker, offered to each listener (false when none takes it). */
    public boolean performMarkerClick(Marker marker) {
        boolean taken = false;
        for (OnMarkerClickListener l : new ArrayList<>(markerClickListeners)) taken |= l.onMarkerClick(marker);
        return taken;
    }

    /** A tap on the map at point, from the MapView. */
    void performMapClick(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    public UiSettings getUiSettings() { return uiSettings; }

    void repaint() { view.postInvalidate(); }
}
