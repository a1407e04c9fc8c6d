/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. It keeps the activity
 * being created as the current one and runs "GL thread" work on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = this;
    }

    public static Cocos2dxActivity getCurrent() {
        return sCurrent;
    }

    public static Context getContext() {
        return sCurrent;
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
