/*
 * Tests the app's background work from the outside. Ranging results go straight into
 * MainApplication.didRangeBeaconsInRegion. The tests cover topic subscription and its removal on
 * logout, offline favourites and notes sent when the menu resumes, the organizer chat badge driven
 * by Firebase database writes, and the app-open record. Each test gets a fresh backend server and
 * a reset Firebase database. Results are read through Robolectric shadows (notifications,
 * broadcasts, connectivity, dialogs) and through the app's own stores.
 */
package com.jalnono.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnono.chat.MainChatActivity;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.BeaconStore;
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventInfoStore;
import com.jalnono.eccore.database.NoteStore;
import com.jalnono.eccore.database.SubscriptionStore;
import com.jalnono.eccore.manager.FavouritesManager;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.AttendeeRequests;
import com.jalnono.eccore.request.Backend;
import com.jalnono.eccore.request.Backend.Calls;
import com.jalnono.main.ui.Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Every game piece shares this UUID; storePiece keys rows as UUID_major_minor with major "1",
     * matching what beacon() builds.
     */
    private static final String PIECE = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * Null identifiers match any beacon; the region is only passed along with each ranging result.
     */
    private final Region region = new Region("AllBeaconsRegion", null, null, null);
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startBackend();
        FirebaseDatabase.resetForTests();
        // The calculator is static, so it applies to every Beacon the tests build. With txPower
        // fixed at -59, rssi -45 is stronger than the 1 m reference and -95 far weaker; the near
        // and far passes rely on that split.
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    /** A game piece of event 1, as the scanner would report it at the given signal strength. */
    private static List<Beacon> piece(int rssi) {
        // Minor "2" matches the row storePiece("2") writes.
        return Collections.singletonList(beacon(PIECE, "2", rssi));
    }

    private static Beacon beacon(String uuid, String minor, int rssi) {
        // txPower is the same for every beacon, so only rssi changes the distance a test reports.
        return new Beacon.Builder().setId1(uuid).setId2("1").setId3(minor).setTxPower(-59).setRssi(rssi).build();
    }

    /** Stores the beacon PIECE_1_minor as a game piece of event 1. */
    private void storePiece(String minor) {
        ContentValues piece = new ContentValues();
        // For minor "2" the key is PIECE + "_1_2", the same uuid, major and minor that piece()
        // reports.
        piece.put("uuidmm", PIECE + "_1_" + minor);
        piece.put("eventId", "1");
        // Written straight into gamePiecesTable, so the app knows the piece without downloading
        // it.
        new DatabaseHandler(app).getHelper().getWritableDatabase().insert("gamePiecesTable", null, piece);
    }

    /** Whether the menu grid starts with the beacons' game row (the menu's own game item is a cell). */
    private static boolean gameRowShown(Activity menu) {
        // The menu's first cell has id btn_menu_game only when the beacons' row was placed ahead
        // of the grid's own items.
        android.view.ViewGroup grid = (android.view.ViewGroup) ((android.view.ViewGroup) menu.findViewById(R.id.main)).getChildAt(0);
        return grid.getChildAt(0).getId() == R.id.btn_menu_game;
    }

    private boolean lastNearbyBroadcast() {
        // Walks the sent broadcasts from newest to oldest, because earlier beacon broadcasts stay
        // in the list; the test fails if none was sent.
        List<android.content.Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getAction().equals("com.jalnono.refreshforbeacons")) {
                return sent.get(i).getBooleanExtra("isBeaconNearby", false);
            }
        }
        throw new AssertionError("no beacon broadcast");
    }

    @Test
    public void aPieceWithinTwoMetresNotifiesOnceShowsTheGameRowAndFadesAfterFourPasses() throws Exception {
        Activity menu = AppFlow.openMenu();
        storePiece("2");
        assertFalse(gameRowShown(menu));

        // Two near passes must give one notification, so the piece is announced when first seen,
        // not on every pass.
        app.didRangeBeaconsInRegion(piece(-45), region);
        app.didRangeBeaconsInRegion(piece(-45), region);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(lastNearbyBroadcast());
        assertTrue(BeaconStore.getInstance(app).hasBeaconsNearby("1"));
        // The menu changes only after it handles the broadcast on the main looper, so the looper
        // is run before checking.
        AppFlow.runUntil(menu, MainActivity.class, BackgroundJobsTest::gameRowShown);
        assertTrue(gameRowShown(menu));

        // Three far passes in a row still report the piece nearby; the fourth one drops it.
        for (int pass = 0; pass < 3; pass++) {
            app.didRangeBeaconsInRegion(piece(-95), region);
            assertTrue(lastNearbyBroadcast());
        }
        app.didRangeBeaconsInRegion(piece(-95), region);
        assertFalse(lastNearbyBroadcast());
        AppFlow.runUntil(menu, MainActivity.class, a -> !gameRowShown(a));
        assertFalse(gameRowShown(menu));
    }

    @Test
    public void threeNearPiecesStayCountedAndFadeInPassesThatSeeOnlyAnotherBeacon() {
        // Marks event 1 as current directly, since this test never opens the menu.
        EventInfoStore.getInstance(app).inserEventActual("1");
        List<Beacon> near = new ArrayList<>();
        for (String minor : new String[]{"2", "3", "4"}) {
            storePiece(minor);
            near.add(beacon(PIECE, minor, -45));
        }
        // The first pass announces the pieces, and cancelAll clears those notifications, so any
        // later notification would mean a piece was dropped and found again.
        app.didRangeBeaconsInRegion(near, region);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        for (int pass = 0; pass < 5; pass++) {
            app.didRangeBeaconsInRegion(near, region);
        }
        // none of them was dropped and announced again
        assertEquals(0, shadowOf(notifications).size());

        // This UUID is not stored as a piece, so for the three pieces these passes count as
        // misses; nearby holds for three passes and ends on the fourth.
        List<Beacon> other = Collections.singletonList(beacon("11111111-2222-3333-4444-555555555555", "9", -45));
        for (int pass = 0; pass < 3; pass++) {
            app.didRangeBeaconsInRegion(other, region);
            assertTrue(lastNearbyBroadcast());
        }
        app.didRangeBeaconsInRegion(other, region);
        assertFalse(lastNearbyBroadcast());
    }

    /** Stores user 10 and the event's attendees through the app's request, as the menu rows do. */
    private void attendeeLoggedIn() {
        AppFlow.storeUser("10");
        // The attendees come from the backend through the app's own request; the wait ends once
        // event 1 has stored attendees.
        RequestQueueManager.getInstance(app).addToRequestQueue(AttendeeRequests.getAttRequest(app, null, "1"));
        Backend.await(() -> AttendeeDatabase.getInstance(app).getAttendeeCount("1") > 0);
    }

    @Test
    public void theUsersTopicsAreSubscribedOnceAndAllDroppedOnLogout() throws Exception {
        attendeeLoggedIn();
        // The menu is opened twice so that a second opening could show any duplicated
        // subscription.
        AppFlow.openMenu();
        MainActivity menu = AppFlow.openMenu();

        // These are the topics user 10 is expected to hold: its own, its event ticket, attendee
        // 501, delegate type and the public topic of event 1.
        Set<String> expected = Set.of("user_10", "event_1_ticket_1", "event_1_attendee_501", "event_1_delegateType_1", "public_event_1");
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(expected));
        // two menu openings, one stored subscription per topic
        List<String> stored = SubscriptionStore.getInstance(app).getSuscriptions();
        assertEquals(expected, new HashSet<>(stored));
        // The size check catches duplicate rows, which the set comparison above would hide.
        assertEquals(expected.size(), stored.size());

        // With a user stored, the login row logs out; a -> true returns after one looper pass.
        AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_login), MainActivity.class, a -> true);
        assertTrue(Collections.disjoint(expected, FirebaseMessaging.getInstance().getSubscribedTopics()));
        assertTrue(SubscriptionStore.getInstance(app).getSuscriptions().isEmpty());

        // the menu rebuilt in place asks the logged-out visitor to log in again
        shadowOf(app).clearNextStartedActivities();
        menu.findViewById(R.id.btn_menu_myprofile).performClick();
        AppFlow.runUntil(menu, MainActivity.class, a -> ShadowDialog.getLatestDialog() != null);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.user_registration_required),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aFavouriteAndANoteMadeOfflineReachTheBackendWhenTheMenuResumesOnline() throws Exception {
        attendeeLoggedIn();
        MainActivity menu = AppFlow.openMenu();
        // the menu's own fetch of the speaker likes is stored first, so it can't replace the offline like
        AppFlow.runUntil(menu, MainActivity.class, a -> !CacheStore.getInstance(app).doRefreshTable("C_LIKES_SPEAKERS", "1"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the real NetworkInfo is kept so
        // it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Made while offline, so the like is only kept locally, as is the note stored after it.
        FavouritesManager.getInstance(app).manageFavourites("1", 1, "3", new Calls(), null, null);
        NoteStore.getInstance(app).insertNote(new Note("Met at lunch", "user", "502"), "10", "1");

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Reopening the menu online is what should send the pending like and note.
        Navigator.getInstance().openMainActivityAndMenu(menu, 2);
        AppFlow.runUntil(menu, MainActivity.class, a -> !server.received("/api/v1/users/10/likes_speakers").isEmpty()
                && !server.received("/api/v1/users/10/notes").isEmpty());

        // The like arrives on the path that ends in the user id, and it must have been sent as a
        // POST.
        assertTrue(server.received("/api/v1/users/10/likes_speakers/10").get(0).startsWith("POST"));
        assertTrue(server.received("/api/v1/users/10/notes").get(0).startsWith("POST"));
    }

    @Test
    public void aNewOrganizerMessageLightsTheChatBadge() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        assertEquals(View.GONE, chatBadge(menu));

        Map<String, Object> message = new HashMap<>();
        // A message from the organizer on the public event topic, written under
        // messages/1/organizer/m1.
        message.put("user", "0000");
        message.put("message", "Welcome");
        message.put("timeStamp", 1700000000L);
        message.put("topic", "public_event");
        FirebaseDatabase.getInstance().getReference().child("messages/1/organizer/m1").setValue(message);

        AppFlow.runUntil(menu, MainActivity.class, a -> chatBadge(a) == View.VISIBLE);
        assertEquals(View.VISIBLE, chatBadge(menu));

        // a message read in the organizer chat leaves no badge on the menu it returns to
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The menu is paused first, as the system does when another activity covers it.
        instrumentation.callActivityOnPause(menu);
        Navigator.getInstance().openChatActivity(menu, "00000000", "0000", "1", 2);
        Activity chat = AppFlow.runUntil(menu, MainChatActivity.class, a -> ((ListView) a.findViewById(R.id.messageList)).getAdapter() != null);
        // A later timestamp under a new key m2 makes this a second message rather than a rewrite
        // of the first.
        message.put("timeStamp", 1700000100L);
        FirebaseDatabase.getInstance().getReference().child("messages/1/organizer/m2").setValue(message);
        AppFlow.runUntil(chat, MainChatActivity.class, a -> ((ListView) a.findViewById(R.id.messageList)).getAdapter().getCount() == 2);
        // The chat is destroyed before the menu resumes, so the menu returns from a closed chat.
        AppFlow.close(chat);
        instrumentation.callActivityOnResume(menu);
        // Waits until the rebuilt menu has its chat row again before reading the badge.
        AppFlow.runUntil(menu, MainActivity.class, a -> a.findViewById(R.id.btn_menu_chat) != null);
        assertEquals(View.GONE, chatBadge(menu));

        // once the chat is closed, the next message lights the badge again
        message.put("timeStamp", 1700000200L);
        // Key m3 is new, so it arrives as a message after the chat was closed.
        FirebaseDatabase.getInstance().getReference().child("messages/1/organizer/m3").setValue(message);
        AppFlow.runUntil(menu, MainActivity.class, a -> chatBadge(a) == View.VISIBLE);
        assertEquals(View.VISIBLE, chatBadge(menu));
    }

    private static int chatBadge(Activity menu) {
        // The badge is the ic_alert view inside the chat row, and the result is its visibility.
        return menu.findViewById(R.id.btn_menu_chat).findViewById(R.id.ic_alert).getVisibility();
    }

    @Test
    public void comingToTheForegroundRecordsTheAppOpening() throws Exception {
        AppFlow.launch();
        // The installation token keys the record; the opening must have stored a Long under
        // opens/<token>.
        String installation = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        assertTrue(com.jalnono.chat.FirebaseTree.read("opens/" + installation) instanceof Long);
    }

    @Test
    public void anEmptyRangingResultClearsTheStoredBeacons() {
        EventInfoStore.getInstance(app).inserEventActual("1");
        ContentValues beacon = new ContentValues();
        beacon.put("uuidmm", PIECE + "_1_2");
        beacon.put("eventId", "1");
        // A row placed straight into beaconTable makes event 1 show a beacon nearby without any
        // ranging pass.
        new DatabaseHandler(app).getHelper().getWritableDatabase().insert("beaconTable", null, beacon);
        assertTrue(BeaconStore.getInstance(app).hasBeaconsNearby("1"));

        // An empty ranging result must clear that row at once and broadcast that nothing is near.
        app.didRangeBeaconsInRegion(Collections.emptyList(), region);

        assertFalse(BeaconStore.getInstance(app).hasBeaconsNearby("1"));
        assertFalse(lastNearbyBroadcast());
    }
}
