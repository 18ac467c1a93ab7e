/*
 * Drives the activity's ad handling one tick at a time: Engine answers command 9 with adMessage,
 * the activity builds, loads or shows an InterstitialAd, and the test checks that ad and the
 * commands in Engine.calls. Command 20 with arg1 0 resets adMessage, so called(20, 0) marks a
 * message as handled.
 */
package com.brivobex.zerosix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brivobex.zerosix.engine.Engine;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;

public class AdsTest extends GameTest {

    @Test
    public void adIsCreatedLoadedAndShown() throws Exception {
        launch();
        // No Play services on this device: the message makes no ad.
        Engine.adMessage = 1;
        tick();
        assertNull(activity.interstitialAd);

        // Setting adState to 0 lets the ad path run on this device; nonPersonalised 1 is Engine's
        // answer to command 9 with arg1 2.
        activity.adState = 0;
        Engine.adMessage = 1;
        Engine.nonPersonalised = 1;
        tick();
        // Test ads by default: the fixed test unit, not the engine's.
        assertEquals("ca-app-pub-3940256099942544/1033173712", activity.interstitialAd.getAdUnitId());
        // The request helper reads the request the ad kept, whose AdMob extras hold npa "1".
        assertEquals("1", request(activity.interstitialAd).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertTrue(activity.interstitialAd.isLoaded());
        // A successful load goes with command 21; 22 reports a failed load, and 23 comes only once
        // the ad is shown.
        assertTrue(called(21) && called(20, 0));
        assertFalse(called(22) || called(23));

        Engine.adMessage = 2;
        tick();
        assertTrue(called(23));
        assertFalse(activity.interstitialAd.isLoaded());
        assertEquals(0, Engine.adMessage);
    }

    @Test
    public void failedLoadTellsEngine() throws Exception {
        launch();
        // With no active network, InterstitialAd.loadAd calls onAdFailedToLoad instead of
        // onAdLoaded.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.testAds = false;
        activity.adState = 0;
        Engine.adMessage = 1;
        tick();
        // The id holds Engine's default answers to commands 24-27, 1234, 5678, 9012 and 3456, in
        // order.
        assertEquals("ca-app-pub-012345678/90123456", activity.interstitialAd.getAdUnitId());
        assertTrue(called(22));
        assertFalse(called(21));
        // nonPersonalised stays 0 after reset, and the request then carries no AdMob extras at
        // all.
        assertNull(request(activity.interstitialAd).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void appPageOpensMarketOrNothing() throws Exception {
        launch();
        Engine.adMessage = 3;
        tick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=com.brivobex.zerosix", page.getDataString());
        assertTrue(called(20, 0));

        // With no app for market links nothing opens, and the message is still handled.
        shadowOf(activity.getApplication()).checkActivities(true);
        Engine.adMessage = 3;
        // Clearing the calls makes the next called(20, 0) prove that this second message was
        // handled too.
        Engine.calls.clear();
        tick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(called(20, 0));
    }

    /** The request that the ad last loaded with. */
    private static AdRequest request(InterstitialAd ad) throws Exception {
        // InterstitialAd has no getter for the request that loadAd stores, so reflection reads the
        // private field.
        Field field = InterstitialAd.class.getDeclaredField("request");
        field.setAccessible(true);
        return (AdRequest) field.get(ad);
    }
}
