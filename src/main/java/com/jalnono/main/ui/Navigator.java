/*
 * Opens every screen in the app through one singleton. Fragment sections are pushed by show onto
 * MainActivity's container and the back stack. Activities are started by start, which also works
 * from a context that is not an activity. Moving to the menu, login or event list goes through
 * openMainActivity, whose extras MainActivity reads in its open method. The boolean returns of the
 * fragment methods are always true.
 */
package com.jalnono.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.jalnono.attendees.AttendeeListFragment;
import com.jalnono.chat.MainChatActivity;
import com.jalnono.chat.MainListRoomActivity;
import com.jalnono.eccore.database.MenuDatabase;
import com.jalnono.eccore.listeners.FragmentNavigator;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.events.CategoryEventsFragment;
import com.jalnono.events.EventsFragment;
import com.jalnono.exhibitors.ExhibitorListFragment;
import com.jalnono.favourites.FavouritesFragment;
import com.jalnono.feed.MainFeedActivity;
import com.jalnono.login.LoginFragment;
import com.jalnono.main.BannerFullActivity;
import com.jalnono.main.MainActivity;
import com.jalnono.main.MainApplication;
import com.jalnono.main.MainProfileActivity;
import com.jalnono.main.R;
import com.jalnono.maps.MapsFragment;
import com.jalnono.myleads.MainMyLeadsActivity;
import com.jalnono.myprofile.MyProfileFragment;
import com.jalnono.myschedule.MyScheduleFragment;
import com.jalnono.qr.QRFragment;
import com.jalnono.schedule.ScheduleFragment;
import com.jalnono.speakers.SpeakerListFragment;
import com.jalnono.sponsors.SponsorListFragment;
import com.jalnono.web.WebActivity;
import com.jalnono.web.WebFragment;

/**
 * Opens the app's screens. Fragments go into the main activity's container.
 */
public class Navigator implements FragmentNavigator {

    private static Navigator instance;

    /**
     * Created lazily under the class lock, so there is one shared instance that holds no state.
     */
    public static synchronized Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /**
     * Replaces the container's fragment and records the change on the back stack, so Back shows
     * the previous screen. The commit runs later, not at once.
     */
    private static boolean show(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        return true;
    }

    private static void start(Context context, Intent intent) {
        // Android needs NEW_TASK to start an activity from a context that is not an activity, such
        // as the application.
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
        // CLEAR_TOP finishes the activities above an existing MainActivity, and SINGLE_TOP sends
        // the intent to its onNewIntent instead of creating another one.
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
        // A missing status reads as -1.
        int status = context.getSharedPreferences("", Context.MODE_PRIVATE).getInt("globalstatus", -1);
        // For example, status 4 opens the event list with code 0, and -1 or any value not listed
        // goes to the menu.
        if (status == 5 || status == 6) {
            openMainActivity(context, MainActivity.SCREEN_LOGIN, 1, true);
        } else if (status == 3 || status == 4) {
            openMainActivity(context, MainActivity.SCREEN_EVENTS, 0, true);
        } else if (status == 0 || status == 1) {
            // The current event is cleared first, so the login that follows has no event.
            MainApplication.getCurrent().clearEvent();
            openMainActivity(context, MainActivity.SCREEN_LOGIN, 1, true);
        } else {
            // Every branch marks this as a start, which makes the menu refresh by force.
            openMainActivity(context, MainActivity.SCREEN_MENU, 2, true);
        }
    }

    public void exit(Activity activity) {
        // Finishes this activity and every one below it in the same affinity.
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
        // Unlike RouteByStatus, this does not mark a start, so the menu does not force its
        // refresh.
        openMainActivity(context, MainActivity.SCREEN_MENU, code, false);
    }

    public void openMainActivityAndLogin(Context context, int code) {
        openMainActivity(context, MainActivity.SCREEN_LOGIN, code, false);
    }

    public void openMainActivityAndEvents(FragmentActivity activity) {
        openMainActivity(activity, MainActivity.SCREEN_EVENTS, 0, false);
    }

    @Override
    public boolean openEventsFragment(FragmentManager fragmentManager) {
        // The empty category shows all events, as in the overload that takes a category.
        return show(fragmentManager, EventsFragment.newInstance(""));
    }

    /**
     * The events of a category, or all events for "".
     */
    public boolean openEventsFragment(FragmentManager fragmentManager, String categoryId, FragmentActivity activity) {
        // The activity argument is not used, and the category alone picks the events.
        return show(fragmentManager, EventsFragment.newInstance(categoryId));
    }

    @Override
    public boolean openCategoryEventsFragment(FragmentManager fragmentManager) {
        return show(fragmentManager, new CategoryEventsFragment());
    }

    public boolean openCategoryEventsFragment(FragmentManager fragmentManager, FragmentActivity activity) {
        return show(fragmentManager, new CategoryEventsFragment());
    }

    @Override
    public boolean openPonentsFragment(FragmentManager fragmentManager, String event_id, boolean isTablet) {
        // The isTablet flag does not change the screen, and the phone list is always shown.
        return show(fragmentManager, SpeakerListFragment.newInstance(event_id));
    }

    @Override
    public boolean openFavsFragment(FragmentManager fragmentManager, String id_event) {
        return show(fragmentManager, FavouritesFragment.newInstance(id_event));
    }

    /**
     * Nothing calls it and the app has no speaker detail screen: nothing opens.
     */
    @Override
    public boolean openPonentsDetailActivity(Context context, Ponent ponent, boolean isTablet) {
        return false;
    }

