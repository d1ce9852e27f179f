/*
 * Stand-in for the DY SDK's sign-in. Nobody is signed in: the player is a guest and auth fails.
 * Only a test's own call to signIn signs a user in.
 */
package com.belbevo.dysdk;

import android.app.Activity;

public class DYSdkHelper {

    private static String sName = null;
    private static String sId = null;

    public static void signIn(String name, String id) {
        sName = name;
        sId = id;
    }

    public static boolean isGuest() {
        return sId == null;
    }

    public static void auth(Activity activity, DYSdkAuthListener listener) {
        if (sId == null) {
            listener.onAuthFail();
        } else {
            listener.onAuthSucc(sName, sId);
        }
    }
}
