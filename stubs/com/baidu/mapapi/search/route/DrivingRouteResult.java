// Stand-in for the Baidu search SDK's DrivingRouteResult: the route lines found (one, from the RoutePlanSearch stand-in).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private List<DrivingRouteLine> routeLines = new ArrayList<>();

    public List<DrivingRouteLine> getRouteLines() { return routeLines; }

    public void setRouteLines(List<DrivingRouteLine> lines) { routeLines = lines; }
}
