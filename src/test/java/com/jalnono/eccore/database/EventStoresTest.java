package com.jalnono.eccore.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnono.eccore.model.Beacon;
import com.jalnono.eccore.model.Config;
import com.jalnono.eccore.model.Item;
import com.jalnono.eccore.model.Menu;

import java.util.ArrayList;
import java.util.Arrays;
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
    public void theMenuFindsEachIncludedTab() {
        MenuDatabase menus = MenuDatabase.getInstance(context);
        menus.insertMenu(menu(item("speakers", 1), item("attendees", 2)), "1", null);
        assertTrue(menus.isTabIncluded("1", "speakers"));
        assertTrue(menus.isTabIncluded("1", "attendees"));
        assertFalse(menus.isTabIncluded("1", "sponsors"));
    }

    @Test
    public void beaconsAreReplacedForTheirEventOnly() {
        BeaconStore beacons = BeaconStore.getInstance(context);
        beacons.insertBeacons(new ArrayList<>(List.of(new Beacon("u", "1", "1", "", "1", "u_1_1"))), "1");
        beacons.insertBeacons(new ArrayList<>(List.of(new Beacon("u", "2", "2", "", "2", "u_2_2"))), "2");
        beacons.insertBeacons(new ArrayList<>(List.of(new Beacon("u", "3", "3", "", "1", "u_3_3"))), "1");

        assertEquals(List.of("u_3_3"), beacons.getBeaconsFromEventAsString("1"));
        assertEquals(List.of("u_2_2"), beacons.getBeaconsFromEventAsString("2"));
    }

    private static Item item(String action, int order) {
        return new Item("", "", action, "", "33", action, "", false, order, "", null);
    }

    private static Menu menu(Item... items) {
        Menu menu = new Menu(new ArrayList<>(Arrays.asList(items)));
        menu.setConfig(new Config("", "", "#FFFFFF", "", "#004976"));
        return menu;
    }
}
