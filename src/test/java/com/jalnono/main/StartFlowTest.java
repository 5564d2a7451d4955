/*
 * Robolectric tests of how the app starts. Before each test AppFlow starts a local BackendServer,
 * and after each test it stops it. Each test either launches the app or builds SplashActivity
 * directly. It then checks which screen is reached and what the launch left in EventInfoStore,
 * TokenStore, BannerDao and the default shared preferences. Launches are followed with
 * AppFlow.runUntil, whose predicate names the view or dialog that marks the expected screen. All
 * stores are read through the one Robolectric application context.
 */
package com.jalnono.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.database.BannerDao;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventInfoStore;
import com.jalnono.eccore.database.TokenStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.database.UserStoreTest;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.Token;
import com.jalnono.main.ui.Navigator;

import java.util.Arrays;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * The Robolectric application, so the stores and preferences read here belong to the same
     * application the launched activities run in.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for every test. The @After method stops it even when the test fails, so a
        // server is never left over for the next test.
        server = AppFlow.startBackend();
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    /**
     * Reads the caption of one menu row: the row is found by its id, then its text by the shared
     * id menu_txt. A row without a menu_txt view throws NullPointerException here.
     */
    private static String label(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.menu_txt)).getText().toString();
    }

    @Test
    public void aNewUsersLaunchEndsOnTheEventMenuFromTheBackend() throws Exception {
        // The predicate waits for the schedule row to exist, not just for any MainActivity, so the
        // labels below are read from a filled menu.
        Activity activity = AppFlow.runUntil(AppFlow.launch(), MainActivity.class,
                a -> a.findViewById(R.id.btn_menu_schedule) != null);

        assertTrue(activity instanceof MainActivity);
        assertEquals("Speakers", label(activity, R.id.btn_menu_ponents));
        assertEquals("Agenda", label(activity, R.id.btn_menu_schedule));
        // Nothing was stored before the launch in this test, so the current event "1" and the
        // token can only come from the launch's requests to the server.
        assertEquals("1", EventInfoStore.getInstance(context).getEventActual());
        assertTrue(TokenStore.getInstance(context).isToken());
    }

    @Test
    public void aStoredFullBannerIsShownBeforeTheMenu() throws Exception {
        AppFlow.runUntil(AppFlow.launch(), MainActivity.class, a -> a.findViewById(R.id.btn_menu_schedule) != null);
        // The banner is stored only after a first launch has set the event up, so only the second
        // launch has to pass through BannerFullActivity. Its image URL points at the test server
        // so that it can be loaded.
        BannerDao.getInstance(context).insertBannerList(Arrays.asList(
                new Banner("1", "9", "2", "10", "full", server.getBaseUrl() + "/static/full.png")), "1");

        // The predicate a -> true accepts the first BannerFullActivity reached. The menu is then
        // followed on from that banner activity, not from a new launch.
        Activity banner = AppFlow.runUntil(AppFlow.launch(), BannerFullActivity.class, a -> true);
        assertTrue(banner instanceof BannerFullActivity);
        Activity menu = AppFlow.runUntil(banner, MainActivity.class, a -> a.findViewById(R.id.btn_menu_schedule) != null);
        assertTrue(menu instanceof MainActivity);
    }

    @Test
    public void theStartReachesTheMenuForEventMinusOneAndForLaunchesThatOpenNoChat() throws Exception {
        // event "-1" has no banner step: the new token's answer goes on to the app's configuration
        EventInfoStore.getInstance(context).inserEventActual("-1");
        assertTrue(AppFlow.runUntil(AppFlow.launch(), MainActivity.class, a -> true) instanceof MainActivity);

        // a launch for an event that opens no chat (another action, or no stored user) starts as usual
        EventInfoStore.getInstance(context).inserEventActual("1");
        // The app's own launch intent with the EVENTID extra. Each pass wraps it in new
        // Intent(launch), a copy, so the "action" extra of one pass never carries into the next.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtra("EVENTID", "1");
        for (String action : new String[]{"feed", "chat"}) {
            Activity shown = AppFlow.runUntil(AppFlow.start(new Intent(launch).putExtra("action", action)),
                    MainActivity.class, a -> a.findViewById(R.id.btn_menu_schedule) != null);
            assertTrue(action, shown instanceof MainActivity);
        }

        // a private event's full banner is not shown to a visitor, and the start goes on
        new DatabaseHandler(context).getHelper().getWritableDatabase().execSQL("UPDATE configTable SET private = 'true'");
        // The configuration rows were just marked private directly through the database helper.
        // The full banner is stored after that, so the only reason it is skipped below is the
        // private flag.
        BannerDao.getInstance(context).insertBannerList(Arrays.asList(
                new Banner("1", "9", "2", "10", "full", server.getBaseUrl() + "/static/full.png")), "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drops the activities the splash started while it was being set up, so the next started
        // activity read below is the one started by callForBanner.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        splash.callForBanner("1", 1);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineBeforeTheAppIsSetUpShowsTheNonCancellableNoConnectionDialog() throws Exception {
        TokenStore.getInstance(context).insertToken(new Token("stored"));
        // an event is chosen, so the start goes to its menu rather than to the event list
        EventInfoStore.getInstance(context).inserEventActual("1");
        // A null active network is how Robolectric's ConnectivityManager shadow reports that there
        // is no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The wait stops as soon as any dialog exists. The assertions below then read that latest
        // dialog.
        AppFlow.runUntil(AppFlow.launch(), MainActivity.class, a -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable means back or an outside touch cannot dismiss it, so the start cannot go
        // on offline.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(context.getString(R.string.error_no_connection_first_time),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anUnknownHostShowsTheNoConnectionAlertAndOtherErrorsExit() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The error is passed as Volley's text form. A NoConnectionError caused by
        // UnknownHostException shows the general no-connection alert and leaves the splash open.
        splash.onError("com.android.volley.NoConnectionError: java.net.UnknownHostException: api.example");
        assertEquals(context.getString(R.string.error_no_connection),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(splash.isFinishing());

        // Any other error text, here a ServerError, finishes the splash instead of showing an
        // alert.
        splash.onError("com.android.volley.ServerError");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theStatusFollowsTheAppEventAndUserAndRoutesWhereLogoutDoes() {
        // a single-event app: the configured event becomes the current one
        AppUtils.setUserStatus(context);
        // With nothing stored, setUserStatus writes 3 under globalstatus. The steps below move it
        // to 0 once ISPRIVATE is true, to 1 once event "1" is current, and to 9 once a user is
        // stored for that event.
        assertEquals(3, status());
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putBoolean("ISPRIVATE", true).commit();
        AppUtils.setUserStatus(context);
        assertEquals(0, status());
        EventInfoStore.getInstance(context).inserEventActual("1");
        AppUtils.setUserStatus(context);
        assertEquals(1, status());
        UserDao.getInstance(context).insertUser(UserStoreTest.user("10", "Ann", "tok"), "1");
        AppUtils.setUserStatus(context);
        assertEquals(9, status());

        // Indexed by status value: screens[s] is the SCREEN extra expected when globalstatus is s,
        // and null means the started intent carries no SCREEN extra. For example, 4 gives "events"
        // and 8 gives "menu". Entries 2 and 7 are never read.
        String[] screens = {"login", "login", null, "events", "events", "login", "login", null, "menu", "menu"};
        for (int status : new int[]{0, 1, 3, 4, 5, 6, 8, 9}) {
            context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putInt("globalstatus", status).commit();
            Navigator.getInstance().RouteByStatus(context, null);
            // getNextStartedActivity also removes the intent from the queue, so each pass reads
            // only the activity started by its own routing.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("status " + status, screens[status], intent.getStringExtra(MainActivity.SCREEN));
        }
    }

    /**
     * Reads the default-named preferences that setUserStatus and RouteByStatus use, giving -1 when
     * globalstatus was never written.
     */
    private int status() {
        return context.getSharedPreferences("", Context.MODE_PRIVATE).getInt("globalstatus", -1);
    }
}
