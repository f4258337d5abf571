// Stand-in for the Baidu location SDK's BDLocation: one fix. Speed is km/h, direction degrees, radius (accuracy)
// metres, time the String "yyyy-MM-dd HH:mm:ss", as in the real SDK. The constructor is for tests and the track feed.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    private final double latitude, longitude, altitude;
    private final float speed, direction, radius;
    private final boolean hasSpeed, hasRadius;
    private final String time;

    /** A GPS fix with every value set; timeMs is formatted as "yyyy-MM-dd HH:mm:ss" in the default zone. */
    public BDLocation(double lat, double lng, double alt, float speedKmh, float direction, float radius, long timeMs) {
        latitude = lat;
        longitude = lng;
        altitude = alt;
        speed = speedKmh;
        hasSpeed = true;
        this.direction = direction;
        this.radius = radius;
        hasRadius = true;
        time = formatTime(timeMs);
    }

    private static String formatTime(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMs));
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getAltitude() { return altitude; }
    public float getSpeed() { return speed; }
    public boolean hasSpeed() { return hasSpeed; }
    public float getDirection() { return direction; }
    public float getRadius() { return radius; }
    public boolean hasRadius() { return hasRadius; }
    public String getTime() { return time; }
}