    @Override
    public boolean openAttendeesFragment(FragmentManager fragmentManager, String event_id, boolean isTablet, int iProviderIndex) {
        // The provider index is passed to the list. AttendeeListFragment.CHAT_START opens the list
        // for starting a chat.
        return show(fragmentManager, AttendeeListFragment.newInstance(event_id, iProviderIndex));
    }

    @Override
    public boolean openMyProfileFragment(FragmentManager fragmentManager, String event_id) {
        return show(fragmentManager, MyProfileFragment.newInstance(event_id));
    }

    @Override
    public boolean openScheduleFragment(FragmentManager fragmentManager, String event_id) {
        return show(fragmentManager, ScheduleFragment.newInstance(event_id));
    }

    @Override
    public boolean openMainMyProfileFragment(FragmentActivity activity, String eventId) {
        // The profile is a separate activity, not a fragment, despite the method's name.
        Intent intent = new Intent(activity, MainProfileActivity.class);
        intent.putExtra("eventId", eventId);
        start(activity, intent);
        return true;
    }

    @Override
    public boolean openMyScheduleFragment(FragmentManager fragmentManager, String event_id) {
        return show(fragmentManager, MyScheduleFragment.newInstance(event_id));
    }

    /**
     * A conversation: the room, the user it is with and the code its back reports (FROM).
     */
    public void openChatActivity(Context context, String roomId, String userId, String eventId, int from) {
        Intent intent = new Intent(context, MainChatActivity.class);
        intent.putExtra("ROOMKEY", roomId);
        intent.putExtra("USERKEY", userId);
        intent.putExtra("eventId", eventId);
        // A fresh Back goes with the intent under "s", and the chat calls it with a result when it
        // is left. The result picks where MainActivity goes next.
        intent.putExtra("s", new MainActivity.Back());
        intent.putExtra("FROM", from);
        start(context, intent);
    }

    public void openListChatActivity(Context context, String eventId) {
        Intent intent = new Intent(context, MainListRoomActivity.class);
        intent.putExtra("eventId", eventId);
        // The room list reports back through the same Back handler as a single chat.
        intent.putExtra("s", new MainActivity.Back());
        start(context, intent);
    }

    public void openMainFeedActivity(FragmentActivity activity, String eventId) {
        Intent intent = new Intent(activity, MainFeedActivity.class);
        intent.putExtra("eventId", eventId);
        // The feed passes this handler on to its image viewer, as FeedAdapter does.
        intent.putExtra("s", new MainActivity.Back());
        start(activity, intent);
    }

    public void openMainMyLeadsFragment(FragmentActivity activity, String eventId) {
        Intent intent = new Intent(activity, MainMyLeadsActivity.class);
        intent.putExtra("eventId", eventId);
        start(activity, intent);
    }

    public void openExhibitorsFragment(FragmentManager fragmentManager, String eventId, String search, Object filter) {
        // The search and filter arguments do not reach the list, which always shows every
        // exhibitor.
        show(fragmentManager, ExhibitorListFragment.newInstance(eventId));
    }

    public void openSponsorFragment(FragmentManager fragmentManager, String eventId, boolean isTablet) {
        // The isTablet flag does not change the screen.
        show(fragmentManager, SponsorListFragment.newInstance(eventId));
    }

    public void openQRFragment(FragmentManager fragmentManager, String eventId) {
        show(fragmentManager, QRFragment.newInstance(eventId));
    }

    /**
     * A survey's web page; type 2 is the menu's post-event survey, titled as its row (0, a
     * session's survey, has no row).
     */
    public void openSurveyActivity(Context context, String eventId, String url, int type) {
        // For any other type the title is empty.
        String title = type == 2 ? MenuDatabase.getInstance(context).getItemTitle(eventId, "post_survey") : "";
        start(context, WebActivity.newIntent(context, eventId, url, title));
    }

    public void openMapsFragment(FragmentManager fragmentManager, String eventId) {
        show(fragmentManager, MapsFragment.newInstance(eventId));
    }

    public void openOneTwoOneFragment(FragmentManager fragmentManager, String eventId, String url) {
        // The page's title comes from the menu row of type "121" that matches this event and
        // address.
        show(fragmentManager, WebFragment.newInstance(WebFragment.rowTitle(MainApplication.getCurrent(), eventId, url, "121"), url));
    }

    public void openTwitterActivity(FragmentActivity activity, String eventId, String url) {
        // The Twitter page opens in its own activity, titled from the matching "twitter_feeds"
        // row.
        start(activity, WebActivity.newIntent(activity, eventId, url, WebFragment.rowTitle(activity, eventId, url, "twitter_feeds")));
    }

    /**
     * The page of an "embed_web" or "qa" row, or of a "web" row titled "Q&A".
     */
    public void openWebFragment(FragmentManager fragmentManager, String eventId, String url) {
        // The row types are given to rowTitle, which looks up the matching row and its title.
        show(fragmentManager, WebFragment.newInstance(WebFragment.rowTitle(MainApplication.getCurrent(), eventId, url, "embed_web", "qa", "web"), url));
    }

    public void openLoginFragment(FragmentManager fragmentManager, String eventId) {
        // Pushed onto the back stack like any other section, and LoginFragment restores the menu's
        // title when it is popped.
        show(fragmentManager, LoginFragment.newInstance(eventId));
    }
}
