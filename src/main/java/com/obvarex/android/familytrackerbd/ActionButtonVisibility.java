/*
 * Shows or hides the call, chat, navigation and playback button views of an activity according to
 * one of three named actions, and remembers the last action in a static field that
 * getCurrentAction returns. applyAction sets all four buttons at once, while setPlaybackVisibility
 * is public so callers can change playback alone.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.view.View;

public class ActionButtonVisibility {

	public final static String ACTION_GROUP_CHOOSED = "ACTION_GROUP_CHOOSED";
	public final static String ACTION_MEMBER_CLICKED_MYSELF = "ACTION_MEMBER_CLICKED_MYSELF";
	public final static String ACTION_MEMBER_CLICKED_OTHERS = "ACTION_MEMBER_CLICKED_OTHERS";
	
	/**
	 * @return the last applied action, or null if none was applied yet
	 */
	public static String getCurrentAction() {
		return currentAction;
	}
	
	/**
	 * Looks the view up by id on every call, so the activity's layout must contain ivPlayback.
	 */
	public static void setPlaybackVisibility(Activity activity, int visibility) {
		activity.findViewById(R.id.ivPlayback).setVisibility(visibility);
	}

	public static void applyAction(Activity activity, String actionName) {
		// Stored before the comparisons, so an unknown action name is still remembered though no
		// button changes; a null name is stored and then equals throws NullPointerException.
		currentAction = actionName;
		if (currentAction.equals(ACTION_GROUP_CHOOSED)) {
        	//---- show action buttons
        	setCallVisibility(activity, View.GONE);
        	setChatVisibility(activity, View.VISIBLE);
        	setNavigationVisibility(activity, View.GONE);
        	setPlaybackVisibility(activity, View.GONE);
		} else if (currentAction.equals(ACTION_MEMBER_CLICKED_MYSELF)) {
			setCallVisibility(activity, View.GONE);
			setChatVisibility(activity, View.VISIBLE);
			setNavigationVisibility(activity, View.GONE);
			setPlaybackVisibility(activity, View.VISIBLE);
		} else if (currentAction.equals(ACTION_MEMBER_CLICKED_OTHERS)) {
			// Only a member other than myself gets call and navigation; chat stays visible in all
			// three actions.
			setCallVisibility(activity, View.VISIBLE);
			setChatVisibility(activity, View.VISIBLE);
			setNavigationVisibility(activity, View.VISIBLE);
			setPlaybackVisibility(activity, View.VISIBLE);
		}

	}

	/**
	 * Static, so it reflects the last call from any activity, not per activity.
	 */
	private static String currentAction; // initialized by Java to NULL
	
	private static void setCallVisibility(Activity activity, int visibility) {
		activity.findViewById(R.id.ivCall).setVisibility(visibility);
	}
	
	private static void setChatVisibility(Activity activity, int visibility) {
		activity.findViewById(R.id.ivChat).setVisibility(visibility);
	}
	
	private static void setNavigationVisibility(Activity activity, int visibility) {
		activity.findViewById(R.id.ivNavigation).setVisibility(visibility);
	}
}
