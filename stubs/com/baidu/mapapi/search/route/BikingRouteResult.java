// Stand-in for the Baidu search SDK's BikingRouteResult: the type of the callback MainActivity4 overrides; nothing plans a bike route, so it holds no line.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BikingRouteResult extends SearchResult {
    private final List<BikingRouteLine> routeLines = new ArrayList<>();

    public List<BikingRouteLine> getRouteLines() { return routeLines; }
}
