/*
 * Flashes the camera LED from a background thread according to a delay code, like MainActivity's
 * LightRunner but with its own codes and without touching the indicator. Delay 0 keeps the torch
 * on and 101 keeps it off. Other values from 1 to 499 blink, lit for delay plus 50 ms and dark for
 * delayoff ms. Delay 500 runs three 900 ms flashes followed by a 2500 ms pause. Failures are
 * stored in the controller's runner, so MainActivity.showMessage toasts them.
 */
package com.valvonex.flashlighttorch;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.ImageView;

public class StrobeRunner extends Activity implements Runnable {
	public volatile MainActivity controller;
	public volatile boolean requestStop = false;
	public volatile boolean isRunning = false;
	public volatile int delay = 0;
	public volatile int delayoff = 450;
	public volatile String errorMessage = "";

	private static StrobeRunner instance = null;
	static ImageView indicator;
	
	
	protected StrobeRunner() {
		
	}
	
	 public static void setIndicator(ImageView view) { 
			
		  indicator = view;
		    
	  }

	public static StrobeRunner getInstance() {
		if (instance == null)
			instance = new StrobeRunner();
		return instance;
	}
	
	@Override
	public void run() {
		if (isRunning)
			return;

		requestStop = false;
		isRunning = true;

		final Camera cam;
		try {
			cam = Camera.open();
		} catch (RuntimeException ex) {
			// The message goes into the activity's LightRunner, because showMessage reads only
			// that runner's errorMessage.
			controller.runner.errorMessage = ex.getMessage();
			isRunning = false;
			controller.mHandler.post(controller.mShowToastRunnable);
			return;
		}
		Camera.Parameters pon = cam.getParameters();
		Camera.Parameters poff = cam.getParameters();

		pon.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		poff.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

		while (!requestStop) {
			try {
					if (delay == 101) {
						cam.setParameters(poff);
						continue;
					}
					if (delay == 0) {
						
						cam.setParameters(pon);
						continue;
					}
					// 101 is caught above, so it never blinks. For example, delay 200 gives 250 ms
					// lit and 450 ms dark.
					if (delay > 0 && delay <= 499) {
						int onTime = delay + 50;
						cam.setParameters(pon);
						Thread.sleep(onTime);
						cam.setParameters(poff);
						Thread.sleep(delayoff);
						continue;
					}
					if  (delay == 500) {
						cam.setParameters(pon);
						Thread.sleep(900);
						cam.setParameters(poff);
						Thread.sleep(300);
						cam.setParameters(pon);
						Thread.sleep(900);
						cam.setParameters(poff);
						Thread.sleep(300);
						cam.setParameters(pon);
						Thread.sleep(900);
						cam.setParameters(poff);
						Thread.sleep(2500);
						continue;
					}
			} catch (InterruptedException ignored) {
			}
			catch (RuntimeException ex)
			{
				this.requestStop = true;
				controller.runner.errorMessage = ex.getMessage();
			}
		}
		cam.release();
		isRunning = false;
		// Cleared so the next start begins without a pending stop; isRunning is already false, so
		// a new thread can take the camera.
		requestStop = false;
		controller.mHandler.post(controller.mShowToastRunnable);
	}
}
