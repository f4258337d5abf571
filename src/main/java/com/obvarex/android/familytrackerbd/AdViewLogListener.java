/*
 * Receives the Baidu banner view's callbacks and only logs each at warn level with an empty tag.
 * No callback changes any state, so banner behaviour does not depend on this listener.
 */
package com.obvarex.android.familytrackerbd;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

final class AdViewLogListener implements AdViewListener {

	@Override
	public void onAdClick(JSONObject info) {
		// Calling toString on info throws NullPointerException if the SDK ever passes null.
		Log.w("", "onAdClick " + info.toString());
	}

	@Override
	public void onAdFailed(String reason) {
		Log.w("", "onAdFailed " + reason);
	}

	@Override
	public void onAdReady(AdView view) {
		Log.w("", "onAdReady " + view);
	}

	@Override
	public void onAdShow(JSONObject info) {
		Log.w("", "onAdShow " + info.toString());
	}

	@Override
	public void onAdSwitch() {
		Log.w("", "onAdSwitch");
	}

	@Override
	public void onVideoClickAd() {
		Log.w("", "onVideoFinish");
	}

	@Override
	public void onVideoClickClose() {
		Log.w("", "onVideoFinish");
	}

	@Override
	public void onVideoClickReplay() {
		Log.w("", "onVideoFinish");
	}

	@Override
	public void onVideoError() {
		Log.w("", "onVideoFinish");
	}

	@Override
	public void onVideoFinish() {
		Log.w("", "onVideoFinish");
	}

	@Override
	public void onVideoStart() {
		Log.w("", "onVideoStart");
	}

}
