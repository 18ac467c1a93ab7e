// Stand-in for the mobile ads SDK's InterstitialAd (not served here). No ad network is
// asked: with a connected network a load succeeds at once, without one it fails; showing
// opens and closes the ad straight away.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InterstitialAd {

    // The SDK's error code for a load that failed for want of a network.
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest request; // The last request, as a real ad would send it.
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            return;
        }
        loaded = true;
        adListener.onAdLoaded();
    }

    public void show() {
        if (!loaded) {
            return;
        }
        adListener.onAdOpened();
        loaded = false;
        adListener.onAdClosed();
    }
}
