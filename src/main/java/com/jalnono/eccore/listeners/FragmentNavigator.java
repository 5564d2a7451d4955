package com.jalnono.eccore.listeners;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.jalnono.eccore.model.Ponent;

/**
 * Navigation entry points; each returns a boolean. Most take an event id, and some also take
 * isTablet or a provider index. openMainMyProfileFragment takes a category id instead.
 */
public interface FragmentNavigator {
    boolean openEventsFragment(FragmentManager select);
    boolean openPonentsFragment(FragmentManager select, String event_id, boolean isTablet);
    boolean openFavsFragment(FragmentManager select,String id_event);
    boolean openPonentsDetailActivity(Context context, Ponent ponent, boolean isTablet);
    boolean openAttendeesFragment(FragmentManager select, String event_id, boolean isTablet, int iProviderIndex);

    boolean openMyProfileFragment(FragmentManager select, String event_id);
    boolean openCategoryEventsFragment(FragmentManager select);
    boolean openScheduleFragment(FragmentManager select, String event_id);
    boolean openMainMyProfileFragment(FragmentActivity activity, String category_id);
    boolean openMyScheduleFragment(FragmentManager select, String event_id);
}
