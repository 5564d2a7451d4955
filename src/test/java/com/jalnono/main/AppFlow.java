/*
 * Drives the app under Robolectric through the same steps a user would take, sharing two pieces of
 * global state: the backend URL system property and Robolectric's queue of started activities.
 * startBackend must run before the app sends any request, and stopBackend undoes it. runUntil is
 * the loop that the other helpers end in. It advances the paused main looper, starts each queued
 * activity by building it through Robolectric, and stops once the condition holds. openMenu and
 * tap are a launch or a click followed by that loop.
 */
package com.jalnono.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalnono.eccore.network.RequestQueueManager;

import java.time.Duration;

import backend.BackendServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as a user would under Robolectric: starts the backend stand-in and points the app
 * at it, then lets the main looper's clock run and starts each activity the app asks for.
 */
public final class AppFlow {

    public static BackendServer startBackend() throws java.io.IOException {
        // The data file decides what every request from the app gets back, so the names and ids
        // the tests expect come from it.
        BackendServer server = BackendServer.start(0, "stubs/backend/data.json");
        // Publishes the server's base URL under the property RequestQueueManager reads, so
        // requests the app sends afterwards reach this server.
        System.setProperty(RequestQueueManager.BACKEND_PROPERTY, server.getBaseUrl());
        return server;
    }

    public static void stopBackend(BackendServer server) {
        // The property is cleared before the server stops, so nothing later in the same JVM picks
        // up the stopped server's URL.
        System.clearProperty(RequestQueueManager.BACKEND_PROPERTY);
        server.stop();
    }

    /**
     * Launches the app and runs its start flow to the event menu; returns the main activity.
     */
    public static MainActivity openMenu() throws Exception {
        // The schedule row existing marks the menu as built. After a 60 s timeout runUntil returns
        // whatever activity was last shown, so this cast can then throw ClassCastException.
        return (MainActivity) runUntil(launch(), MainActivity.class, a -> a.findViewById(R.id.btn_menu_schedule) != null);
    }

    /**
     * Taps a view (a menu row, a list item...) and runs the app until the next activity it starts
     * is shown or the condition holds on the current one; returns the activity shown.
     */
    public static Activity tap(Activity activity, android.view.View view, Class<? extends Activity> type,
                               java.util.function.Predicate<Activity> condition) throws Exception {
        // performClick runs the listener at once, but any activity it starts is only queued;
        // runUntil is what builds it.
        view.performClick();
        return runUntil(activity, type, condition);
    }

    /**
     * Stores the stand-in's user as the logged-in user (as a login does): "10" is the sample
     * attendee of event 1, "11" the second attendee.
     */
    public static com.jalnono.eccore.model.User storeUser(String id) {
        // Id "10" gets one name and every other id the other; the token is "token" plus the id,
        // for example "token10". The user is stored under event "1".
        com.jalnono.eccore.model.User user = com.jalnono.eccore.database.UserStoreTest.user(id, id.equals("10") ? "Sam" : "Alex", "token" + id);
        com.jalnono.eccore.database.UserDao.getInstance(RuntimeEnvironment.getApplication()).insertUser(user, "1");
        return user;
    }

    /** Closes the activity for good, as the system does once the user has left it. */
    public static void close(Activity activity) {
        // Pause, stop and destroy are called in the order the system uses, so the activity's own
        // teardown code runs as it would on a device.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** The action bar's button for the menu item id under view, or null. */
    public static android.view.View actionItem(android.view.View view, int id) {
        // Depth-first search: a matching ActionMenuItemView returns itself, and otherwise children
        // are searched in order with the first hit winning.
        if (view instanceof android.support.v7.view.menu.ActionMenuItemView
                && ((android.support.v7.view.menu.ActionMenuItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a plain View skips the loop and the
        // method returns null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = actionItem(((android.view.ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The manifest's launcher activity, started from the launcher intent. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        // Needs an explicit component; an intent without one would throw here, which is why
        // runUntil checks getComponent first.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible before
        // returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs until the app shows an activity of the given type (following the activities it starts)
     * and the condition holds on it, or 60 s pass; returns the last activity shown.
     */
    public static Activity runUntil(Activity current, Class<? extends Activity> type, java.util.function.Predicate<Activity> condition) throws Exception {
        // The deadline is wall-clock time, while the looper's own clock moves 100 ms per pass
        // whatever real time has passed.
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            // Runs every main-thread task due within the next 100 ms of looper time, including
            // delayed posts and callbacks from finished requests.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes one queued intent per pass, so several activities started together are built
            // over successive passes.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The new activity replaces current even when it is not of type; the old one is
                // not finished, only no longer followed.
                current = start(next);
            }
            if (type.isInstance(current) && condition.test(current)) {
                return current;
            }
            // The real 10 ms sleep gives other threads time to finish work whose results the next
            // pass delivers.
            Thread.sleep(10);
        }
        // A timeout does not fail; callers assert on what comes back.
        return current;
    }
}
