/*
 * Turns per-activity lifecycle callbacks and memory trims into app-level foreground and background
 * events. It has to be registered for both activity callbacks and component callbacks. The two
 * flags make sure each event fires once per change.
 */
package com.jalnono.main;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tells its listener when the app comes to the foreground (its first activity starts) and when
 * it goes to the background (its last activity stops, or its UI is hidden).
 */
public class AppLifecycleTracker implements android.app.Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface AppStateListener {
        void onAppForeground();

        void onAppBackground();
    }

    private final AppStateListener listener;

    /**
     * The number of started, not yet stopped, activities. When one activity starts before the
     * previous one stops, the count stays above zero and no background event fires.
     */
    private int started;

    /**
     * Keeps the listener from hearing foreground twice in a row, and is reset by either path to
     * background.
     */
    private boolean inForeground;

    public AppLifecycleTracker(AppStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        // A new foreground event is sent once the UI has been hidden, even if the start count
        // never reached zero.
        if (!inForeground) {
            inForeground = true;
            listener.onAppForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        // Only the stop that brings the count to zero counts, and only if a UI-hidden trim has not
        // already sent the background event.
        if (started == 0 && inForeground) {
            inForeground = false;
            listener.onAppBackground();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels are ignored, and a hidden UI counts as background even while
        // activities are still counted as started.
        if (level == TRIM_MEMORY_UI_HIDDEN && inForeground) {
            inForeground = false;
            listener.onAppBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
