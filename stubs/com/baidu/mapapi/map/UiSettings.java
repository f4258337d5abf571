// Stand-in for the Baidu map SDK's UiSettings: the gesture/compass switches have no effect here.
package com.baidu.mapapi.map;

public class UiSettings {
    UiSettings() {}

    public void setCompassEnabled(boolean b) {}
    public void setScrollGesturesEnabled(boolean b) {}
    public void setZoomGesturesEnabled(boolean b) {}
    public void setRotateGesturesEnabled(boolean b) {}
}
