/*
 * Shows a family-tracking map. It fetches the user's groups and lists the chosen group's members
 * as tappable labels, with markers on a Baidu map. Tapping a member shows that member's position,
 * speed and a reverse-geocoded address. Choices made in ChooseActionActivity come back through
 * onActivityResult and lead to calling, chat, route planning, or replay of a day's track through
 * TrackPlayer, read from TrackerDatabase or requested from the server. Much state lives in shared
 * fields: groups and groupMembers are parallel lists indexed by selectedGroupIndex, and
 * memberViews and memberMarkers are parallel arrays indexed by member position. onCreate must run
 * initActionButtons before addActionLayout, and onStart/onStop and onResume/onPause pair the
 * delayed group-download message and the location receiver.
 */
package com.obvarex.android.familytrackerbd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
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
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRoutePlanOption.TransitPolicy;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.obvarex.android.familytrackerbd.common.BPS;
import com.obvarex.android.familytrackerbd.social.activity.ChatActivity;
import com.obvarex.android.familytrackerbd.social.activity.LoginPrompt;
import com.obvarex.android.familytrackerbd.social.activity.MainActivity;
import com.obvarex.android.familytrackerbd.social.app.SocialAppHelper;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on its own views and reverse-geocode results from geoCoder itself; map, dialog
 * and broadcast events arrive through small listener classes that are given this activity.
 */
public class MainActivity3 extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener {
	private ImageView groupButton;
	private ImageView actionButton;
	private ImageView chatButton;
	private ImageView playbackButton;
	private ImageView navigationButton;
	private ImageView callButton;
	
	/**
	 * Semi-transparent red (alpha 160 of 255), passed with routeLineWidth to every TrackPlayer
	 * built here.
	 */
	private final int overlayColor = Color.argb(160, 255, 30, 30);
	private final int routeLineWidth = 8;
	/**
	 * Raw group data that loadGroups hands to AllGroupsStore.load and openGroupActivity passes to
	 * GroupActivity; it starts empty in onCreate and is replaced by the non-empty string
	 * GroupActivity returns for request 104.
	 */
	protected String allGroups;	
	/**
	 * Passed as the city of bus route searches in navigate; it starts empty and no method in this
	 * class assigns it.
	 */
	String city = "";
	private LinearLayout replayProgressLayout; 
	private ProgressBar replayProgressBar;
	private TextView replayTimeView;
	
    /**
     * Filled in initActionButtons from display metrics; minScreenSize is the shorter side, used to
     * space the action buttons and as the landscape width of actionsLayout.
     */
    private int screenWidth, screenHeight, minScreenSize;
	
	/**
	 * The view currently holding actionsLayout, either the root FrameLayout in landscape or
	 * llBottom in portrait; onConfigurationChanged detaches actionsLayout from it before
	 * addActionLayout attaches it again.
	 */
	private ViewGroup actionsParent;
	private RelativeLayout actionsLayout; 
	RelativeLayout membersLayout; 
	private LinearLayout membersContainer;
	private LinearLayout bottomLayout;
	
	private LinearLayout memberInfoLayout; 
	TextView memberNameView; 
	TextView memberSpeedView; 
	private TextView memberAddressView; 
	
	ScrollView settingScrollView;
	private int settingWidth;
	private TextView trafficView; 
	private TextView satelliteView; 
	private TextView zoomButtonView; 
	private TextView addGroupView; 
	private TextView chatView; 
	private TextView locationSettingView; 
	private TextView helpView; 
	private TextView feedbackView; 
	private TextView downloadView; 
	private View nullView; 
	
	/**
	 * True while the settings panel is slid in; the settings button toggles on it, and onResume
	 * closes a panel left open.
	 */
	boolean settingsVisible = false;
	
	private int textColor, selectedTextColor, selectedBackgroundColor;
	
	/**
	 * This class only reads these counters, to decide whether to empty the map bounds, whether to
	 * prompt for a first group and whether to build a navigation from/to label.
	 */
	int groupsDownloadCount = 0;
	int locationCount = 0;
	
	String myId = "";
	private String myNickname = "";
	/**
	 * Id of the member last picked; selectGroup keeps it when operationStatus is 3 so a reload
	 * re-highlights that member, and clears it when operationStatus is 1.
	 */
	private String selectedMemberId = "";
	/**
	 * -1 until loadGroups first calls selectGroup, which turns any out-of-range value, -1
	 * included, into 0.
	 */
	private int selectedGroupIndex = -1;   
	/**
	 * -1 means no member is picked; openChat and the chat menu item then open the social
	 * MainActivity instead of a specific chat.
	 */
	private int selectedMemberIndex = -1;   
	
	private TextView selectedMemberView;
	private TextView[] memberViews;
	
	/**
	 * Read by selectGroup: with 1 it clears the member selection and fits the map, with 3 it keeps
	 * the selected member; onActivityResult sets 3 before loading groups returned by
	 * GroupActivity.
	 */
	int operationStatus;
	ArrayList groups;
	Map selectedMember;
	/**
	 * Parallel to memberViews; entries stay null for the user's own row and for members without an
	 * "rt" value, so a marker may only be read for a member known to have a position.
	 */
	private Marker[] memberMarkers;
	/**
	 * Count of points put into boundsBuilder; fitMapToMembers does nothing while it is 0.
	 */
	private int markerCount;
    private LatLngBounds.Builder boundsBuilder;
    /**
     * Receives the results of ServerRequestTask calls; downloadGroups also posts message 14214 to
     * it with a 60 second delay, and onStop removes that message.
     */
    private final Handler handler = new MainMessageHandler(this);
    
	private float density;

	String yesterdayLabel;

	String meterUnit;
	/**
	 * Rotating index into markerIcons, reset to 0 at the start of each selectGroup so icons follow
	 * member order.
	 */
	private int markerIconIndex = 0;
	
	/**
	 * Values below 10 mean no own position yet: showMyInfo then shows only the name, and
	 * selectGroupMember neither geocodes nor moves the camera.
	 */
	long myLocationTime = 0;
	double myLatitude = 0;
	double myLongitude = 0;
	float speed;
	float accuracy;
	LatLng myLocation;
	DecimalFormat speedFormat;
	
	/**
	 * The current replay; stopReplay stops it before a new one replaces it, and the field stays
	 * set after playback stops.
	 */
	private TrackPlayer routePlayer;
	
	private Resources resources;
	private LayoutInflater inflater;
	
	private boolean trafficOn = false;
	private boolean satelliteOn = false;
	private boolean zoomButtonOn = false;
	/**
	 * Ten member icons; nextMarkerIcon hands them out in order and wraps, so the eleventh other
	 * member reuses the first icon.
	 */
	private final int[] markerIcons = new int[]{
			R.drawable.icon_marka, R.drawable.icon_markb, R.drawable.icon_markc, R.drawable.icon_markd, R.drawable.icon_marke,
			R.drawable.icon_markf, R.drawable.icon_markg, R.drawable.icon_markh, R.drawable.icon_marki, R.drawable.icon_markj,  
	};
	
	/**
	 * routeDate, routeStart and routeEnd bound a replay: a date string compared as text with a
	 * 10-character timestamp, and two time-of-day strings compared as text. replayDuration is in
	 * seconds and is multiplied by 1000 for TrackPlayer.
	 */
	private String routeDate;
	private String routeStart;
	private String routeEnd;
	private int replayDuration;
	
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver locationReceiver;
	
	private Intent groupIntent;
	private Intent bpsIntent;

	Activity activity;
	Context context;
	
	private UiSettings uiSettings;
	
	private GeoCoder geoCoder;
    DrivingRouteOverlay drivingRouteOverlay;
    WalkingRouteOverlay walkingRouteOverlay;
    TransitRouteOverlay transitRouteOverlay;
    
	private MapView mapView;
	BaiduMap baiduMap;
	
	/**
	 * Local store for the user's own routes, saved routes of other members and saved member phone
	 * numbers; opened in onCreate and closed in onDestroy.
	 */
	private TrackerDatabase routeStore;
	
	private LocationManager locationManager;
	private String[] groupNames;
    ArrayList groupMembers;
    
    /**
     * Inflates actionsLayout and wires its buttons to onClick. It must run before addActionLayout,
     * which attaches the layout, and it calls layoutActionButtons only after minScreenSize and the
     * button fields are set.
     */
    private void initActionButtons() {
		actionsLayout = (RelativeLayout) inflater.inflate(R.layout.actions_layout, null );
		if(actionsLayout == null){
			Log.e("FamilyTrackerBD", "===rlActions Null, why?======");
		}
		callButton = (ImageView)actionsLayout.findViewById(R.id.ivCall);
		callButton.setOnClickListener(this);
		
		playbackButton = (ImageView)actionsLayout.findViewById(R.id.ivPlayback);
		playbackButton.setOnClickListener(this);
		
		navigationButton = (ImageView)actionsLayout.findViewById(R.id.ivNavigation);
		navigationButton.setOnClickListener(this);

		chatButton = (ImageView)actionsLayout.findViewById(R.id.ivChat);
		chatButton.setOnClickListener(this);

		actionsLayout.findViewById(R.id.ivSetting).setOnClickListener(this);
        
		// Pixel size of the display in the current orientation; minScreenSize takes the shorter
		// side, so the spacing comes out the same whichever way the device is held.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels; 
		minScreenSize = screenWidth < screenHeight ? screenWidth: screenHeight;

		layoutActionButtons();
	}
	
	/**
	 * Starts an asynchronous lookup on the shared geoCoder, and the address arrives in
	 * onGetReverseGeoCodeResult. A thrown exception is only logged, so no address is shown.
	 */
	private void reverseGeocode(double latitude, double longitude) {
        try {
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
		} catch (Exception e) {
			Log.e("FamilyTrackerBD", "ReverseGeocode Exception:" + latitude + "," + longitude);
		}		
	}

