/*
 * Launches MainActivity under Robolectric with Camera replaced by TorchCamera, which records each
 * change of flash mode with its time in milliseconds. The records are static lists guarded by the
 * lock on modes, and tests read them through count, lastMode and changes. Setting failure makes
 * the camera's open and setParameters throw. Before each test the records and failure are reset,
 * the orientation sensor is registered and the launch waits for the torch loop. After each test
 * the loop is stopped, the main looper drained and the runner's fields reset.
 */
package com.valvonex.flashlighttorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Launches MainActivity on a recording camera; leaves the torch loop stopped and reset. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchTestBase.TorchCamera.class)
public abstract class TorchTestBase {
    /**
     * Steps the activity through its lifecycle, as the tests do with pause and resume.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Added to the sensor manager before launch, so the activity finds an orientation sensor to
     * listen to.
     */
    Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    /** Fresh Parameters per call, as on a device, and each change of flash mode with its time. */
    @Implements(Camera.class)
    public static class TorchCamera extends ShadowCamera {
        /**
         * These lists are static and shared across tests, so launch clears them, and times.get(i)
         * is the time of modes.get(i).
         */
        static final List<String> modes = new ArrayList<>();
        static final List<Long> times = new ArrayList<>();
        /**
         * This field is volatile because the loop thread reads it while the test thread sets it.
         */
        static volatile RuntimeException failure;
        /**
         * Holds the camera opened last, which cameraReleased inspects.
         */
        static volatile Camera opened;

        @Implementation
        protected static Camera open() {
            if (failure != null) {
                throw failure;
            }
            return opened = ShadowCamera.open();
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            // Builds a Parameters object with a null camera through reflection, so the flash mode
            // seen by setParameters is only what the caller set on it.
            return ReflectionHelpers.callConstructor(Camera.Parameters.class, ClassParameter.from(Camera.class, null));
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            if (failure != null) {
                throw failure;
            }
            synchronized (modes) {
                // A mode equal to the last one is not recorded, so repeated sets of "torch" count
                // once and each record marks a real switch.
                if (!parameters.getFlashMode().equals(lastMode())) {
                    modes.add(parameters.getFlashMode());
                    // Dividing nanoTime, a monotonic clock, by 1000000 gives milliseconds, in
                    // which the gaps are measured.
                    times.add(System.nanoTime() / 1000000);
                }
            }
        }
    }

    @Before
    public void launch() {
        clearModes();
        TorchCamera.failure = null;
        // Gives every data source a 100 ms clip with no preparation delay, so the shadow media
        // player can load the click sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(sensorManager()).addSensor(orientation);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Tests start only once the launch has got the torch loop running.
        waitFor(() -> activity.runner.isRunning);
    }

    @After
    public void stopLoop() {
        activity.runner.requestStop = true;
        waitFor(() -> !activity.runner.isRunning);
        // Runs the work still queued on the main looper, such as toasts, before the next test
        // starts.
        idleMainLooper();
        // Resets the delay and errorMessage fields that tests change on the runner.
        activity.runner.delay = 0;
        activity.runner.errorMessage = "";
    }

    SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition every 5 ms and fails with "timed out" once 10 s have passed without it
     * holding.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(5000000);
        }
    }

    static void clearModes() {
        synchronized (TorchCamera.modes) {
            TorchCamera.modes.clear();
            TorchCamera.times.clear();
        }
    }

    static int count() {
        synchronized (TorchCamera.modes) {
            return TorchCamera.modes.size();
        }
    }

    static String lastMode() {
        synchronized (TorchCamera.modes) {
            return TorchCamera.modes.isEmpty() ? null : TorchCamera.modes.get(TorchCamera.modes.size() - 1);
        }
    }

    static boolean cameraReleased() {
        // Reads the release flag from the shadow of the camera opened last.
        return ((ShadowCamera) Shadow.extract(TorchCamera.opened)).isReleased();
    }

    static int backgroundOf(View view) {
        // Returns the resource id that the view's background drawable was created from, which
        // tests compare with R.drawable values.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Waits for the flash mode changes from index from on and returns the ms between them. */
    static long[] changes(int from, String... expected) {
        // For example, with from = 3 and three modes, it waits for count >= 6, checks modes 3 to 5
        // and returns times[4] - times[3] and times[5] - times[4].
        waitFor(() -> count() >= from + expected.length);
        // Holding the lock keeps the loop from adding a record between the check and the reading
        // of the times.
        synchronized (TorchCamera.modes) {
            assertEquals(Arrays.asList(expected), TorchCamera.modes.subList(from, from + expected.length));
            long[] gaps = new long[expected.length - 1];
            for (int i = 0; i < gaps.length; i++) {
                gaps[i] = TorchCamera.times.get(from + i + 1) - TorchCamera.times.get(from + i);
            }
            return gaps;
        }
    }

    /** A sleep lasts at least its time and, here, not much longer. */
    static void assertLasted(long ms, long actual) {
        // For example, an expected 450 ms accepts 450 to 549 ms.
        assertTrue(actual + " ms, expected " + ms, actual >= ms && actual < ms + 100);
    }
}
