// Stand-in for the Baidu search SDK's IndoorRouteResult (never produced by the RoutePlanSearch stand-in).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
