/*
 * Keeps one analytics Tracker per TrackerName for the whole application and builds each on first
 * request. The app tracker is built from a property id string, and the global and ecommerce
 * trackers are built from XML resources.
 */
package com.valvonex.flashlighttorch;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsApp extends Application{

  public static int GENERAL_TRACKER = 0;

  public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
  }

  public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

  /**
   * Synchronized so two first calls for one name cannot each build a tracker; any later call
   * returns the cached one from mTrackers.
   */
  public synchronized Tracker getTracker(TrackerName trackerName) {
    if (!mTrackers.containsKey(trackerName)) {

      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      Tracker t;
      if (trackerName == TrackerName.APP_TRACKER ) {
        t = analytics.newTracker("UA-00000000-0"); // Send hits to tracker id UA-XXXX-Y
      }
      else if (trackerName == TrackerName.GLOBAL_TRACKER) {
         t = analytics.newTracker(R.xml.global_tracker);
      }
      else {
         t = analytics.newTracker(R.xml.ecommerce_tracker);
      }

      mTrackers.put(trackerName, t);

    }
    return mTrackers.get(trackerName);
  }
}
