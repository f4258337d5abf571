// Stand-in for the WalkingRouteOverlay of Baidu's map demo code: draws a walking route line on the map (see OverlayManager).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends OverlayManager {
    public WalkingRouteOverlay(BaiduMap map) { super(map, 0xCC2AAF4A); }

    public void setData(WalkingRouteLine line) { routeLine = line; }
}
