// Stand-in for the Baidu Mobile Ads SDK's InterstitialAdListener (the real SDK's five callbacks).
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();
    void onAdPresent();
    void onAdClick(InterstitialAd ad);
    void onAdDismissed();
    void onAdFailed(String reason);
}
