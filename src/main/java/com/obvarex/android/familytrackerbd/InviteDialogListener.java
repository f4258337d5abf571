package com.obvarex.android.familytrackerbd;

import android.content.DialogInterface;
import android.content.Intent;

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
		StringBuilder sb=new StringBuilder(fragment.getString(R.string.please_join_group));
		sb.append(fragment.getString(R.string.group_name_colon)).append(fragment.groupName).append(", ");
		sb.append(fragment.getString(R.string.group_no_colon)).append(fragment.groupNo).append(", ");
		sb.append(fragment.getString(R.string.group_pwd_colon)).append(fragment.groupPassword);
		final String invitation=sb.toString();
		fragment.shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, invitation);
        fragment.startActivity(Intent.createChooser(fragment.shareIntent, invitation));
	}

}
