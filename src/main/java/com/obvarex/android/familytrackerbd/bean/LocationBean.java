/*
 * Holds one location fix. Each field carries a fastjson name, so the JSON uses the short keys lat,
 * lng, att, spd, drt, acc and ltm for both writing and reading. RoutePlayer reads the fix through
 * the getters and passes locationTime to new Timestamp, so it is in milliseconds since the epoch.
 */
package com.obvarex.android.familytrackerbd.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LocationBean {
    @JSONField(name = "lat")
    public double latitude;
    @JSONField(name = "lng")
    public double longitude;
    @JSONField(name = "att")
    public double altitude;
    @JSONField(name = "spd")
    public float speed;
    @JSONField(name = "drt")
    public float bearing;
    @JSONField(name = "acc")
    public float accuracy;
    @JSONField(name = "ltm")
    public long locationTime;

    /**
     * The no-argument constructor lets fastjson create an instance before it fills the fields from
     * a parsed object.
     */
    public LocationBean() {
    }

    public LocationBean(double latitude, double longitude, double altitude, float speed, float bearing,
            float accuracy, long locationTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
        this.locationTime = locationTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getLocationTime() {
        return locationTime;
    }
}
