// Stand-in for the Baidu map SDK's LatLngBounds: the box around the points included in its Builder.
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
    }

    public static class Builder {
        private double north, south, east, west;
        private boolean empty = true;

        public Builder include(LatLng p) {
            if (p == null) return this;
            if (empty) {
                north = south = p.latitude;
                east = west = p.longitude;
                empty = false;
            } else {
                north = Math.max(north, p.latitude);
                south = Math.min(south, p.latitude);
                east = Math.max(east, p.longitude);
                west = Math.min(west, p.longitude);
            }
            return this;
        }

        /** Null when nothing was included (TrackPlayer tests for null; MapStatusUpdateFactory ignores null bounds). */
        public LatLngBounds build() {
            return empty ? null : new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
