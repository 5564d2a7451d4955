/*
 * Checks that each event store drops a new list as a whole when any entry fails, and that the menu
 * and beacons are replaced per event. Each store first takes a good list, then a list whose later
 * entry is null, then is read back to show only the first list's rows. The helpers at the bottom
 * build minimal models in which only the fields the checks read vary.
 */
package com.jalnono.eccore.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.Beacon;
import com.jalnono.eccore.model.Client;
import com.jalnono.eccore.model.Config;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.EventCategory;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.EventStyle;
import com.jalnono.eccore.model.Files;
import com.jalnono.eccore.model.Item;
import com.jalnono.eccore.model.Menu;
import com.jalnono.eccore.model.Room;
import com.jalnono.eccore.model.Tabs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Event stores: a new list replaces the stored one as a whole. A list that fails partway (here a
 * null entry, as Gson reads a JSON null) leaves the stored rows as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class EventStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aListThatFailsPartwayKeepsTheStoredRows() {
        BannerDao banners = BannerDao.getInstance(context);
        banners.insertBannerList(List.of(new Banner("1", "b1", "5", "5", "main", "a.png")), "1");
        // insertBannerList reports the failure by returning false; a count of 1 shows b2 was not
        // kept beside b1.
        assertFalse(banners.insertBannerList(Arrays.asList(new Banner("1", "b2", "5", "5", "main", "b.png"), null), "1"));
        assertEquals(1, banners.getCountBannerWithType("1", "main"));
        // With one banner of that type, the random pick can only be b1.
        assertEquals("b1", banners.getRandomBanner("1", "main").getId());

        TabDao tabs = TabDao.getInstance(context);
        tabs.insertTabList(new ArrayList<>(List.of(new Tabs("t1", "1", "", "", "Info"))), "1");
        tabs.insertTabList(new ArrayList<>(Arrays.asList(new Tabs("t2", "1", "", "", "New"), null)), "1");
        assertEquals("Info", tabs.getTabListByIdByEventId("1", "t1").getName());
        // t2 came before the null, so its absence shows the whole list was undone, not just the
        // failing entry.
        assertNull(tabs.getTabListByIdByEventId("1", "t2"));

        MediaStore media = MediaStore.getInstance(context);
        // Media are filed by resource id and a numeric kind, and are read back with the same pair
        // (2, s1).
        media.insertMediaList(new ArrayList<>(List.of(new Files("f1", "Old", "", ""))), "s1", 2, "1");
        media.insertMediaList(new ArrayList<>(Arrays.asList(new Files("f2", "New", "", ""), null)), "s1", 2, "1");
        assertEquals("f1", media.getMediaFromResource(2, "s1").get(0).getId());
        assertEquals(1, media.getMediaFromResource(2, "s1").size());

        RoomStore rooms = RoomStore.getInstance(context);
        rooms.insertRoomsList(new ArrayList<>(List.of(new Room("r1", "Hall", "1"))), "1");
        rooms.insertRoomsList(new ArrayList<>(Arrays.asList(new Room("r2", "Lab", "1"), null)), "1");
        assertEquals("Hall", rooms.getRoomName("r1", "1"));
        // An unknown room id gives an empty name, so r2 was not stored.
        assertEquals("", rooms.getRoomName("r2", "1"));

        EventDatabase events = EventDatabase.getInstance(context);
        events.insertCategoryEventsList(List.of(new EventCategory("c1", "1", "Tech")));
        events.insertCategoryEventsList(Arrays.asList(new EventCategory("c2", "1", "Art"), null));
        // Category and event inserts take no event id, but follow the same all-or-nothing rule.
        assertEquals("c1", events.getEventCategoryList().get(0).getId());
        assertEquals(1, events.getEventCategoryList().size());
        events.insertEventsList(List.of(event("e1")));
        events.insertEventsList(Arrays.asList(event("e2"), null));
        assertNotNull(events.getEventById("e1"));
        assertNull(events.getEventById("e2"));

        // an event's config without a style fails the setup after the config before it
        EventConfigStore configs = EventConfigStore.getInstance(context);
        EventStyle style = new EventStyle("#111111", "#222222", "#333333", "#444444", "#555555");
        configs.setUpApp(new Client(new ArrayList<>(List.of(config("1", style))), style, false, false), null);
        configs.setUpApp(new Client(new ArrayList<>(List.of(config("2", style), config("3", null))), style, false, false), null);
        // Config 2 came before the failing config 3, yet the list stays [1], so the whole second
        // setup was undone.
        assertEquals(List.of("1"), configs.getEventList());
    }

    @Test
    public void theMenuIsReplacedWholeAndFindsEachIncludedTab() {
        MenuDatabase menus = MenuDatabase.getInstance(context);
        // The menu holds speakers and attendees only, so sponsors is not included.
        menus.insertMenu(menu(item("speakers", 1), item("attendees", 2)), "1", null);
        assertTrue(menus.isTabIncluded("1", "speakers"));
        assertTrue(menus.isTabIncluded("1", "attendees"));
        assertFalse(menus.isTabIncluded("1", "sponsors"));

        // Sponsors comes first in this list, yet the null after it rejects the whole menu: the
        // earlier two items remain and sponsors stays absent.
        menus.insertMenu(menu(item("sponsors", 1), null), "1", null);
        assertEquals(2, menus.getMenu("1").getItemList().size());
        assertFalse(menus.isTabIncluded("1", "sponsors"));
    }

    @Test
    public void beaconsAreReplacedForTheirEventOnly() {
        BeaconStore beacons = BeaconStore.getInstance(context);
        // The fifth constructor argument is the beacon's event and the last is the value that
        // getBeaconsFromEventAsString returns.
        beacons.insertBeacons(new ArrayList<>(List.of(new Beacon("u", "1", "1", "", "1", "u_1_1"))), "1");
        beacons.insertBeacons(new ArrayList<>(List.of(new Beacon("u", "2", "2", "", "2", "u_2_2"))), "2");
        // A new list for event 1 replaces u_1_1, while event 2's beacon is left alone.
        beacons.insertBeacons(new ArrayList<>(List.of(new Beacon("u", "3", "3", "", "1", "u_3_3"))), "1");

        assertEquals(List.of("u_3_3"), beacons.getBeaconsFromEventAsString("1"));
        assertEquals(List.of("u_2_2"), beacons.getBeaconsFromEventAsString("2"));
    }

    private static Event event(String id) {
        // Only id and name vary; e1 reads back fine with the rest empty or zero.
        return new Event(id, "", "Event " + id, "", "", "0", "0", "", "", "", "", "", "", "", "", "", "", "", "");
    }

    private static EventConfig config(String eventId, EventStyle style) {
        // A null style here is what makes the setup fail.
        return new EventConfig("false", style, eventId, "", "", "", "", null, "");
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
