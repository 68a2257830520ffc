package com.valvonex.flashlighttorch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as its host: launches MainActivity as Android would, prints
 * the screen's state, then stops the torch loop and closes the activity. Its name keeps it out of
 * `mvn test`; `mvn -B test -Dtest=AppLauncher` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws InterruptedException {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        System.out.println("Heading text: \"" + activity.tvHeading.getText() + "\"");
        System.out.println("Toggle on: " + activity.togglebutton.isChecked());
        System.out.println("Torch loop running: " + activity.runner.isRunning);
        while (activity.runner.isRunning) {
            activity.runner.requestStop = true;
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }
}
