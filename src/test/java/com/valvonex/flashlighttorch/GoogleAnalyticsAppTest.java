/*
 * Checks that the application's getTracker gives one tracker per TrackerName: asking twice for the
 * same name returns the same instance, and different names return different instances.
 */
package com.valvonex.flashlighttorch;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.valvonex.flashlighttorch.GoogleAnalyticsApp.TrackerName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsAppTest {

    @Test
    public void oneTrackerPerName() {
        // Robolectric creates the application from the manifest, so the cast holds only if the
        // manifest names GoogleAnalyticsApp.
        GoogleAnalyticsApp app = (GoogleAnalyticsApp) RuntimeEnvironment.getApplication();
        assertSame(app.getTracker(TrackerName.GLOBAL_TRACKER), app.getTracker(TrackerName.GLOBAL_TRACKER));
        assertNotSame(app.getTracker(TrackerName.APP_TRACKER), app.getTracker(TrackerName.GLOBAL_TRACKER));
        assertNotSame(app.getTracker(TrackerName.GLOBAL_TRACKER), app.getTracker(TrackerName.ECOMMERCE_TRACKER));
    }
}
