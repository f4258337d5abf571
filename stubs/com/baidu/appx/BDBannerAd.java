// Stand-in for the Baidu App X SDK's BDBannerAd (a banner view). There is no ad service: the view shows a
// plain "Ad" placeholder and, once a listener is set, reports a load failure on the main looper.
package com.baidu.appx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class BDBannerAd extends TextView {
    private BannerAdListener listener;

    public interface BannerAdListener {
        void onAdvertisementDataDidLoadFailure();
        void onAdvertisementDataDidLoadSuccess();
        void onAdvertisementViewDidClick();
        void onAdvertisementViewDidShow();
        void onAdvertisementViewWillStartNewIntent();
    }

    public BDBannerAd(Activity activity, String appKey, String adPlaceId) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.rgb(224, 224, 224));
        setPadding(0, 16, 0, 16);
    }

    public void setAdSize(int size) {}

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.listener != null) this.listener.onAdvertisementDataDidLoadFailure();
        });
    }
}
