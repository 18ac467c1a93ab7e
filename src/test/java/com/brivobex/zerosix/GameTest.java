package com.brivobex.zerosix;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.brivobex.zerosix.engine.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launches GameActivity on the stand-in engine; the tests drive its loop tick by tick. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    ActivityController<GameActivity> controller;
    GameActivity activity;

    @Before
    public void resetEngine() {
        Engine.reset();
    }

    @After
    public void stopTimer() {
        if (activity != null && activity.timer != null) {
            activity.timer.cancel();
        }
    }

    /** Launches the activity, its own timer running. */
    void start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    /** Launches the activity and stops its own timer, with its ticks undone: tests tick it. */
    void launch() throws Exception {
        start();
        activity.timer.cancel();
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        activity.connectivityCountdown = 0;
        Engine.calls.clear();
    }

    /** One loop tick, as the timer runs it. */
    void tick() {
        activity.timerTask.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the picture tasks started so far. */
    static void drain() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's calls of one command. */
    static List<int[]> calls(int command) {
        List<int[]> found = new ArrayList<>();
        for (int[] call : new ArrayList<>(Engine.calls)) {
            if (call[0] == command) {
                found.add(call);
            }
        }
        return found;
    }

    /** Whether the engine got a call that starts with these numbers. */
    static boolean called(int... start) {
        for (int[] call : new ArrayList<>(Engine.calls)) {
            if (Arrays.equals(start, Arrays.copyOf(call, start.length))) {
                return true;
            }
        }
        return false;
    }
}
