/*
 * Shows a full-screen flashlight whose camera flash is driven by a shared LightRunner on a
 * background thread, with a rotating compass and ad and analytics views around it. The wheel menu
 * writes a delay code into the runner. The toggle button either starts a new thread on the runner
 * or sets its requestStop flag, and onPause and onResume do the same. When a run ends, the runner
 * stores any error in errorMessage and posts mShowToastRunnable to mHandler, so showMessage runs
 * on the UI thread. Orientation events, registered in onResume and removed in onPause, turn the
 * compass image toward the heading.
 */
package com.valvonex.flashlighttorch;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.anupcowkur.wheelmenu.WheelMenu;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.mopub.mobileads.MoPubView;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class MainActivity extends Activity implements SensorEventListener {
	private ImageView image;
	static ImageView indicator;
	ToggleButton togglebutton;
	Thread lightThread;
	LightRunner runner;
	GoogleAnalyticsTracker tracker;
	MediaPlayer mediaPlayer;
	private WheelMenu wheelMenu;
	/**
	 * Singleton Runnable that holds the camera while it runs. Every thread the activity starts
	 * runs this same instance, so its volatile fields are the only channel between the UI thread
	 * and the flash loop.
	 */
	public static class LightRunner extends Activity implements Runnable {
		/**
		 * The activity that receives the toast callback; run dereferences it whenever a run ends
		 * after passing the isRunning check.
		 */
		public volatile MainActivity controller;
		public volatile boolean requestStop = false;
		public volatile boolean isRunning = false;
		/**
		 * Pattern code read on each loop pass: 0 keeps the torch on, 710 keeps it off, 50 to 699
		 * blinks, and 700 runs a three-flash cycle. Any other value matches no branch, and the
		 * loop just repeats.
		 */
		public volatile int delay = 0;
		/**
		 * Dark time in milliseconds after each blink in the 50 to 699 range; the lit time comes
		 * from delay instead.
		 */
		public volatile int delayoff = 450;
		/**
		 * Empty means no error. It is set when the camera fails, and showMessage reads and clears
		 * it.
		 */
		public volatile String errorMessage = "";
		/**
		 * Built when getInstance first runs in onCreate on the UI thread, so indicator updates
		 * posted through it run on that thread rather than the flash thread.
		 */
		Handler handler = new Handler();
		
		private static LightRunner instance = null;

		protected LightRunner() {

		}

		/**
		 * Lazily creates the single shared instance, which outlives any one activity; the shown
		 * call is from onCreate on the UI thread.
		 */
		public static LightRunner getInstance() {
			if (instance == null)
				instance = new LightRunner();
			return instance;
		}

		@Override
		public void run() {
			// A second thread started while one is active returns at once, so only one thread
			// drives the camera; it first cancels a stop that the active one has not yet acted on.
			synchronized (this) {
				requestStop = false;
				if (isRunning)
					return;
				isRunning = true;
			}

			final Camera cam;
			try {
				cam = Camera.open();
			} catch (RuntimeException ex) {
				// A busy camera ends the run like a failure in the loop: its message goes to the toast.
				this.errorMessage = ex.getMessage();
				isRunning = false;
				controller.mHandler.post(controller.mShowToastRunnable);
				return;
			}
			// Two parameter sets from the same camera that differ only in flash mode, so switching
			// the light is one setParameters call with one or the other.
			Camera.Parameters pon = cam.getParameters();
			Camera.Parameters poff = cam.getParameters();

			pon.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			poff.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

			// Each pass reads delay afresh, so a wheel change takes effect once the current branch
			// finishes. requestStop is also checked only between passes, so a stop waits out any
			// sleeps already under way.
			while (!requestStop) {
				try {
						// Off mode: the flash stays dark, and the setting is re-applied on every
						// pass until a stop.
						if (delay == 710) {
							cam.setParameters(poff);
							continue;
						}
						// Steady torch mode, which is the state on first launch because delay
						// starts at 0.
						if (delay == 0) {
							
							cam.setParameters(pon);
							continue;
						}
						if (delay >= 50 && delay <= 699) {
							// Example: wheel selection 1 sets delay 699, giving 749 ms lit and
							// then delayoff 450 ms dark. Selection 9 sets 50, giving 100 ms lit
							// and 450 ms dark.
							int onTime = delay + 50;
							cam.setParameters(pon);
							// Indicator changes go through handler so the view is touched on the
							// UI thread, not on this one.
							handler.post(new Runnable() {
								@Override
								public void run() 
								{
									indicator.setBackgroundResource(R.drawable.indicator_on);
								}
								}); 
							
							
							Thread.sleep(onTime);
							cam.setParameters(poff);
							
							handler.post(new Runnable() {
								@Override
								public void run() 
								{
									indicator.setBackgroundResource(R.drawable.indicator_off);
								}
								});    
							
							
							Thread.sleep(delayoff);
							continue;
						}
						// Three 900 ms flashes separated by 300 ms gaps, then 2500 ms of darkness.
						// That makes 5800 ms per cycle before requestStop or delay is checked
						// again.
						if  (delay == 700) {
							cam.setParameters(pon);
							handler.post(new Runnable() {
								@Override
								public void run() 
								{
									indicator.setBackgroundResource(R.drawable.indicator_on);
								}
								});
							Thread.sleep(900);
							cam.setParameters(poff);
							
							handler.post(new Runnable() {
								@Override
								public void run() 
								{
									indicator.setBackgroundResource(R.drawable.indicator_off);
								}
								});
							Thread.sleep(300);
							cam.setParameters(pon);
							
							handler.post(new Runnable() {
								@Override
								public void run() 
								{
									indicator.setBackgroundResource(R.drawable.indicator_on);
								}
								});
							Thread.sleep(900);
							cam.setParameters(poff);
							
							handler.post(new Runnable() {
								@Override
								public void run() 
								{
									indicator.setBackgroundResource(R.drawable.indicator_off);
								}
								});
							Thread.sleep(300);
							cam.setParameters(pon);
							
							handler.post(new Runnable() {
								@Override
								public void run() 
								{
									indicator.setBackgroundResource(R.drawable.indicator_on);
								}
								});
							Thread.sleep(900);
							cam.setParameters(poff);
							
							handler.post(new Runnable() {
								@Override
								public void run() 
								{
									indicator.setBackgroundResource(R.drawable.indicator_off);
								}
								});
							Thread.sleep(2500);
							
							continue;
						}
				} catch (InterruptedException ignored) {
				}
				catch (RuntimeException ex)
				{
					// A camera failure inside the loop ends it; the message is kept for the toast
					// posted after the camera is released.
					this.requestStop = true;
					this.errorMessage = ex.getMessage();
				}
			}
			// Released on every loop exit, so the next run can open the camera again.
			cam.release();
			isRunning = false;
			requestStop = false;
			// Posted on a normal stop too; showMessage shows nothing when errorMessage is empty.
			controller.mHandler.post(controller.mShowToastRunnable);
		}
	}

	protected PowerManager.WakeLock mWakeLock;
	private SensorManager mSensorManager;
	int randomNum = 0;
	int minimum = 1;
	int maximum = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-title feature is requested before setContentView, as Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.tracker = GoogleAnalyticsTracker.getInstance();

		// Dispatch collected hits every 30 seconds
		this.tracker.start("UA-00000000-0", 30, this);
		
		tracker.trackPageView("MainActivity");
		tracker.trackEvent("Clicks",  // Category
		                     "Button",       // Action
		                     "High Road",     // Label
		                     0);            // Value
		

		this.vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
		this.vunglePub.setEventListeners(vungleListener);
		
		// indicator is static, so the runner's posted updates can reach it, and it is handed to
		// StrobeRunner below.
		indicator = findViewById(R.id.imageView2);
	    
		   AdView mAdView = findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		    interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    interstitial.loadAd(adRequest);

		this.image = findViewById(R.id.imageViewCompass);
		this.tvHeading = findViewById(R.id.tvHeading);
		this.mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		this.togglebutton = findViewById(R.id.lightOnOfButton);
		this.runner = LightRunner.getInstance();
		// The singleton survives activity re-creation, so controller is pointed at each new
		// activity so that toasts go there.
		this.runner.controller = this;
		
		indicator.setBackgroundResource(R.drawable.indicator_on);
		// Started right away with the runner's current delay, which is 0 on first launch, so the
		// torch comes on before any toggle.
		lightThread = new Thread(runner);
		lightThread.start();
		StrobeRunner.setIndicator(indicator);
		wheelMenu = findViewById(R.id.wheelslide);  
		// Twelve divisions give selections 0 to 11, and each one is mapped below to a delay code.
		wheelMenu.setDivCount(12);
		wheelMenu.setWheelImage(R.drawable.guage_round);
		// each wheel position selects a flash pattern
		wheelMenu.setWheelChangeListener(new WheelMenu.WheelChangeListener() {  
		        public void onSelectionChange(int selection) {
		        	// The previous click player is released before a new one is made, so at most
		        	// one is held at a time.
		        	if (mediaPlayer != null)
		        		mediaPlayer.release();
		        	mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.roundclick);
		        	mediaPlayer.start();
		        	
		        		// Selections 1 to 9 step the blink delay down from 699 to 50, so the
		        		// blinking gets faster. Selection 0 chooses the steady torch, 10 the
		        		// three-flash pattern and 11 off. Any other selection leaves delay
		        		// unchanged.
		        		if (selection == 0)
			        		{  
			        		runner.delay = 0;  
			        		}
			        		else if (selection == 1)
			        		{
			        				runner.delay = 699;  
			        		}
			        		else if (selection == 2)
			        		{
			        			runner.delay = 599;  
			        		}
			        		else if (selection == 3)
			        		{
			        			runner.delay = 499;  
			        		}
			        		else if (selection == 4)
			        		{
			        			runner.delay = 399;  
			        		}
			        		else if (selection == 5)
			        		{
			        			runner.delay = 299;  
			        		}
			        		else if (selection == 6)
			        		{
			        			runner.delay = 199;  
			        		}
			        		else if (selection == 7)
			        		{
			        			runner.delay = 99;  
			        		}
			        		else if (selection == 8)
			        		{
			        			runner.delay = 80;  
			        		}
			        		else if (selection == 9)
			        		{
			        			runner.delay = 50;  
			        		}
			        		else if (selection == 10)
			        		{
			        			runner.delay = 700;  
			        		}
			        		else if (selection == 11)
			        		{
			        			runner.delay = 710;  
			        		}
			        		
		        }  
		});
		
		this.togglebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isChecked already reflects this click, so checked means the light was just
				// switched on.
				if (MainActivity.this.togglebutton.isChecked()) {
					MainActivity.this.togglebutton.setBackgroundResource(R.drawable.button_green);
					MainActivity.getIndicator().setBackgroundResource(R.drawable.indicator_on);
					
					// A new Thread is made each time because a Java Thread can be started only
					// once; all of them share runner.
					lightThread = new Thread(runner);
					lightThread.start();
					
				} else {
					MainActivity.this.togglebutton.setBackgroundResource(R.drawable.button_red);
					MainActivity.getIndicator().setBackgroundResource(R.drawable.indicator_off);
			
					// Only a flag: the loop sees it on its next pass, then releases the camera and
					// clears isRunning.
					runner.requestStop = true;   
					
				}
			
				
			}
		});
	
		// Yields a whole number from 1 to 10. Six of those values play the video ad 3000 ms later;
		// for example, 7 skips it.
		randomNum = minimum + (int)(Math.random()*maximum);

		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 if(randomNum == 2 || randomNum == 1 || randomNum == 4 ||  randomNum == 6 || randomNum == 8 || randomNum == 10)
	     		{
	        	 	vunglePub.playAd();
	     		}
	         } 
	    }, 3000); 

		adViewFromXml = findViewById(R.id.mmadview);

		MMRequest request = new MMRequest();

		adViewFromXml.setMMRequest(request);

		adViewFromXml.getAd();
	}
	
	
	/**
	 * Created on the UI thread with the activity, so runnables posted from the flash thread run
	 * where a Toast can be shown.
	 */
	public final Handler mHandler = new Handler();
	public final Runnable mShowToastRunnable = new Runnable() {
	    @Override
	    public void run() {
	        showMessage();
	    }
	};

	@Override
	protected void onPause() {
		super.onPause();
		this.vunglePub.onPause();
		// Paired with the registerListener call in onResume, so orientation updates stop while the
		// activity is not in front.
		this.mSensorManager.unregisterListener(this);
		// The torch goes off while the app is away; onResume starts it again.
		runner.requestStop = true;
		this.togglebutton.setBackgroundResource(R.drawable.button_red);
			indicator.setBackgroundResource(R.drawable.indicator_off);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.vunglePub.onResume();
		this.mSensorManager.registerListener(this,
				this.mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		
					this.togglebutton.setBackgroundResource(R.drawable.button_green);
					indicator.setBackgroundResource(R.drawable.indicator_on);
					// If the loop is still running, this thread cancels any stop that onPause asked
					// of it and returns at the isRunning check.
					lightThread = new Thread(runner);
					lightThread.start();
	}
    @Override
    protected void onStop() {
    	super.onStop();
    }
    @Override
	protected void onDestroy() 
    {
    	super.onDestroy();
    }
	
	public void displayInterstitial() {
		  if (interstitial.isLoaded()) {
		    interstitial.show();
		  }
		}

	/**
	 * Reads and clears the runner's message, so one failure is toasted once, and an empty message
	 * shows no toast.
	 */
	public void showMessage() {
		String msg = this.runner.errorMessage;
		this.runner.errorMessage = "";
		if (!msg.equals("")) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	
	private float currentDegree = 0.0F;
	TextView tvHeading;
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] of the orientation sensor is the azimuth in degrees, rounded here to a whole
		// degree before display.
		float degree = Math.round(event.values[0]);
		this.tvHeading.setText("Heading: " + Float.toString(degree)
				+ " degrees");
		// Rotates the compass opposite to the heading around the image centre, starting from the
		// angle where the last animation ended. A heading of 90 turns it from that angle to -90.
		RotateAnimation ra = new RotateAnimation(this.currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		ra.setDuration(210L);
		ra.setFillAfter(true);
		this.image.startAnimation(ra);
		// Saved so the next animation starts where this one stops, since fillAfter keeps the view
		// at its end angle.
		this.currentDegree = -degree;
	}

	private InterstitialAd interstitial;    
	
	final VunglePub vunglePub = VunglePub.getInstance();

	private MMAdView adViewFromXml;
	private MoPubView moPubView;
	
	private final EventListener vungleListener = new EventListener()
	{
	    @Override
	    public void onAdEnd(final boolean wasCallToActionClicked)
	    {
	    }

		@Override
		public void onAdStart() {
			
		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) {
			
		}

		@Override
		public void onVideoView(boolean isCompletedView, int watchedMillis, int playDurationMilis) {
			
		}

		@Override
		public void onAdUnavailable(String reason) {
			
		}
	};

	/**
	 * Static accessor for the shared indicator view that the toggle handler uses.
	 */
	public static ImageView getIndicator() {
		return indicator;
	}

	/**
	 * Writes the same static field that onCreate sets, so the new view replaces the indicator for
	 * every user of it.
	 */
	public void setIndicator(ImageView indicator) {
		this.indicator = indicator;
	}
}
