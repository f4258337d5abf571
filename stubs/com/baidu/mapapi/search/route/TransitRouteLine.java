// Stand-in for the Baidu search SDK's TransitRouteLine: one planned transit route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class TransitRouteLine extends RouteLine {
}
