package com.brivobex.zerosix;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards ad events to the engine: 21 loaded, 22 failed, and 23 for both leaving the app and
 * closing.
 */
class InterstitialListener extends AdListener {
	
	final GameActivity activity;
	
	InterstitialListener( GameActivity activity ) {
		this.activity = activity;
	}
    @Override
    public void onAdLoaded() {

    	// Success is reported only if the ad still reports itself loaded.
    	if (activity.interstitialAd.isLoaded()) {

    		// Callback to engine: successfully loaded interstitial ad.
    		GameLib.call( 21, 0, 0, 0 );

    	}

    }
    @Override
    public void onAdFailedToLoad(int errorCode) {

		// Callback to engine: failed to load interstitial ad.
		GameLib.call(22, 0, 0, 0);

    }
    @Override
    public void onAdOpened() {

    }
    @Override
    public void onAdLeftApplication() {

		// Callback to engine: app passed to background.
		GameLib.call( 23, 0, 0, 0 );

    }
    @Override
    public void onAdClosed() {

		// Callback to engine: ad closed.
		GameLib.call( 23, 0, 0, 0 );

    }
	
}
