// Stand-in for the Baidu search SDK's BikingRouteResult: the route lines found (one, from the RoutePlanSearch stand-in).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BikingRouteResult extends SearchResult {
    private List<BikingRouteLine> routeLines = new ArrayList<>();

    public List<BikingRouteLine> getRouteLines() { return routeLines; }

    public void setRouteLines(List<BikingRouteLine> lines) { routeLines = lines; }
}
