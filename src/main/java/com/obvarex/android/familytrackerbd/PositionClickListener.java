/*
 * Click handler bound to one position fixed at construction; each click passes that same position
 * to the activity's selectGroupMember.
 */
package com.obvarex.android.familytrackerbd;

import android.annotation.SuppressLint;
import android.view.View;

class PositionClickListener
		 implements View.OnClickListener {

	final MainActivity3 activity;
	final int position;
	
	PositionClickListener(MainActivity3 activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
    @Override
    @SuppressLint("NewApi")
	public void onClick(View v) {
    	activity.selectGroupMember(position);
    }
}
