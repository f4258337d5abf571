/*
 * Shows a payment page in a WebView with JavaScript enabled, passing the payAid and nickname
 * intent extras as encoded query parameters. An object is exposed to the page's scripts under the
 * name injectedObject4. Messages sent to resultHandler reach handlePayResult through
 * PaymentHandler's weak reference. That method reads a total from the message text and ends the
 * activity with RESULT_FIRST_USER or RESULT_CANCELED.
 */
package com.obvarex.android.familytrackerbd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class AlipayActivity extends AppCompatActivity {
	String payAid, payNickname;
    private WebView webView;
    final Handler resultHandler = new PaymentHandler(this);
    
    /**
     * The JSON is cut from the first '{' through the first '}', so "ok {\"total\":1500}" yields
     * 1500 and returns RESULT_FIRST_USER. A missing brace, unparsable JSON or a missing "total"
     * key is caught and leaves totalFee at -1, which returns RESULT_CANCELED. The test is strict,
     * so exactly 1000 also counts as cancelled.
     */
    void handlePayResult(Message message) {
    	String result = (String)message.obj;
    	Log.d("FamilyTrackerBD", "check pay result=" + result);
        int totalFee = -1;
        int startIdx = result.indexOf("{");
        int endIdx = result.indexOf("}") + 1;
    	try {
			JSONObject jsonObject = new JSONObject(result.substring(startIdx, endIdx));
			Object object = jsonObject.get("total");
        	totalFee = (Integer)object;
		} catch (IndexOutOfBoundsException | JSONException e) {
		}
		if (totalFee > 1000) {
	        setResult(RESULT_FIRST_USER);
	        finish();
		} else {
	        setResult(RESULT_CANCELED);
	        finish();
		}
    }
	@SuppressLint("JavascriptInterface")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new AlipayWebViewClient(this));
        webView.addJavascriptInterface(new ActivityContextHolder(this, this),"injectedObject4");

        Intent intent = getIntent();
        payAid = intent.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Pay_Aid");
        payNickname = intent.getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_Pay_Nickname");
        // With no payAid the activity shows a toast and stays open, with no page loaded.
        if (payAid == null || "".equals(payAid)) {
            AppUtils.showToast(this, "无法继续，请退出再试");
            return;
    	}
        webView.loadUrl("https://www.payments.example/pay/alipayWap4.html?ai=" + Uri.encode(payAid) + "&nn=" + Uri.encode(payNickname));
    }
    
    /**
     * Holds the activity only weakly, so a message handled after the activity is collected is
     * dropped instead of keeping the activity reachable.
     */
    private static class PaymentHandler extends Handler {
        private WeakReference<AlipayActivity> w;

        PaymentHandler(AlipayActivity c) {
            w = new WeakReference<AlipayActivity>(c);
        }

        @Override
        public void handleMessage(Message message) {
            AlipayActivity cWR = w.get();
            if (cWR == null) return;
            cWR.handlePayResult(message);
        }
    }
}
