/*
 * One watcher serves both limits: the one-argument constructor picks PREFS_Max_Speed, and the
 * two-argument one takes any other int pref name. Each edit is saved as soon as the text is a
 * positive whole number.
 */
package com.obvarex.android.familytrackerbd;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stores the typed maximum speed (km/h) as the int pref PREFS_Max_Speed. Empty, non-numeric and
 * non-positive text is not stored.
 */
class MaxSpeedTextWatcher implements TextWatcher {

    final LocationSettingActivity activity;
    private final String prefName;

    MaxSpeedTextWatcher(LocationSettingActivity activity) {
        this(activity, "PREFS_Max_Speed");
    }

    MaxSpeedTextWatcher(LocationSettingActivity activity, String prefName) {
        this.activity=activity;
        this.prefName=prefName;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 0 also marks unparsable text, so "", "abc", "0", "-5" and a value past int range keep
        // the old pref, while " 120 " is trimmed and saved as 120.
        int value=0;
        try {
            value=Integer.parseInt(s.toString().trim());
        } catch (NumberFormatException e) {}
        if (value > 0) AppUtils.setPrefInt(activity.context, prefName, value);
    }
}
