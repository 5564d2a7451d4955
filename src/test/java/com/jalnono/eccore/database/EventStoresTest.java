package com.jalnono.eccore.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalnono.eccore.model.Beacon;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Event stores: a new list replaces the stored one for its event.
 */
@RunWith(RobolectricTestRunner.class)
public class EventStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void beaconsAreReplacedForTheirEventOnly() {
        BeaconStore beacons = BeaconStore.getInstance(context);
        beacons.insertBeacons(new ArrayList<>(List.of(new Beacon("u", "1", "1", "", "1", "u_1_1"))), "1");
        beacons.insertBeacons(new ArrayList<>(List.of(new Beacon("u", "2", "2", "", "2", "u_2_2"))), "2");
        beacons.insertBeacons(new ArrayList<>(List.of(new Beacon("u", "3", "3", "", "1", "u_3_3"))), "1");

        assertEquals(List.of("u_3_3"), beacons.getBeaconsFromEventAsString("1"));
        assertEquals(List.of("u_2_2"), beacons.getBeaconsFromEventAsString("2"));
    }
}