	/**
	 * Skips the move when both coordinates are within 1e-6 of zero, which is how an unset own
	 * position (still 0, 0) is recognised.
	 */
	void animateToMyLocation(float zoom) {
		if(Math.abs(myLatitude) >= 0.000001 || Math.abs(myLongitude) >= 0.000001){
			animateTo(new LatLng(myLatitude, myLongitude), zoom);
		}
	}

	/**
	 * Rebuilds the member strip and member markers for the group at index. Precondition:
	 * groupMembers is non-empty, since an out-of-range index falls back to 0 and
	 * groupMembers.get(0) is then read.
	 */
	void selectGroup(int index) {
		Log.d("FamilyTrackerBD", "---processChoosedGroup:"+ index);
		if(index >= groups.size() || index < 0){
			selectedGroupIndex = 0;
		} else {
			selectedGroupIndex = index;
		}
    	// showInterstitialAd is called only when operationStatus is 1 and the third or a later
    	// group is picked.
    	if(selectedGroupIndex >= 2 && operationStatus == 1) {
    		AdManager.showInterstitialAd(0.3f);
    	}
    	selectedMemberIndex = -1;
    	// With operationStatus 1 the member selection, info panel, replay and route overlays are
    	// all cleared; with 3 they are kept so the current member stays selected.
    	if(operationStatus == 1){
    		Log.d("FamilyTrackerBD", "-----CurrentOperationStatus = GP.STATUS_GROUP_CHOOSED");
    		selectedMemberId = "";
    		memberInfoLayout.setVisibility(View.GONE);
    		replayProgressLayout.setVisibility(View.GONE);
    		stopReplay();
    		clearNavigationOverlays();
    	}

    	// Old labels and markers go before the new arrays sized to this group are made, so indices
    	// in memberViews and memberMarkers match positions in the member list.
    	membersContainer.removeAllViews();
		removeMemberMarkers();
		ArrayList list = (ArrayList) groupMembers.get(selectedGroupIndex);
		
		int count = list.size();
		memberViews = new TextView[count];
		memberMarkers = new Marker[count];
		Map markerColorMap = new HashMap();
		boundsBuilder = new LatLngBounds.Builder();
		markerCount = 0;
		boundsIncluded = false;
		
		Drawable icon = resources.getDrawable(R.drawable.icon_marka);
		int w = icon.getIntrinsicWidth();
		int h = icon.getIntrinsicHeight();
		Rect iconBounds = new Rect(-w/2, -h+3, w/2, 3);
		markerIconIndex = 0;
		
		for(int i = 0; i < count; i ++){
    		Map member = (Map) list.get(i);
			String nickname = (String) member.get("nn");
			int resId;
			String memberId = (String) member.get("ai");
			// The user's own row gets my_marker and sets myNickname for the navigation label;
			// every other row takes the next rotating icon. The own row never gets a map marker.
			if(memberId.equals(myId)) {
				myNickname = nickname;
				resId = R.drawable.my_marker;
			} else {
				resId = nextMarkerIcon();
			}
			View memberView = inflater.inflate(R.layout.member_item, null);
			memberViews[i] = (TextView) memberView.findViewById(R.id.member_item);
			Drawable memberIcon = resources.getDrawable(resId);
			memberIcon.setBounds(iconBounds);
			memberViews[i].setCompoundDrawablesWithIntrinsicBounds(null, memberIcon, null, null);  
			memberViews[i].setText(nickname);  
			membersContainer.addView(memberView);
			// Each label's listener carries its position i, which becomes the index passed to
			// selectGroupMember.
			memberViews[i].setOnClickListener(new PositionClickListener(this, i));
			
			// Re-highlights the member whose id survived a reload done with operationStatus 3.
			if(operationStatus == 3 && memberId.equals(selectedMemberId)) {
				selectedMemberIndex = i;
				selectedMemberView = memberViews[selectedMemberIndex];
				memberViews[selectedMemberIndex].setBackgroundResource(R.color.member_clicked_background);
			}
			
			if(!memberId.equals(myId)){
				// Only members with an "rt" value have a position; "lat" and "lng" must then hold
				// Double values, since the casts unbox them.
				if(member.get("rt") != null) {
					double latitude = (double)member.get("lat");
					double longitude = (double)member.get("lng");
					LatLng point = new LatLng(latitude, longitude);
					
					OverlayOptions options = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(resId));
					memberMarkers[i] = (Marker) baiduMap.addOverlay(options);
					
					// Tags the marker with a type, the report time and the member index, so a
					// marker click can be mapped back to the member row.
					Bundle extraInfo = new Bundle();
					extraInfo.putString("BUNDLE_MARKER_TYPE", "MARKER_TYPE_MEMBER");
					extraInfo.putString("BUNDLE_MARKER_MAKETIME", (String) member.get("rt"));
					extraInfo.putInt("BUNDLE_MARKER_INDEX", i);
					memberMarkers[i].setExtraInfo(extraInfo);
					
					boundsBuilder.include(point);
					markerCount ++;
					
					// Members with "np" equal to 1 still count in the bounds, but their marker is
					// hidden. selectGroupMember starts the request-107 activity for them instead of
					// showing their position.
					if((Integer) member.get("np") == 1){
						memberMarkers[i].setVisible(false);
					}
				}
			}
		}
		
