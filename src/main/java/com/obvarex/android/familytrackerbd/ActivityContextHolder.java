package com.obvarex.android.familytrackerbd;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Holds an activity and a context together. It is the pay page's JavaScript object
 * (injectedObject4): confirm asks the server whether the payment went through, and the reply
 * reaches the activity's resultHandler.
 */
class ActivityContextHolder {
	
	final AlipayActivity activity;
	final Context context;
	
	ActivityContextHolder(AlipayActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@JavascriptInterface
	public void confirm(String s) {
		new ServerRequestTask(activity, "", activity.resultHandler).execute(new String[]{"HTTPCOMMAND_CHECKPAY",
				activity.payAid, context.getString(R.string.app_name), s});
	}
}
