// Stand-in for the Baidu map SDK's SDKInitializer: the real one loads the native map engine; here it only records the call.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean initialized;

    public static void initialize(Context context) { initialized = true; }

    /** For tests: whether initialize was called. */
    public static boolean isInitialized() { return initialized; }
}
