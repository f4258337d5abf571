// Stand-in for the Baidu map SDK's BitmapDescriptor: here just the drawable resource id of a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }

    public int getResourceId() { return resourceId; }
}
