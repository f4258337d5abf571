// Stand-in for the Baidu search SDK's GeoCoder. The Baidu service can't be had, so this is a small working
// replacement: a reverse lookup answers from the coordinates given, naming the nearest place of the table in
// stubs/places.csv with the compass direction and distance to it, e.g. "中国北京市东城区天安门广场东北方向320米",
// and its city. Answers arrive later on the main looper, as the real SDK's do; destroy() stops them.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {}

    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) { this.listener = listener; }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) throw new IllegalArgumentException("option or location can not be null");
        if (destroyed) throw new IllegalStateException("GeoCoder is destroyed");
        ReverseGeoCodeResult result = lookup(option);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    static ReverseGeoCodeResult lookup(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        Places.Place place = Places.nearest(option.location);
        if (place == null) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return r;
        }
        long metres = Math.round(Places.distance(place.location, option.location));
        r.address = "中国" + place.city + place.name
                + (metres < 20 ? "" : Places.direction(Places.bearing(place.location, option.location)) + "方向" + metres + "米");
        r.addressDetail.city = place.city;
        return r;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
