/*
 * Stand-in for the Vungle video ad SDK, which no registry here serves. It contacts no server and
 * plays no ad: each call that would reach the ad service is logged instead.
 */
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {
    private static final String TAG = "VunglePub";
    private static VunglePub instance;

    public static synchronized VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        Log.i(TAG, "init " + appId);
    }

    public void setEventListeners(EventListener listener) {
        Log.i(TAG, "setEventListeners");
    }

    public void playAd() {
        Log.i(TAG, "playAd");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }
}
