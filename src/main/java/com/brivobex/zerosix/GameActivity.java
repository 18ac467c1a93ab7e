/*
 * Hosts the native game. On creation it checks that the native library loaded and reports the
 * device country and horizontal dpi to the engine. It then installs the GL surface view, notes
 * whether Play services are available for ads, and starts a timer that drives the per-tick loop.
 * Lifecycle callbacks forward pause, resume and back presses to the engine and stop the timer on
 * destroy. Its package-visible fields are state shared with the loop step, the ad listener and the
 * image tasks.
 */
package com.brivobex.zerosix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity {

	// Ad variables.
	boolean testAds = true;
	
	// General variables.
	GameSurfaceView glView;
	/**
	 * The loop step does nothing while this is false, so ticks during pause are ignored.
	 */
	boolean resumed = false;
	Timer timer;
	TimerTask timerTask;
	
	// Ad variables.
	int adState = -1;
	InterstitialAd interstitialAd;
	/**
	 * Ticks left before the next connectivity report; 0 makes the first resumed tick report.
	 */
	int connectivityCountdown = 0;
	
	// Image variables.
	Uri pendingImageUri = null;
	/**
	 * Selects the file the pixel load task reads: 0 reads image.png, 1 reads imagehi.png.
	 */
	int imageSize = 0;
	/**
	 * 0 and 1 save a JPEG or PNG to public pictures; 2 and 3 overwrite the private image.png or
	 * imagehi.png.
	 */
	int saveMode = 0;
	
	// Image import/save code.
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
    	
        // Raw height and width of the image.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        int doublings = 0;

        // Halves both sides until they fit the request, capped at 100 doublings. For example,
        // 3000x2000 against 2500 returns 2 (1500x1000). If halving drops either side under 64, the
        // loop stops but keeps the doubled value. So 200x100 against 50 returns 2.
        while ( (doublings < 100) && ((height > reqHeight) || (width > reqWidth)) ) {
            doublings++;
        	inSampleSize = inSampleSize * 2;
        	final int height_temp = options.outHeight / inSampleSize;
            final int width_temp = options.outWidth / inSampleSize;
            // Stop once either side drops below 64 pixels.
            if ( (height_temp < 64) || (width_temp < 64) ) {
            	break;
            }
            else {
            	height = height_temp;
                width = width_temp;
            }
        }

        return inSampleSize;
    }
	
	
	
	
	
	
	
	
	
	
	// Result of the image picker.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Process import image.
		if (requestCode == 29292992) {
			if (resultCode == RESULT_OK) {
				// Read later by the import task on its background thread.
				pendingImageUri = data.getData();
				GameLib.call( 28, 0, -2, 0 ); // Resource load start.
				new ImageImportTask(this).execute();
			}
			else {
				// A cancelled or failed pick is reported to the engine as a load failure.
				GameLib.call( 28, 0, -4, 0 ); // Resource load failure.
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if (GameLib.loaded) {
			GameLib.call( 8, 0, 0, 0 ); // Trigger OnEscape.
		}
	}
	
	// Main entry function.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        
        if (!GameLib.loaded) {
        	
        	Toast.makeText( 
        		        getApplicationContext(),
        		        "Please re-install this app. An installation error occurred.",
        		        Toast.LENGTH_SHORT
        	).show();
        	
        	finish();
        	
        }
        else {
	        
	        // Report device country to game framework.
	        String local_2_letter_code = getApplicationContext().getResources().getConfiguration().locale.getCountry();
	        int local_2_letter_code_packed = 0;
	        if (local_2_letter_code.length() >= 2) {
	        	// Packs the sum of the two character codes shifted left 8. For example, "US" gives
	        	// (85+83)<<8 = 43008. Shorter codes send 0.
	        	local_2_letter_code_packed = (local_2_letter_code.charAt(0) + local_2_letter_code.charAt(1)) << 8;
	        }
	        DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        // Rounds xdpi to the nearest integer by adding just under one half and truncating:
	        // 320.6 becomes 321.
	        GameLib.call(0,local_2_letter_code_packed,(int) (metrics.xdpi + 0.499999f),0);
	        
	        // Create new game surface view and associated controls.
			glView = new GameSurfaceView(getApplication());
			
			// Set game surface view as content view.
			setContentView( glView );
			
			// Initialize ad state flags.
			adState = -1;
			// 0 is the success result. Otherwise adState stays -1, and the loop never creates an
			// ad.
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0) {
				adState = 0; // Ready.
			}
			
			// Create game loop task.
			timer = new Timer();
			timerTask = new GameTimerTask( this );
			// First run after 1 ms, then every 300 ms; each run posts one loop step to the UI
			// thread.
			timer.schedule( timerTask, 1, 300 );
				
        }

    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The timer fields are set only when the library loaded, so the guard avoids touching
    	// unset fields.
    	if (GameLib.loaded) {
    		timerTask.cancel();
    		timer.cancel();
    		timer.purge();
    	}
    }
    
    // Trigger OnSuspend event when paused.
    @Override
    protected void onPause() {
        super.onPause();
        if (GameLib.loaded) {
        	glView.onPause();
        	resumed = false;
        	// The view is paused before the engine hears of the suspend, and resumed stops further
        	// loop steps.
        	GameLib.call( 2, 0, 0, 0 ); // Trigger OnSuspend event.
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
    
    // Pass resume to the surface view.
    @Override
    protected void onResume() {
        super.onResume();
        if (GameLib.loaded) {
        	glView.onResume();
        	resumed = true;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    
}
