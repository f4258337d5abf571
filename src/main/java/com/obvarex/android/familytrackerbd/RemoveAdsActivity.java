/*
 * Shows a paid "remove ads" page in a WebView and turns its outcome into an activity result for
 * the caller. onCreate hides one of two views based on the stored paid flag, then loads the
 * payment page with the device id and app name as query parameters. It also exposes an object
 * named injectedObject4, whose confirm method the page calls with "1" or "0". A success stores
 * PREFS_REMOVE_ADS_PAID, so later visits start in the paid state. A separate static path,
 * handlePayResult, reads a server reply out of a Message and also ends the activity with result 1
 * or 0.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAdsActivity extends AppCompatActivity {
    /**
     * Set in onCreate and used as the Context for the preference and device id calls, including
     * the calls made from the JavaScript callback.
     */
    public Activity currentActivity;

    public RemoveAdsActivity() {
        // The handler is built with a weak reference to this activity and is not stored in any
        // field here.
        new ActivityHandler(this);
    }

    public void showSnackBar(String message) {
        Log.d("FamilyTrackerBD", "SnackBar:" + message);
        // Needs ll_main_window in the current layout, so it only works after setContentView has
        // run.
        Snackbar.make(findViewById(R.id.ll_main_window), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        currentActivity = this;
        View wv;
        // When the flag is set the WebView is hidden; otherwise the not-paid text view is hidden,
        // so only one of the two stays on screen.
        if (AppUtils.getPrefBoolean(currentActivity, "PREFS_REMOVE_ADS_PAID", false)) { //PAID
            wv = findViewById(R.id.wv_remove_ads);
        } else { //NOT PAIED
            wv = findViewById(R.id.tv_remove_ads_not_paid);
        }
        wv.setVisibility(View.GONE);

        findViewById(R.id.btn_remove_ads_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebView wv_r_ads = (WebView) findViewById(R.id.wv_remove_ads);
        WebSettings webSettings = wv_r_ads.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Every non-null link is loaded inside this same WebView, and returning true stops the
        // system from handing the link to another app.
        wv_r_ads.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // 提供支付宝callback
        wv_r_ads.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void confirm(String s) {
                // Only the exact strings "0" and "1" finish the activity; any other value returns
                // early and leaves the page open.
                if ("0".equals(s)) {
                    showSnackBar("付费失败。");
                    setResult(0);
                } else if ("1".equals(s)) {
                    showSnackBar("付费成功！");
                    // Written before setResult and finish, so the flag is stored even if the
                    // caller ignores the result.
                    AppUtils.setPrefBoolean(currentActivity, "PREFS_REMOVE_ADS_PAID", true);
                    setResult(1);
                } else {
                    return;
                }
                finish();
            }
        }, "injectedObject4");

        String acn = AppUtils.getDeviceId(currentActivity);
        String an = getString(R.string.app_name);
        // With no device id nothing is loaded, and the user only sees the message.
        if (acn == null || "".equals(acn)) { //acn==null 无法识别appCode
            showSnackBar("无法识别设备码，请退出再试。");
        } else {
            wv_r_ads.loadUrl("https://www.pay-portal.example/pay/alipayRemoveAds.html" + "?t=2&ai=" + acn + "&an=" + an);
        }
    }

    public static class ActivityHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a finished activity from being collected.
         */
        public final WeakReference activityRef;

        public ActivityHandler(RemoveAdsActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoveAdsActivity removeAdsActivity = (RemoveAdsActivity) this.activityRef.get();
            if (removeAdsActivity != null) {
                handlePayResult(removeAdsActivity, msg);
            } else {
                Log.e("FamilyTrackerBD", "APA: WeakReference is GCed===" + msg.what);
            }
        }
    };

    /**
     * For message code 14215 the reply text is cut from its first "{" through its first "}" and
     * parsed. For example, "ok{\"total\":1500}" gives total 1500, which is above 1000, so the
     * result is 1.
     */
    public static void handlePayResult(RemoveAdsActivity act, Message msg) {
        switch (msg.what) {
            case 14215:
                String result = (String) msg.obj;
                Log.d("FamilyTrackerBD", "check pay result=" + result);
                String tag = "JSONException";
                // Stays -1 when parsing fails, which leads to result 0.
                int total = -1;
                try {
                    int jsonIndex1 = result.indexOf("{"); // 第一个出现的"{"和第一个出现的"}"之间的内容是json。
                    int jsonIndex2 = result.indexOf("}") + 1;
                    String jsonStr = result.substring(jsonIndex1, jsonIndex2);
                    JSONObject json = new JSONObject(jsonStr);
                    total = (int) json.get("total");
                } catch (IndexOutOfBoundsException ioob) {
                    tag = "IndexOutOfBoundsException";
                    Log.e("FamilyTrackerBD", tag, ioob);
                } catch (JSONException je) {
                    Log.e("FamilyTrackerBD", tag, je);
                }
                if (total > 1000) {
                    act.setResult(1);
                } else {
                    act.setResult(0);
                }
                act.finish();
                break;
            default:
                Log.w("FamilyTrackerBD", "Unhandled message: " + msg.what);
        }
    }
}
