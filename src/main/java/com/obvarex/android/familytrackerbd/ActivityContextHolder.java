package com.obvarex.android.familytrackerbd;

import android.content.Context;

/**
 * Holds an activity and a context together; it has no behaviour of its own.
 */
class ActivityContextHolder {
	
	final AlipayActivity activity;
	final Context context;
	
	ActivityContextHolder(AlipayActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
}
