/*
 * Banner ad callbacks for the help screen; each only writes a fixed message to the log at error
 * level and changes no state.
 */
package com.obvarex.android.familytrackerbd;

import android.util.Log;

import com.baidu.appx.BDBannerAd;

class HelpAdListener implements BDBannerAd.BannerAdListener {

    final HelpActivity helpActivity;

    HelpAdListener(HelpActivity activity) {
        helpActivity = activity;
    }

    @Override
    public void onAdvertisementDataDidLoadFailure() {
        // A load failure is only logged; nothing here retries or hides the banner.
        Log.e("FamilyTrackerBD", "load failure");
    }

    @Override
    public void onAdvertisementDataDidLoadSuccess() {
        Log.e("FamilyTrackerBD", "load success");
    }

    @Override
    public void onAdvertisementViewDidClick() {
        Log.e("FamilyTrackerBD", "on click");
    }

    @Override
    public void onAdvertisementViewDidShow() {
        Log.e("FamilyTrackerBD", "on show");
    }

    @Override
    public void onAdvertisementViewWillStartNewIntent() {
        Log.e("FamilyTrackerBD", "leave app");
    }
}
