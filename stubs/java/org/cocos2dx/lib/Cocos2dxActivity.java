/*
 * Stand-in for the Cocos2d-x engine's activity. The engine itself is not here: this loads the
 * native library stand-in, makes mFrameLayout the content view, and runs GL-thread tasks on the
 * main looper, as there is no GL surface.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    protected FrameLayout mFrameLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("cocos2djs");
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
