/*
 * Drives MainActivity, launched by TorchTestBase on the recording camera, through its controls and
 * lifecycle and checks what follows. It checks the flash modes the torch loop sets and their
 * timing, the toggle's and indicator's backgrounds, the wheel's click sound and pattern delay, the
 * compass rotation, the error toasts, and the sensor listener across pause and resume. Most checks
 * poll with waitFor because the loop runs on its own thread. Toasts and the indicator are read
 * only after idling the main looper, so that the work queued on it has run.
 */
package com.valvonex.flashlighttorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.anupcowkur.wheelmenu.WheelMenu;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends TorchTestBase {

    @Test
    public void launchOpensFullScreenWithSteadyTorchAndIndicatorOn() throws InterruptedException {
        // FLAG_FULLSCREEN is one bit among the window flags, so it is tested with a mask rather
        // than by equality.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        waitFor(() -> count() > 0);
        // The 100 ms pause after the first change gives the loop time to record any further
        // change, and since setParameters records only changes, the exact list "[torch]" shows the
        // torch stayed on without blinking.
        Thread.sleep(100);
        assertEquals("[torch]", TorchCamera.modes.toString());
        assertEquals(R.drawable.indicator_on, backgroundOf(MainActivity.indicator));
        assertTrue(activity.togglebutton.isChecked());
    }

    @Test
    public void toggleStopsAndReleasesThenRestartsTheTorch() {
        activity.togglebutton.performClick();
        assertEquals(R.drawable.button_red, backgroundOf(activity.togglebutton));
        assertEquals(R.drawable.indicator_off, backgroundOf(MainActivity.indicator));
        waitFor(() -> !activity.runner.isRunning);
        assertTrue(cameraReleased());

        // Clearing the records first lets lastMode see only what the restarted loop sets.
        clearModes();
        activity.togglebutton.performClick();
        assertEquals(R.drawable.button_green, backgroundOf(activity.togglebutton));
        assertEquals(R.drawable.indicator_on, backgroundOf(MainActivity.indicator));
        // cameraReleased looks at the camera opened last, so it reads false here only after the
        // restart opened a fresh camera.
        waitFor(() -> activity.runner.isRunning && !cameraReleased() && "torch".equals(lastMode()));

        // Off and on again within a blink cycle: the loop goes on.
        activity.runner.delay = 699;
        // Waiting for off, with the delay at 699, places the two clicks inside a blink cycle.
        waitFor(() -> "off".equals(lastMode()));
        activity.togglebutton.performClick();
        activity.togglebutton.performClick();
        int from = count();
        // More than two further changes show that the loop kept switching after the off and on
        // clicks.
        waitFor(() -> count() > from + 2);
    }

    @Test
    public void eachWheelPositionPlaysTheClickAndSetsItsPattern() {
        WheelMenu wheel = activity.findViewById(R.id.wheelslide);
        float cx = wheel.getWidth() / 2f;
        float cy = wheel.getHeight() / 2f;
        MediaPlayer first = null;
        // These are the delays the test expects for positions 1 to 11 and then 0, since each drag
        // turns the wheel one more division.
        for (int delay : new int[] {699, 599, 499, 399, 299, 199, 99, 80, 50, 700, 710, 0}) {
            // A drag of one division (30 degrees) anticlockwise brings the next position to the top.
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < actions.length; i++) {
                // i = 0 gives -90 degrees, straight above the centre on screen, and i = 1 and 2
                // give -105 and -120, which the UP event repeats. In WheelMenu each move adds -15,
                // so every drag adds -30 to the turn. On UP, with 30-degree divisions, divisions
                // becomes -1, -2 and so on, and the reported selection floorMod(-divisions, count)
                // is 1, 2, and so on, wrapping to 0 on the twelfth drag.
                double a = Math.toRadians(-90 - 15 * Math.min(i, 2));
                // The points lie at half the view's half-width from the centre, and event times 0
                // to 3 ms keep the events in order.
                wheel.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i],
                        cx + cx / 2 * (float) Math.cos(a), cy + cx / 2 * (float) Math.sin(a), 0));
            }
            assertEquals(delay, activity.runner.delay);
            // Only the player from the first position is kept, so that the end of the test can
            // check it apart from the latest one.
            first = first == null ? activity.mediaPlayer : first;
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
        // The first player must be in END while the current one is STARTED, so the two cannot be
        // the same object.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void loopModesOffBlinkWithTheIndicatorAndTripleFlash() {
        // The test expects delay 710 to hold the torch off steadily, which gives a known starting
        // mode before the timing is measured.
        activity.runner.delay = 710;
        waitFor(() -> "off".equals(lastMode()));

        int from = count();
        activity.runner.delay = 699;
        // At 699 the test expects torch, off, torch, with the torch held 749 ms and then off 450
        // ms, each within the 100 ms margin of assertLasted.
        long[] gaps = changes(from, "torch", "off", "torch");
        assertLasted(749, gaps[0]);
        assertLasted(450, gaps[1]);
        // The indicator has to match the torch: on after the third change and off after the next
        // one.
        assertIndicatorFollows(R.drawable.indicator_on);
        changes(from + 3, "off");
        assertIndicatorFollows(R.drawable.indicator_off);

        // At 700 the changes from index from + 4 alternate: torch 900 ms, off 300 ms, torch 900
        // ms.
        activity.runner.delay = 700;
        gaps = changes(from + 4, "torch", "off", "torch", "off");
        assertLasted(900, gaps[0]);
        assertLasted(300, gaps[1]);
        assertLasted(900, gaps[2]);
    }

    /**
     * Polls until the indicator shows the drawable, idling the main looper on each try so that
     * queued view updates run.
     */
    private static void assertIndicatorFollows(int drawable) {
        waitFor(() -> {
            idleMainLooper();
            return backgroundOf(MainActivity.indicator) == drawable;
        });
    }

    @Test
    public void orientationTurnsTheCompassFromItsLastAngle() {
        // A heading of 90.4 is expected to show as 90.0, with the first rotation running from 0 to
        // -90, the negative of the heading.
        sendHeading(90.4f);
        assertEquals("Heading: 90.0 degrees", activity.tvHeading.getText().toString());
        assertRotation(0f, -90f);
        // The second rotation starts at -90, where the first one ended, not at 0.
        sendHeading(45f);
        assertRotation(-90f, -45f);
    }

    private void sendHeading(float degrees) {
        // Sends an event from the orientation sensor that the base class registered, with the
        // heading in values[0].
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {degrees, 0, 0}).setTimestamp(1).build());
    }

    private void assertRotation(float from, float to) {
        Animation rotation = activity.findViewById(R.id.imageViewCompass).getAnimation();
        // The start and end angles are private fields of the animation, so they are read by
        // reflection, and the delta of 0 demands exact values.
        assertEquals(from, (float) ReflectionHelpers.getField(rotation, "mFromDegrees"), 0f);
        assertEquals(to, (float) ReflectionHelpers.getField(rotation, "mToDegrees"), 0f);
    }

    @Test
    public void cameraErrorStopsTheLoopAndIsToastedOnce() {
        // With failure set, the next setParameters or open call on the camera throws, here inside
        // the loop thread.
        TorchCamera.failure = new RuntimeException("Camera failed");
        waitFor(() -> !activity.runner.isRunning);
        assertTrue(cameraReleased());
        idleMainLooper();
        assertEquals("Camera failed", ShadowToast.getTextOfLatestToast());
        // The message was cleared, so it is not shown again.
        activity.showMessage();
        assertEquals(1, ShadowToast.shownToastCount());

        // A camera that cannot be opened is toasted too, and a later start opens it.
        TorchCamera.failure = new RuntimeException("Camera busy");
        // The two clicks stop the loop and start it again, so the camera is opened while open()
        // throws.
        activity.togglebutton.performClick();
        activity.togglebutton.performClick();
        waitFor(() -> {
            idleMainLooper();
            return "Camera busy".equals(ShadowToast.getTextOfLatestToast());
        });
        TorchCamera.failure = null;
        // With failure cleared, pausing and resuming starts the loop again, and it has to open the
        // camera without error.
        controller.pause().resume();
        waitFor(() -> activity.runner.isRunning && !cameraReleased());
    }

    @Test
    public void pauseStopsTorchAndCompassAndResumeStartsThem() {
        // Pausing is expected to turn the toggle and indicator off, stop the loop, release the
        // camera and unregister the activity as a sensor listener, and resuming reverses each of
        // these.
        controller.pause();
        assertEquals(R.drawable.button_red, backgroundOf(activity.togglebutton));
        assertEquals(R.drawable.indicator_off, backgroundOf(MainActivity.indicator));
        waitFor(() -> !activity.runner.isRunning);
        assertTrue(cameraReleased());
        assertFalse(shadowOf(sensorManager()).hasListener(activity));
        controller.resume();
        assertEquals(R.drawable.button_green, backgroundOf(activity.togglebutton));
        assertEquals(R.drawable.indicator_on, backgroundOf(MainActivity.indicator));
        assertTrue(shadowOf(sensorManager()).hasListener(activity));
        waitFor(() -> activity.runner.isRunning && !cameraReleased());
    }

    @Test
    public void displayInterstitialReturnsNormally() {
        // The test passes when the call returns without throwing.
        activity.displayInterstitial();
    }
}
