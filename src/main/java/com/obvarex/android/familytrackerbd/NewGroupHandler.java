/*
 * Takes a server reply as a String in msg.obj, cuts it at its first brace, and passes new-group
 * results (what 14204) to the fragment.
 */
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
		String reply=(String) msg.obj;

		int braceIndex;
		// A null reply, or one with no "{", is dropped without any log entry.
		if (reply!=null && (braceIndex=reply.indexOf("{"))!=-1) {
			reply=reply.substring(braceIndex);
			switch (msg.what) {
				case 14204:
					Log.d("FamilyTrackerBD", "New Group result:"+reply);
					fragment.handleNewGroupResult(reply);
					break;

				default:
					Log.v("FamilyTrackerBD", "Unhandled message: " + msg.what);
					break;
			}
		}
	}
}
