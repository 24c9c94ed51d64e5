/*
 * Test harness around a Robolectric ActivityController for MainActivity. Tests build one, use
 * screen and view to find the fragment in R.id.content and its views, act with tap or back, and
 * call waitFor to let the main looper and background work settle. AsyncTask work can be routed to
 * a paused executor so a test decides when it runs. waitForScreen always releases that work first.
 */
package com.garvefen.imstuck;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.draviria.stuck.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Drives the app the way a user does: starts MainActivity, taps views, waits for async work. */
public class AppDriver {
    private final ActivityController<MainActivity> controller;
    public MainActivity activity;
    /**
     * Queues AsyncTask work without running it until runAll; holdBackgroundWork and runHeldWork
     * share this one queue.
     */
    private final PausedExecutorService heldWork = new PausedExecutorService();

    /** Starts the app with or without the stand-in server, past the safety warning. */
    public AppDriver(boolean withServer) throws Exception {
        // StubServer is a process-wide switch, so the constructor sets it each time rather than
        // relying on a previous test's state.
        if (withServer) StubServer.start(); else StubServer.stop();
        // setup() takes the activity through create, start and resume, and makes it visible,
        // before the first wait.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForScreen();
    }

    /** Recreates MainActivity as a rotation does, holding background work: the restored screen shows as rebuilt. */
    public void recreate() {
        holdBackgroundWork();
        activity = controller.recreate().get();
    }

    /** Background work waits until runHeldWork, as a slow request does. */
    public void holdBackgroundWork() {
        ShadowPausedAsyncTask.overrideExecutor(heldWork);
    }

    public void runHeldWork() {
        // The default executor is restored before the queue drains, so work started by held tasks
        // runs at once instead of being held again.
        ShadowPausedAsyncTask.overrideExecutor(null);
        heldWork.runAll();
    }

    /** Lets held background work run, then waits for the config to load and a screen to show. */
    public void waitForScreen() throws Exception {
        runHeldWork();
        // A fragment in the content container is not enough on its own; the loading view must also
        // be GONE, which shows the config load finished.
        waitFor(() -> screen() != null && activity.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    public AppDriver() throws Exception {
        this(true);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds. Each round first runs pending main-looper messages, so
        // results posted from background threads are delivered before the condition is checked.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    public Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    public View view(int id) {
        return screen().getView().findViewById(id);
    }

    public void tap(int id) {
        tap(view(id));
    }

    public void tap(View v) {
        // performClick returns false when no click listener ran, which fails the test instead of
        // silently doing nothing.
        assertTrue("not clickable", v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the dialog shown last. */
    public void tapInDialog(int id) {
        tap(dialog().findViewById(id));
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public void back() {
        // popBackStack only schedules the pop; idling the main looper carries it out before the
        // next assertion.
        activity.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
