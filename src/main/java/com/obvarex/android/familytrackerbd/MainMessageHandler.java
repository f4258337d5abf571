/*
 * Dispatches three message codes to the main activity: a groups download result, a route download
 * result and a request to download the groups again. Results arrive as strings in msg.obj, and
 * each result case drops any text before the first "{" and ignores a null string or one without a
 * brace. Any other code is only logged.
 */
package com.obvarex.android.familytrackerbd;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

//--------------------------------------------- class MainMessageHandler

class MainMessageHandler extends Handler {
	
	final MainActivity3 activity;
	
	MainMessageHandler(MainActivity3 activity) {
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
		int jsonStart;
		String str = (String) msg.obj;
		switch (msg.what) {
		case 14206: // groups download result
			if (str != null) {
				// For example "OK{\"g\":1}" gives 2 and the substring {"g":1}; -1 means there is
				// no JSON and the message is dropped.
				jsonStart = str.indexOf("{"); // skip anything before the JSON
				if (jsonStart != -1) {
					Log.d("FamilyTrackerBD", "Main:receive message: " + "MSGWHAT_DOWNLOAD_GROUPS_RESULT------");
					activity.membersLayout.setVisibility(View.VISIBLE);
					activity.allGroups = str.substring(jsonStart);
					activity.groupsDownloadCount++;
					// The counter only grows, so the group buttons are applied only on the first
					// successful download, not on later refreshes.
					if (activity.groupsDownloadCount == 1)
						ActionButtonVisibility.applyAction(activity.activity,
								ActionButtonVisibility.ACTION_GROUP_CHOOSED);
					// Set before loadGroups so that it runs with status 3.
					activity.operationStatus = 3;
					activity.loadGroups();
				}
			}
			break;
			
		case 14207: // route download result
			if (str != null) {
				jsonStart = str.indexOf("{"); // skip anything before the JSON
				if (jsonStart != -1) {
					Log.d("FamilyTrackerBD", "Main:receive message: " + "MSGWHAT_DOWNLOAD_ROUTE_RESULT------");
					activity.showHistoryRoute(str.substring(jsonStart), true);
				}
			}
			break;
		
		case 14214: // refresh groups
			Log.d("FamilyTrackerBD", "Main:receive message: " + "MSGWHAT_REFRESH_GROUPS------");
			activity.downloadGroups(); //let it refresh the groups
			break;
			
		default:
			Log.v("FamilyTrackerBD", "Unhandled message: " + msg.what);
		}
	}
}
