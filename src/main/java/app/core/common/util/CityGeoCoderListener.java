package app.core.common.util;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obvarex.android.familytrackerbd.MainActivity4;

/**
 * One-shot listener for MainActivity4's current city: a successful reverse lookup sets city, and
 * each callback destroys the GeoCoder it was created with.
 */
public class CityGeoCoderListener implements OnGetGeoCoderResultListener {

    final MainActivity4 activity;
    final GeoCoder geoCoder;

    public CityGeoCoderListener(MainActivity4 activity, GeoCoder geoCoder) {
        this.activity = activity;
        this.geoCoder = geoCoder;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        geoCoder.destroy();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            activity.city = result.getAddressDetail().city;
        }
        geoCoder.destroy();
    }
}
