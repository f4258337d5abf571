// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change, applied by BaiduMap.set/animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;
    LatLng target;            // new centre, or null to keep
    float zoom = Float.NaN;   // new zoom, or NaN to keep
    float zoomBy;             // added to the zoom
    LatLngBounds bounds;      // fit these (centre and zoom)
    int width, height;        // the box to fit them in, 0 = the map view's size

    MapStatus applyTo(MapStatus cur, int viewWidth, int viewHeight) {
        LatLng t = target != null ? target : cur.target;
        float z = Float.isNaN(zoom) ? cur.zoom : zoom;
        if (bounds != null) {
            t = bounds.getCenter();
            z = fitZoom(bounds, width > 0 ? width : viewWidth, height > 0 ? height : viewHeight);
        }
        z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z + zoomBy));
        return new MapStatus(t, z);
    }

    /** The largest zoom at which the bounds fit w x h pixels (web-mercator tiles of 256 px). */
    static float fitZoom(LatLngBounds b, int w, int h) {
        if (w <= 0) w = 512;
        if (h <= 0) h = 512;
        double dx = (b.northeast.longitude - b.southwest.longitude) / 360.0;
        double dy = (MapView.mercatorY(b.northeast.latitude) - MapView.mercatorY(b.southwest.latitude)) / (2 * Math.PI);
        double zx = dx > 0 ? Math.log(w / (256 * dx)) / Math.log(2) : MAX_ZOOM;
        double zy = dy > 0 ? Math.log(h / (256 * dy)) / Math.log(2) : MAX_ZOOM;
        return (float) Math.min(zx, zy);
    }
}
