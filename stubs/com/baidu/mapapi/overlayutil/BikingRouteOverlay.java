// Stand-in for the BikingRouteOverlay of Baidu's map demo code: draws a biking route line on the map (see OverlayManager).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.BikingRouteLine;

public class BikingRouteOverlay extends OverlayManager {
    public BikingRouteOverlay(BaiduMap map) { super(map, 0xCCF08C00); }

    public void setData(BikingRouteLine line) { routeLine = line; }
}
