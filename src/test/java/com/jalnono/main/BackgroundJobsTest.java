package com.jalnono.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;

import com.jalnono.eccore.database.BeaconStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventInfoStore;

import java.util.Collections;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static final String PIECE = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final Region region = new Region("AllBeaconsRegion", null, null, null);
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startBackend();
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    /** A game piece of event 1, as the scanner would report it at the given signal strength. */
    private static List<Beacon> piece(int rssi) {
        return Collections.singletonList(new Beacon.Builder().setId1(PIECE).setId2("1").setId3("2")
                .setTxPower(-59).setRssi(rssi).build());
    }

    /** Whether the menu grid starts with the beacons' game row (the menu's own game item is a cell). */
    private static boolean gameRowShown(Activity menu) {
        android.view.ViewGroup grid = (android.view.ViewGroup) ((android.view.ViewGroup) menu.findViewById(R.id.main)).getChildAt(0);
        return grid.getChildAt(0).getId() == R.id.btn_menu_game;
    }

    private boolean lastNearbyBroadcast() {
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
        ContentValues piece = new ContentValues();
        piece.put("uuidmm", PIECE + "_1_2");
        piece.put("eventId", "1");
        new DatabaseHandler(app).getHelper().getWritableDatabase().insert("gamePiecesTable", null, piece);
        assertFalse(gameRowShown(menu));

        app.didRangeBeaconsInRegion(piece(-45), region);
        app.didRangeBeaconsInRegion(piece(-45), region);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(lastNearbyBroadcast());
        assertTrue(BeaconStore.getInstance(app).hasBeaconsNearby("1"));
        AppFlow.runUntil(menu, MainActivity.class, BackgroundJobsTest::gameRowShown);
        assertTrue(gameRowShown(menu));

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
    public void anEmptyRangingResultClearsTheStoredBeacons() {
        EventInfoStore.getInstance(app).inserEventActual("1");
        ContentValues beacon = new ContentValues();
        beacon.put("uuidmm", PIECE + "_1_2");
        beacon.put("eventId", "1");
        new DatabaseHandler(app).getHelper().getWritableDatabase().insert("beaconTable", null, beacon);
        assertTrue(BeaconStore.getInstance(app).hasBeaconsNearby("1"));

        app.didRangeBeaconsInRegion(Collections.emptyList(), region);

        assertFalse(BeaconStore.getInstance(app).hasBeaconsNearby("1"));
        assertFalse(lastNearbyBroadcast());
    }
}
