package com.brivobex.zerosix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One loop tick, run on the UI thread every 300 ms. It does nothing unless the activity is
 * resumed.
 */
class GameLoopTask implements Runnable {
	
	final GameTimerTask task;
	
	GameLoopTask( GameTimerTask task ) {
		this.task = task;
	}
	
	@Override
	public void run() {
		
		// The escape key may make us exit the game.
		if (task.activity.resumed) {
			// The engine returns 1 from command 7 to ask for the activity to close.
			if (GameLib.call( 7, 0, 0, 0 ) == 1) {
				// Finish activity.
				task.activity.finish();
			}
			
			// Check if connectivity update needed.
			if (task.activity.connectivityCountdown <= 0) {
				// connectivityCountdown starts at 0, so connectivity is reported on the first resumed tick.
				ConnectivityManager connectivityManager = (ConnectivityManager) task.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		        // No active network is reported the same way as a disconnected one, as 0.
		        if (networkInfo != null) {
		        	int result = 0;
		        	if (networkInfo.isConnected()) {
		        		result = 1;
		        	}
		        	GameLib.call( 11, result, 0, 0 ); // Signal connection result.
		        }
		        else {
		        	GameLib.call( 11, 0, 0, 0 ); // Signal not connected.
		        }
				
				task.activity.connectivityCountdown = 60; // As each countdown represents 300 miliseconds, this is 18 seconds.
			}
			// Decremented on the same tick it is reset, so reports come every 60 ticks (18
			// seconds).
			task.activity.connectivityCountdown--;
			
			// Check for ad requests.
	        int message = GameLib.call( 9, 0, 0, 0 );
	        // Message 1 creates the ad once (state 0 to 1), then requests a load whenever none is
	        // loaded. Nothing happens in state -1.
	        if (message == 1) {
	        	// Need to create an ad?
	        	if (task.activity.adState == 0) {
	        		task.activity.interstitialAd = new InterstitialAd( task.activity );
	        		String adUnitId = "ca-app-pub-3940256099942544/1033173712";	
	        		if (!task.activity.testAds) {
	        			// Ad unit id assembled from parts supplied by the engine.
	        			adUnitId = "ca-app-pub-0"+GameLib.call( 24, 0, 0, 0 ) + GameLib.call( 25, 0, 0, 0 )+"/"+GameLib.call( 26, 0, 0, 0 ) + GameLib.call( 27, 0, 0, 0 );
	        		}
		        	task.activity.interstitialAd.setAdUnitId( adUnitId );
		        	task.activity.interstitialAd.setAdListener( new InterstitialListener(task.activity) );
		        	task.activity.adState = 1;
	        	}
	        	// Need to load an ad? (On initial create or after show.)
	        	if (task.activity.adState > 0 && !task.activity.interstitialAd.isLoaded()) {
	        		AdRequest adRequest;
	        		// A nonzero answer to command 9 with arg 2 selects non-personalized ads.
	        		int adNPA = GameLib.call( 9, 2, 0, 0 );
	        		if (adNPA != 0) { // Request non-personalized ads.
		        		Bundle extras = new Bundle();
		        		extras.putString("npa", "1");
		        		adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		        	}
		        	else {
		        		adRequest = new AdRequest.Builder().build();
		        	}
		        	task.activity.interstitialAd.loadAd( adRequest );
	        	}
	        }
	        else if (message == 2) {
	        	// Need to display the loaded ad.
	        	if (task.activity.adState > 0 && task.activity.interstitialAd.isLoaded()) {
	        		task.activity.interstitialAd.show();
	        	}
	        }
	        else if (message == 3) {
	        	// Need to open application page.
	        	Intent theIntent = new Intent( Intent.ACTION_VIEW );
	        	theIntent.setData( Uri.parse( "market://details?id=" + task.activity.getPackageName() ) );
	        	// Without an app for market links the exception is ignored and nothing opens.
	        	try {
	        		task.activity.startActivity( theIntent );
	        	}
	        	catch (ActivityNotFoundException e) {	        		
	        	}
	        }
	        // Acknowledged for any positive message, including values not handled above.
	        if (message > 0) GameLib.call( 20, 0, 0, 0 ); // Report the ad message as handled.
	        
	        // Check for utility messages.
	        message = GameLib.call( 9, 1, 0, 0 );
	        if (message == 99) {
	        	// Load image pixels from storage.
	        	task.activity.imageSize    = 0;
	        	// imageSize picks the file PixelLoadTask reads: 0 is image.png, 1 is imagehi.png.
	        	new PixelLoadTask(task.activity).execute();
	        }
	        else if (message == 98) {
	        	// Open image selection API.
	    		Intent intent = new Intent();
	    		intent.setType("image/*");
	    		intent.setAction(Intent.ACTION_GET_CONTENT);
	    		// This request code is matched in GameActivity.onActivityResult.
	    		task.activity.startActivityForResult(Intent.createChooser(intent, "Select a picture"),29292992);
	        }
	        else if (message == 97) {
	        	// Save JPG.
	        	task.activity.saveMode    = 0;
	        	// saveMode: 0 is a public JPG, 1 a public PNG, 2 private image.png, 3 private
	        	// imagehi.png.
	        	new ScreenshotSaveTask(task.activity).execute();
	        }
	        else if (message == 96) {
	        	// Save PNG.
	        	task.activity.saveMode    = 1;
	        	new ScreenshotSaveTask(task.activity).execute();
	        }
	        else if (message == 95) {
	        	// Save temporary (normal) PNG
	        	task.activity.saveMode    = 2;
	        	new ScreenshotSaveTask(task.activity).execute();
	        }
	        else if (message == 94) {
	        	// Load temporary (high quality) image pixels from storage.
	        	task.activity.imageSize    = 1;
	        	new PixelLoadTask(task.activity).execute();
	        }
	        else if (message == 93) {
	        	// Save temporary (high quality) PNG.
	        	task.activity.saveMode    = 3;
	        	new ScreenshotSaveTask(task.activity).execute();
	        }
	        if (message > 0) GameLib.call( 20, 1, 0, 0 ); // Report the utility message as handled.
	        
		}
	}
}
