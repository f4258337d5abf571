// Stand-in for the Baidu location SDK's BDLocation: one fix. Speed is km/h, direction degrees, radius (accuracy)
// metres, time the String "yyyy-MM-dd HH:mm:ss", as in the real SDK. Setters are for tests and the track feed.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeNone = 0, TypeGpsLocation = 61, TypeNetWorkLocation = 161, TypeServerError = 167;

    private double latitude, longitude, altitude;
    private float speed, direction, radius;
    private boolean hasSpeed, hasRadius, hasAltitude;
    private String time = "";
    private int locType = TypeGpsLocation;
    private String city, coorType = "bd09ll";

    public BDLocation() {}

    /** A GPS fix with every value set; timeMs is formatted as "yyyy-MM-dd HH:mm:ss" in the default zone. */
    public BDLocation(double lat, double lng, double alt, float speedKmh, float direction, float radius, long timeMs) {
        setLatitude(lat);
        setLongitude(lng);
        setAltitude(alt);
        setSpeed(speedKmh);
        setDirection(direction);
        setRadius(radius);
        setTime(formatTime(timeMs));
    }

    public static String formatTime(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMs));
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double v) { latitude = v; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double v) { longitude = v; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double v) { altitude = v; hasAltitude = true; }
    public boolean hasAltitude() { return hasAltitude; }
    public float getSpeed() { return speed; }
    public void setSpeed(float kmh) { speed = kmh; hasSpeed = true; }
    public boolean hasSpeed() { return hasSpeed; }
    public float getDirection() { return direction; }
    public void setDirection(float v) { direction = v; }
    public float getRadius() { return radius; }
    public void setRadius(float v) { radius = v; hasRadius = true; }
    public boolean hasRadius() { return hasRadius; }
    public String getTime() { return time; }
    public void setTime(String v) { time = v; }
    public int getLocType() { return locType; }
    public void setLocType(int v) { locType = v; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String v) { coorType = v; }

    @Override public String toString() {
        return "BDLocation[" + time + " " + latitude + "," + longitude + " r=" + radius + " v=" + speed + "]";
    }
}
