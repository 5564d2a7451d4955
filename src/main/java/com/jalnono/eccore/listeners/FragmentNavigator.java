package com.jalnono.eccore.listeners;

import android.content.Context;

import com.jalnono.eccore.model.Ponent;

/**
 * Navigation entry points; each returns a boolean. Most take an event id, and some also take
 * isTablet or a provider index. openMainMyProfileFragment takes a category id instead.
 */
public interface FragmentNavigator {
    boolean openEventsFragment(android.support.v4.app.l select);
    boolean openPonentsFragment(android.support.v4.app.l select, String event_id, boolean isTablet);
    boolean openFavsFragment(android.support.v4.app.l select,String id_event);
    boolean openPonentsDetailActivity(Context context, Ponent ponent, boolean isTablet);
    boolean openAttendeesFragment(android.support.v4.app.l select, String event_id, boolean isTablet, int iProviderIndex);

    boolean openMyProfileFragment(android.support.v4.app.l select, String event_id);
    boolean openCategoryEventsFragment(android.support.v4.app.l select);
    boolean openScheduleFragment(android.support.v4.app.l select, String event_id);
    boolean openMainMyProfileFragment(android.support.v4.app.h activity, String category_id);
    boolean openMyScheduleFragment(android.support.v4.app.l select, String event_id);
}
