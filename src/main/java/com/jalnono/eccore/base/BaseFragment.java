/*
 * Forwards most helpers to the hosting activity through host(), which casts getActivity() to
 * BaseActivity, so these fragments must be attached to one. It also keeps the path of the user's
 * own profile picture in the shared preferences, under a key built from the logged-in user's id.
 */
package com.jalnono.eccore.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.listeners.MenuListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.manager.AnalyticsManager;
import com.jalnono.eccore.model.User;

import java.io.File;

/**
 * Base of the app's fragments; its helpers act through the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

    private BaseActivity host() {
        // Throws ClassCastException under any other activity type and gives null when detached.
        // Every forwarder except dismissProgress therefore needs an attached fragment.
        return (BaseActivity) getActivity();
    }

    public DatabaseHandler getDatabaseHandler(Context context) {
        return new DatabaseHandler(context);
    }

    public void setFirebaseAnalitycs(String eventId, String itemId) {
        AnalyticsManager.getInstance(getContext()).logEvent(getClass().getSimpleName(), eventId, itemId);
    }

    public void saveState(int state) {
        host().saveState(state);
    }

    public void showProgress(String title, String message) {
        host().showProgress(title, message);
    }

    public void dismissProgress() {
        // The only forwarder guarded against a detached fragment, so it can still be called after
        // the fragment has left its activity.
        if (getActivity() != null) {
            host().dismissProgress();
        }
    }

    public void showAlert(String message) {
        AppUtils.showAlert(message, getActivity());
    }

    public void showAlertMessage(String message, Context context) {
        AppUtils.showAlert(message, context);
    }

    public void showAlertNotAttendee(Context context) {
        BaseRequestFactory.showAlertNotAttendee(context);
    }

    public void showUserAlertForLogin(UserRegistrationListener listener, Context context) {
        host().showUserAlertForLogin(listener, context);
    }

    public void hideActionbar(boolean hide) {
        host().hideActionbar(hide);
    }

    public void setActionBarStyle(String eventId, Context context) {
        host().setActionBarStyle(eventId, context);
    }

    public void setMenuIcon(ActionBar actionBar, MenuListener listener) {
        // Passes null as the event id.
        host().setMenuIcon(actionBar, listener, null);
    }

    public void setTitle(String title, String eventId, ActionBar actionBar, int style) {
        host().setTitle(title, eventId, actionBar, style, getContext());
    }

    /**
     * Keeps the path of the user's local profile picture (per logged-in user); "" clears it.
     */
    public void saveMyProfileImage(String path) {
        getContext().getSharedPreferences("", Context.MODE_PRIVATE).edit().putString(myProfileImageKey(), path).commit();
    }

    /**
     * The user's local profile picture, or null when none is kept.
     */
    public File getMyProfileImage() {
        String path = getContext().getSharedPreferences("", Context.MODE_PRIVATE).getString(myProfileImageKey(), "");
        // An empty path means nothing is kept and gives null. A kept path is returned as a File
        // without checking that the file exists.
        return path.equals("") ? null : new File(path);
    }

    private String myProfileImageKey() {
        User user = getDatabaseHandler(getContext()).getUser();
        // A user id "42" gives "myprofileimage42". With no user, all visitors share
        // "myprofileimage".
        return "myprofileimage" + (user == null ? "" : user.getId());
    }
}
