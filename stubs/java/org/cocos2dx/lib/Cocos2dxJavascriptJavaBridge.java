/*
 * Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge. No script engine runs here, so
 * the script is logged under the tag "Cocos2dxJavascriptJavaBridge"; that log is what the game's
 * script would get.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
