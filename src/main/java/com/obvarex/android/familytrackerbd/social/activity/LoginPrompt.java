package com.obvarex.android.familytrackerbd.social.activity;

import android.app.Activity;
import android.app.AlertDialog;

import com.obvarex.android.familytrackerbd.R;

/**
 * Tells the user that chat needs a login. It only shows a dialog; nothing is started.
 */
public class LoginPrompt {

	public static void show(Activity activity) {
		new AlertDialog.Builder(activity)
			.setMessage(R.string.chat_needs_login)
			.setPositiveButton(android.R.string.ok, null)
			.create().show();
	}
}
