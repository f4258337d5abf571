// Stand-in for the Baidu search SDK's TransitRouteResult: the route lines found (one, from the RoutePlanSearch stand-in).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
    private List<TransitRouteLine> routeLines = new ArrayList<>();

    public List<TransitRouteLine> getRouteLines() { return routeLines; }

    public void setRouteLines(List<TransitRouteLine> lines) { routeLines = lines; }
}
