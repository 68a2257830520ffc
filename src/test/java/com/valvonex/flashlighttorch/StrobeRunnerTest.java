/*
 * Runs the StrobeRunner instance directly, with the activity as its controller, first on the test
 * thread and then on a thread of its own. It checks which flash modes each delay gives, how long
 * each mode lasts, and that camera errors reach the user as toasts.
 */
package com.valvonex.flashlighttorch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StrobeRunnerTest extends TorchTestBase {

    @Test
    public void modesByDelayThenTheControllersToastOnError() throws InterruptedException {
        // The activity's own loop is stopped first, so that its mode changes don't mix with the
        // strobe's in the shared records.
        activity.togglebutton.performClick();
        waitFor(() -> !activity.runner.isRunning);
        StrobeRunner strobe = StrobeRunner.getInstance();
        // The controller receives the error message, so the toasts below come through the
        // activity.
        strobe.controller = activity;
        // A camera that cannot be opened is toasted and leaves the strobe able to start later.
        TorchCamera.failure = new RuntimeException("Camera busy");
        // run() is called on the test thread and has to return after the failed open for the test
        // to go on.
        strobe.run();
        idleMainLooper();
        assertEquals("Camera busy", ShadowToast.getTextOfLatestToast());
        TorchCamera.failure = null;
        strobe.delay = 101;
        Thread thread = new Thread(strobe);
        thread.start();
        try {
            waitFor(() -> "off".equals(lastMode()));
            strobe.delay = 0;
            waitFor(() -> "torch".equals(lastMode()));
            int from = count();
            strobe.delay = 100;
            // At delay 100 the expected gaps are off 450 ms, then torch 150 ms; at 500 they are
            // torch 900 ms, then off 300 ms.
            long[] gaps = changes(from, "off", "torch", "off");
            assertLasted(450, gaps[0]);
            assertLasted(150, gaps[1]);
            strobe.delay = 500;
            gaps = changes(from + 3, "torch", "off", "torch");
            assertLasted(900, gaps[0]);
            assertLasted(300, gaps[1]);

            TorchCamera.failure = new RuntimeException("Strobe failed");
            // The failure ends the thread's run, and the join waits at most 5 s for it.
            thread.join(5000);
            idleMainLooper();
            assertEquals("Strobe failed", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping, interrupting and joining ends the thread even after a failed assertion,
            // and delay 0 is restored for the tests that follow.
            strobe.requestStop = true;
            thread.interrupt();
            thread.join();
            strobe.delay = 0;
        }
    }
}
