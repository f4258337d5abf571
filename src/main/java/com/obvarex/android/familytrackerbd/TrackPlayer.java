/*
 * Replays a downloaded route on a Baidu map, either all at once or minute by minute against a
 * clock. setTrackData must run first to build the point list, marker list and map bounds from the
 * info maps. startPlayback then either draws the full line and every arrow, or starts a timed
 * replay in which TrackPlayerHandler calls advancePlayback and each call schedules the next. The
 * pause listener shares pauseStartTime, totalPausedTime, timeView and playbackHandler with this
 * class. stopPlayback cancels the tick and removes all overlays, nulling the lists.
 */
package com.obvarex.android.familytrackerbd;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class TrackPlayer {
	private BaiduMap map = null;
	private PolylineOptions polylineOptions;
	private ArrayList latLngList;
	private ArrayList infoList;
	private DecimalFormat speedFormat;
	private boolean playing;
	private LinearLayout idleLayout;
	private LinearLayout playingLayout;
	private ArrayList polylines;
	private Polyline overlayLine;
	private ProgressBar progressBar;
	private ArrayList markers;
	private LatLngBounds.Builder boundsBuilder;
	/**
	 * Uptime when the timed replay began; tick scheduling counts from here, minus paused time.
	 */
	long playStartTime;
	/**
	 * Real milliseconds spent per route minute, capped at 5000.
	 */
	long tickIntervalMs;
	/**
	 * Index of the next point not yet drawn during a timed replay.
	 */
	int currentIndex;
	int pointCount;
	/**
	 * Route minutes to replay, including both end minutes; it is also the progress bar's maximum.
	 */
	int totalMinutes;
    int elapsedMinutes;
    long routeStartTime;
    long routeEndTime;
    String currentTimeText;
    String pointTimeText;
    TextView timeView;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs TrackPlayer, which must have one.
     */
    final Handler playbackHandler = new TrackPlayerHandler(this);

    BitmapDescriptor stillMarkerIcon =
    	BitmapDescriptorFactory.fromResource(R.drawable.stillred8);
    long pauseStartTime = 0; //当前暂停起始时间，0无效。
    long unusedTime = 0;
    long totalPausedTime = 0; //上次暂停持续的时间
    long currentPlaybackTime = 0;
	/**
	 * Thirty-six direction icons, one per 10 degrees; drawArrowMarker picks index drt/10, so 95
	 * selects icon 9 and drt must stay within 0..359.
	 */
	private int[] arrowIcons = new int[]{
			R.drawable.arrow_4_0,
			R.drawable.arrow_4_1,
			R.drawable.arrow_4_2,
			R.drawable.arrow_4_3,
			R.drawable.arrow_4_4,
			R.drawable.arrow_4_5,
			R.drawable.arrow_4_6,
			R.drawable.arrow_4_7,
			R.drawable.arrow_4_8,
			R.drawable.arrow_4_9,
			R.drawable.arrow_4_10,
			R.drawable.arrow_4_11,
			R.drawable.arrow_4_12,
			R.drawable.arrow_4_13,
			R.drawable.arrow_4_14,
			R.drawable.arrow_4_15,
			R.drawable.arrow_4_16,
			R.drawable.arrow_4_17,
			R.drawable.arrow_4_18,
			R.drawable.arrow_4_19,
			R.drawable.arrow_4_20,
			R.drawable.arrow_4_21,
			R.drawable.arrow_4_22,
			R.drawable.arrow_4_23,
			R.drawable.arrow_4_24,
			R.drawable.arrow_4_25,
			R.drawable.arrow_4_26,
			R.drawable.arrow_4_27,
			R.drawable.arrow_4_28,
			R.drawable.arrow_4_29,
			R.drawable.arrow_4_30,
			R.drawable.arrow_4_31,
			R.drawable.arrow_4_32,
			R.drawable.arrow_4_33,
			R.drawable.arrow_4_34,
			R.drawable.arrow_4_35,
    };
    private String speedUnit = "km/h";
    private String accuracyUnit = "米";
	
	public TrackPlayer(BaiduMap baiduMap, int color, int width, 
			LinearLayout idleLayout, LinearLayout playingLayout,
			ProgressBar progressBar, TextView timeView) {
		map = baiduMap;
		polylineOptions = new PolylineOptions().color(color).width(width);
		speedFormat = new DecimalFormat("#.0");
		playing = false;
		this.idleLayout = idleLayout;
		this.playingLayout = playingLayout;
		this.progressBar = progressBar;
		this.timeView = timeView;
		
		totalPausedTime = 0;
		pauseStartTime = 0;		
		this.timeView.setTextColor(Color.WHITE);
	}
	
	/**
	 * Adds one marker for the given point and records it in markers so clearMarkers can remove it.
	 * The info map needs Integer drt, Double spd, Double acc and String rt. Display strings for
	 * speed, accuracy and time travel in the marker's extra-info Bundle.
	 */
	private void drawArrowMarker(int pointIndex) {
		//把当前点的箭头icon加入地图
		LatLng point = (LatLng)latLngList.get(pointIndex);
		Map<String, Object> info = (Map<String, Object>)infoList.get(pointIndex);
		int drt = (Integer)info.get("drt"); //方向
		double spd = (Double)info.get("spd"); //速度
		// Truncated to whole units but held as a double, so 12.7 is shown as "~12.0米".
		double acc = ((Double)info.get("acc")).intValue(); //精度
		String rt = (String)info.get("rt"); //获取定位时间

		//处理箭头方向
		BitmapDescriptor bitmap = null;
		// A point counts as still only when direction is below 1 and speed below 0.1; direction 0
		// with speed 5 gets arrow icon 0.
		if (drt < 1 && spd < 0.1) {
			bitmap = stillMarkerIcon;
		} else {
			bitmap = BitmapDescriptorFactory.fromResource(arrowIcons[drt/10]);
		}
		Marker marker = (Marker)map.addOverlay((new MarkerOptions()).
				position(point).icon(bitmap).anchor(0.5f, 0.5f));
		markers.add(marker);
		//给目标储存附加信息
		Bundle extraInfo = new Bundle();
		extraInfo.putString("BUNDLE_MARKER_TYPE", "MARKER_TYPE_ARROW");
		if (spd < 0.1) {
			extraInfo.putString("BUNDLE_ARROW_SPEED", "");
		} else {
			extraInfo.putString("BUNDLE_ARROW_SPEED",
					speedFormat.format(spd)+speedUnit);
		}
		if (acc < 1) {
			extraInfo.putString("BUNDLE_ARROW_ACCURACY", "");//精度不够
		} else {
			extraInfo.putString("BUNDLE_ARROW_ACCURACY",
					"~"+acc+accuracyUnit);
		}
		//处理提交时间字符串，去除毫秒
		int n = rt.length();
		// A "yyyy-MM-dd HH:mm:ss.f" time is cut to its first 19 characters, dropping the fraction;
		// shorter strings are kept whole.
		if (n > 19) n = 19;
		extraInfo.putString("BUNDLE_ARROW_MAKETIME", rt.substring(0, n));
		marker.setExtraInfo(extraInfo);
	}

	/**
	 * Each call replays one route minute: it draws at most one point whose time has been reached,
	 * advances the progress bar and schedules the next call.
	 */
	final void advancePlayback() {
		// Stops one short of totalMinutes: with 31 minutes, ticks run for elapsedMinutes 0..29,
		// and the 31st call ends playback.
		if (elapsedMinutes < totalMinutes-1) {
			//本次尚不是播放到当天最后一分钟，需要继续播放
			//计算当前播放到的时间点
			currentPlaybackTime = routeStartTime + elapsedMinutes * 60000;
			currentTimeText = new Timestamp(currentPlaybackTime).toString();
			if (currentIndex < pointCount) {
				//这里不应由界面组件取时间，应该保留在缓存以免数据与UI不同步
			    pointTimeText = (String)((Map<String, Object>)infoList.get(currentIndex)).get("rt");
			    // Both strings follow the Timestamp.toString layout, so text order matches time
			    // order as long as rt uses that layout. Because only one point is drawn per tick,
			    // several points within one minute are drawn on later ticks.
			    if (currentTimeText.compareTo(pointTimeText) >= 0) {
					//当前点应在当前时间之前
					if (currentIndex == 0) {
						drawArrowMarker(0);
					} else {
						// subList(i-1, i+1) is the two-point segment from the previous point to
						// this one, kept in polylines so clearPolylines can remove it.
						polylineOptions.points(latLngList.subList(currentIndex-1, currentIndex+1));
						overlayLine = (Polyline)map.addOverlay(polylineOptions);
						polylines.add(overlayLine);
						drawArrowMarker(currentIndex);
					}
					// substring(0, 19) requires rt to be at least 19 characters long.
					timeView.setText(((String)((Map<String, Object>)infoList.get(currentIndex)).get("rt"))
							.substring(0, 19));
			    	currentIndex++ ;
				}
			}
			progressBar.setProgress(++elapsedMinutes);
			//根据执行后的情况来设定下次执行时刻
			long elapsedTime = SystemClock.uptimeMillis()-totalPausedTime-playStartTime;
			playbackHandler.sendEmptyMessageDelayed(11,
					tickIntervalMs-(elapsedTime)%tickIntervalMs);
		} else {
			//已处理完当天的最后一分钟。
			idleLayout.setVisibility(LinearLayout.GONE);
			playingLayout.setVisibility(LinearLayout.GONE);
			playing = false;
			AdManager.showInterstitialAd(0.45F);
		}
	}

	/**
	 * Removing queued ticks first keeps a pending advancePlayback from running after the lists are
	 * nulled.
	 */
	public void stopPlayback() {
		playbackHandler.removeMessages(11);
        clearPolylines();
        clearMarkers();
	}

	/**
	 * trackDate plus startTime and endTime must parse with Timestamp.valueOf. A parse failure
	 * leaves a value at 0, and the method then returns silently, as it does for a span under
	 * 119900 ms.
	 */
	public void startPlayback(long totalMs, String trackDate, String startTime, String endTime) {
		routeStartTime = 0;
		routeEndTime = 0;
		try {
			routeStartTime = Timestamp.valueOf(trackDate + " " +
					startTime).getTime();
	        routeEndTime = Timestamp.valueOf(trackDate + " " +
	        		endTime).getTime();
		} catch (IllegalArgumentException e) {}

		if ((routeStartTime == 0) || (routeEndTime == 0)) {
			return;
		} else {
			if ((routeEndTime - routeStartTime) < 119900) {
				return;
			} else {
				// Counts both end minutes: 10:00:00 to 10:30:00 gives 1800000/60000 + 1 = 31. With
				// totalMs 30000, tickIntervalMs is 30000/31 + 1 = 968 ms.
				totalMinutes = (int)((routeEndTime - routeStartTime) / 60000 + 1);
				elapsedMinutes = 0;
				tickIntervalMs = (totalMs / totalMinutes) + 1;
				final long maxIntervalMs = 5000;
				if (tickIntervalMs > maxIntervalMs) {
					tickIntervalMs = maxIntervalMs;
				}
			}
		}
		
		
		pointCount = latLngList.size();
		// With no map or fewer than two points nothing is drawn, although totalMinutes and
		// tickIntervalMs have already been updated.
		if ((map != null) && (pointCount >= 2)) {
			// A totalMs of 0 means no animation: the whole line and every arrow are drawn at once
			// and both layouts are hidden.
			if (totalMs == 0) {
				//画出轨迹连线
				polylineOptions.points(latLngList);
				overlayLine = (Polyline)map.addOverlay(polylineOptions);
				LatLngBounds bounds = boundsBuilder.build();
				if (bounds != null) {
					map.animateMapStatus(MapStatusUpdateFactory.
							newLatLngBounds(bounds));
				}
				//画出各点的方向箭头
				for (int i=0; i<pointCount; i++) {
					drawArrowMarker(i);
				}
				AdManager.showInterstitialAd(0.45F);
				idleLayout.setVisibility(LinearLayout.GONE);
				playingLayout.setVisibility(LinearLayout.GONE);
				playing = false;
			} else {
				playing = true;
				idleLayout.setVisibility(LinearLayout.GONE);
				playingLayout.setVisibility(LinearLayout.VISIBLE);
				progressBar.setMax(totalMinutes);
				progressBar.setProgress(0);
				playingLayout.setOnClickListener(new PlaybackToggleButtonListener(this));
				//把地图缩放到合适的大小。
				LatLngBounds bounds = boundsBuilder.build();
				if (bounds != null) {
					map.animateMapStatus(MapStatusUpdateFactory.
							newLatLngBounds(bounds));
				}
				// playStartTime and a fresh polylines list must be set before the first
				// advancePlayback, which uses both. That first call runs synchronously and draws
				// point 0 if its time has been reached.
				playStartTime = SystemClock.uptimeMillis();
				this.timeView.setText("");
				polylines = new ArrayList();
				currentIndex = 0;
				elapsedMinutes = 0;
				advancePlayback();
			}
		}
	}

	/**
	 * Keeps the given list by reference and expects each map's lat and lng to be Doubles. Each
	 * point also extends the bounds used to zoom the map.
	 */
	public void setTrackData(ArrayList infoList) {
		this.infoList = infoList;
		latLngList = new ArrayList();
        markers = new ArrayList();
        boundsBuilder = new LatLngBounds.Builder();
        Map<String, Object> infoMap;
        LatLng latLng;
		for (int i=0; i<this.infoList.size(); i++){
			infoMap = (Map<String, Object>)this.infoList.get(i);
			latLng = new LatLng(
						(Double)infoMap.get("lat"),
						(Double)infoMap.get("lng")
					);
			latLngList.add(latLng);
			boundsBuilder.include(latLng);
			Log.d("FamilyTrackerBD", "------"+
					infoMap.get("rt")+", "+
					infoMap.get("lat")+", "+
					infoMap.get("lng")+", "+
					infoMap.get("acc"));
		}
	}

	/**
	 * Also nulls latLngList, so setTrackData must run again before another startPlayback. It
	 * removes the whole-route line and each segment line.
	 */
	public void clearPolylines() {
		latLngList = null;
		if (overlayLine != null) {
			overlayLine.remove();
			overlayLine = null;
		}
		if (polylines != null) {
			for (int i=0; i<polylines.size(); i++) {
				((Polyline)polylines.get(i)).remove();
			}
			polylines = null;
		}
	}

	public void clearMarkers() {
		if (markers != null) {
			for (int i=0; i<markers.size(); i++) {
				((Marker)markers.get(i)).remove();
			}
			markers = null;
		}
	}

}
