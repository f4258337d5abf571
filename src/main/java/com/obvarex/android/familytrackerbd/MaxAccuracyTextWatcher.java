package com.obvarex.android.familytrackerbd;

/**
 * Stores the typed maximum accuracy radius (m) as the int pref PREFS_Max_Accuracy, as
 * MaxSpeedTextWatcher does for the speed.
 */
class MaxAccuracyTextWatcher extends MaxSpeedTextWatcher {

    MaxAccuracyTextWatcher(LocationSettingActivity activity) {
        super(activity, "PREFS_Max_Accuracy");
    }
}