    	// Status 1 fits the camera to all collected member points.
    	if(operationStatus == 1) {
    		fitMapToMembers();
    	} else if(operationStatus == 3) {
    		// While groupsDownloadCount is above 1 the bounds are emptied, so fitMapToMembers, which
    		// needs markerCount >= 1, leaves the camera alone.
    		if(groupsDownloadCount > 1) {
    			boundsBuilder = new LatLngBounds.Builder();
    			markerCount = 0;
    			boundsIncluded = false;
    		}
    	}
	}

	/**
	 * Slides a panel out. The panel gets a negative left margin of xSlide, which is derived from
	 * density and 1.1 times its measured width, and a 400 ms translate animation runs from
	 * leftMargin to 0. For the settings panel it also clears settingsVisible, hides nullView and,
	 * in landscape, shows actionsLayout again.
	 */
	void hideSettingPanel(View panelView) {
		
		int xSlide = (int)AppUtils.multiply(density, (int)(panelView.getMeasuredWidth() * 1.1));
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panelView.getLayoutParams();
		int leftMargin = layoutParams.leftMargin + xSlide;
		
		FrameLayout.LayoutParams viewLayoutParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
		if(panelView.getId() == R.id.svSetting){
			settingsVisible = false;
			nullView.setVisibility(View.GONE);
			if(resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				actionsLayout.setVisibility(View.VISIBLE);
			}
		}
		viewLayoutParams.setMargins(-xSlide, layoutParams.topMargin, 0, 0);
		panelView.setLayoutParams(viewLayoutParams);
		panelView.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(leftMargin, 0, 0, 0);
		animation.setDuration(400);
		panelView.setAnimation(animation);
		animation.startNow();
	}

	/**
	 * Fills an info window from an arrow marker's extras and shows it with a y offset of -10. An
	 * empty speed string leaves only the accuracy; otherwise the speed comes first, followed by
	 * four spaces and the accuracy.
	 */
	void showDetailsOfThisPosition(Marker marker) {
		Bundle bundle = marker.getExtraInfo();
		String speedString = bundle.getString("BUNDLE_ARROW_SPEED");
		String maketime = bundle.getString("BUNDLE_ARROW_MAKETIME");
		String accuracyString = bundle.getString("BUNDLE_ARROW_ACCURACY");

		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.infowindow, null);
		
		TextView tvMaketime = (TextView)layout.findViewById(R.id.tvMaketime);
		tvMaketime.setText(maketime);
		
		TextView tvSpeed = (TextView)layout.findViewById(R.id.tvSpeed);
		tvSpeed.setText((speedString.equals("") ? "" : speedString + "    ") + accuracyString);
		
		InfoWindow infoWindow = new InfoWindow(layout, marker.getPosition(), -10);  
		baiduMap.showInfoWindow(infoWindow);
	}

	/**
	 * Each call makes its own GeoCoder, whose result goes to a GeoCoderResultListener built with
	 * this activity and that coder, apart from the shared geoCoder that fills the address line. A
	 * null point is ignored.
	 */
	void fetchCurrentCity(LatLng point) {
		if(point != null){
				GeoCoder coder = GeoCoder.newInstance();
				coder.setOnGetGeoCodeResultListener(new GeoCoderResultListener(this, coder));
				try {
					coder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
				} catch (Exception e) {
					Log.e("FamilyTrackerBD", "Exception of Reverse GeoCode to get current city.");
				}
		}
	}

	/**
	 * Zoom values below 3 keep the current zoom and only move the centre; updateSatelliteButton
	 * passes -1 for that.
	 */
	private void animateTo(LatLng point, float zoom) {
		if(baiduMap != null){
			MapStatusUpdate mapStatusUpdate ;
			if(zoom >= 3){
				mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, zoom);
			} else {
				mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
			}
			baiduMap.animateMapStatus(mapStatusUpdate);			
		}
	}

	/**
	 * Writes a route summary into the member info panel. Example: a distance of 12345 and 3720 s
	 * give "12.3km" and 1 hour plus 2 minutes; 3600 s gives only the hour part, and 30 s gives "0"
	 * minutes, so the duration text is never empty. Only "drive", "walk" and "bus" add a mode
	 * prefix; any other mode leaves it empty.
	 */
	void prepareGuideByNavigate(RouteLine route, String mode) {
		int distance = route.getDistance();
		int durationSeconds = route.getDuration();
		int durationHours = durationSeconds/3600;
		int durationMinutes = durationSeconds%3600/60;
		
		String durationHoursString = durationHours == 0 ? "" : durationHours + getString(R.string.hour);
		String durationString = durationMinutes == 0 ? ("".equals(durationHoursString) ? "0" + getString(R.string.minute) : "") : durationMinutes + getString(R.string.minute);
		String routeString = "";
		
		if("drive".equals(mode)){
			routeString = getString(R.string.drive) + "：";
		} else if("walk".equals(mode)){
			routeString = getString(R.string.walk) + "：";
		} else if("bus".equals(mode)){
			routeString = getString(R.string.bus) + "：";
		}
		DecimalFormat df = new DecimalFormat("##0.0");
		
    	memberInfoLayout.setVisibility(View.VISIBLE);
		memberNameView.setText(routeString + getString(R.string.distance_hint) + df.format(distance/1000.0f) + "km, " + getString(R.string.duration_hint) + durationHoursString  + durationString);
		memberSpeedView.setVisibility(View.GONE);
		memberAddressView.setVisibility(View.GONE);
		
	}

	/**
	 * Replays a track JSON unchanged, with no filtering; loadMemberRoute uses it for the user's
	 * own route. It returns before building a player when "all" is missing or holds one point or
	 * none. Fewer than 10 points only adds a toast with the count. After a parse exception
	 * partway, the points read so far are still played.
	 */
	private void showReplayRoute(String routeString) {
		// The old player is stopped before the routePlayer field is replaced below.
		stopReplay();
		ArrayList list = new ArrayList();
		try {
			JSONObject json = new JSONObject(routeString);
		    if(json.isNull("all")){
				return;
			}
			JSONArray array = json.getJSONArray("all"); 
			int arrayLength = array.length();
		    
		    if(arrayLength <= 1) {
		    	AppUtils.showToast(context, getString(R.string.no_route));
		    	return;
		    }
		    
		    if(arrayLength < 10) {
		    	AppUtils.showToast(context, String.valueOf(arrayLength));
		    }
		    
		    JSONObject location;
		    Map obj;
		    for (int i = 0; i < arrayLength; i++) {
		    	location = (JSONObject) array.get(i);
	    		obj = new HashMap();
	    		obj.put("rt", location.getString("rt"));
	    		obj.put("lat", location.getDouble("lat"));
	    		obj.put("lng", location.getDouble("lng"));
	    		obj.put("spd", location.getDouble("spd"));
	    		obj.put("drt", location.getInt("drt"));
	    		obj.put("acc", location.getDouble("acc"));
		    	list.add(obj);
		    }
		} catch (Exception e) {
			Log.e("FamilyTrackerBD", "Main:parse JSON error:" + routeString);
		    e.printStackTrace();
		}
		
		routePlayer = new TrackPlayer(baiduMap, overlayColor, routeLineWidth, memberInfoLayout, 
				replayProgressLayout, replayProgressBar, replayTimeView);
		routePlayer.setTrackData(list);
		routePlayer.startPlayback(replayDuration * 1000L, routeDate, routeStart, routeEnd); 
	}
	
	/**
	 * Replays another member's route after filtering its points. When ifSave is true and "others"
	 * is 1, the raw string is saved under the selected member and routeDate before parsing;
	 * loadMemberRoute looks in that store first and passes false, so a route read back is not
	 * saved again.
	 */
	void showHistoryRoute(String routeString, boolean ifSave) {
		stopReplay();
		ArrayList list = new ArrayList();
		try {
			JSONObject json = new JSONObject(routeString);

		    if(json.isNull("all")){
				return;
			}
		    
		    if(ifSave && !json.isNull("others") && json.getInt("others") == 1) {
		    	this.routeStore.saveRoute((String)selectedMember.get("ai"), this.routeDate, routeString);
		    }
		    
			JSONArray array = json.getJSONArray("all"); 
			int arrayLength = array.length();
		    
		    if(arrayLength <= 1) {
		    	AppUtils.showToast(this.context, getString(R.string.no_route));
		    	return;
		    }
		    
		    if(arrayLength < 10) {
		    	AppUtils.showToast(this.context, String.valueOf(arrayLength));
		    }
		    
		    // -1 disables a limit; with PREFS_Adjust_Route on, which is the default, the limits
		    // default to 120 for speed and 200 for accuracy.
		    int max_speed = -1;
		    int max_acc = -1;
		    if(AppUtils.getPrefBoolean(this.context, "PREFS_Adjust_Route", true)){
		    	max_speed = AppUtils.getPrefInt(this.context, "PREFS_Max_Speed", 120);
		    	max_acc = AppUtils.getPrefInt(this.context, "PREFS_Max_Accuracy", 200);
		    }
		    
		    long currentTime, previousTime = 0;
            double currentLatitude, currentLongitude, currentSpeed, currentAccuracy, previousLatitude = 0, previousLongitude = 0;
            double currentDistance;
            JSONObject location;
            Map obj;
            // positions already rejected once
            HashSet rejectedPositions= new HashSet(100); 
		    for (int i = 0; i < arrayLength; i++) {
		    	location = (JSONObject) array.get(i);
	    		String maketime = location.getString("rt");
	    		// Takes the time of day as characters 11 to 18 of the report time, or everything
	    		// from 11 on for strings under 13 characters. The comparison is textual, so
	    		// "23:59:59" still passes an end of "23:59:59.999999999" because a prefix sorts
	    		// first. Points outside the window are skipped and do not move the previous point.
	    		String timeOfDay = maketime.length() < 13 ? maketime.substring(11) : maketime.substring(11, 19);
	    		if(timeOfDay.compareTo(this.routeStart) >= 0 && timeOfDay.compareTo(this.routeEnd) <= 0) {
		    		obj = new HashMap();
		    		// Timestamp.valueOf needs the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]; any
		    		// other form throws, which ends parsing through the catch below.
		    		currentTime = Timestamp.valueOf(maketime).getTime();
		    		currentLatitude  = location.getDouble("lat");
		    		currentLongitude = location.getDouble("lng");
		    		currentAccuracy = location.getDouble("acc");
		    		
		    		// previousTime 0 means no point has been kept yet, so the first in-window
		    		// point only has to pass the accuracy limit.
		    		if(previousTime == 0) {
		    			if(max_acc == -1 || currentAccuracy < max_acc) {
		    				obj.put("rt", maketime);
				    		obj.put("lat", currentLatitude);
				    		obj.put("lng", currentLongitude);
				    		obj.put("spd", location.getDouble("spd"));
				    		obj.put("drt", location.getInt("drt"));
				    		obj.put("acc", currentAccuracy);
				    		list.add(obj);
				    		
				    		previousTime = currentTime;
				    		previousLatitude = currentLatitude;
				    		previousLongitude = currentLongitude;
		    			} else {
		    				continue;
		    			}
		    		} else {
		    			// With no speed limit, each point only has to pass the accuracy limit.
		    			if(max_speed == -1) {
			    			if(max_acc == -1 || currentAccuracy < max_acc) {
			    				obj.put("rt", maketime);
					    		obj.put("lat", currentLatitude);
					    		obj.put("lng", currentLongitude);
					    		obj.put("spd", location.getDouble("spd"));
					    		obj.put("drt", location.getInt("drt"));
					    		obj.put("acc", currentAccuracy);
					    		list.add(obj);
					    		
					    		previousTime = currentTime;
					    		previousLatitude = currentLatitude;
					    		previousLongitude = currentLongitude;
			    			} else {
			    				continue;
			    			}
		    			} else {
		    				if(max_acc == -1 || currentAccuracy < max_acc) {
		    					// The implied speed is the distance from the last kept point times
		    					// 3600, divided by the gap in milliseconds. For example, 500 over
		    					// 30000 ms gives 60, under the default 120. Equal timestamps give
		    					// an infinite or NaN speed, which fails the test.
		    					currentDistance = AppUtils.distanceBetween(currentLatitude, currentLongitude, previousLatitude, previousLongitude);
			    				currentSpeed = currentDistance * 3600 / (currentTime - previousTime);
			    				// keep the point only if the implied speed is plausible and it is not a repeat of a rejected position after a long gap
			    				if(currentSpeed < max_speed && ((currentTime - previousTime) < 180000 || !rejectedPositions.contains(currentLatitude+","+currentLongitude))) {
				    				obj.put("rt", maketime);
						    		obj.put("lat", currentLatitude);
						    		obj.put("lng", currentLongitude);
						    		obj.put("spd", location.getDouble("spd"));
						    		obj.put("drt", location.getInt("drt"));
						    		obj.put("acc", currentAccuracy);
						    		list.add(obj);
						    		
						    		previousTime = currentTime;
						    		previousLatitude = currentLatitude;
						    		previousLongitude = currentLongitude;
			    				} else {
			    					// Rejected points are remembered by their exact "lat,lng"
			    					// text. The previous point is not advanced, so the next
			    					// point's speed is still measured from the last kept one.
			    					rejectedPositions.add(currentLatitude+","+currentLongitude);
			    					continue;
			    				}
		    				} else {
		    					continue;
		    				}
		    			}
		    		}
	    		}
		    }
		} catch (Exception e) {
			Log.i("FamilyTrackerBD", "Main:parse JSON error:" + routeString);
		    e.printStackTrace();
		}
		
		// The filtered list, which filtering may have left empty, goes to a new TrackPlayer with
		// the replay window and the duration in milliseconds.
		routePlayer = new TrackPlayer(baiduMap, overlayColor, routeLineWidth, memberInfoLayout, 
				replayProgressLayout, replayProgressBar, replayTimeView);
		routePlayer.setTrackData(list);
		routePlayer.startPlayback(replayDuration * 1000L, this.routeDate, this.routeStart, this.routeEnd); 
	}
	
	/**
	 * Fills the panel for the user's own row from the speed, accuracy and myLocationTime fields;
	 * the member map supplies only "nn". Example: accuracy 24.6 shows "    ~25" plus meterUnit,
	 * while 0.4 rounds to 0 and shows nothing. A speed above 0.1 gets its own line with the
	 * accuracy; otherwise the accuracy follows the relative time.
	 */
	private void showMyInfo(Map member) {
		Log.d("FamilyTrackerBD", "showMyInfo:" + member.get("nn"));
    	
    	double rawSpeed = this.speed;
    	long roundedAccuracy = Math.round(this.accuracy);
    	String accuracyString = roundedAccuracy == 0 ? "" : "    ~" + roundedAccuracy + meterUnit;

		if(this.myLocationTime < 10){
			memberNameView.setText((String)member.get("nn"));
			memberSpeedView.setVisibility(View.GONE);
		} else if(rawSpeed > 0.1){
			memberNameView.setText(member.get("nn") + "   " + AppUtils.formatRelativeTime(yesterdayLabel, AppUtils.formatTimestamp(this.myLocationTime, 19)));
			memberSpeedView.setVisibility(View.VISIBLE);
			memberSpeedView.setText(speedFormat.format(rawSpeed) + "km/h" + accuracyString);
		} else {
			memberNameView.setText(member.get("nn") + "   " + AppUtils.formatRelativeTime(yesterdayLabel, AppUtils.formatTimestamp(this.myLocationTime, 19)) + accuracyString);
			memberSpeedView.setVisibility(View.GONE);
		}
		memberAddressView.setVisibility(View.GONE);
	}		

	/**
	 * Changes the address only when the default locale equals Locale.CHINA: it drops the
	 * two-character prefix checked below and cuts the text at the postal-code marker when that
	 * marker is present. In other locales the address is returned unchanged.
	 */
	private String trimAddress(String address){
		if(Locale.getDefault().equals(Locale.CHINA)) {
			int startPos = 0;
			if(address.startsWith("中国")) {//"中国".length() = 2, removed
				startPos = 2;
			}
			int postalCodeStart = address.indexOf("邮政编码");
			if(postalCodeStart < 0) {
				address = address.substring(startPos);
			} else {
				address = address.substring(startPos, postalCodeStart);
			}
		}
		return address;
	}
		
	/**
	 * Attaches actionsLayout for the current orientation. In landscape it floats at the bottom
	 * centre of the root FrameLayout, minScreenSize wide, and llBottom is hidden. In portrait it
	 * becomes the first child of llBottom. actionsLayout must have no parent when this runs.
	 */
	private void addActionLayout() {
		actionsLayout.setVisibility(View.VISIBLE);
		LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
		if(resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			llBottom.setVisibility(View.GONE);
	    	Log.d("FamilyTrackerBD", "---------add ActionLayout---" + minScreenSize);
	    	
	    	@SuppressWarnings("deprecation")
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(minScreenSize, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	    	actionsParent = (FrameLayout)findViewById(R.id.main);
	    	actionsParent.addView(actionsLayout, params);
		} else {
			llBottom.setVisibility(View.VISIBLE);
	    	Log.d("FamilyTrackerBD", "---------add ActionLayout");
	    	
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        llBottom.addView(actionsLayout, 0, params);
	        actionsParent = llBottom;
		}
	}

	/**
	 * Highlights the tapped label and shows that member; memberViews and the group's member list
	 * must come from the same selectGroup run, since the index reads both. For another member,
	 * "np" equal to 1 opens the request-107 activity with the member's id and nickname. A member
	 * with "rt" gets the info panel, an address lookup and a zoom-17 move to its marker, which
	 * selectGroup always creates for such a member. Without "rt", a no-position toast is shown.
	 */
	void selectGroupMember(int newSelectedMemberIndex) {
    	selectedMemberIndex = newSelectedMemberIndex;
    	if(selectedMemberView != null) {
    		selectedMemberView.setBackgroundResource(0);
    	}
    	if(memberViews[selectedMemberIndex] != null) {
			memberViews[selectedMemberIndex].setBackgroundResource(R.color.member_clicked_background);
			selectedMemberView = memberViews[selectedMemberIndex];
    	}
		
    	memberInfoLayout.setVisibility(View.VISIBLE);
		replayProgressLayout.setVisibility(View.GONE);
    	stopReplay();
    	
        clearNavigationOverlays();
        selectedMember = (Map) ((ArrayList) groupMembers.get(selectedGroupIndex)).get(selectedMemberIndex);
        selectedMemberId = (String) selectedMember.get("ai");

		if(selectedMemberId.equals(myId)){
			ActionButtonVisibility.applyAction(activity, "ACTION_MEMBER_CLICKED_MYSELF");
			showMyInfo(selectedMember);
			// Only when a position time above 10 exists does the own row get an address lookup and
			// a camera move.
			if(myLocationTime > 10) {
				reverseGeocode(myLatitude, myLongitude);
				animateToMyLocation(17f);
			}
		} else {
			if((Integer)selectedMember.get("np") == 1){
				ActionButtonVisibility.applyAction(activity, "ACTION_MEMBER_CLICKED_OTHERS");
				ActionButtonVisibility.setPlaybackVisibility(activity, View.GONE);
		    	memberInfoLayout.setVisibility(View.GONE);
		    	
				Intent i = new Intent(activity, AlipayActivity.class);
				i.putExtra("com.example.android.familytrackerbd.intentExtraName_Pay_Aid", selectedMemberId);
				i.putExtra("com.example.android.familytrackerbd.intentExtraName_Pay_Nickname", (String) selectedMember.get("nn"));
		    	startActivityForResult(i, 107);
			} else if(selectedMember.get("rt") != null) {
				ActionButtonVisibility.applyAction(activity, "ACTION_MEMBER_CLICKED_OTHERS");
		    	showMemberInfo(selectedMember);
				reverseGeocode((double)selectedMember.get("lat"), (double)selectedMember.get("lng"));
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(memberMarkers[newSelectedMemberIndex].getPosition(), 17f));
			} else {
				ActionButtonVisibility.applyAction(activity, "ACTION_MEMBER_CLICKED_OTHERS");
				ActionButtonVisibility.setPlaybackVisibility(activity, View.GONE);
		    	memberInfoLayout.setVisibility(View.GONE);
		    	
				AppUtils.showToast(context, getString(R.string.no_position));
			}
		}
	}

	/**
	 * Same layout as showMyInfo, but read from the member map: "spd" and "acc" must be Double, and
	 * "rt" is shown through formatRelativeTime with yesterdayLabel.
	 */
	private void showMemberInfo(Map member) {
		Log.d("FamilyTrackerBD", "showMemberInfo:" + member.get("nn"));
    	
    	double rawSpeed = (double)member.get("spd");
    	long roundedAccuracy = Math.round((double) member.get("acc"));
    	String accuracyString = roundedAccuracy == 0 ? "" : "    ~" + roundedAccuracy + meterUnit;
    	
		if(rawSpeed > 0.1){
			memberNameView.setText(member.get("nn") + "   " + AppUtils.formatRelativeTime(yesterdayLabel, (String) member.get("rt")));
			memberSpeedView.setVisibility(View.VISIBLE);
			memberSpeedView.setText(speedFormat.format(rawSpeed) + "km/h" + accuracyString);
		} else {
			memberNameView.setText(member.get("nn") + "   " + AppUtils.formatRelativeTime(yesterdayLabel, (String) member.get("rt")) + accuracyString);
			memberSpeedView.setVisibility(View.GONE);
		}
		memberAddressView.setVisibility(View.GONE);
	}
	
	/**
	 * Buttons are 52 scaled by density and square. Call sits right of the settings button and
	 * navigation sits left of chat, each separated by the computed gap. The four member actions
	 * start hidden.
	 */
	private void layoutActionButtons() {
		int actionWidth = (int) AppUtils.multiply(density, 52);
		// five buttons spread over the shorter screen side
		int distance = (minScreenSize - actionWidth*5)/4; 
		Log.d("FamilyTrackerBD", "＝＝＝screenWidth=" + screenWidth + ",actionSize=" + actionWidth + ",distance=" + distance);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(actionWidth, actionWidth);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.ivSetting);
		params.setMargins(distance, 0, 0, 0);
		callButton.setLayoutParams(params);
		callButton.requestLayout();

		params = new RelativeLayout.LayoutParams(actionWidth, actionWidth);
		params.addRule(RelativeLayout.LEFT_OF, R.id.ivChat);
		params.setMargins(0, 0, distance, 0);
		navigationButton.setLayoutParams(params);
		navigationButton.requestLayout();
		
		callButton.setVisibility(View.GONE);
		playbackButton.setVisibility(View.GONE);
		navigationButton.setVisibility(View.GONE);
		chatButton.setVisibility(View.GONE);
	}
	
	/**
	 * Saves only non-empty numbers, keyed by selectedMemberId, where getMemberPhone looks first.
	 */
	private void saveMemberPhone(String phone) {
		if(phone != null && ! "".equals(phone)){
			this.routeStore.savePhone(this.selectedMemberId, phone);
		}
	}

	/**
	 * Reads the local store first and falls back to the member's "ph" field when the store returns
	 * an empty string; a null or empty id gives "". The fallback reads the selectedMember field,
	 * so that field must belong to the given id.
	 */
	private String getMemberPhone(String selectedMemberId) {
		String phone = "";
		if(selectedMemberId != null && ! "".equals(selectedMemberId)){
			phone = this.routeStore.getPhone(selectedMemberId);
			if("".equals(phone) && (selectedMember.containsKey("ph"))){
				phone = (String) selectedMember.get("ph");
			}
		}
		return phone;
	}

	/**
	 * Places the info panel at bottom-start and the replay bar, 220 scaled by density wide, at
	 * bottom-centre; their bottom margin is 55 in landscape and 3 in portrait.
	 */
	private void layoutInfoPanels() {
		FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams((int) AppUtils.multiply(density, 220), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	    if(resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	infoParams.setMargins((int) AppUtils.multiply(density, 6), 0, 0, (int) AppUtils.multiply(density, 55));
	    	replayParams.setMargins(0, 0, 0, (int) AppUtils.multiply(density, 55));
	    } else {
	    	infoParams.setMargins((int) AppUtils.multiply(density, 60), 0, 0, (int) AppUtils.multiply(density, 3));
	    	replayParams.setMargins(0, 0, 0, (int) AppUtils.multiply(density, 3));
	    }
		memberInfoLayout.setLayoutParams(infoParams);
		memberInfoLayout.requestLayout();
		
		replayProgressLayout.setLayoutParams(replayParams);
		replayProgressLayout.requestLayout();
	}

	/**
	 * Stores the current time only once: the stored value defaults to 0, and anything below 10
	 * counts as unset.
	 */
	private void recordFirstInstallTime() {
		long first_install = AppUtils.getPrefLong(this, "FIRST_INSTALL_TIME", 0L);
		if(first_install < 10){
			AppUtils.setPrefLong(this, "FIRST_INSTALL_TIME", System.currentTimeMillis());
		}
	}

	/**
	 * Rejects dates later than today's 10-character timestamp and dates on or before the fixed
	 * lower bound, showing the no-route toast; both comparisons are textual.
	 */
	private boolean isDateValid(String date) {
		if(date.compareTo(AppUtils.formatTimestamp(System.currentTimeMillis(), 10)) > 0 || date.compareTo("2015-01-01") <= 0){
			AppUtils.showToast(context, getString(R.string.no_route));
			return false;
		} 
		return true;
	}

	/**
	 * Sends device and build details only while UPLOAD_MOBILEINFO_TIME is below 10; this class
	 * never writes that preference.
	 */
	private void uploadMobileInfo() {
		long upload_time = AppUtils.getPrefLong(this, "UPLOAD_MOBILEINFO_TIME", 0L);
		if(upload_time < 10){//不重复上传
			new ServerRequestTask(this, "").execute(new String[]{"UPLOAD_MOBILEINFO_TIME", AppUtils.getDeviceId(this), AppUtils.getLanguageCode(), getString(R.string.app_name_en),
					getString(R.string.app_version), android.os.Build.PRODUCT, android.os.Build.CPU_ABI, android.os.Build.VERSION.RELEASE, android.os.Build.DEVICE, android.os.Build.FINGERPRINT, android.os.Build.MANUFACTURER });
		}
	}
		
    /**
     * Plans a route from the user's last position to the selected member. It refuses with a toast
     * when myLatitude is under 0.001 or the member has no "rt". Results go to a
     * RoutePlanResultListener holding the mode and the search object. An exception while starting
     * the search only shows a toast, and a mode other than drive, walk or bus starts no search.
     */
    private void navigate(String mode) {
    	if(myLatitude < 0.001000f || selectedMember == null || selectedMember.get("rt") == null){
    		Toast.makeText(context, R.string.cannot_navigate, Toast.LENGTH_SHORT).show();
    	} else {
    		clearNavigationOverlays();
    		PlanNode startNode = PlanNode.withLocation(new LatLng(myLatitude, myLongitude));
    		
    		PlanNode endNode = PlanNode.withLocation(new LatLng((double) selectedMember.get("lat"), (double) selectedMember.get("lng")));
    		
    		RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance(); 
    		routePlanSearch.setOnGetRoutePlanResultListener(new RoutePlanResultListener(this, mode, routePlanSearch));
    		if("drive".equals(mode)){
        		Log.d("FamilyTrackerBD", "GP.DIRECTION_MODE_DRIVING---");
    			this.memberInfoLayout.setVisibility(View.GONE);
    			try {
					routePlanSearch.drivingSearch((new DrivingRoutePlanOption())
		    				.from(startNode)
		    				.to(endNode));
				} catch (Exception e) {
    		    	Toast.makeText(this.context, R.string.no_navigate_data, Toast.LENGTH_SHORT).show();
				}
    		} else if("walk".equals(mode)){
        		Log.d("FamilyTrackerBD", "GP.DIRECTION_MODE_WALKING---");
    			this.memberInfoLayout.setVisibility(View.GONE);
    			try {
	    			routePlanSearch.walkingSearch((new WalkingRoutePlanOption())
		    				.from(startNode)
		    				.to(endNode));
				} catch (Exception e) {
    		    	Toast.makeText(this.context, R.string.no_navigate_data, Toast.LENGTH_SHORT).show();
				}
    		} else if("bus".equals(mode)){
        		Log.d("FamilyTrackerBD", "GP.DIRECTION_MODE_BUS---" + this.city);
    			this.memberInfoLayout.setVisibility(View.GONE);
    			try {
	    			routePlanSearch.transitSearch((new TransitRoutePlanOption())
	    				.policy(TransitPolicy.EBUS_TIME_FIRST)
	    						.city(this.city)
	    				.from(startNode)
	    				.to(endNode));
				} catch (Exception e) {
    		    	Toast.makeText(this.context, R.string.no_navigate_data, Toast.LENGTH_SHORT).show();
				}
        	} 
        }		
	}

	/**
	 * Caps name and address widths at the display width minus 130 or 72 scaled by density,
	 * depending on whether the zoom buttons show. In landscape the member strip takes half the
	 * width and the banner is hidden. In portrait it is full width and the banner goes into
	 * bottomLayout, which must already be set.
	 */
	@SuppressLint("NewApi")
	private void adjustLayoutWidths() {
		Display display = getWindowManager().getDefaultDisplay();
		int canvasWidth;
		// Display.getSize is used from API 13 on; older versions fall back to getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point pt = new Point();
			display.getSize(pt);
			canvasWidth = pt.x;
		} else {
			canvasWidth = display.getWidth();
		}
		
		int contentWidth;
		if(zoomButtonOn) {
			contentWidth = canvasWidth - (int) AppUtils.multiply(density, 130);//with zoom buttons
		} else {
			contentWidth = canvasWidth - (int) AppUtils.multiply(density, 72);//without zoom buttons
		}
		memberNameView.setMaxWidth(contentWidth);
		memberAddressView.setMaxWidth(contentWidth);
		
	    if(resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			AdManager.hideBanner();
	    	
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) membersLayout.getLayoutParams();
			layoutParams.width = canvasWidth/2;
			layoutParams.topMargin = (int) AppUtils.multiply(density, 6);
			layoutParams.leftMargin = (int) AppUtils.multiply(density, 6);
			membersLayout.setLayoutParams(layoutParams);
		} else if(resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			AdManager.showBanner(bottomLayout, 3);
	    	
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) membersLayout.getLayoutParams();
			layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			layoutParams.topMargin = (int) AppUtils.multiply(density, 9);
			layoutParams.leftMargin = (int) AppUtils.multiply(density, 9);
			layoutParams.rightMargin = (int) AppUtils.multiply(density, 9);
			membersLayout.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Resets the panel to START gravity with no margins, undoing the negative margin left by
	 * hideSettingPanel, then slides it in from -settingWidth over 300 ms. nullView is shown while
	 * the panel is open, and in landscape actionsLayout is hidden until hideSettingPanel runs.
	 */
	private void showSettingsPanel() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) settingScrollView.getLayoutParams();
		FrameLayout.LayoutParams viewLayoutParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height, Gravity.START);
		settingScrollView.setLayoutParams(viewLayoutParams);
		settingScrollView.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(0 - settingWidth, 0, 0, 0);
		animation.setDuration(300);
		settingScrollView.setAnimation(animation);
		
		settingsVisible = true;
		nullView.setVisibility(View.VISIBLE);
		
		animation.startNow();
		
		if(resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			actionsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors trafficOn on its label and, when the map exists, on the map's traffic layer.
	 */
	private void updateTrafficButton() {
		if(trafficOn) {
			trafficView.setBackgroundColor(selectedBackgroundColor);
			trafficView.setTextColor(selectedTextColor);
		} else {
			trafficView.setBackgroundResource(0);
			trafficView.setTextColor(textColor);
		}
		if(baiduMap != null){
			baiduMap.setTrafficEnabled(trafficOn);
		}
	}

	/**
	 * Switching the map type also recentres on the user's position, keeping the zoom, once
	 * myLocationTime is non-zero.
	 */
	private void updateSatelliteButton() {
		if(satelliteOn) {
			satelliteView.setBackgroundColor(selectedBackgroundColor);
			satelliteView.setTextColor(selectedTextColor);
		} else {
			satelliteView.setBackgroundResource(0);
			satelliteView.setTextColor(textColor);
		}
		if(baiduMap != null){
			baiduMap.setMapType(satelliteOn ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
			if(this.myLocationTime != 0){
				animateToMyLocation(-1);
			}
			
		}
	}

	/**
	 * Only visibility changes here; adjustLayoutWidths reads zoomButtonOn for the text widths, and
	 * it runs on create and on rotation but not on this toggle.
	 */
	private void updateZoomButton() {
		if(zoomButtonOn) {
			zoomButtonView.setBackgroundColor(selectedBackgroundColor);
			zoomButtonView.setTextColor(selectedTextColor);
			
			findViewById(R.id.ivZoomUp).setVisibility(View.VISIBLE);
			findViewById(R.id.ivZoomDown).setVisibility(View.VISIBLE);
		} else {
			zoomButtonView.setBackgroundResource(0);
			zoomButtonView.setTextColor(textColor);
			
			findViewById(R.id.ivZoomUp).setVisibility(View.GONE);
			findViewById(R.id.ivZoomDown).setVisibility(View.GONE);
		}
	}

	/**
	 * Requests the groups of myId, with the reply going to handler. Message 14214 is posted 60 s
	 * later, and onStop removes it.
	 */
	final void downloadGroups() {
		new ServerRequestTask(this, "", handler).execute(new String[]{"DOWNLOAD_GROUPS", myId});
		handler.sendEmptyMessageDelayed(14214, 60000);
	}

	/**
	 * Parses allGroups through AllGroupsStore and reads back index-aligned names, groups and
	 * per-group member lists. PREFS_Group_Built is set once any group has two or more members,
	 * which switches onCreateOptionsMenu to the chat menu. With groups present, the strip is shown
	 * and selectGroup applies selectedGroupIndex again.
	 */
	final void loadGroups() {
    	AllGroupsStore.load(allGroups);
    	groupNames = AllGroupsStore.getGroupNames();

        groups = AllGroupsStore.getGroups();
        groupMembers = AllGroupsStore.getGroupMembers();
    	if(groups.size() >= 1){
    		for(int i = 0; i < groups.size(); i ++) {
    			ArrayList list = (ArrayList) groupMembers.get(i);
    			if(list.size() >= 2) {
    		    	AppUtils.setPrefBoolean(context, "PREFS_Group_Built", true);
    		    	break;
    			}
    		}
    		membersLayout.setVisibility(View.VISIBLE);
    		selectGroup(selectedGroupIndex);
		} else {
    		membersLayout.setVisibility(View.GONE);
    		// With no groups and groupsDownloadCount 1, the user is asked to create a group first.
    		if(groupsDownloadCount == 1) {
    			new AlertDialog.Builder(context)
					.setMessage(R.string.group_first)
					.setCancelable(false)
			    	.setPositiveButton(R.string.confirm, new RefreshAndDismissListener(this))
					.create().show();
    		}
		}
	}

	/**
	 * Removes every member marker from the map and drops the array; null entries for the own row
	 * and for position-less members are skipped.
	 */
	private void removeMemberMarkers() {
		if(memberMarkers != null){
			Log.d("FamilyTrackerBD", "-------------removed markers:" + memberMarkers.length);
			for(int i = 0; i < memberMarkers.length; i ++) {
				if(memberMarkers[i] != null) {
					memberMarkers[i].remove();
				}
			}
			memberMarkers = null;
		}
	}
    
    /**
     * Set once myLocation has been added to the current builder; selectGroup resets it together
     * with a new builder.
     */
    private boolean boundsIncluded = false;
	/**
	 * Fits the camera to the collected bounds using 70% of the screen size, for example 756 by
	 * 1344 on a 1080 by 1920 screen. The user's location is added at most once per builder. While
	 * myLocation is null the flag stays false, so a later call can fit again and include it.
	 */
	final void fitMapToMembers() {
		if(markerCount >= 1 && boundsBuilder != null && ! boundsIncluded){
			if(myLocation != null) {
				boundsBuilder.include(myLocation);
				markerCount ++;
				boundsIncluded = true;
			}
			if(baiduMap != null) {
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundsBuilder.build(), (int) (screenWidth * 0.7), (int) (screenHeight * 0.7)));
			}
		}
	}

	/**
	 * Picks where the route for routeDate comes from. The user's own route comes from the local
	 * store, cut to routeStart..routeEnd and replayed unfiltered. For others, a saved route is
	 * replayed with filtering and is not saved again. An empty result sends a whole-day
	 * DOWNLOAD_ROUTE request whose reply goes to handler.
	 */
	private void loadMemberRoute() {
		String memberId = (String) selectedMember.get("ai");
		if(memberId.equals(myId)){
	    	Log.d("FamilyTrackerBD", "get my own route from local-----");
	    	showReplayRoute(routeStore.getRouteJson(this.routeDate, this.routeStart, this.routeEnd));
		} else {
			String resultJson = this.routeStore.getRoute(memberId, this.routeDate);
			if("".equals(resultJson)){
		    	Log.d("FamilyTrackerBD", "get route from Remote-----");
		    	new ServerRequestTask(this, "", handler).execute(new String[]{"DOWNLOAD_ROUTE", memberId, this.routeDate + " 00:00:00.000000001", this.routeDate + " 23:59:59.999999999"}); 
			} else {
		    	Log.d("FamilyTrackerBD", "get route from local-----");
		    	this.showHistoryRoute(resultJson, false);
			}
		}
	}

	/**
	 * Also hides the info window, so a point's details do not stay on screen after the replay
	 * stops.
	 */
	private void stopReplay() {
		if(null != routePlayer){
			routePlayer.stopPlayback();
			baiduMap.hideInfoWindow();
		}
	}

	/**
	 * The post-increment makes the first call return index 0, and the modulo wraps after the tenth
	 * icon.
	 */
	private int nextMarkerIcon() {
		return markerIcons[markerIconIndex++ % markerIcons.length];
	}

	/**
	 * Registered in onResume and unregistered in onPause, so own-position broadcasts reach
	 * LatLngDisplayReceiver only while the activity is in the foreground; each registration makes
	 * a new receiver object.
	 */
	private void registerLocationReceiver() {
		locationReceiver = new LatLngDisplayReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.android.familytrackerbd.latlngDisplay");
		localBroadcastManager.registerReceiver(locationReceiver, filter);
	}

	private void unregisterLocationReceiver() {
		localBroadcastManager.unregisterReceiver(locationReceiver);
	}

	/**
	 * Returns "me   ->   member" for the action chooser, or "" when either nickname is unknown.
	 */
	private String getNavigationFromTo() {
		String nickname = "";
		if(selectedMember != null && selectedMember.containsKey("nn")){
			nickname = (String) selectedMember.get("nn");
		}
		return (! "".equals(myNickname)) && (! "".equals(nickname)) ? myNickname + "   ->   " + nickname : "";
	}

	/**
	 * Sends the current allGroups string to GroupActivity; its answer comes back as request 104 in
	 * onActivityResult.
	 */
	final void openGroupActivity() {
		groupIntent.putExtra("com.example.android.familytrackerbd.intentExtraName_allGroups", allGroups);
		startActivityForResult(groupIntent, 104);
	}
	final void onDialogConfirmed() { openGroupActivity(); }

	/**
	 * Needs at least one group and a selected group. When logged in, the own row opens a group
	 * chat (chatType 2) with the group's "hid" and "gnm", another member opens a one-to-one chat
	 * (chatType 1) with the lowercased id, and no selection opens the social MainActivity.
	 * Otherwise LoginPrompt is shown.
	 */
	private void openChat(){
		if(groups.size() >= 1 && selectedGroupIndex >= 0){
			if(SocialAppHelper.getInstance().isLoggedIn()){
				Log.d("FamilyTrackerBD", "LOGGED!--------------");
	    		String gid = (String) ((Map) groups.get(selectedGroupIndex)).get("hid");
	    		if(selectedMemberIndex > -1) {
	    			if(selectedMemberId.equals(myId)) {
	    				String gnm = (String) ((Map) groups.get(selectedGroupIndex)).get("gnm");
		    			startActivity(new Intent(this.context, ChatActivity.class).putExtra("chatType", 2).putExtra("groupId", gid).putExtra("groupName", gnm));
	    			} else {
		    			startActivity(new Intent(this.context, ChatActivity.class).putExtra("chatType", 1).putExtra("userId", selectedMemberId.toLowerCase(Locale.US)).putExtra("userName", (String) selectedMember.get("nn")));
	    			}
	    		} else {
	    			startActivity(new Intent(this.context, MainActivity.class));
	    		}
	    	} else {
	    		LoginPrompt.show(activity);
	    	}
		}
	}

	/**
	 * With no groups the user gets a dialog whose cancel and confirm buttons go to listeners
	 * holding this activity.
	 */
	private void openChatOrPrompt(){
		if(groups != null && groups.size() >= 1){
			openChat();
	    	} else {
				new AlertDialog.Builder(context)
					.setMessage(R.string.first_group_then_chat)
					.setNegativeButton(R.string.cancel, new DismissDialogListener(this))
					.setPositiveButton(R.string.confirm, new ClearAndDismissListener(this))
					.create().show();
	    	}
	}
	
	/**
	 * Removes each route overlay that exists from the map; the fields themselves keep their
	 * objects.
	 */
	private void clearNavigationOverlays() {
		if(walkingRouteOverlay != null){
        	walkingRouteOverlay.removeFromMap(); 
		}
		if(drivingRouteOverlay != null){
			drivingRouteOverlay.removeFromMap(); 
		}
		if(transitRouteOverlay != null){
			transitRouteOverlay.removeFromMap(); 
		}
	}

	/**
	 * Acts only on resultCode 1; other codes, cancels included, are ignored. 104 comes from
	 * GroupActivity, 106 from ChooseActionActivity and 107 from the activity opened for "np"
	 * members, while 101 and 105 return a replay date and a navigation mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d("FamilyTrackerBD", "main:onActivityResult---");
		if (1 == resultCode){
			if(104 == requestCode){
				String groupInfo = intent.getStringExtra("com.example.android.familytrackerbd.intentExtraName_groupInfo");
				Log.d("FamilyTrackerBD", "GroupActivity return:" + groupInfo);
				
				// An empty string asks the server for the groups again; otherwise the returned
				// data replaces allGroups and is loaded with operationStatus 3, so the selected
				// member stays selected.
				if("".equals(groupInfo)){
					new ServerRequestTask(context, "", handler).execute(new String[]{"DOWNLOAD_GROUPS", myId});
				} else {
					allGroups = groupInfo;
					operationStatus = 3;
					loadGroups();
				}
			} else if(101 == requestCode){
				routeDate = intent.getStringExtra("com.example.android.familytrackerbd.intentExtraName_routeDate");
				boolean todayYesterday = intent.getBooleanExtra("com.example.android.familytrackerbd.intentExtraName_replayTodayYesterday", true);
				// The today/yesterday choice replays the whole day with replayDuration 0;
				// otherwise the window and duration come from the extras.
				if(todayYesterday){
					routeStart = "00:00:00.000000001";
					routeEnd = "23:59:59.999999999";
					replayDuration = 0;
				} else {
					routeStart = intent.getStringExtra("com.example.android.familytrackerbd.intentExtraName_replayStart");
					routeEnd = intent.getStringExtra("com.example.android.familytrackerbd.intentExtraName_replayEnd");
					replayDuration = intent.getIntExtra("com.example.android.familytrackerbd.intentExtraName_replayDuration", 0);
				}
	    		Log.d("FamilyTrackerBD", "choose date:" + routeDate + " to show ruote----" + selectedGroupIndex + "," + selectedMemberIndex);
				
	    		if(isDateValid(routeDate)) {
					loadMemberRoute();
	    		}
	    	} else if(105 == requestCode) {
	    		String mode = intent.getStringExtra("com.example.android.familytrackerbd.intentExtraName_Navigation_Mode");
	    		Log.d("FamilyTrackerBD", "ChooseNavigationActivity return:" + mode);
	    		navigate(mode);
			} else if(107 == requestCode) {
				if(resultCode != 0 && resultCode == 1) {
					downloadGroups();
				}
			} else if(106 == requestCode){
				// Action types: 1 saves and dials the returned number, 2 opens chat, 3 navigates,
				// 4 replays with the same date handling as request 101.
				int actionType = intent.getIntExtra("com.example.android.familytrackerbd.intentExtraName_Action_Type", 0);
				switch(actionType){
					case 3:
			    		String mode = intent.getStringExtra("com.example.android.familytrackerbd.intentExtraName_Navigation_Mode");
			    		Log.d("FamilyTrackerBD", "ChooseActionActivity return: Navigation," + mode);
			    		navigate(mode);
						break;
					case 1:
			    		String phone = intent.getStringExtra("com.example.android.familytrackerbd.intentExtraName_Member_Phone");
						if(phone != null && ! "".equals(phone)){
			    			this.saveMemberPhone(phone);
							startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
						}
			    		break;
					case 2:
						openChat();
			    		break;
					case 4:
						routeDate = intent.getStringExtra("com.example.android.familytrackerbd.intentExtraName_routeDate");
			    		if(intent.getBooleanExtra("com.example.android.familytrackerbd.intentExtraName_replayTodayYesterday", true)){
							routeStart = "00:00:00.000000001";
							routeEnd = "23:59:59.999999999";
							replayDuration = 0;
						} else {
							routeStart = intent.getStringExtra("com.example.android.familytrackerbd.intentExtraName_replayStart");
							routeEnd = intent.getStringExtra("com.example.android.familytrackerbd.intentExtraName_replayEnd");
							replayDuration = intent.getIntExtra("com.example.android.familytrackerbd.intentExtraName_replayDuration", 0);
						}
						Log.d("FamilyTrackerBD", "Choose date:" + routeDate + " to show ruote----" + selectedGroupIndex + "," + selectedMemberIndex);
			    		if(isDateValid(routeDate)) {
							loadMemberRoute();
			    		}
						break;
					default:
						break;
				}
			}
		}
	}
	
	/**
	 * One handler serves every view registered with this. chooseActionIntent is built up front and
	 * used by the call, playback and navigation buttons.
	 */
	@Override
	public void onClick(View v) {
		Intent chooseActionIntent = new Intent(this.context, ChooseActionActivity.class);
		switch (v.getId()) {
			case R.id.ivGroup:
				if(groups != null  && groups.size() > 0){
						new AlertDialog.Builder(this.context).setTitle(R.string.please_choose_group)
							.setSingleChoiceItems(groupNames, selectedGroupIndex, new GroupChoiceClickListener(this)).show();
				}else {
					AppUtils.showToast(this.context, getString(R.string.no_group));
				}
				break;
			case R.id.ivAction:
				// The action button follows ActionButtonVisibility's current action. With only a
				// group chosen it opens the social app or the login prompt. For the own row it
				// opens ChooseActionActivity with no extras. For another member it passes the
				// from/to label, phone and nickname.
				if("ACTION_GROUP_CHOOSED".equals(ActionButtonVisibility.getCurrentAction())){
					if(SocialAppHelper.getInstance().isLoggedIn()){
						Log.d("FamilyTrackerBD", "LOGGED!--------------");
						startActivity(new Intent(this.context, MainActivity.class));
				    } else {
						LoginPrompt.show(activity);
				    }
				} else if("ACTION_MEMBER_CLICKED_MYSELF".equals(ActionButtonVisibility.getCurrentAction())){
					startActivityForResult(new Intent(this.context, ChooseActionActivity.class), 106);
				} else if("ACTION_MEMBER_CLICKED_OTHERS".equals(ActionButtonVisibility.getCurrentAction())){
					// The from/to label is empty when locationCount is 0 or the member has no
					// position.
					String navigationFromTo = locationCount == 0 || selectedMember.get("rt") == null ? "" : getNavigationFromTo();
					startActivityForResult(new Intent(this.context, ChooseActionActivity.class)
									.putExtra("com.example.android.familytrackerbd.intentExtraName_Navigation_FromTo", navigationFromTo)
									.putExtra("com.example.android.familytrackerbd.intentExtraName_Member_Phone", getMemberPhone(selectedMemberId))
									.putExtra("com.example.android.familytrackerbd.intentExtraName_Member_Nickname", (String) selectedMember.get("nn"))
								, 106);
				}
				break;
			case R.id.ivCall:
				// A known number is dialled at once. Without one, ChooseActionActivity opens with
				// type 1 and an empty phone, and the number it returns is handled in case 1 of
				// request 106.
				String phone = getMemberPhone(selectedMemberId);
				if(!"".equals(phone)){
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				} else {
					chooseActionIntent.putExtra("com.example.android.familytrackerbd.intentExtraName_Action_Type", 1)
									.putExtra("com.example.android.familytrackerbd.intentExtraName_Member_Phone", "")
									.putExtra("com.example.android.familytrackerbd.intentExtraName_Navigation_FromTo", "")
									.putExtra("com.example.android.familytrackerbd.intentExtraName_Member_Nickname", (String) selectedMember.get("nn"));
					startActivityForResult(chooseActionIntent, 106);
				}
				break;
			case R.id.ivPlayback:
				chooseActionIntent.putExtra("com.example.android.familytrackerbd.intentExtraName_Action_Type", 4);
				startActivityForResult(chooseActionIntent, 106);
				break;
			case R.id.ivNavigation:
				String navigationFromTo = locationCount == 0 || selectedMember.get("rt") == null ? "" : getNavigationFromTo();
				chooseActionIntent.putExtra("com.example.android.familytrackerbd.intentExtraName_Action_Type", 3)
								.putExtra("com.example.android.familytrackerbd.intentExtraName_Navigation_FromTo", navigationFromTo);
				startActivityForResult(chooseActionIntent, 106);
				break;
			case R.id.tvChat:
				chatView.setBackgroundColor(selectedBackgroundColor);
				openChatOrPrompt();
				break;
			case R.id.ivChat:
				openChat();
				break;
			case R.id.ivZoomUp:
				if(baiduMap != null){
					baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				}
				break;
			case R.id.ivZoomDown:
				if(baiduMap != null){
					baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				}
				break;
			case R.id.ivSetting:
				// Opening the panel clears the highlight that each settings item below sets before
				// it starts its screen.
				if(settingsVisible){
					hideSettingPanel(settingScrollView);
				} else {
					addGroupView.setBackgroundResource(0);
					chatView.setBackgroundResource(0);
					locationSettingView.setBackgroundResource(0);
					helpView.setBackgroundResource(0);
					feedbackView.setBackgroundResource(0);
					downloadView.setBackgroundResource(0);
					
					showSettingsPanel();
				}
				break;
			case R.id.tvTraffic:
				// Each toggle flips its flag, saves it under the key onCreate reads back, applies
				// it and closes the panel.
				trafficOn = ! trafficOn;
				AppUtils.setPrefBoolean(this.context, "PREFS_IS_TRAFFIC", trafficOn);
				updateTrafficButton();
				hideSettingPanel(settingScrollView);
				break;
			case R.id.tvSatellite:
				satelliteOn = ! satelliteOn;
				AppUtils.setPrefBoolean(this.context, "PREFS_IS_SATELLITE", satelliteOn);
				updateSatelliteButton();
				hideSettingPanel(settingScrollView);
				break;
			case R.id.tvShowZoomButton:
				zoomButtonOn = ! zoomButtonOn;
				AppUtils.setPrefBoolean(this.context, "PREFS_SHOW_ZOOM_BUTTON", zoomButtonOn);
				updateZoomButton();
				hideSettingPanel(settingScrollView);
				break;
			case R.id.tvAddGroup:
				addGroupView.setBackgroundColor(selectedBackgroundColor);
				openGroupActivity();
				break;
			case R.id.tvLocationSetting:
				locationSettingView.setBackgroundColor(selectedBackgroundColor);
				startActivity(new Intent(this.context, LocationSettingActivity.class));
				break;
			case R.id.tvHelp:
				helpView.setBackgroundColor(selectedBackgroundColor);
				startActivity(new Intent(this.context, HelpActivity.class));
				break;
			case R.id.tvFeedback:
				feedbackView.setBackgroundColor(selectedBackgroundColor);
				startActivity(new Intent(this.context, FeedbackActivity.class));
				break;
			case R.id.tvDownload:
				downloadView.setBackgroundColor(selectedBackgroundColor);
				startActivity(new Intent(this.context, AllAppsActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * actionsLayout is detached before addActionLayout adds it for the new orientation, since a
	 * view that still has a parent cannot be added again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("FamilyTrackerBD", "Main:onConfigurationChanged---");
		super.onConfigurationChanged(newConfig);
		
		adjustLayoutWidths();

		actionsParent.removeView(actionsLayout);
		addActionLayout();
		layoutInfoPanels();
	}

	@SuppressLint("JavascriptInterface")
	@Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        // requestWindowFeature must come before setContentView, and the Baidu SDK is initialised
        // before the layout holding the MapView is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        SDKInitializer.initialize(getApplicationContext());
        
        setContentView(R.layout.activity_main3); 
        
        Log.d("FamilyTrackerBD", "Main:onCreate()---");

		this.context = this;
		activity = this;
		resources = getResources();
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        density = resources.getDisplayMetrics().density;
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		routeStore = new TrackerDatabase(this);
		this.routeStore.open();
        
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels; 

		// The device id serves as the user's own member id and is compared with each member's
		// "ai".
		myId = AppUtils.getDeviceId(this);
		yesterdayLabel = getString(R.string.yesterday);
		
    	meterUnit = getString(R.string.meter);
    	speedFormat = new DecimalFormat("##0.0");
    	
    	allGroups = "";
    	this.groupIntent = new Intent(this.context, GroupActivity.class);
        this.bpsIntent = new Intent(this.context, BPS.class);
        
        groupButton = (ImageView)findViewById(R.id.ivGroup);
        actionButton = (ImageView)findViewById(R.id.ivAction);

		groupButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		membersLayout = (RelativeLayout)findViewById(R.id.rlMembers);
		membersContainer = (LinearLayout)findViewById(R.id.llMembers);
		membersLayout.setVisibility(View.GONE);
		
		findViewById(R.id.ivZoomUp).setOnClickListener(this);
		findViewById(R.id.ivZoomDown).setOnClickListener(this);
		
		settingScrollView = (ScrollView) findViewById(R.id.svSetting);
		trafficView = (TextView) findViewById(R.id.tvTraffic);
		satelliteView = (TextView) findViewById(R.id.tvSatellite);
		zoomButtonView = (TextView) findViewById(R.id.tvShowZoomButton);
		addGroupView = (TextView) findViewById(R.id.tvAddGroup);
		chatView = (TextView) findViewById(R.id.tvChat); 
		locationSettingView = (TextView) findViewById(R.id.tvLocationSetting);
		helpView = (TextView) findViewById(R.id.tvHelp);
		feedbackView = (TextView) findViewById(R.id.tvFeedback);
		downloadView = (TextView) findViewById(R.id.tvDownload);

		trafficView.setOnClickListener(this);
		satelliteView.setOnClickListener(this);
		zoomButtonView.setOnClickListener(this);
		addGroupView.setOnClickListener(this);
		chatView.setOnClickListener(this);
		locationSettingView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
		
		nullView = findViewById(R.id.vNull);
		nullView.setOnClickListener(new MapToolbarClickListener(this));
		// Measured with an unspecified size because the panel is not laid out yet; settingWidth is
		// the slide distance showSettingsPanel uses.
		settingScrollView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		settingWidth = settingScrollView.getMeasuredWidth();
		
		textColor = resources.getColor(R.color.setting_text_color);
		selectedTextColor = resources.getColor(R.color.setting_selected_text_color);
		selectedBackgroundColor = resources.getColor(R.color.setting_selected_background_color);
		
		memberInfoLayout = (LinearLayout) findViewById(R.id.llMemberInfo);
		memberNameView = (TextView) findViewById(R.id.tvMemberName);
		memberSpeedView = (TextView) findViewById(R.id.tvMemberSpeed);
		memberAddressView = (TextView) findViewById(R.id.tvMemberAddress);
		memberInfoLayout.setVisibility(View.GONE);
		
		this.replayProgressLayout = (LinearLayout) findViewById(R.id.llReplayProgress);
		this.replayTimeView = (TextView)findViewById(R.id.tvReplayTime);
		this.replayProgressBar = (ProgressBar)findViewById(R.id.pbReplay);
		
		mapView = (MapView) findViewById(R.id.bmap);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();

        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        
        baiduMap.setMyLocationEnabled(true);
		// Fixed starting centre and zoom 5 until member bounds or the user's position move the
		// camera.
		MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(36.066, 109.731)).zoom(5f).build();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
		
		baiduMap.setOnMapClickListener(new MapClickListener(this));
		
		uiSettings = baiduMap.getUiSettings();
		uiSettings.setCompassEnabled(true);
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setRotateGesturesEnabled(false);
		
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
        
		recordFirstInstallTime();
		uploadMobileInfo();
		
		// Saved toggles are applied here; the recentring in updateSatelliteButton does nothing yet
		// because myLocationTime is still 0.
		zoomButtonOn = AppUtils.getPrefBoolean(this, "PREFS_SHOW_ZOOM_BUTTON", false);
        updateZoomButton();
		
		trafficOn = AppUtils.getPrefBoolean(this, "PREFS_IS_TRAFFIC", false);
        updateTrafficButton();
		
		satelliteOn = AppUtils.getPrefBoolean(this, "PREFS_IS_SATELLITE", false);
        updateSatelliteButton();
        
        // initActionButtons creates actionsLayout and computes minScreenSize before
        // addActionLayout attaches it, and bottomLayout is found before adjustLayoutWidths uses it
        // in portrait.
        initActionButtons();
        addActionLayout();
        
        bottomLayout = (LinearLayout) findViewById(R.id.llBottom);
        AdManager.init(activity);
        AdManager.showBanner(bottomLayout, 3);
        
        adjustLayoutWidths();
    } 

	/**
	 * Uses the chat menu once loadGroups has recorded a group with at least two members, and the
	 * group menu before that.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	if(AppUtils.getPrefBoolean(context, "PREFS_Group_Built", false)) {
    		getMenuInflater().inflate(R.menu.main_with_chat, menu);
    	} else {
    		getMenuInflater().inflate(R.menu.main_with_group, menu);
    	} 
        return true;
    }

	@Override  
	protected void onDestroy() {
		// The ad view is destroyed before super.onDestroy runs.
		AdManager.destroyAdView();
		
		super.onDestroy();
		Log.d("FamilyTrackerBD", "Main:onDestroy()---");
		// Closes the store, the map and the geocoder made in onCreate.
		if(routeStore != null) {
			routeStore.close();
		}
		mapView.onDestroy();
		geoCoder.destroy();
	}
    
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null or failed result shows a toast; an empty address leaves the address line as it
		// was.
		if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
			AppUtils.showToast(context, "抱歉，未能找到结果");
		} else {
			String address = result.getAddress();
			if(!"".equals(address)){
				memberAddressView.setVisibility(View.VISIBLE);
				memberAddressView.setText(trimAddress(address));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// The satellite item flips the map type directly; it saves nothing and leaves satelliteOn
    	// and its settings label unchanged.
    	switch (item.getItemId()) {
    		case R.id.miSatellite:
    			if(baiduMap != null) {
    				if(baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL){
    					baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
    				} else {
    					baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    				}
    			}
    			break;
    		
    		case R.id.miGroup:
    			openGroupActivity();
    	        break;
    			
    		// Routes chat the same way openChat does, and shows the same no-group dialog as
    		// openChatOrPrompt, built with other listener classes.
    		case R.id.miChat:
    			if(groups != null && groups.size() >= 1){
    				if(SocialAppHelper.getInstance().isLoggedIn()){
    					Log.d("FamilyTrackerBD", "LOGGED!--------------");
    		    		String gid = (String) ((Map) groups.get(selectedGroupIndex)).get("hid");
			    		if(selectedMemberIndex > -1) {
			    			if(selectedMemberId.equals(myId)) {
			    				String gnm = (String) ((Map) groups.get(selectedGroupIndex)).get("gnm");
				    			startActivity(new Intent(this.context, ChatActivity.class).putExtra("chatType", 2).putExtra("groupId", gid).putExtra("groupName", gnm));
			    			} else {
				    			startActivity(new Intent(this.context, ChatActivity.class).putExtra("chatType", 1).putExtra("userId", selectedMemberId.toLowerCase(Locale.US)).putExtra("userName", (String) selectedMember.get("nn")));
			    			}
			    		} else {
	    		    		startActivity(new Intent(this.context, MainActivity.class));
			    		}
    			    } else {
    			    	LoginPrompt.show(activity);
    	    		}
    			} else {
    				new AlertDialog.Builder(this.context).setMessage(R.string.first_group_then_chat)
					.setNegativeButton(R.string.cancel, new CloseDialogListener(this))
			    	.setPositiveButton(R.string.confirm, new ResetAndDismissListener(this))
					.create().show();
    	    	}
    			break;
    		
			case R.id.miDuration:
				startActivity(new Intent(this.context, LocationSettingActivity.class));
		        break;
				
    		case R.id.miHelp:
    	        startActivity(new Intent(this.context, HelpActivity.class));
    	        break;
    	        
    		case R.id.miFeedback:
    	        startActivity(new Intent(this.context, FeedbackActivity.class));
    	        break;
    	        
    		case R.id.miDownload:
    	        startActivity(new Intent(this.context, AllAppsActivity.class));
    	        break;
    	        
			default:
				break;
		}
		// Returns the superclass result for every item, handled ones included.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Unregisters the receiver registered in onResume, then calls AppUtils.scheduleGpsService.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		Log.d("FamilyTrackerBD", "Main:onPause()---");
		unregisterLocationReceiver();
		
		AppUtils.scheduleGpsService(this.context);
	}
	
	/**
	 * Closes a settings panel left open, offers wireless settings when there is no network,
	 * registers the location receiver and starts BPS with the "fast" extra.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		Log.d("FamilyTrackerBD", "Main:onResume()---" + myId);
		if(settingsVisible) {
			hideSettingPanel(settingScrollView);
		}
		if(!AppUtils.isNetworkConnected(this.context)){
			new AlertDialog.Builder(this.context).setMessage(R.string.open_network)
			.setPositiveButton(R.string.confirm, new WirelessSettingsClickListener(this)).create().show();
		}
		
		registerLocationReceiver();
		this.bpsIntent.putExtra("com.example.android.familytrackerbd.intentExtraName_ifOpenGpsListener", "fast");
		this.context.startService(this.bpsIntent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("FamilyTrackerBD", "Main:onStart()---");
		// Groups are downloaded on every start, so members are refreshed each time the activity
		// becomes visible.
		downloadGroups();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the pending 14214 message posted by downloadGroups.
		handler.removeMessages(14214);
	}
}
