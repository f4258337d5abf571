// Stand-in for the chat sign-in service's helper (the social module is not part of this source): nobody is
// ever signed in.
package com.obvarex.android.familytrackerbd.social.app;

public class SocialAppHelper {
    private static final SocialAppHelper instance = new SocialAppHelper();

    public static SocialAppHelper getInstance() { return instance; }

    public boolean isLoggedIn() { return false; }
}
