/*
 * Stand-in for the old Google Analytics tracker, which no registry here serves. It contacts no
 * server: each call that would reach the analytics service is logged instead.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
    private static final String TAG = "GoogleAnalyticsTracker";
    private static GoogleAnalyticsTracker instance;

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public void start(String accountId, int dispatchPeriod, Context context) {
        Log.i(TAG, "start " + accountId + ", dispatch every " + dispatchPeriod + " s");
    }

    public void trackPageView(String pageUrl) {
        Log.i(TAG, "trackPageView " + pageUrl);
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, "trackEvent " + category + "/" + action + "/" + label + "/" + value);
    }
}
