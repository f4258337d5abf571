package com.obvarex.android.familytrackerbd;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handles the server's reply to a new group request.
 *
 */
class NewGroupHandler extends Handler {
	final NewGroupFragment fragment;
	NewGroupHandler(NewGroupFragment fragment) {
		this.fragment=fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Anything before the first '{' is dropped; a null reply or one without '{' is ignored.
		String obj=(String) msg.obj;

		int kk;
		if (obj!=null && (kk=obj.indexOf("{"))!=-1) {
			obj=obj.substring(kk);
			switch (msg.what) {
				// Only this code is passed to the fragment; other codes are logged.
				case 14204:
					Log.d("FamilyTrackerBD", "New Group result:"+obj);
					fragment.handleNewGroupResult(obj);
					break;

				default:
					Log.v("FamilyTrackerBD", "Unhandled message: " + msg.what);
					break;
			}
		}
	}
}
