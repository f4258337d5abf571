// Stand-in for the Baidu search SDK's BikingRouteLine: one planned biking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class BikingRouteLine extends RouteLine {
}
