// Stand-in for the Baidu Mobile Ads SDK's InterstitialAd. There is no ad service: loadAd() loads nothing and
// reports onAdFailed on the main looper.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static int loadCount;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context) {}

    public void setListener(InterstitialAdListener listener) { this.listener = listener; }

    public void loadAd() {
        loadCount++;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailed("no ad service");
        });
    }

    /** For tests: how many times loadAd was called in this process. */
    public static int getLoadCount() { return loadCount; }
}
