/*
 * Routes message code 14215, which ServerRequestTask sends for HTTPCOMMAND_CHECKPAY, to the
 * activity's handlePayResult, and logs any other code.
 */
package com.obvarex.android.familytrackerbd;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PaymentHandler extends Handler {
	final AlipayActivity activity;
	
	PaymentHandler(AlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 14215:
			activity.handlePayResult(msg);
			break;
		default:
			Log.v("FamilyTrackerBD", "Unhandled message: " + msg.what);
			break;
		}
	}
}
