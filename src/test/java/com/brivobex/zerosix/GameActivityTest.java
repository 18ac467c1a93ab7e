/*
 * Checks the activity's start-up, life cycle and input against the commands recorded in
 * Engine.calls. Tests that need the activity's own timer use start and poll the main looper; the
 * rest use launch, which stops that timer, and drive the loop with tick.
 */
package com.brivobex.zerosix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.brivobex.zerosix.engine.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

public class GameActivityTest extends GameTest {

    @Test
    public void launchTellsEngineShowsSurfaceAndRunsLoop() throws Exception {
        // The locale is set before start so that command 0 sees region FR in arg1.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setXdpi(320.6f);
        start();

        // (70 + 82) << 8 for "FR"; 320.6 rounds to 321.
        assertArrayEquals(new int[] {0, 38912, 321, 0}, calls(0).get(0));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.glView, content.getChildAt(0));
        // Play services' check: this device has none, so no ads.
        assertEquals(-1, activity.adState);
        // The activity's own timer ticks: the loop polls commands 7 and 9.
        for (int i = 0; i < 100 && !called(9); i++) {
            // Each round lets the timer fire and then runs whatever waits on the main looper; 100
            // rounds of 20 ms allow about two seconds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(called(7) && called(9));
    }

    @Test
    public void countryWithoutRegionSendsZero() {
        // A locale with no region sends 0 in place of the region code.
        RuntimeEnvironment.setQualifiers("fr");
        start();
        assertEquals(0, calls(0).get(0)[1]);
    }

    @Test
    public void withoutLibraryToastAndFinish() {
        // loaded false makes start meet a missing native library; finally restores the static flag
        // so later tests see it true.
        GameLib.loaded = false;
        try {
            start();
        } finally {
            GameLib.loaded = true;
        }
        assertEquals("Please re-install this app. An installation error occurred.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(Engine.calls.isEmpty());
    }

    @Test
    public void pauseSuspendsResumePollsDestroyStopsTimer() throws Exception {
        launch();
        controller.pause();
        assertTrue(called(2, 0, 0, 0));
        Engine.calls.clear();
        // A tick while paused sends nothing; after resume the loop polls commands 7 and 9 again.
        tick();
        assertTrue(Engine.calls.isEmpty());
        controller.resume();
        tick();
        assertTrue(called(7) && called(9));

        controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity destroyed = controller.get();
        controller.pause().stop().destroy();
        // Timer.schedule throws IllegalStateException only on a cancelled timer, so this shows
        // destroy cancelled it.
        assertThrows(IllegalStateException.class,
                () -> destroyed.timer.schedule(new GameTimerTask(destroyed), 1));
    }

    @Test
    public void backEscapesAndEngineClosesActivity() throws Exception {
        launch();
        // Back sends command 8, which sets Engine.escape, but the activity keeps running until the
        // engine answers.
        activity.onBackPressed();
        assertTrue(called(8, 0, 0, 0));
        assertFalse(activity.isFinishing());
        // On this tick command 7 answers 1 because escape is set, and the activity then finishes.
        tick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchSendsPointerCodes() throws Exception {
        launch();
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 20, 0));
        activity.glView.dispatchTouchEvent(pointers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2));
        activity.glView.dispatchTouchEvent(pointers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2));
        activity.glView.dispatchTouchEvent(pointers(MotionEvent.ACTION_MOVE, 3));
        // Four events give five calls, each with a code in arg1 and one pointer's x and y: (1, 2)
        // is pointer 0 and (11, 12) pointer 1, while the last move's third pointer, at (21, 22),
        // never appears.
        assertEquals(5, calls(5).size());
        assertArrayEquals(new int[] {5, 2, 10, 20}, calls(5).get(0));
        assertArrayEquals(new int[] {5, 0, 1, 2}, calls(5).get(1));
        assertArrayEquals(new int[] {5, 4, 11, 12}, calls(5).get(2));
        assertArrayEquals(new int[] {5, 1, 1, 2}, calls(5).get(3));
        assertArrayEquals(new int[] {5, 5, 11, 12}, calls(5).get(4));
    }

    @Test
    public void connectivityOnFirstTickThenEverySixtyTicks() throws Exception {
        launch();
        // launch zeroed connectivityCountdown, so the first of these 60 ticks polls connectivity
        // and the other 59 don't.
        for (int i = 0; i < 60; i++) {
            tick();
        }
        assertEquals(1, calls(11).size());
        // arg1 1 reports the connected network the device has by default.
        assertArrayEquals(new int[] {11, 1, 0, 0}, calls(11).get(0));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The 61st tick is the next poll, and it now reports 0.
        tick();
        assertEquals(2, calls(11).size());
        assertArrayEquals(new int[] {11, 0, 0, 0}, calls(11).get(1));
    }

    /** A touch with the given number of pointers, pointer i at (1 + 10 i, 2 + 10 i). */
    private static MotionEvent pointers(int action, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 1 + 10 * i;
            coords[i].y = 2 + 10 * i;
        }
        // Pointer ids equal their indexes; precision is 1, and meta state, buttons, device, edge
        // flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
