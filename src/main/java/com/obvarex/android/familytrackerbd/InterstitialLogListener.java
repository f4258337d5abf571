package com.obvarex.android.familytrackerbd;

import android.util.Log;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * Every callback only writes a warning with an empty tag, like AdViewLogListener; nothing else
 * reacts to interstitial events.
 */
final class InterstitialLogListener implements InterstitialAdListener {

	@Override
	public void onAdClick(InterstitialAd ad) {
		Log.w("", "onAdClick " + ad);
	}

	@Override
	public void onAdDismissed() {
		Log.w("", "onAdDismissed");
	}

	@Override
	public void onAdFailed(String reason) {
		Log.w("", "onAdFailed " + reason);
	}

	@Override
	public void onAdPresent() {
		Log.w("", "onAdPresent");
	}

	@Override
	public void onAdReady() {
		Log.w("", "onAdReady");
	}

}
