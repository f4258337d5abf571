// Stand-in for the Baidu map SDK's UiSettings: keeps the gesture/compass switches.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean compass = true, scroll = true, zoom = true, rotate = true;

    UiSettings() {}

    public void setCompassEnabled(boolean b) { compass = b; }
    public void setScrollGesturesEnabled(boolean b) { scroll = b; }
    public void setZoomGesturesEnabled(boolean b) { zoom = b; }
    public void setRotateGesturesEnabled(boolean b) { rotate = b; }
    public boolean isCompassEnabled() { return compass; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public boolean isRotateGesturesEnabled() { return rotate; }
}
