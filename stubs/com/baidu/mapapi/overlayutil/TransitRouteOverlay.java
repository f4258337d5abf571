// Stand-in for the TransitRouteOverlay of Baidu's map demo code: draws a transit route line on the map (see OverlayManager).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {
    public TransitRouteOverlay(BaiduMap map) { super(map, 0xCC7E57C2); }

    public void setData(TransitRouteLine line) { routeLine = line; }
}
