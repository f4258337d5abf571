// Stand-in for the Baidu map SDK's Marker: an icon at a position, with visibility and an extra-info Bundle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f, anchorY = 1f;

    public LatLng getPosition() { return position; }
}
