/*
 * Decides whether Baidu banner and interstitial ads may appear and keeps the ad objects in static
 * fields. init must run first: it stores the activity and its configuration and fixes adAllowed,
 * and showBanner and showInterstitialAd rely on them. Ads are considered only when
 * AppUtils.isTrialExpired is true and only for display type 3, which the code marks as Baidu.
 * hideBanner and resumeBanner toggle the existing banner, and resumeBanner builds it if none
 * exists yet.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;

//---------------------------------------------
public class AdManager {
	
	private static boolean adAllowed;
	private static boolean interstitialAllowed;
	
	static Activity activity;
	private static AdView adView; // for banner ads
	static InterstitialAd interstitialAd; //for screen-covered ads
	private static int displayType;
	private static Configuration configuration;
	
	public static void destroyAdView() {
		if(adView != null)
			adView.destroy();
	}
	
	public static void showInterstitialAd(float ratio) {
		// Decided anew on every call: with ratio 0.3 and an expired trial, about three calls in
		// ten build an interstitial; a ratio of 0 or below never allows one.
		if (AppUtils.isTrialExpired(activity) == true && Math.random() < ratio)
			interstitialAllowed = true;
		else
			interstitialAllowed = false;
		if (interstitialAllowed == true) {
			if (displayType == 3) { //baidu
				Log.d("FamilyTrackerBD", "display BAIDU Interstitial-----");
				// A new interstitial is created and loaded on each allowed call, replacing the
				// previous reference.
				interstitialAd = new InterstitialAd(activity);
				interstitialAd.setListener(new InterstitialLogListener());
				// load an ad
				interstitialAd.loadAd();
			}
		} else {
			Log.d("FamilyTrackerBD", "display Interstitial Ad: NO-----");
		}
	}
	
	public static void init(Activity activity) {
		AdManager.activity = activity;
		configuration = activity.getResources().getConfiguration();
		// Math.random returns values below 1.0, so this condition reduces to the trial check.
		if (AppUtils.isTrialExpired(activity) == true && Math.random() < 1.0)
			adAllowed = true;
		else
			adAllowed = false;
	}
	
	public static void showBanner(LinearLayout linearLayout, int displayType_) {
		displayType = displayType_;
		// No banner in landscape; the view is created once here and kept in adView for hideBanner
		// and resumeBanner.
		if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
				&& adAllowed == true && displayType == 3) { // BAIDU
			adView = new AdView(activity);
			adView.setListener(new AdViewLogListener());
			LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.addView(adView, adLayoutParams);
		}
	}
	
	public static void hideBanner() {
		if (displayType == 3) {
			if (adView != null)
				adView.setVisibility(View.GONE);
		}
	}
	
	public static void resumeBanner(LinearLayout linearLayout, int displayType_) {
		displayType = displayType_;
		if (displayType == 3) {
			// An existing banner is only made visible again; a new one is built only when none was
			// created before.
			if (adView != null)
				adView.setVisibility(View.VISIBLE);
			else
				showBanner(linearLayout, displayType);
		}
	}
}
