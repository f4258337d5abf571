/*
 * Shows a family-tracking map screen. It downloads the user's groups once a minute through a
 * Handler that holds the activity only weakly, draws one colored marker per other member with a
 * known location, and follows the device's own position from the location client. Tapping a member
 * fills the bottom info panel with the name, the age of the fix, speed, accuracy and a
 * reverse-geocoded address. Per-member deadlines decide whether a location is shown and whether a
 * route can be replayed. Replay takes points from the local database for the user, or from a
 * cached or downloaded JSON route for others, drops implausible jumps and passes the rest to a
 * RoutePlayer, while navigation, phone, payment and settings screens return through
 * onActivityResult by request code.
 */
package com.obvarex.android.familytrackerbd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.android.material.snackbar.Snackbar;
import com.umeng.analytics.MobclickAgent;
import com.obvarex.android.familytrackerbd.bean.GroupBean;
import com.obvarex.android.familytrackerbd.bean.LocationBean;
import com.obvarex.android.familytrackerbd.bean.MemberBean;
import com.obvarex.android.familytrackerbd.bean.ResponseBean;

import app.core.common.util.CityGeoCoderListener;
import app.core.common.util.NetworkStateHelper;
import app.core.common.util.NoGroupDialogListener;
import app.core.common.util.RouteDownloadCallback;
import app.core.common.util.RoutePlayer;
import tracking.event.ActionTracker;

import okhttp3.Request;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that keeps all map, menu and member-list state in public fields. It is the click
 * listener for every button wired in onCreate and the reverse-geocode listener that fills the
 * address line.
 */
