/*
 * Stand-in for the Millennial Media banner view, which no registry here serves. It contacts no
 * server and shows no ad: the ad request is logged instead.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MMAdView extends View {
    private static final String TAG = "MMAdView";
    private MMRequest request;

    public MMAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    public void getAd() {
        Log.i(TAG, "getAd " + (request != null ? "with request" : "without request"));
    }
}
