// Stand-in for the Baidu search SDK's WalkingRouteResult: the route lines found (one, from the RoutePlanSearch stand-in).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private List<WalkingRouteLine> routeLines = new ArrayList<>();

    public List<WalkingRouteLine> getRouteLines() { return routeLines; }

    public void setRouteLines(List<WalkingRouteLine> lines) { routeLines = lines; }
}
