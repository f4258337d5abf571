package com.obvarex.android.familytrackerbd;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The listener to handle result of invite dialog that displays the information of new group.
 *
 */
class InviteDialogListener implements DialogInterface.OnClickListener {
	final NewGroupFragment fragment;
	
    InviteDialogListener(NewGroupFragment fragment) {
		this.fragment=fragment;
	}

	/**
	 * Built from the fields saved when the form was confirmed, since the inputs are cleared after
	 * the dialog appears. The chooser title is the invitation text.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String invitation=invitation(fragment, fragment.groupName, fragment.groupNo, fragment.groupPassword);
		fragment.shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, invitation);
        fragment.startActivity(Intent.createChooser(fragment.shareIntent, invitation));
	}


	/**
	 * The invitation text of a group; the all-groups list shares the same text.
	 */
	static String invitation(Fragment fragment, String groupName, String groupNo, String groupPassword) {
		StringBuilder sb=new StringBuilder(fragment.getString(R.string.please_join_group));
		sb.append(fragment.getString(R.string.group_name_colon)).append(groupName).append(", ");
		sb.append(fragment.getString(R.string.group_no_colon)).append(groupNo).append(", ");
		sb.append(fragment.getString(R.string.group_pwd_colon)).append(groupPassword);
		return sb.toString();
	}
}
