// Stand-in for the DrivingRouteOverlay of Baidu's map demo code: draws a driving route line on the map (see OverlayManager).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {
    public DrivingRouteOverlay(BaiduMap map) { super(map, 0xCC3E7BF7); }

    public void setData(DrivingRouteLine line) { routeLine = line; }
}
