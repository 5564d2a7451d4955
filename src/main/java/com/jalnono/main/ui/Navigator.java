package com.jalnono.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.jalnono.eccore.listeners.FragmentNavigator;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.main.BannerFullActivity;
import com.jalnono.main.MainActivity;
import com.jalnono.main.MainApplication;
import com.jalnono.main.MainProfileActivity;
import com.jalnono.main.R;
import com.jalnono.myprofile.MyProfileFragment;

/**
 * Opens the app's screens. Fragments go into the main activity's container.
 */
public class Navigator implements FragmentNavigator {

    private static Navigator instance;

    public static synchronized Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    private static boolean show(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        return true;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the main activity on the given screen; a start forces the menu's refresh.
     */
    private static void openMainActivity(Context context, String screen, int code, boolean start) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(MainActivity.SCREEN, screen);
        intent.putExtra(MainActivity.CODE, code);
        intent.putExtra(MainActivity.START, start);
        start(context, intent);
    }

    /**
     * Leaves the start for where the stored "globalstatus" (AppUtils.setUserStatus) leads, as the
     * logout does: 8/9 the menu, 5/6 login, 3/4 the event list, 0/1 login without an event.
     */
    public void RouteByStatus(Context context, ResponseListener listener) {
        int status = context.getSharedPreferences("", Context.MODE_PRIVATE).getInt("globalstatus", -1);
        if (status == 5 || status == 6) {
            openMainActivity(context, MainActivity.SCREEN_LOGIN, 1, true);
        } else if (status == 3 || status == 4) {
            openMainActivity(context, MainActivity.SCREEN_EVENTS, 0, true);
        } else if (status == 0 || status == 1) {
            MainApplication.getCurrent().clearEvent();
            openMainActivity(context, MainActivity.SCREEN_LOGIN, 1, true);
        } else {
            openMainActivity(context, MainActivity.SCREEN_MENU, 2, true);
        }
    }

    public void exit(Activity activity) {
        activity.finishAffinity();
    }

    /**
     * The full-screen banner; code says how the start goes on after it (BannerFullActivity).
     */
    public void openBannerFullActivity(Context context, String bannerId, String eventId, int code) {
        Intent intent = new Intent(context, BannerFullActivity.class);
        intent.putExtra("banner", bannerId);
        intent.putExtra("eventId", eventId);
        intent.putExtra("code", code);
        start(context, intent);
    }

    /**
     * The main activity on the menu; code 6 then opens my schedule and 16 my favourites.
     */
    public void openMainActivityAndMenu(Context context, int code) {
        openMainActivity(context, MainActivity.SCREEN_MENU, code, false);
    }

    public void openMainActivityAndLogin(Context context, int code) {
        openMainActivity(context, MainActivity.SCREEN_LOGIN, code, false);
    }

    public void openMainActivityAndEvents(FragmentActivity activity) {
        openMainActivity(activity, MainActivity.SCREEN_EVENTS, 0, false);
    }

    @Override
    public boolean openEventsFragment(FragmentManager select) {
        return false;
    }

    public boolean openEventsFragment(FragmentManager select, String categoryId, FragmentActivity activity) {
        return false;
    }

    @Override
    public boolean openCategoryEventsFragment(FragmentManager select) {
        return false;
    }

    public boolean openCategoryEventsFragment(FragmentManager select, FragmentActivity activity) {
        return false;
    }

    @Override
    public boolean openPonentsFragment(FragmentManager select, String event_id, boolean isTablet) {
        return false;
    }

    @Override
    public boolean openFavsFragment(FragmentManager select, String id_event) {
        return false;
    }

    @Override
    public boolean openPonentsDetailActivity(Context context, Ponent ponent, boolean isTablet) {
        return false;
    }

    @Override
    public boolean openAttendeesFragment(FragmentManager select, String event_id, boolean isTablet, int iProviderIndex) {
        return false;
    }

    @Override
    public boolean openMyProfileFragment(FragmentManager select, String event_id) {
        return show(select, MyProfileFragment.newInstance(event_id));
    }

    @Override
    public boolean openScheduleFragment(FragmentManager select, String event_id) {
        return false;
    }

    @Override
    public boolean openMainMyProfileFragment(FragmentActivity activity, String category_id) {
        Intent intent = new Intent(activity, MainProfileActivity.class);
        intent.putExtra("eventId", category_id);
        start(activity, intent);
        return true;
    }

    @Override
    public boolean openMyScheduleFragment(FragmentManager select, String event_id) {
        return false;
    }

    public void openChatActivity(Context context, String roomId, String userId, String eventId, int from) {
    }

    public void openListChatActivity(Context context, String eventId) {
    }

    public void openMainFeedActivity(FragmentActivity activity, String eventId) {
    }

    public void openMainMyLeadsFragment(FragmentActivity activity, String eventId) {
    }

    public void openExhibitorsFragment(FragmentManager select, String eventId, String search, Object filter) {
    }

    public void openSponsorFragment(FragmentManager select, String eventId, boolean isTablet) {
    }

    public void openQRFragment(FragmentManager select, String eventId) {
    }

    public void openSurveyActivity(Context context, String eventId, String url, int type) {
    }

    public void openMapsFragment(FragmentManager select, String eventId) {
    }

    public void openOneTwoOneFragment(FragmentManager select, String eventId, String url) {
    }

    public void openTwitterActivity(FragmentActivity activity, String eventId, String url) {
    }

    public void openWebFragment(FragmentManager select, String eventId, String url) {
    }

    public void openLoginFragment(FragmentManager select, String eventId) {
    }
}
