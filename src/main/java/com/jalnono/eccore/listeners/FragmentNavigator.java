/*
 * Contract for moving between the app's screens, where each method opens one screen. Most methods
 * receive the FragmentManager to use. openPonentsDetailActivity instead takes a Context and the
 * Ponent to show, and openMainMyProfileFragment takes a FragmentActivity. What the returned
 * boolean means is left to each implementation.
 */
package com.jalnono.eccore.listeners;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.jalnono.eccore.model.Ponent;

/**
 * Navigation entry points; each returns a boolean. Most take an event id, and some also take
 * isTablet or a provider index.
 */
public interface FragmentNavigator {
    boolean openEventsFragment(FragmentManager fragmentManager);
    boolean openPonentsFragment(FragmentManager fragmentManager, String event_id, boolean isTablet);
    boolean openFavsFragment(FragmentManager fragmentManager,String id_event);
    boolean openPonentsDetailActivity(Context context, Ponent ponent, boolean isTablet);
    boolean openAttendeesFragment(FragmentManager fragmentManager, String event_id, boolean isTablet, int iProviderIndex);

    boolean openMyProfileFragment(FragmentManager fragmentManager, String event_id);
    boolean openCategoryEventsFragment(FragmentManager fragmentManager);
    boolean openScheduleFragment(FragmentManager fragmentManager, String event_id);
    boolean openMainMyProfileFragment(FragmentActivity activity, String eventId);
    boolean openMyScheduleFragment(FragmentManager fragmentManager, String event_id);
}
