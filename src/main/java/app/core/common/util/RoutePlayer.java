package app.core.common.util;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.obvarex.android.familytrackerbd.AdManager;
import com.obvarex.android.familytrackerbd.MainActivity4;
import com.obvarex.android.familytrackerbd.TrackPlayer;
import com.obvarex.android.familytrackerbd.bean.LocationBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MainActivity4's replay: a TrackPlayer fed with LocationBeans. It starts AdManager with the
 * activity, because TrackPlayer shows an interstitial when a replay ends.
 */
public class RoutePlayer extends TrackPlayer {

    public RoutePlayer(MainActivity4 activity, BaiduMap map, int color, int width,
            LinearLayout idleLayout, LinearLayout playingLayout, ProgressBar progressBar, TextView timeView) {
        super(map, color, width, idleLayout, playingLayout, progressBar, timeView);
        AdManager.init(activity);
    }

    /**
     * Hands the points to setTrackData as the maps it reads: rt (a Timestamp string), lat, lng, spd
     * and acc (Double) and drt (Integer, degrees).
     */
    public void setLocations(ArrayList<LocationBean> locations) {
        ArrayList<Map<String, Object>> infoList = new ArrayList<>();
        for (LocationBean location : locations) {
            Map<String, Object> info = new HashMap<>();
            info.put("rt", new Timestamp(location.getLocationTime()).toString());
            info.put("lat", location.getLatitude());
            info.put("lng", location.getLongitude());
            info.put("spd", (double) location.getSpeed());
            info.put("drt", (int) location.getBearing());
            info.put("acc", (double) location.getAccuracy());
            infoList.add(info);
        }
        setTrackData(infoList);
    }

    public void startReplay(long totalMs, String routeDate, String startTime, String endTime) {
        startPlayback(totalMs, routeDate, startTime, endTime);
    }
}
