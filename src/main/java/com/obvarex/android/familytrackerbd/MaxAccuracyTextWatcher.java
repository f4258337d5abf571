package com.obvarex.android.familytrackerbd;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stores the typed maximum accuracy radius (m) as the int pref PREFS_Max_Accuracy. Empty,
 * non-numeric and non-positive text is not stored.
 */
class MaxAccuracyTextWatcher implements TextWatcher {

    final LocationSettingActivity activity;

    MaxAccuracyTextWatcher(LocationSettingActivity activity) {
        this.activity=activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int maxAccuracy=0;
        try {
            maxAccuracy=Integer.parseInt(s.toString().trim());
        } catch (NumberFormatException e) {}
        if (maxAccuracy > 0) AppUtils.setPrefInt(activity.context, "PREFS_Max_Accuracy", maxAccuracy);
    }
}
