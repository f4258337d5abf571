/*
 * Keeps the Application in a static field when onCreate runs, so getInstance returns null before
 * that, and starts the map SDK with the application context. groups and groupChanged are
 * package-wide static state. groupNames is keyed by hid and memberNames by aid, and both maps only
 * grow until they are cleared.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.obvarex.android.familytrackerbd.bean.GroupBean;

import java.util.HashMap;
import java.util.List;

/**
 * The application: holds the downloaded groups and the chat name maps, and initialises the map SDK
 * before any screen inflates a MapView.
 */
public class MyApp extends Application {
    static List<GroupBean> groups;
    static boolean groupChanged;
    private static MyApp instance;
    private final HashMap<String, String> groupNames = new HashMap<>();
    private final HashMap<String, String> memberNames = new HashMap<>();

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before the SDK call, so getInstance already works while that call
        // runs.
        instance = this;
        SDKInitializer.initialize(getApplicationContext());
    }

    public void clearGroupNames() {
        groupNames.clear();
    }

    public void clearMemberNames() {
        memberNames.clear();
    }

    public void putGroupName(String hid, String name) {
        groupNames.put(hid, name);
    }

    public void putMemberName(String aid, String name) {
        memberNames.put(aid, name);
    }
}
