// Part of the Baidu search stand-in (not in the real SDK): the small place table (stubs/places.csv) that the
// GeoCoder stand-in answers from, and great-circle distance/bearing helpers shared with RoutePlanSearch.
// The table is read from the file named by the system property "baidu.places", else stubs/places.csv under
// the working directory.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    public static final class Place {
        public final String name, city;
        public final LatLng location;

        Place(String name, String city, LatLng location) {
            this.name = name;
            this.city = city;
            this.location = location;
        }
    }

    private static List<Place> table;

    private Places() {}

    /** Rows "name,city,lat,lng"; lines starting with # are comments. */
    private static synchronized List<Place> table() {
        if (table == null) {
            List<Place> t = new ArrayList<>();
            String file = System.getProperty("baidu.places", "stubs/places.csv");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] f = line.split(",");
                    t.add(new Place(f[0].trim(), f[1].trim(), new LatLng(Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim()))));
                }
            } catch (Exception e) {
                android.util.Log.w("BaiduStub", "place table " + file + " unreadable: " + e);
            }
            table = t;
        }
        return table;
    }

    /** The place nearest to p, or null when the table is empty. */
    public static Place nearest(LatLng p) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place pl : table()) {
            double d = distance(p, pl.location);
            if (d < bestD) { bestD = d; best = pl; }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial bearing from a to b, degrees 0..360 clockwise from north. */
    public static double bearing(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude), dl = Math.toRadians(b.longitude - a.longitude);
        double y = Math.sin(dl) * Math.cos(la2), x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Chinese compass word (8 directions) for a bearing. */
    public static String direction(double bearing) {
        String[] dirs = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return dirs[(int) Math.round(bearing / 45) % 8];
    }
}
