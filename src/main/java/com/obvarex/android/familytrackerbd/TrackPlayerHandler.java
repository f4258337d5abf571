/*
 * Drives TrackPlayer replay on its looper's thread: each message with code 11 runs one
 * advancePlayback step, and other codes are only logged.
 */
package com.obvarex.android.familytrackerbd;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TrackPlayerHandler extends Handler {
	final TrackPlayer player;

	TrackPlayerHandler(TrackPlayer player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			player.advancePlayback();
			break;
		default:
			Log.v("FamilyTrackerBD", "Unhandled message: " + msg.what);
			break;
		}
	}
}