public class MainActivity4
        extends Activity
        implements View.OnClickListener, OnGetGeoCoderResultListener {

    /**
     * Display size in pixels, read once in onCreate; fitMapBounds fits the markers into 70% of it.
     */
    public int screenWidth, screenHeight;
    /**
     * Pixels per dp, used to turn the dp offsets for the menu, margins and text widths into
     * pixels.
     */
    public float density;

    /**
     * Set to 1 after the user picks a group in the chooser and to 3 after a group-download reply.
     * loadGroup clears the selection and fits the map only for 1, and keeps the member whose aid
     * equals selectedAid highlighted only for 3.
     */
    public int groupStatus;

    /**
     * menuWidth is the side menu's width from an unspecified measure and is where its opening
     * slide starts. highlightBgColor is painted behind a tapped menu entry; highlightTextColor
     * colors only the remove-ads entry.
     */
    public int menuWidth, highlightBgColor, highlightTextColor;
    /**
     * Last fix from the location listener, null until the first one arrives; showMyInfo and
     * fitMapBounds check for that.
     */
    public BDLocation myLocation;
    public float myRadius;
    /**
     * Both stay 0.0 until the first fix. moveToMyLocation and searchRoute treat a near-zero
     * position as "no fix yet".
     */
    public double myLatitude = 0.0, myLongitude = 0.0;
    /**
     * Speed and radius of the last fix, set to -1 when the fix reports none.
     */
    public float mySpeed;

    /**
     * Passed as the city of every transit search.
     */
    public String city = "";

    public Context context;
    public Activity activity;

    public View maskView;
    public Resources resources;
    public LayoutInflater inflater;
    /**
     * Built once in onCreate; groupIntent is reused each time the group screen opens.
     */
    public Intent groupIntent, removeAdsIntent;

    /**
     * Collects member marker positions for the camera fit. boundsPointCount counts them, and
     * boundsIncluded records that the device's own position was added, after which fitMapBounds
     * does nothing until loadGroup starts a new builder.
     */
    public LatLngBounds.Builder boundsBuilder;
    public int boundsPointCount = 0;
    public boolean boundsIncluded = false;

    public MapView mapView;
    public BaiduMap baiduMap;
    public LocationClient locationClient;
    public GeoCoder geoCoder;

    /**
     * Read from string resources in onCreate. speedFormat prints at least one integer digit and
     * one decimal, e.g. 0.5 gives "0.5" and 12.34 gives "12.3".
     */
    public String timeFormat, distanceUnit;
    public DecimalFormat speedFormat;

    /**
     * Opaque blue passed to every RoutePlayer.
     */
    public final int themeColor = Color.argb(255, 58, 115, 210);
    public ProgressBar progressBar;
    public TextView replayStatusText;

    /**
     * A new player is made for each replay; clearOverlays stops whichever one is current.
     */
    public RoutePlayer routePlayer;

    /**
     * Mirrors of saved preferences, restored in onCreate. The map-layer controls rewrite
     * satelliteEnabled and trafficEnabled, and zoomButtonShown also narrows the text width in
     * updateLayoutForOrientation.
     */
    public boolean satelliteEnabled = false;
    public boolean trafficEnabled = false;
    public boolean zoomButtonShown = false;
    public boolean nightMode = false;

    /**
     * One overlay per travel mode, created on the first successful search in that mode and reused
     * afterwards; clearRouteOverlays takes all four off the map.
     */
    public WalkingRouteOverlay walkingOverlay;
    public DrivingRouteOverlay drivingOverlay;
    public TransitRouteOverlay transitOverlay;
    public BikingRouteOverlay bikingOverlay;

    /**
     * bottomLayout holds the replay progress bar and status and is handed to each RoutePlayer;
     * selectMember hides it.
     */
    public LinearLayout bottomLayout;
    public LinearLayout routeInfoLayout;
    /**
     * Lines of the bottom info panel, routeInfoLayout. Own info, member info and route summaries
     * all write into them.
     */
    public TextView nameText, speedText, addressText;

    /**
     * myAid is this device's id from AppUtils.getDeviceId; comparing it with each member's aid
     * picks out the user's own entry, and loadGroup copies that entry's name into myName.
     * selectedAid is empty while nothing is selected.
     */
    public String myAid = "", myName = "", selectedAid = "";
    public MemberBean selectedMember;
    /**
     * Both are -1 before anything is chosen. loadGroup clamps groupIndex into range and resets
     * memberIndex.
     */
    public int groupIndex = -1, memberIndex = -1;

    public LinearLayout memberListLayout;
    public ScrollView sideMenu;
    public TextView btnRemoveAds, btnGroup, btnLocationSetting, btnHelp, btnFeedback, btnAllApps;
    public RelativeLayout topBar;
    public TrackerDatabase dbHelper;

    /**
     * Sends requests and posts the replies to handler as messages.
     */
    public NetworkStateHelper networkClient;
    /**
     * The message made last. While another message is on screen, the snackbar manager holds the
     * waiting one only weakly, so without this reference a garbage collection drops it unseen.
     */
    public Snackbar snackbar;
    /**
     * Parallel to the current group's member list: index i of memberViews, memberMarkers and
     * getListMember() all describe the same member. A marker slot stays null for the user's own
     * entry and for a member without a location.
     */
    public TextView[] memberViews;
    /**
     * The highlighted row; selectMember clears its background before highlighting another.
     */
    public TextView selectedMemberView;

    /**
     * Group names in MyApp.groups order. They are the items of the group chooser, so the chosen
     * index can go straight to loadGroup.
     */
    public String[] groupNames;
    public Marker[] memberMarkers;

    /**
     * The replay request from the date screen: routeDate as yyyy-MM-dd text, start and end as
     * time-of-day text, duration in seconds (0 for a whole day), and maxSpeed as a km/h cap, or -1
     * to derive the cap from the data.
     */
    public String routeDate;
    public String replayStartTime, replayEndTime;
    public int replayDuration;
    public int maxSpeed;

    /**
     * Messages posted here run on the main thread in dispatchMessage. The activity is reached only
     * through a weak reference, so a delayed message such as the one-minute refresh does not keep
     * a finished activity alive.
     */
    public final Handler handler = new MainHandler(this);

    /**
     * Static, so it holds no hidden reference to the enclosing activity.
     */
    public static class MainHandler extends Handler {
        public final WeakReference activityRef;

        public MainHandler(MainActivity4 activity) {
            super();
            activityRef = new WeakReference(activity);
        }

        /**
         * Once the activity has been collected, the message is only logged.
         */
        @Override
        public void handleMessage(Message msg) {
            MainActivity4 activity = (MainActivity4) activityRef.get();
            if (activity != null) {
                MainActivity4.dispatchMessage(activity, msg);
            } else {
                Log.e("FamilyTrackerBD", "Main2: WeakReference is GCed====" + msg.what);
            }
        }
    }

    /**
     * Routes handler messages by what: 81 is the group-download reply requested by downloadGroups,
     * 14214 the periodic refresh, 86 a route reply, and 198 and 199 are error notices. For 81 and
     * 86, msg.obj is a ResponseBean.
     */
    public static void dispatchMessage(MainActivity4 activity, Message msg) {
        switch (msg.what) {
            case 81: {
                // Counts replies over the activity's life, so the first reply can be told apart
                // from the periodic refreshes that follow.
                int replyCount = ++activity.groupDownloadCount;
                if (replyCount == 1) {
                    ActionTracker.onAction(activity.activity, "ACTION_GROUP_CHOOSED");
                }
                // Marks the coming loadGroup call as a refresh, so the current selection survives
                // it.
                activity.groupStatus = 3;
                ResponseBean responseBean = (ResponseBean) msg.obj;
                String response;
                // Error code 0 means success. Any other code carries the error text in the
                // message, which is shown unchanged.
                if (responseBean.getErrorCode() == 0) {
                    if (responseBean.getRecordsNumber() > 0) {
                        try {
                            // The message body is a JSON array of groups. A parse failure leaves
                            // the previous groups and the top bar as they were.
                            MyApp.groups = JSON.parseArray(responseBean.getMessage(), GroupBean.class);
                            Log.d("FamilyTrackerBD", "Dl groups:" + (MyApp.groups != null ? MyApp.groups.size() : -1));
                        } catch (JSONException e) {
                            Log.e("FamilyTrackerBD", "JSONException", e);
                            response = "Error of parsing response of routes.";
                            activity.showMessage(response);
                            break;
                        }

                        // Rebuilt on every reply so chooser indexes stay aligned with
                        // MyApp.groups.
                        activity.groupNames = new String[MyApp.groups.size()];
                        int i = 0;
                        for (GroupBean gb : MyApp.groups) {
                            activity.groupNames[i++] = gb.getGroupName();
                        }

                        activity.topBar.setVisibility(View.VISIBLE);
                        // Reloads the group shown before; loadGroup falls back to index 0 when the
                        // index is -1 or past the end of the new list.
                        activity.loadGroup(activity.groupIndex);
                    } else {
                        activity.topBar.setVisibility(View.GONE);
                        // No group (any more, e.g. deleted on the group screen): the old groups and
                        // their markers go too.
                        MyApp.groups = new ArrayList<>();
                        if (activity.memberMarkers != null) {
                            for (Marker memberMarker : activity.memberMarkers) {
                                if (memberMarker != null) memberMarker.remove();
                            }
                            activity.memberMarkers = null;
                        }
                        // The blocking dialog appears only for the first reply; later refreshes
                        // that still find no group just keep the top bar hidden.
                        if (activity.groupDownloadCount == 1) {
                            new AlertDialog.Builder(activity.context)
                                    .setMessage(R.string.dialog_message_no_group)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialog_ok_text, new NoGroupDialogListener(activity))
                                    .create().show();
                        }
                    }
                } else {
                    response = responseBean.getMessage();
                    Log.e("FamilyTrackerBD", "Error of download groups:" + response);
                    activity.showMessage(response);
                }
                break;
            }
            case 14214:
                // refresh the groups once a minute while the activity is started
                activity.downloadGroups();
                // Re-posting keeps the cycle going. onStart posts the first message only when none
                // is pending and onStop removes it, so only one loop runs, and only while the
                // activity is started.
                activity.handler.sendEmptyMessageDelayed(14214, 60000L);
                break;
            case 86: {
                // Route reply for another member, downloaded by loadRoute.
                ResponseBean responseBean = (ResponseBean) msg.obj;
                if (responseBean.getErrorCode() == 0) {
                    if (responseBean.getRecordsNumber() > 0) {
                        String location = responseBean.getMessage();
                        if (location == null) {
                            break;
                        }
                        // Text before the first brace is cut off, and a reply with no brace is
                        // ignored; passing true lets replayRoute cache the route.
                        int pos = location.indexOf("{");
                        if (pos == -1) {
                            break;
                        }
                        location = location.substring(pos);
                        activity.replayRoute(location, true);
                    } else {
                        activity.showMessage(activity.getString(R.string.message_gps_no_route));
                    }
                } else {
                    Log.e("FamilyTrackerBD", "Error of download route:" + responseBean.getMessage());
                    activity.showMessage(responseBean.getMessage());
                }
                break;
            }
            // Received and deliberately ignored.
            case 14208:
                break;
            case 198:
                activity.showMessage(activity.getString(R.string.message_server_error));
                break;
            case 199:
                activity.showMessage(activity.getString(R.string.message_download_error));
                break;
            default:
                Log.e("FamilyTrackerBD", "Unhandled message: " + msg.what);
        }

    }

    /**
     * locationFixCount counts fixes since creation and decides what each fix does in the listener.
     * colorIndex walks memberColors while loadGroup builds markers. locationTime is the time of
     * the last fix in milliseconds.
     */
    public int locationFixCount = 0, colorIndex = 0;
    public long locationTime = 0L;
    /**
     * Marker icons for other members, assigned in turn and wrapping after ten; the user's own
     * entry uses an arrow icon instead.
     */
    public final int[] memberColors = {R.drawable.color_red, R.drawable.color_green, R.drawable.color_orange,
            R.drawable.color_brown, R.drawable.color_cyan, R.drawable.color_blue,
            R.drawable.color_darkgreen, R.drawable.color_lightblue,
            R.drawable.color_darkorange, R.drawable.color_deeppink};

    /**
     * Builds the screen: caches resources, display size and strings, wires every button to
     * onClick, and sets up the map, the location client (GPS on, bd09ll coordinates, one fix every
     * 1000 ms) and the geocoder. It then restores the saved map preferences. Location updates and
     * group downloads start in onStart, not here.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main4);

        Log.d("FamilyTrackerBD", "Main4:onCreate()---");

        context = this;
        activity = this;
        resources = getResources();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        density = resources.getDisplayMetrics().density;

        networkClient = new NetworkStateHelper(this);
        // Replies from networkClient are posted to handler and handled in dispatchMessage.
        networkClient.handler = handler;

        dbHelper = new TrackerDatabase(this);
        // The database stays open until onDestroy; the phone, location and route lookups use
        // dbHelper.database directly.
        dbHelper.open();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        myAid = AppUtils.getDeviceId(this);

        timeFormat = getString(R.string.time_format_main_timestamp);
        distanceUnit = getString(R.string.distance_unit);
        speedFormat = new DecimalFormat("##0.0");

        groupIntent = new Intent(context, GroupActivity.class);
        removeAdsIntent = new Intent(context, RemoveAdsActivity.class);

        topBar = findViewById(R.id.top_bar);
        memberListLayout = findViewById(R.id.layout_member_list);
        topBar.setVisibility(View.GONE);

        findViewById(R.id.button_group).setOnClickListener(this);
        findViewById(R.id.top_hamburger).setOnClickListener(this);
        findViewById(R.id.button_zoom_in).setOnClickListener(this);
        findViewById(R.id.button_zoom_out).setOnClickListener(this);

        sideMenu = findViewById(R.id.side_menu);
        btnRemoveAds = findViewById(R.id.button_remove_ads);
        btnGroup = findViewById(R.id.button_group_menu);
        btnLocationSetting = findViewById(R.id.button_location_setting);
        btnHelp = findViewById(R.id.button_help);
        btnFeedback = findViewById(R.id.button_feedback);
        btnAllApps = findViewById(R.id.button_all_apps);


        btnRemoveAds.setVisibility(View.GONE);

        SharedPreferences sharedPreferences = getSharedPreferences("com.obvarex.android.familytrackerbd.prefs", Context.MODE_PRIVATE);
        // Falls back to now when no install time was stored, which makes elapsedTime 0 and keeps
        // the entry hidden.
        long firstInstall = sharedPreferences.getLong("FIRST_INSTALL_TIME", System.currentTimeMillis());
        long elapsedTime = System.currentTimeMillis() - firstInstall;
        // the "all apps" entry is hidden during the first week after installation
        if (elapsedTime < 604800000L) {
            btnAllApps.setVisibility(View.GONE);
        }

        btnRemoveAds.setOnClickListener(this);
        btnGroup.setOnClickListener(this);
        btnLocationSetting.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnFeedback.setOnClickListener(this);
        btnAllApps.setOnClickListener(this);


        findViewById(R.id.button_phone_call).setOnClickListener(this);
        findViewById(R.id.button_my_location).setOnClickListener(this);
        findViewById(R.id.button_navigation).setOnClickListener(this);
        findViewById(R.id.button_replay_switch).setOnClickListener(this);

        RadioGroup rgMapLayer = findViewById(R.id.map_switch);
        // Registered before the saved layer is checked near the end of onCreate, so that check
        // fires this listener and hands the saved layer to setMapType.
        rgMapLayer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id is ignored.
                int mapType = 0;
                switch (checkedId) {
                    case R.id.button_map:
                        mapType = BaiduMap.MAP_TYPE_NORMAL;
                        break;
                    case R.id.button_map_satellite:
                        mapType = BaiduMap.MAP_TYPE_SATELLITE;
                        break;
                    default:
                        return;
                }
                setMapType(MainActivity4.this, mapType);
            }
        });

        CheckBox checkBoxTraffic = findViewById(R.id.check_traffic);
        // setChecked near the end of onCreate fires this listener when the saved value differs
        // from the box's state, which turns traffic on in the map.
        checkBoxTraffic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                trafficEnabled = isChecked;
                AppUtils.setPrefBoolean(context, "PREFS_IS_TRAFFIC", isChecked);
                if (baiduMap != null) {
                    baiduMap.setTrafficEnabled(trafficEnabled);
                }
            }
        });
        CheckBox checkBoxDark = findViewById(R.id.check_dark);
        // Stores the flag and the preference only.
        checkBoxDark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nightMode = isChecked;
                AppUtils.setPrefBoolean(context, "PREFS_NIGHT_MODE", isChecked);
            }
        });

        maskView = findViewById(R.id.mask);
        // Tapping the dim mask outside the open side menu closes the menu.
        maskView.setOnClickListener(v -> {
            if (isMenuOpen) {
                slideMenu(sideMenu);
            }
        });

        // Measured with unspecified specs so the width is known before the first layout pass.
        sideMenu.measure(0, 0);
        menuWidth = sideMenu.getMeasuredWidth();
        // The two-argument getColor with a theme exists only from API 23, so older releases use
        // the one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            highlightBgColor = resources.getColor(R.color.dark_gray2);
            highlightTextColor = resources.getColor(R.color.green);
            highlightBgColor = resources.getColor(R.color.dark_gray1);
        } else {
            highlightBgColor = resources.getColor(R.color.dark_gray2, null);
            highlightTextColor = resources.getColor(R.color.green, null);
            highlightBgColor = resources.getColor(R.color.dark_gray1, null);
        }

        routeInfoLayout = findViewById(R.id.route_info);
        nameText = findViewById(R.id.layer_name);
        speedText = findViewById(R.id.layer_speed);
        addressText = findViewById(R.id.layer_address);
        routeInfoLayout.setVisibility(View.GONE);

        findViewById(R.id.caption_member).setVisibility(View.GONE);

        bottomLayout = findViewById(R.id.layout_replay);
        replayStatusText = findViewById(R.id.replay_status);
        progressBar = findViewById(R.id.progress_replay);



        mapView = findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();


        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Fixed starting camera at zoom 5, kept until the first fixes move it.
        MapStatus mapStatus = new MapStatus.Builder()
                .target(new LatLng(36.066, 109.731))
                .zoom(5)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);

        locationClient = new LocationClient(this);
        locationClient.setLocOption(option);
        // Registered now but silent until onStart starts the client.
        locationClient.registerLocationListener(new MyLocationListener());

        // Only markers whose extra bundle carries a known BUNDLE_MARKER_TYPE are consumed: member
        // markers swallow the tap and arrow markers open an info window. Returning false leaves
        // any other marker to the map's default handling.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                if (bundle == null) return false;
                String markerType = bundle.getString("BUNDLE_MARKER_TYPE");
                if (markerType == null) return false;
                if ("MARKER_TYPE_MEMBER".equals(markerType)) {
                    return true;
                } else if ("MARKER_TYPE_ARROW".equals(markerType)) {
                    showArrowInfo(MainActivity4.this, marker);
                    return true;
                }
                return false;
            }
        });
        // Any tap on the map closes an open info window, such as the one from showArrowInfo.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                baiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi poi) {

            }
        });

        UiSettings mUiSettings = baiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        // Rotation stays off, so the map keeps north up.
        mUiSettings.setRotateGesturesEnabled(false);

        geoCoder = GeoCoder.newInstance();
        // Reverse results arrive in onGetReverseGeoCodeResult and fill the address line.
        geoCoder.setOnGetGeoCodeResultListener(this);

        SharedPreferences sp = getSharedPreferences("com.obvarex.android.familytrackerbd.prefs", Context.MODE_PRIVATE);
        satelliteEnabled = sp.getBoolean("PREFS_IS_SATELLITE", false);
        // Checking the saved layer fires the radio listener above, which passes it to setMapType.
        rgMapLayer.check(satelliteEnabled ? R.id.button_map_satellite : R.id.button_map);

        trafficEnabled = sp.getBoolean("PREFS_IS_TRAFFIC", false);
        checkBoxTraffic.setChecked(trafficEnabled);
        nightMode = sp.getBoolean("PREFS_NIGHT_MODE", false);
        checkBoxDark.setChecked(nightMode);

        // The zoom buttons show only when this preference is set; pinch zoom works either way.
        zoomButtonShown = sp.getBoolean("PREFS_SHOW_ZOOM_BUTTON", false);
        findViewById(R.id.button_zoom_in).setVisibility(zoomButtonShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.button_zoom_out).setVisibility(zoomButtonShown ? View.VISIBLE : View.GONE);

        // Runs once here and again from onConfigurationChanged.
        updateLayoutForOrientation();

    }

    /**
     * Counts onStart calls, so the setting hint opens only on the first start of this instance.
     */
    public int startCount = 0;

    /**
     * Starts location updates and the one-minute group refresh when location permission is
     * granted; otherwise it shows a dialog whose button finishes the activity. From API 29 the
     * background-location permission is required, on API 23 to 28 fine location, and below 23 the
     * check is skipped.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.d("FamilyTrackerBD", "Main4:onStart()---");
        boolean permissionOK = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionOK = (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionOK = (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }

        if (permissionOK) {
            // The hasMessages guard keeps a single refresh loop even if onStart runs again before
            // the queued message is handled.
            if (!handler.hasMessages(14214)) {
                handler.sendEmptyMessage(14214);
            }

            // Undone in onStop, so fixes arrive only while the activity is started.
            baiduMap.setMyLocationEnabled(true);
            locationClient.start();

            ActionTracker.onActivityStart(this);

            if (startCount++ == 0) {
                if (!AppUtils.getPrefBoolean(context, "PREFS_NOT_SHOW_AGAIN", false)) {
                    Intent intent = new Intent(context, SettingHintActivity.class);
                    startActivity(intent);
                }
            }

        } else {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.title_location_disabled)
                    .setMessage(R.string.prompt_location_disabled)

                    .setPositiveButton(R.string.dialog_ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        }
    }


    /**
     * Forwards resume to the map view. It closes a side menu left open when another screen was
     * launched from it, and offers the Wi-Fi settings when no network is connected.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d("FamilyTrackerBD", "Main4:onResume()---");
        mapView.onResume();

        if (isMenuOpen) {
            slideMenu(sideMenu);
        }

        if (!AppUtils.isNetworkConnected(context)) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.prompt_enable_wifi)
                    .setPositiveButton(R.string.dialog_ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * The map view must receive pause and resume along with the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        Log.d("FamilyTrackerBD", "Main4:onPause()---");
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("FamilyTrackerBD", "Main4:onStop()---");

        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);

        // Stops the refresh loop together with the fixes; onStart restarts both.
        handler.removeMessages(14214);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("FamilyTrackerBD", "Main4:onDestroy()---");

        mapView.onDestroy();
        // Nulled after destroy so a late fix in MyLocationListener returns early instead of
        // touching a destroyed map.
        mapView = null;
        geoCoder.destroy();

        if (dbHelper != null) {
            dbHelper.close();
        }

    }

    /**
     * True while the side menu is shown; the hamburger button sets it and slideMenu clears it.
     */
    public boolean isMenuOpen = false;

    /**
     * One intent for ChooseActionActivity is built up front and used by the replay, navigation and
     * phone cases under request 106. Each adds an action-type extra (4 replay, 3 navigation, 1
     * phone) that comes back in the result. The other cases replace the intent, and the menu
     * screens use request 108, which onActivityResult does not handle.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ChooseActionActivity.class);
        switch (v.getId()) {
            case R.id.button_group:
                if (MyApp.groups != null && MyApp.groups.size() > 0) {
                    // The current groupIndex is pre-checked. Choosing an item marks the load as a
                    // user choice (groupStatus 1), so loadGroup clears the old selection and fits
                    // the map to the new group.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.dialog_message_choose_group)
                            .setSingleChoiceItems(groupNames, groupIndex, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    groupStatus = 1;
                                    ActionTracker.onAction(activity, "ACTION_GROUP_CHOOSED");

                                    loadGroup(which);
                                    dialog.dismiss();
                                }
                            })

                            .create().show();
                } else {
                    showMessage(getString(R.string.message_no_group));
                }
                break;
            case R.id.button_my_location:
                // Zoom 0 is below moveToMyLocation's threshold of 3, so only the center moves and
                // the zoom stays as it is.
                moveToMyLocation(0.0F);
                break;
            case R.id.button_zoom_out:
                if (baiduMap != null) {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomOut();
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
                break;
            case R.id.button_zoom_in:
                if (baiduMap != null) {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomIn();
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
                break;

            case R.id.top_hamburger:
                // Clears the highlight left on menu entries by earlier taps before the menu opens
                // again.
                btnRemoveAds.setBackgroundResource(0);
                btnGroup.setBackgroundResource(0);
                btnLocationSetting.setBackgroundResource(0);
                btnHelp.setBackgroundResource(0);
                btnFeedback.setBackgroundResource(0);
                btnAllApps.setBackgroundResource(0);

                // Replaces the negative margin that slideMenu set on closing with a plain
                // start-gravity layout, so the menu sits at the left edge and the animation slides
                // it in from menuWidth pixels off-screen.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sideMenu.getLayoutParams();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(lp.width, lp.height, Gravity.START);
                sideMenu.setLayoutParams(layoutParams);

                sideMenu.setVisibility(View.VISIBLE);
                TranslateAnimation animation = new TranslateAnimation(0 - menuWidth, 0, 0, 0);
                animation.setDuration(300);
                sideMenu.setAnimation(animation);

                isMenuOpen = true;
                maskView.setVisibility(View.VISIBLE);
                animation.startNow();
                break;

            case R.id.button_replay_switch:
                // replaying another member's route needs a paid period
                if (!selectedMember.getAid().equals(myAid)
                        && System.currentTimeMillis() > selectedMember.getDeadlineReplay()) {
                    payForReplay();
                    return;
                }
                MobclickAgent.onEvent(context, "Replay_replay");

                // IsMyself tells the next screen whether the selected member is the user.
                intent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 4)
                        .putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_IsMyself", selectedAid.equals(myAid));
                startActivityForResult(intent, 106);
                break;
            case R.id.button_navigation:
                // The from-to label is filled only after at least one fix and when both names are
                // non-empty, giving "<me>   ->   <member>"; otherwise an empty string is sent.
                String fromTo = "";
                if (locationFixCount != 0 && selectedMember != null) {
                    String otherName;
                    if (selectedMember != null) {
                        otherName = selectedMember.getMyName();
                    } else {
                        otherName = "";
                    }
                    if (!"".equals(myName) && !"".equals(otherName)) {
                        fromTo = myName + "   ->   " + otherName;
                    }
                }
                intent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 3)
                        .putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Navigation_FromTo", fromTo);

                startActivityForResult(intent, 106);
                break;
            case R.id.button_phone_call:

                // A number saved earlier in tPhone for the selected aid wins over the one in the
                // member data. With neither, ChooseActionActivity asks for a number, and
                // onActivityResult saves and dials it.
                String phoneNo = "";
                if (selectedAid != null && !"".equals(selectedAid)) {
                    if (dbHelper.database != null && dbHelper.database.isOpen()) {
                        Cursor cursor = dbHelper.database.query("tPhone", new String[]{"phone"}, " aid=?",
                                new String[]{selectedAid}, null, null, null);
                        if (cursor.moveToNext()) {
                            phoneNo = cursor.getString(0);
                        }
                        cursor.close();
                    }
                    if ("".equals(phoneNo) && selectedMember.getPhoneNo() != null) {
                        phoneNo = selectedMember.getPhoneNo();
                    }
                }
                if (!"".equals(phoneNo)) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
                    startActivity(intent);
                } else {
                    intent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 1)
                            .putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Member_Phone", "")
                            .putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Navigation_FromTo", "")
                            .putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Member_Nickname", selectedMember.getMyName());
                    startActivityForResult(intent, 106);
                }

                break;

            case R.id.button_group_menu:
                // Each menu entry is highlighted when tapped, and the highlight stays until the
                // hamburger clears it.
                btnGroup.setBackgroundColor(highlightBgColor);
                startGroupActivity();
                break;
            case R.id.button_location_setting:
                btnLocationSetting.setBackgroundColor(highlightBgColor);
                intent = new Intent(context, LocationSettingActivity.class);
                startActivityForResult(intent, 108);
                break;
            case R.id.button_help:
                btnHelp.setBackgroundColor(highlightBgColor);
                intent = new Intent(context, HelpActivity.class);
                startActivityForResult(intent, 108);
                break;
            case R.id.button_feedback:
                btnFeedback.setBackgroundColor(highlightBgColor);
                intent = new Intent(context, FeedbackActivity.class);
                startActivityForResult(intent, 108);
                break;
            case R.id.button_all_apps:
                btnAllApps.setBackgroundColor(highlightBgColor);
                intent = new Intent(context, AllAppsActivity.class);
                startActivityForResult(intent, 108);
                break;
            case R.id.button_remove_ads:
                btnRemoveAds.setBackgroundColor(highlightBgColor);
                btnRemoveAds.setTextColor(highlightTextColor);
                // The remove-ads entry closes the menu itself before launching; the other entries
                // leave that to onResume.
                slideMenu(sideMenu);
                startActivity(removeAdsIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Applies and saves a map layer only when it differs from the current one. A type other than
     * normal or satellite changes nothing.
     */
    public static void setMapType(MainActivity4 activity, int mapType) {
        BaiduMap map = activity.baiduMap;
        if (map != null && map.getMapType() != mapType) {
            if (mapType == BaiduMap.MAP_TYPE_NORMAL) {
                activity.satelliteEnabled = false;
                AppUtils.setPrefBoolean(activity.context, "PREFS_IS_SATELLITE", false);
                activity.baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            } else if (mapType == BaiduMap.MAP_TYPE_SATELLITE) {
                activity.satelliteEnabled = true;
                AppUtils.setPrefBoolean(activity.context, "PREFS_IS_SATELLITE", true);
                activity.baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            }
        }
    }

    /**
     * Does nothing before the first fix, while both coordinates are still 0. A zoom under 3 keeps
     * the current zoom and only recenters; 17, as used by the callers, also zooms in.
     */
    public final void moveToMyLocation(float zoom) {
        if (Math.abs(myLatitude) < 0.000001 && Math.abs(myLongitude) < 0.000001) return;
        LatLng ll = new LatLng(myLatitude, myLongitude);
        if (baiduMap != null) {
            MapStatusUpdate mapStatusUpdate;
            if (zoom < 3.0F) {
                mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
            } else {
                mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(ll, zoom);
            }
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * Stops the current replay, if any, and closes the info window; before the first replay it
     * does nothing.
     */
    public final void clearOverlays() {
        RoutePlayer player = this.routePlayer;
        if (player != null) {
            player.stopPlayback();
            baiduMap.hideInfoWindow();
        }
    }

    /**
     * Each call replaces the held Snackbar reference. The message is anchored to layout_main and
     * uses the short duration.
     */
    public void showMessage(String message) {
        Log.d("FamilyTrackerBD", "SnackBar:" + message);
        snackbar = Snackbar.make(findViewById(R.id.layout_main), message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Same as showMessage, but for a string resource.
     */
    public void showMessageRes(int resId) {
        Log.d("FamilyTrackerBD", "SnackBar:" + getString(resId));
        snackbar = Snackbar.make(findViewById(R.id.layout_main), resId, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Every caller passes sideMenu, and this closes it: the menu is moved left by distance and
     * animated from its old spot to the new one. For example, a measured width of 200 px at
     * density 2 gives distance (int)(220) * 2 = 440 and a left margin of -440, and the animation
     * runs from x 440 to 0 over 400 ms.
     */
    public final void slideMenu(View menu) {
        int distance = (int) ((int) (1.1 * menu.getMeasuredWidth()) * density);
        int startOffset;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menu.getLayoutParams();
        startOffset = lp.leftMargin + distance;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(lp.width, lp.height);

        // Only the side menu drives the open flag and the mask.
        if (menu.getId() == R.id.side_menu) {
            isMenuOpen = false;
            maskView.setVisibility(View.GONE);
        }
        layoutParams.setMargins(-distance, lp.topMargin, 0, 0);
        menu.setLayoutParams(layoutParams);

        // The menu stays visible; the negative margin, not the visibility, takes it off screen.
        menu.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(startOffset, 0, 0, 0);
        animation.setDuration(400);
        menu.setAnimation(animation);

        animation.startNow();
    }

    /**
     * Forward geocoding results are not used here.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    /**
     * Fills the address line from a reverse geocode started by showMyInfo or showMemberInfo. In
     * the China locale a leading country name and everything from the postcode label on are cut
     * off; other locales show the address unchanged. A failed lookup shows a fixed not-found
     * message.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            String address = result.getAddress();
            // An empty address leaves the line as it was, hidden by the caller.
            if (!"".equals(address)) {
                addressText.setVisibility(View.VISIBLE);
                if (Locale.getDefault().equals(Locale.CHINA)) {
                    int startIndex = 0;
                    if (address.startsWith("中国")) {
                        startIndex = 2;
                    }
                    int postcodeIndex = address.indexOf("邮政编码");
                    if (postcodeIndex < 0) {
                        address = address.substring(startIndex);
                    } else {
                        address = address.substring(startIndex, postcodeIndex);
                    }
                }
                addressText.setText(address);
            }
        } else {
            showMessage("抱歉，未能找到结果");
        }
    }

    /**
     * Selects member i of the current group: moves the highlight, ends any replay or route
     * drawing, and shows either the device's own fix or the member's stored location. A member
     * without a location gets a message, and the panel is hidden again.
     */
    public final void selectMember(int i) {
        memberIndex = i;
        if (selectedMemberView != null) {
            selectedMemberView.setBackgroundResource(0);
        }
        // Slots are filled by loadGroup, so after a reload the index refers to the new list.
        if (memberViews[i] != null) {
            memberViews[i].setBackgroundResource(R.color.member_selected);
            selectedMemberView = memberViews[i];
        }
        routeInfoLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);

        clearOverlays();
        clearRouteOverlays();

        // i must index the current group's member list, as the row click handlers and the
        // single-member case in the listener do.
        selectedMember = MyApp.groups.get(groupIndex).getListMember().get(memberIndex);
        selectedAid = selectedMember.getAid();


        if (selectedAid.equals(myAid)) {
            ActionTracker.onAction(activity, "ACTION_MEMBER_CLICKED_MYSELF");
            showMyInfo();
        } else {
            if (selectedMember.getLocation() == null) {
                MobclickAgent.onEvent(context, "MemberLocation_none");
                showMessage(getString(R.string.message_no_location));
                ActionTracker.onAction(activity, "ACTION_MEMBER_CLICKED_OTHERS");
                routeInfoLayout.setVisibility(View.GONE);
            } else {
                MobclickAgent.onEvent(context, "MemberLocation_ok");
                ActionTracker.onAction(activity, "ACTION_MEMBER_CLICKED_OTHERS");
                showMemberInfo();
            }
        }
    }

    /**
     * Builds the info window for a replay arrow marker from the strings in its extra bundle. The
     * time goes on one line; speed (followed by four spaces when not empty) and accuracy are
     * formatted by location_info. The window is placed at the marker with a y offset of -10.
     */
    public static void showArrowInfo(MainActivity4 activity, Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        String speed = bundle.getString("BUNDLE_ARROW_SPEED");
        String locationTime = bundle.getString("BUNDLE_ARROW_MAKETIME");

        String accuracy = bundle.getString("BUNDLE_ARROW_ACCURACY");

        TextView text;
        LinearLayout dialogView = (LinearLayout) activity.inflater.inflate(R.layout.dialog_location_info, null);
        text = dialogView.findViewById(R.id.time_map);
        text.setText(locationTime);
        text = dialogView.findViewById(R.id.speed_location);


        text.setText(activity.getString(R.string.location_info, speed.equals("") ? "" : speed + "    ", "", accuracy));

        InfoWindow infoWindow = new InfoWindow(dialogView, marker.getPosition(), -10);
        activity.baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Info panel for the user's own entry, built from the live fix rather than the member data.
     * With a speed above 0.1 the name and fix age go on the first line and speed plus radius on a
     * second; otherwise all three share one line. For example, a radius of 24.6 becomes "    ~25"
     * followed by the distance unit.
     */
    private void showMyInfo() {
        String name = selectedMember.getMyName();
        Log.d("FamilyTrackerBD", "showMyInfo:" + name);

        nameText.setText(name);
        speedText.setVisibility(View.GONE);
        addressText.setVisibility(View.GONE);
        String radiusStr = "", unit = distanceUnit;

        if (myLocation == null) {
            MobclickAgent.onEvent(context, "MyLocation_none");
            showMessage(getString(R.string.message_pending_mylocation));
        } else {

            MobclickAgent.onEvent(context, "MyLocation_ok");
            // A missing speed or radius becomes -1, which the checks below treat as no value.
            double speed = myLocation.hasSpeed() ? myLocation.getSpeed() : -1.0;
            int radius = myLocation.hasRadius() ? Math.round(myLocation.getRadius()) : -1;
            if (radius > 0) {
                radiusStr = "    ~" + radius + unit;
            }

            if (speed > 0.1) {
                nameText.setText(getString(R.string.location_info, name, "   ", AppUtils.formatRelativeTime(timeFormat, AppUtils.formatTimestamp(locationTime, 19))));

                speedText.setVisibility(View.VISIBLE);
                speedText.setText(getString(R.string.location_info, speedFormat.format(speed), "km/h", radiusStr));
            } else {
                nameText.setText(getString(R.string.location_info, name + "   ", AppUtils.formatRelativeTime(timeFormat, AppUtils.formatTimestamp(locationTime, 19)), radiusStr));
            }
        }

        // The address lookup, the recentering at zoom 17 and the three-hour age warning all need a
        // fix.
        if (myLocation != null) {
            reverseGeocode(myLocation.getLatitude(), myLocation.getLongitude());
            moveToMyLocation(17.0f);
            checkLocationAge(AppUtils.parseTimestamp(myLocation.getTime()));
        }
    }

    /**
     * Info panel for another member, built from the location stored with the member. The address
     * and age warning are given only while the member's location deadline is in the future; after
     * it, a long Snackbar offers the payment screen instead. The map then zooms to 17 on the
     * member's marker, which loadGroup adds for every other member with a location.
     */
    private void showMemberInfo() {
        String name = selectedMember.getMyName();
        Log.d("FamilyTrackerBD", "showMemberInfo:" + name);

        LocationBean loc = selectedMember.getLocation();
        double speed = loc.getSpeed();
        long accuracy = Math.round(loc.getAccuracy());
        String unit = distanceUnit;
        String accuracyStr = "";
        // Accuracy is rounded to whole units; 0, including 0.4 rounded down, adds no text.
        if (accuracy != 0) {
            accuracyStr = "    ~" + accuracy + unit;
        }

        if (speed > 0.1) {
            nameText.setText(getString(R.string.location_info, name, "   ", AppUtils.formatRelativeTime(timeFormat, AppUtils.formatTimestamp(loc.getLocationTime(), 19))));
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(getString(R.string.location_info, speedFormat.format(speed), "km/h", accuracyStr));
        } else {
            nameText.setText(getString(R.string.location_info, name + "   ", AppUtils.formatRelativeTime(timeFormat, AppUtils.formatTimestamp(loc.getLocationTime(), 19)), accuracyStr));
            speedText.setVisibility(View.GONE);
        }


        addressText.setVisibility(View.GONE);

        if (System.currentTimeMillis() < selectedMember.getDeadlineLocation()) {
            LocationBean locationBean = selectedMember.getLocation();
            reverseGeocode(locationBean.getLatitude(), locationBean.getLongitude());
            checkLocationAge(locationBean.getLocationTime());
        } else {
            addressText.setVisibility(View.GONE);

            // location service expired: offer the payment page as the snackbar action
            snackbar = Snackbar.make(findViewById(R.id.layout_main), R.string.message_payment_needed, Snackbar.LENGTH_LONG);
            View.OnClickListener listener = view ->
                    payForReplay();
            snackbar.setAction(R.string.upgrade_to_remote, listener);
            snackbar.show();

        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(memberMarkers[memberIndex].getPosition(), 17.0F);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * The result arrives later in onGetReverseGeoCodeResult; a request that throws is only logged.
     */
    public final void reverseGeocode(double latitude, double longitude) {
        try {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
        } catch (Exception e) {
            Log.e("FamilyTrackerBD", "ReverseGeocode Exception:" + latitude + "," + longitude);
        }
    }

    /**
     * time is in milliseconds since the epoch. A fix from four hours ago gives a difference of
     * 14400000, which is above the limit and shows the outdated message.
     */
    public final void checkLocationAge(long time) {
        // warn when the location is older than three hours
        if (System.currentTimeMillis() - time > 10800000L) {
            showMessage(getString(R.string.message_location_outdated));
        }
    }

    /**
     * Compares yyyy-MM-dd text, which sorts like the dates when the fields are zero-padded. Today
     * or any earlier day passes, but the date must come strictly after 2015-01-01, so that day
     * itself is rejected.
     */
    public final boolean isValidDate(String date) {
        return date.compareTo(AppUtils.formatTimestamp(System.currentTimeMillis(), 10)) <= 0
                && date.compareTo("2015-01-01") > 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Which menu is inflated depends on a saved flag telling whether a group has been built.
        if (AppUtils.getPrefBoolean(context, "PREFS_Group_Built", false)) {
            getMenuInflater().inflate(R.menu.main4, menu);
        } else {
            getMenuInflater().inflate(R.menu.main5, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_all_apps:
                intent = new Intent(context, AllAppsActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_location_setting:
                intent = new Intent(context, LocationSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_feedback:
                intent = new Intent(context, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_group:
                startGroupActivity();
                break;
            case R.id.menu_help:
                intent = new Intent(context, HelpActivity.class);
                startActivity(intent);
                break;
            // Flips between normal and satellite without saving the preference or updating the
            // radio group.
            case R.id.menu_map_type:
                if (baiduMap != null) {
                    int mapType = BaiduMap.MAP_TYPE_NORMAL;
                    if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
                        mapType = BaiduMap.MAP_TYPE_SATELLITE;
                    }
                    baiduMap.setMapType(mapType);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the selected member's route for routeDate and the replay window, then starts a
     * RoutePlayer. The user's own points come from the local tLocation table. Another member's
     * route comes from the tRoute cache or, when none is cached, is downloaded.
     */
    public final void loadRoute() {
        ArrayList<LocationBean> list;
        String aid = selectedMember.getAid();
        if (aid.equals(this.myAid)) {
            Log.d("FamilyTrackerBD", "Get my route from local：");

            list = new ArrayList<>();
            // Timestamp.valueOf needs "yyyy-MM-dd HH:mm:ss" with an optional fraction. getTime
            // drops the nanoseconds of the whole-day bounds, so the range runs from midnight to
            // 23:59:59.999, and the query excludes that end.
            long startMillis = Timestamp.valueOf(routeDate + " " + replayStartTime).getTime();
            long endMillis = Timestamp.valueOf(routeDate + " " + replayEndTime).getTime();
            // upper speed (km/h) accepted between two points without a recorded speed
            float speedLimit = 40.0F;
            // A user cap wins. Otherwise the cap is the recorded maximum times 1.5 when that
            // maximum is under 10, or times 1.2 from 10 up, and never below 40. For example, 8
            // gives 12, so 40 applies; 50 gives 60.
            if (maxSpeed >= 0) {
                speedLimit = maxSpeed;
            } else {
                float maxRecorded = dbHelper.getMaxSpeed(startMillis, endMillis);
                float limit = (float) (maxRecorded * (maxRecorded < 10.0F ? 1.5 : 1.2));
                if (!(limit < 40.0F)) {
                    speedLimit = limit;
                }
            }
            Cursor locationCursor = dbHelper.database.query("tLocation",
                    new String[]{"locationtime, lat, lng, alt, speed, bearing, accuracy"},
                    " locationtime>=" + startMillis + " and locationtime<" + endMillis,
                    null, null, null, " locationtime ASC");
            double lastLatitude = 0.0, lastLongitude = 0.0;
            long lastTime = 0L;
            while (locationCursor.moveToNext()) {
                long time = locationCursor.getLong(0);
                double lat = locationCursor.getDouble(1);
                double lng = locationCursor.getDouble(2);
                float speed = locationCursor.getFloat(4);
                // skip repeated timestamps and points at (0, 0)
                if (time == lastTime || (Math.abs(lat) < 0.001 & Math.abs(lng) < 0.001)) {
                    continue;
                }
                LocationBean bean;
                // The first kept point is always accepted and anchors the jump check.
                if (lastTime == 0L) {
                    bean = new LocationBean(lat, lng, locationCursor.getDouble(3), speed,
                            locationCursor.getFloat(5), locationCursor.getFloat(6), time);
                } else if (!(speed > 0.01) && !(speedLimit < 0.01)) {
                    // drop points that imply a jump faster than the limit
                    if (!(AppUtils.distanceBetween(lat, lng, lastLatitude, lastLongitude) * 3600.0F
                            / (time - lastTime) <= speedLimit)) {
                        // Points with a recorded speed, or any point when the cap is under 0.01,
                        // pass unchecked. A speedless point is dropped when it implies a speed
                        // above the cap from the last kept point. Distance times 3600 over the
                        // milliseconds between points is km/h when the distance is in metres: 500
                        // m in 30000 ms gives 60, which a cap of 40 rejects.
                        continue;
                    }
                    // Accepted speedless points are stored with speed 0.
                    bean = new LocationBean(lat, lng, locationCursor.getDouble(3), 0.0F,
                            locationCursor.getFloat(5), locationCursor.getFloat(6), time);
                } else {
                    bean = new LocationBean(lat, lng, locationCursor.getDouble(3), speed,
                            locationCursor.getFloat(5), locationCursor.getFloat(6), time);
                }
                list.add(bean);
                // Only accepted points move the anchor, so a dropped point does not shift the next
                // check.
                lastTime = time;
                lastLatitude = lat;
                lastLongitude = lng;
            }
            locationCursor.close();

            clearOverlays();
            int size = list.size();
            // A replay needs at least two points, and under ten a short notice shows the count.
            if (size > 1) {
                if (size < 10) {
                    showMessage("Only " + size + " points");
                }
                routePlayer = new RoutePlayer(this, baiduMap, themeColor, 12, routeInfoLayout, bottomLayout,
                        progressBar, replayStatusText);
                routePlayer.setLocations(list);
                // replayDuration is in seconds and the player gets milliseconds.
                routePlayer.startReplay(replayDuration * 1000L, routeDate, replayStartTime, replayEndTime);
            } else {
                showMessage(getString(R.string.message_gps_no_route));
            }
        } else {
            // This local shadows the field and holds the same value.
            String routeDate = this.routeDate;

            Cursor cursor = dbHelper.database.query("tRoute",
                    new String[]{"route"},
                    " aid=? and routedate=? ",
                    new String[]{aid, routeDate}, null, null, null);
            String route = "";
            if (cursor.moveToNext()) {
                route = cursor.getString(0);
            }
            cursor.close();

            // Nothing is cached, so the whole day is downloaded when a network is connected. The
            // callback gets networkClient, whose replies are posted to handler, where case 86
            // replays a route reply with saving turned on.
            if ("".equals(route)) {

                Log.d("FamilyTrackerBD", "get route from Remote---");
                String date = routeDate;
                if (AppUtils.isNetworkConnected(context)) {
                    // The request always covers the whole day in milliseconds, whatever window was
                    // chosen; replayRoute trims the points to the window afterwards.
                    long start = AppUtils.parseTimestamp(date + " 00:00:00.000000001");
                    long end = AppUtils.parseTimestamp(date + " 23:59:59.999999999");
                    Log.d("FamilyTrackerBD", "begin to download route:");
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://tracker.example/ftg/jspp/downloadRoute.jsp?ai=" + aid
                            + "&start=" + start + "&end=" + end);
                    Request request = requestBuilder.build();
                    NetworkStateHelper.httpClient.newCall(request).enqueue(new RouteDownloadCallback(networkClient));
                } else {
                    Log.d("FamilyTrackerBD", "Please connect to Internet to download route.");
                    showMessage(getString(R.string.message_gps_no_internet));
                }
            } else {
                Log.d("FamilyTrackerBD", "get route from local-----");
                replayRoute(route, false);
            }
        }
    }

    /**
     * Parses a route JSON object whose "all" array holds points with rt (time text), lat, lng,
     * att, spd, drt and acc. It keeps the points inside the replay window and away from (0, 0),
     * drops speedless jumps faster than the cap, and starts a RoutePlayer with the rest. A missing
     * "all" or at most one point returns without a player. When saveRoute is set and "others" is
     * 1, the raw text is cached in tRoute for this member and date.
     */
    public final void replayRoute(String result, boolean saveRoute) {

        clearOverlays();

        ArrayList<LocationBean> listLocation = new ArrayList<>();
        double originLatitude = 0.0, originLongitude = 0.0;
        long originTime = 0L;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.isNull("all")) return;
            if (saveRoute) {
                if (!jsonObject.isNull("others")) {
                    // cache the downloaded route of another member
                    if (jsonObject.getInt("others") == 1) {
                        ContentValues values = new ContentValues();
                        values.put("aid", selectedMember.getAid());
                        values.put("routedate", routeDate);
                        values.put("route", result);
                        dbHelper.database.insert("tRoute", "_id", values);
                    }
                }
            }

            JSONArray jsonAll = jsonObject.getJSONArray("all");
            int size = jsonAll.length();
            // size counts the points before the window filter, so fewer than two may still end up
            // being played.
            if (size <= 1) {

                showMessage(getString(R.string.message_gps_no_route));
                MobclickAgent.onEvent(context, "MemberReplay_none");
                return;
            }
            // Shows the raw count as a hint for short routes.
            if (size < 10) {
                showMessage(String.valueOf(size));
            }
            MobclickAgent.onEvent(context, "MemberReplay_ok");
            JSONObject pointObject;
            double lat, lng, sp;
            // Same cap rule as loadRoute: the user cap, or else the largest spd times 1.5 below 10
            // or 1.2 from 10 up, with a floor of 40.
            double speedLimit = 40.0;
            if (this.maxSpeed >= 0) {
                speedLimit = this.maxSpeed;
            } else {
                double maxSp = 0.0;
                for (int i = 0; i < size; i++) {
                    JSONObject jsonItem = (JSONObject) jsonAll.get(i);
                    sp = jsonItem.getDouble("spd");
                    if (sp > maxSp) maxSp = sp;
                }
                speedLimit = maxSp * (maxSp < 10 ? 1.5 : 1.2);

                if (speedLimit < 40.0) speedLimit = 40.0;
            }
            float distance;
            String locationTime = "";
            long timeStamp;
            Log.d("FamilyTrackerBD", "replayMemberRoute：" + replayStartTime + "," + replayEndTime);

            for (int i = 0; i < size; i++) {
                pointObject = (JSONObject) jsonAll.get(i);
                locationTime = pointObject.getString("rt");
                String timePart = "";
                // rt is read as "yyyy-MM-dd HH:mm:ss...", so characters 11 to 19 are the time of
                // day, compared with the window as text. With the whole-day bounds
                // "00:00:00.000000001" and "23:59:59.999999999", a point at 00:00:00 sorts before
                // the start and is skipped, while 23:59:59 sorts before the end and is kept.
                if (locationTime.length() < 13) {
                    timePart = locationTime.substring(11);
                } else {
                    timePart = locationTime.substring(11, 19);
                }
                if (timePart.compareTo(replayStartTime) < 0 || timePart.compareTo(replayEndTime) > 0) {
                    continue;
                }
                // Timestamp.valueOf needs the full date-time form, so rt must also carry a date.
                timeStamp = Timestamp.valueOf(locationTime).getTime();
                lat = pointObject.getDouble("lat");
                lng = pointObject.getDouble("lng");
                double altitude = pointObject.getDouble("att");
                float speed = (float) pointObject.getDouble("spd");
                float bearing = (float) pointObject.getDouble("drt");
                float accuracy = (float) pointObject.getDouble("acc");

                // A point within 0.001 degree of (0, 0) is treated as no fix.
                boolean wrongData = false;
                if (Math.abs(lat) < 0.001 & Math.abs(lng) < 0.001) {
                    wrongData = true;
                }

                if (!wrongData) {
                    // The first kept point anchors the jump check, and every accepted point moves
                    // the anchor, as in loadRoute.
                    if (originTime == 0) {
                        listLocation.add(new LocationBean(lat, lng, altitude, speed, bearing, accuracy, timeStamp));
                        originLatitude = lat;
                        originLongitude = lng;
                        originTime = timeStamp;
                    } else {
                        sp = speed;
                        if (sp > 0.01 || speedLimit < 0.01) {
                            listLocation.add(new LocationBean(lat, lng, altitude, speed, bearing, accuracy, timeStamp));
                            originLatitude = lat;
                            originLongitude = lng;
                            originTime = timeStamp;
                        } else {
                            distance = (float) AppUtils.distanceBetween(lat, lng, originLatitude, originLongitude);
                            // Same km/h estimate as in loadRoute, measured from the last accepted
                            // point.
                            sp = distance * 3600.0F / (timeStamp - originTime);
                            if (sp <= speedLimit) {
                                listLocation.add(new LocationBean(lat, lng, altitude,
                                        0.0f, bearing, accuracy, timeStamp));
                                originLatitude = lat;
                                originLongitude = lng;
                                originTime = timeStamp;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("FamilyTrackerBD", "Main:parse JSON error:" + result);
            e.printStackTrace();
        }
        // Also reached after a parse error part way through, in which case it plays the points
        // kept so far.
        routePlayer = new RoutePlayer(this, baiduMap, themeColor, 12, routeInfoLayout,
                bottomLayout, progressBar, replayStatusText);

        routePlayer.setLocations(listLocation);
        routePlayer.startReplay(replayDuration * 1000L, this.routeDate, replayStartTime, replayEndTime);
    }

    /**
     * Handles screens started for a result; any result code other than 1 is ignored. 104 is the
     * group screen, 106 ChooseActionActivity with its action type, and 107 the payment screen. 101
     * and 105 carry the same date or navigation data without the action-type wrapper.
     */
    @Override
    public void onActivityResult(int activityCode, int result, Intent data) {

        Log.d("FamilyTrackerBD", "main:onActivityResult---");
        if (1 != result) return;
        if (104 == activityCode) {
            // Reloads only when the group screen flagged a change; groupStatus is left unchanged.
            if (MyApp.groupChanged) {
                loadGroup(groupIndex);
            }
        } else if (101 == activityCode) {
            String routeDate = data.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_routeDate");
            boolean wholeDay = data.getBooleanExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayTodayYesterday", true);

            // A whole-day replay uses these bounds and duration 0; otherwise the screen supplies
            // start, end and duration. This path keeps the previous maxSpeed.
            String startTime = "00:00:00.000000001", endTime = "23:59:59.999999999";
            this.replayDuration = 0;
            if (!wholeDay) {
                startTime = data.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayStart");
                endTime = data.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayEnd");
                this.replayDuration = data.getIntExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayDuration", 0);
            }

            this.replayStartTime = startTime;
            this.replayEndTime = endTime;
            this.routeDate = routeDate;

            Log.d("FamilyTrackerBD", "choose date:" + routeDate + " to show ruote----" + groupIndex + "," + memberIndex);

            // A date after today, or not after 2015-01-01, is dropped without a message.
            if (!isValidDate(routeDate)) {
                return;
            }
            loadRoute();
        } else if (105 == activityCode) {
            String mode = data.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Navigation_Mode");
            Log.d("FamilyTrackerBD", "ChooseNavigationActivity return:" + mode);
            // searchRoute handles the modes "drive", "walk" and "bus".
            searchRoute(mode);
        } else if (107 == activityCode) {
            if (result == 0 || result != 1) {
                return;
            }
            // After payment the groups are downloaded again, which replaces the member data in
            // MyApp.groups.
            downloadGroups();
        } else if (106 == activityCode) {


            String phoneNo;
            switch (data.getIntExtra("com.obvarex.android.familytrackerbd.intentExtraName_Action_Type", 0)) {
                case 3:
                    String mode = data.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Navigation_Mode");
                    Log.d("FamilyTrackerBD", "ChooseActionActivity return: Navigation," + mode);
                    searchRoute(mode);
                    break;
                case 4:
                    String routeDate = data.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_routeDate");
                    boolean wholeDay = data.getBooleanExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayTodayYesterday", true);

                    String startTime = "00:00:00.000000001", endTime = "23:59:59.999999999";
                    this.replayDuration = 0;
                    // Reset for every replay. Only a partial-day replay reads a cap from
                    // preferences, which gives -1 when none is saved.
                    this.maxSpeed = -1;
                    if (!wholeDay) {
                        startTime = data.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayStart");
                        endTime = data.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayEnd");
                        this.replayDuration = data.getIntExtra("com.obvarex.android.familytrackerbd.intentExtraName_replayDuration", 0);
                        this.maxSpeed = AppUtils.getPrefInt(context, "PREFS_Max_Speed", -1);
                    }

                    this.replayStartTime = startTime;
                    this.replayEndTime = endTime;
                    this.routeDate = routeDate;

                    if (!isValidDate(routeDate)) {
                        return;
                    }
                    loadRoute();
                    break;
                case 1:
                    // The number typed on the action screen is saved for the selected aid, so the
                    // next tap on the phone button dials it directly.
                    phoneNo = data.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Member_Phone");
                    if (phoneNo != null && !"".equals(phoneNo)) {
                        if (!"".equals(phoneNo)) {
                            dbHelper.savePhone(selectedAid, phoneNo);
                        }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
                        startActivity(intent);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Opens the payment screen for the selected member under request 107; a successful result
     * makes onActivityResult call downloadGroups.
     */
    public final void payForReplay() {
        MobclickAgent.onEvent(context, "Replay_pay");
        Intent intent = new Intent(activity, AlipayActivity.class);
        intent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Pay_Aid", selectedAid);
        intent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_Pay_Nickname", selectedMember.getMyName());
        startActivityForResult(intent, 107);
    }



    /**
     * Shows one group as a row of member entries plus one map marker per other member with a
     * location, removing the old entries and markers first. On a user choice the selection and
     * overlays are cleared and the camera fits the markers. On a refresh the member matching
     * selectedAid stays highlighted.
     */
    public final void loadGroup(int groupIndex) {
        // An index out of range becomes 0; for example -1 at start, or an index past the end of a
        // shorter new list.
        if (groupIndex >= 0 && groupIndex < MyApp.groups.size()) {
            this.groupIndex = groupIndex;
        } else {
            this.groupIndex = 0;
        }
        this.memberIndex = -1;


        if (groupStatus == 1) {
            Log.d("FamilyTrackerBD", "-CurrentStatus = GP.STATUS_GROUP_CHOOSED");
            selectedAid = "";
            routeInfoLayout.setVisibility(View.GONE);

            bottomLayout.setVisibility(View.GONE);


            clearOverlays();
            clearRouteOverlays();
        }

        // Rows and markers are rebuilt from scratch on every call, refreshes included.
        memberListLayout.removeAllViews();
        if (memberMarkers != null) {
            for (Overlay memberMarker : memberMarkers) {
                if (memberMarker != null) {
                    memberMarker.remove();
                }
            }
            memberMarkers = null;
        }

        ArrayList<MemberBean> members = MyApp.groups.get(this.groupIndex).getListMember();
        int count = members.size();

        memberViews = new TextView[count];
        memberMarkers = new Marker[count];
        boundsBuilder = new LatLngBounds.Builder();
        boundsPointCount = 0;
        boundsIncluded = false;

        View showInfoView;
        LatLng markerPosition;
        Drawable drawable = resources.getDrawable(memberColors[0]);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Icon bounds centered horizontally, with the bottom 3 pixels below the origin, sized from
        // the first color icon and used for every icon.
        Rect bounds = new Rect(-width / 2, -height + 3, width / 2, 3);
        colorIndex = 0;

        for (int i = 0; i < count; i++) {
            MemberBean member = members.get(i);
            String name = member.getMyName();
            String aid = member.getAid();
            int drawableId;
            // Other members take colors in list order, skipping the user's own entry: for [other,
            // me, other] the icons are red, arrow, green. The count restarts on each load, so a
            // member keeps its color only while the list order stays the same.
            if (!aid.equals(myAid)) {
                drawableId = memberColors[(colorIndex++) % memberColors.length];
            } else {
                drawableId = R.drawable.arrow64;
                this.myName = name;
            }

            showInfoView = inflater.inflate(R.layout.item_main_member, null);
            memberViews[i] = showInfoView.findViewById(R.id.member_name);

            drawable = resources.getDrawable(drawableId);
            drawable.setBounds(bounds);
            memberViews[i].setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

            memberViews[i].setText(name);
            memberListLayout.addView(showInfoView);

            // Copy of i captured by the click lambda.
            final int memberPosition = i;
            memberViews[i].setOnClickListener(view -> {
                findViewById(R.id.caption_member).setVisibility(View.GONE);
                // Saved so the caption hint never shows again once any member has been tapped.
                AppUtils.setPrefBoolean(activity, "PREFS_MEMBER_CLICKED", true);
                selectMember(memberPosition);
            });
            // Only refreshes restore the selection, and memberIndex stays -1 when the selected aid
            // is no longer in the group.
            if (groupStatus == 3 && aid.equals(selectedAid)) {
                memberIndex = i;
                selectedMember = member;
                selectedMemberView = memberViews[i];
                selectedMemberView.setBackgroundResource(R.color.member_selected);
            }

            LocationBean location = member.getLocation();
            // The user's own entry gets no marker; the map's my-location layer shows it.
            if (!aid.equals(myAid) && location != null) {
                markerPosition = new LatLng(location.getLatitude(), location.getLongitude());
                memberMarkers[i] = (Marker) baiduMap.addOverlay(new MarkerOptions()
                        .position(markerPosition)
                        .icon(BitmapDescriptorFactory.fromResource(drawableId))
                        .anchor(0.5f, 0.5f)
                );
                boolean bVisible = true;
                // A member whose location deadline has passed still gets a marker, hidden, and
                // still counts toward the camera bounds.
                if (System.currentTimeMillis() >= member.getDeadlineLocation()) {
                    bVisible = false;
                }
                memberMarkers[i].setVisible(bVisible);

                Bundle bundle = new Bundle();
                // This tag is what the marker click listener from onCreate reads.
                bundle.putString("BUNDLE_MARKER_TYPE", "MARKER_TYPE_MEMBER");
                bundle.putString("BUNDLE_MARKER_MAKETIME", AppUtils.formatTimestamp(location.getLocationTime(), 19));
                bundle.putInt("BUNDLE_MARKER_INDEX", i);
                memberMarkers[i].setExtraInfo(bundle);
                boundsBuilder.include(markerPosition);
                boundsPointCount++;
            }

        }

        // The caption prompting a tap shows only while nothing is selected and no member has ever
        // been tapped.
        if (this.memberIndex != -1 || AppUtils.getPrefBoolean(activity, "PREFS_MEMBER_CLICKED", false)) {
            findViewById(R.id.caption_member).setVisibility(View.GONE);
        } else {
            findViewById(R.id.caption_member).setVisibility(View.VISIBLE);
        }

        // A user choice fits the camera now. Later refreshes drop the collected bounds, so
        // fitMapBounds, with a zero count, leaves the camera alone. The first download keeps them,
        // so the location listener can fit them once a fix arrives.
        if (groupStatus == 1) {
            fitMapBounds();
        } else if (groupStatus == 3 && groupDownloadCount > 1) {
            boundsBuilder = new LatLngBounds.Builder();
            boundsPointCount = 0;
            boundsIncluded = false;
        }

    }

    /**
     * Fits the camera to the member markers plus the device's own position, inside an area of 70%
     * of the screen's width and height. Once the own position has been added, boundsIncluded
     * blocks further fits until loadGroup makes a new builder. Without a fix the fit runs without
     * that position and may run again. With no markers nothing happens.
     */
    public final void fitMapBounds() {
        if (boundsPointCount >= 1) {
            LatLngBounds.Builder builder = this.boundsBuilder;
            if (builder != null && !boundsIncluded) {
                if (myLocation != null) {
                    builder.include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                    boundsPointCount++;
                    boundsIncluded = true;
                }
                if (baiduMap != null) {
                    LatLngBounds latLngBounds = this.boundsBuilder.build();
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds,
                            (int) (screenWidth * 0.7), (int) (screenHeight * 0.7)));
                }
            }
        }
    }

    /**
     * Receives a fix at each 1000 ms scan while the client runs and keeps the my-location layer
     * and the my* fields current. The first two fixes recenter at zoom 17, and every later fix
     * tries fitMapBounds. The third fix also starts a one-off geocoder for the current city and,
     * when the group has a single member, selects that member.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Also skips fixes that arrive after onDestroy nulled mapView.
            if (bdLocation == null || mapView == null) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();

            baiduMap.setMyLocationData(locData);

            myLocation = bdLocation;
            locationTime = AppUtils.parseTimestamp(bdLocation.getTime());
            myLatitude = myLocation.getLatitude();
            myLongitude = myLocation.getLongitude();
            mySpeed = myLocation.hasSpeed() ? myLocation.getSpeed() : -1.0F;
            myRadius = myLocation.hasRadius() ? myLocation.getRadius() : -1.0F;


            // Post-increment: the test sees the old count, so fixes one and two recenter, and on
            // the third fix the count read below is already 3.
            if (locationFixCount++ < 2) {
                moveToMyLocation(17.0F);
            } else {
                fitMapBounds();
                if (locationFixCount == 3) {
                    LatLng ll = new LatLng(myLatitude, myLongitude);
                    GeoCoder cityGeoCoder = GeoCoder.newInstance();
                    // A separate geocoder, so this result does not reach the activity's address
                    // listener.
                    cityGeoCoder.setOnGetGeoCodeResultListener(new CityGeoCoderListener(MainActivity4.this, cityGeoCoder));
                    try {
                        cityGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
                    } catch (Exception e) {
                        Log.e("FamilyTrackerBD", "Exception of Reverse GeoCode to get current city.");
                    }

                    // The number of rows equals the number of members in the current group.
                    if (memberListLayout.getChildCount() == 1) {
                        Log.d("FamilyTrackerBD", "===2nd location and only 1 member in current group to be clicked===");
                        selectMember(0);
                    }
                }
            }

            // While the user's own entry is selected, each fix refreshes the panel in the same
            // layout as showMyInfo.
            if (selectedMember != null && myAid.equals(selectedMember.getAid())) {
                String radiusStr = "", unit = distanceUnit;
                // A radius of 0 or -1 (not reported) adds no text.
                long radius = Math.round(myRadius);
                if (radius > 0) {
                    radiusStr = "    ~" + radius + unit;
                }

                if (mySpeed > 0.1) {
                    nameText.setText(getString(R.string.location_info, selectedMember.getMyName(),
                            "   ", AppUtils.formatRelativeTime(timeFormat, AppUtils.formatTimestamp(locationTime, 19))));
                    speedText.setVisibility(View.VISIBLE);
                    speedText.setText(getString(R.string.location_info, speedFormat.format(mySpeed), "km/h", radiusStr));
                } else {
                    nameText.setText(getString(R.string.location_info, selectedMember.getMyName() + "   ",
                            AppUtils.formatRelativeTime(timeFormat, AppUtils.formatTimestamp(locationTime, 19)), radiusStr));
                    speedText.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Takes any drawn navigation route off the map; the overlay objects are kept for reuse.
     */
    public final void clearRouteOverlays() {
        if (walkingOverlay != null) {
            walkingOverlay.removeFromMap();
        }
        if (drivingOverlay != null) {
            drivingOverlay.removeFromMap();
        }
        if (transitOverlay != null) {
            transitOverlay.removeFromMap();
        }
        if (bikingOverlay != null) {
            bikingOverlay.removeFromMap();
        }
    }

    /**
     * Plans a route from the device's fix to the selected member's stored location in mode
     * "drive", "walk" or "bus". A successful result draws its first route line, zooms to it and
     * writes distance and duration to the info panel; any other mode starts no search. Before the
     * first fix, or when the member has no location, it shows a message instead.
     */
    public final void searchRoute(final String mode) {
        // myLatitude stays 0 until the first fix, so this test means "no fix yet".
        if (myLatitude < 0.001F || selectedMember == null || selectedMember.getLocation() == null) {
            showMessage(getString(R.string.message_no_my_route));
            return;
        }
        clearRouteOverlays();

        PlanNode stNode = PlanNode.withLocation(new LatLng(myLatitude, myLongitude));
        PlanNode enNode = PlanNode.withLocation(new LatLng(selectedMember.getLocation().getLatitude(),
                selectedMember.getLocation().getLongitude()));

        // Each request makes a new search, which its result callback (or a request that throws) destroys.
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                Log.d("FamilyTrackerBD", "Directions：getResult----");
                if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    showMessageRes(R.string.find_route_fail);
                }
                if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    Log.d("FamilyTrackerBD", "Directions：AMBIGUOUS_ROURE_ADDR----");
                }
                if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    Log.d("FamilyTrackerBD", "Directions：ROURE_OK----");
                    // Only the first of the returned route lines is drawn.
                    WalkingRouteLine walkingRouteLine = walkingRouteResult.getRouteLines().get(0);
                    showRouteInfo(MainActivity4.this, walkingRouteLine, mode);
                    // Each mode's overlay is created once, then cleared and refilled on later
                    // searches.
                    if (walkingOverlay == null) {
                        walkingOverlay = new WalkingRouteOverlay(baiduMap);
                    } else {
                        walkingOverlay.removeFromMap();
                    }
                    walkingOverlay.setData(walkingRouteLine);
                    walkingOverlay.addToMap();
                    walkingOverlay.zoomToSpan();

                    // Once a route is drawn, marker taps go to the route overlay as well as the
                    // listener set in onCreate.
                    baiduMap.setOnMarkerClickListener(walkingOverlay);
                }
                search.destroy();
            }

            // A null result destroys the search and returns early; a non-success result shows the
            // failure message, and a success draws the route.
            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                Log.d("FamilyTrackerBD", "Directions：getResult----");
                if (transitRouteResult == null) {
                    showMessageRes(R.string.find_route_fail);
                    search.destroy();
                    return;
                }
                if (transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    showMessageRes(R.string.find_route_fail);
                } else if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    Log.d("FamilyTrackerBD", "Directions：AMBIGUOUS_ROURE_ADDR----");

                } else if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    Log.d("FamilyTrackerBD", "Directions：ROURE_OK----");
                    TransitRouteLine transitRouteLine = transitRouteResult.getRouteLines().get(0);
                    showRouteInfo(MainActivity4.this, transitRouteLine, mode);

                    if (transitOverlay == null) {
                        transitOverlay = new TransitRouteOverlay(baiduMap);
                    } else {
                        transitOverlay.removeFromMap();
                    }
                    transitOverlay.setData(transitRouteLine);
                    transitOverlay.addToMap();
                    transitOverlay.zoomToSpan();
                    baiduMap.setOnMarkerClickListener(transitOverlay);
                }
                search.destroy();
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                Log.d("FamilyTrackerBD", "Directions：getResult----");
                if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    showMessageRes(R.string.find_route_fail);
                }
                if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    Log.d("FamilyTrackerBD", "Directions：AMBIGUOUS_ROURE_ADDR----");
                }
                if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    Log.d("FamilyTrackerBD", "Directions：ROURE_OK----");
                    DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
                    showRouteInfo(MainActivity4.this, drivingRouteLine, mode);
                    if (drivingOverlay == null) {
                        drivingOverlay = new DrivingRouteOverlay(baiduMap);
                    } else {
                        drivingOverlay.removeFromMap();
                    }
                    drivingOverlay.setData(drivingRouteLine);
                    drivingOverlay.addToMap();
                    drivingOverlay.zoomToSpan();

                    baiduMap.setOnMarkerClickListener(drivingOverlay);

                }
                search.destroy();
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                Log.d("FamilyTrackerBD", "Directions：getResult----");
                if (bikingRouteResult == null || bikingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    showMessageRes(R.string.find_route_fail);
                }
                if (bikingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    Log.d("FamilyTrackerBD", "Directions：AMBIGUOUS_ROURE_ADDR----");

                }
                if (bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    Log.d("FamilyTrackerBD", "Directions：ROURE_OK----");
                    BikingRouteLine bikingRouteLine = bikingRouteResult.getRouteLines().get(0);
                    showRouteInfo(MainActivity4.this, bikingRouteLine, mode);
                    if (bikingOverlay == null) {
                        bikingOverlay = new BikingRouteOverlay(baiduMap);
                    } else {
                        bikingOverlay.removeFromMap();
                    }
                    bikingOverlay.setData(bikingRouteLine);
                    bikingOverlay.addToMap();
                    bikingOverlay.zoomToSpan();

                    baiduMap.setOnMarkerClickListener(bikingOverlay);
                }
                search.destroy();
            }

        });
        // The info panel hides during the search and comes back through showRouteInfo on success.
        if ("drive".equals(mode)) {
            Log.d("FamilyTrackerBD", "GP.DIRECTION_MODE_DRIVING---");
            routeInfoLayout.setVisibility(View.GONE);
            try {
                search.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
            } catch (Exception e) {
                search.destroy();
                showMessageRes(R.string.no_travel_route);
            }
        } else if ("walk".equals(mode)) {
            Log.d("FamilyTrackerBD", "GP.DIRECTION_MODE_WALKING---");
            routeInfoLayout.setVisibility(View.GONE);

            try {
                search.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
            } catch (Exception e) {
                search.destroy();
                showMessageRes(R.string.no_travel_route);
            }
        } else if ("bus".equals(mode)) {
            Log.d("FamilyTrackerBD", "GP.DIRECTION_MODE_BUS---" + city);
            routeInfoLayout.setVisibility(View.GONE);

            try {
                // Transit results are ordered by travel time and need a city, taken from the city
                // field.
                search.transitSearch(new TransitRoutePlanOption()
                        .policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST)
                        .city(city)
                        .from(stNode).to(enNode));
            } catch (Exception e) {
                search.destroy();
                showMessageRes(R.string.no_travel_route);
            }
        }
    }

    /**
     * Writes a route summary to the info panel: the mode label, the distance in km with one
     * decimal, and the duration in hours and minutes. For example, 12345 m and 5430 s give
     * "12.3km, " and 1 hour 30 minutes; 3600 s gives only the hour part, and 45 s gives "0"
     * minutes.
     */
    public static void showRouteInfo(MainActivity4 activity, RouteLine routeLine, String navigationMode) {
        int distance = routeLine.getDistance();
        int seconds = routeLine.getDuration();
        int hour = seconds / (60 * 60);
        // Seconds left over after whole minutes are dropped.
        int minute = (seconds % 3600) / 60;

        String time = "";
        if (hour != 0) {
            time = hour + activity.getString(R.string.time_unit_hour);
        }
        if (minute != 0) {
            time += minute + activity.getString(R.string.time_unit_minute);
        } else {
            if ("".equals(time)) {
                time = "0" + activity.getString(R.string.time_unit_minute);
            }
        }

        String mode = "";
        if ("drive".equals(navigationMode)) {
            mode = activity.getString(R.string.direction_drive) + "：";
        } else if ("walk".equals(navigationMode)) {
            mode = activity.getString(R.string.direction_walk) + "：";
        } else if ("bus".equals(navigationMode)) {
            mode = activity.getString(R.string.direction_bus) + "：";
        } else if ("bike".equals(navigationMode)) {
            mode = activity.getString(R.string.direction_bike) + "：";
        }
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");


        activity.routeInfoLayout.setVisibility(View.VISIBLE);
        activity.nameText.setText(activity.getString(R.string.location_info, mode,
                activity.getString(R.string.distance_title) + decimalFormat.format(distance / 1000f) + "km, ",
                activity.getString(R.string.total_duration_title) + time));
        activity.speedText.setVisibility(View.GONE);
        activity.addressText.setVisibility(View.GONE);

    }



    /**
     * Limits the name and address text to the screen width minus room for the side buttons (130 dp
     * with zoom buttons, 72 dp without) and lays out the top bar for the orientation. In landscape
     * the bar is half the width with 6 dp margins; in portrait it is full width with 9 dp margins.
     * For example, 1080 px at density 3 without zoom buttons leaves 864 px.
     */
    @SuppressLint("NewApi")
    public final void updateLayoutForOrientation() {
        Display disp = getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        disp.getSize(pt);
        int width = pt.x;

        int margin = (int) (zoomButtonShown ? (65 * 2 * density) : (36 * 2 * density));
        int estimatedTextWidth = width - margin;
        nameText.setMaxWidth( estimatedTextWidth );
        addressText.setMaxWidth( estimatedTextWidth );

        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams topBarParams = (FrameLayout.LayoutParams) topBar.getLayoutParams();
            topBarParams.width = width / 2;
            topBarParams.topMargin = (int) (6 * density);
            topBarParams.leftMargin = (int) (6 * density);
            topBar.setLayoutParams(topBarParams);
        } else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams topBarParams = (FrameLayout.LayoutParams) topBar.getLayoutParams();
            topBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topBarParams.topMargin = (int) (9 * density);
            topBarParams.leftMargin = (int) (9 * density);
            topBarParams.rightMargin = (int) (9 * density);
            topBar.setLayoutParams(topBarParams);
        }


    }

    /**
     * Re-lays the panels for the new orientation. The route info sits at the bottom start, 60 dp
     * from the left and 3 dp up in portrait, 6 dp and 55 dp in landscape; the replay bar is 220 dp
     * wide and centered at the bottom, with the same bottom offset.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateLayoutForOrientation();

        FrameLayout.LayoutParams routeInfoParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);

        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
                (int) (220 * density),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        int leftOffset = 60, bottomOffset = 3;
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftOffset = 6;
            bottomOffset = 55;
        }

        routeInfoParams.setMargins((int) (leftOffset * density), 0, 0, (int) (bottomOffset * density));
        playParams.setMargins(0, 0, 0, (int) (bottomOffset * density));


        routeInfoLayout.setLayoutParams(routeInfoParams);
        routeInfoLayout.requestLayout();

        bottomLayout.setLayoutParams(playParams);
        bottomLayout.requestLayout();

    }


    /**
     * Posts the user's own aid to the group service, and the reply comes back to handler as
     * message 81. Without a network only a message is shown, and the one-minute loop tries again.
     */
    public final void downloadGroups() {
        if (AppUtils.isNetworkConnected(context)) {
            MemberBean member = new MemberBean(myAid, "", "");
            NetworkStateHelper.prepareClient();
            networkClient.postRequest("https://tracker.example/ftg/jspp/downloadGroups.jsp", member, 81, handler);

        } else {
            Log.d("FamilyTrackerBD", "No Internet connection!");
            showMessage(getString(R.string.message_no_internet));

        }
    }


    /**
     * Number of group-download replies so far; see message 81 in dispatchMessage.
     */
    public int groupDownloadCount = 0;

    /**
     * Request 104, whose result reloads the group when MyApp.groupChanged is set.
     */
    public final void startGroupActivity() {
        startActivityForResult(groupIntent, 104);
    }

    /**
     * Static way to open the same screen from code that holds only the activity.
     */
    public static void openGroupActivity(MainActivity4 activity) {
        activity.startGroupActivity();
    }

}
