/*
 * Opens rows of the event menu against a BackendServer and reads the screens they produce. lines()
 * turns the items of the agenda_list into strings, and the agenda, my schedule, events and
 * category lists all share that list. tapRow taps a menu row and waits in MainActivity; tapLine
 * clicks a list line and waits for an activity of the given type. Fragments land in
 * R.id.container, and back-stack counts show whether a screen actually opened.
 */
package com.jalnono.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventInfoStore;
import com.jalnono.eccore.database.TabDao;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.preferences.LanguageRepository;
import com.jalnono.events.EventsFragment;
import com.jalnono.myschedule.MeetingDetailActivity;
import com.jalnono.myschedule.MyScheduleFragment;
import com.jalnono.tabs.TabsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The agenda, my schedule, events, maps, QR and extra-tab rows of the event menu. */
@RunWith(RobolectricTestRunner.class)
public class AgendaSectionsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startBackend();
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    private static Fragment shown(Activity activity) {
        // This is the fragment currently in the main container, used to tell which screen a
        // MainActivity is showing.
        return ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> lines(Activity activity) {
        List<String> lines = new ArrayList<>();
        ListView list = activity.findViewById(R.id.agenda_list);
        // It returns an empty list while no agenda_list exists, so predicates can poll before the
        // screen appears; items are assumed to be strings.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) lines.add((String) list.getAdapter().getItem(i));
        return lines;
    }

    private static Activity tapRow(Activity menu, int row, Predicate<Activity> until) throws Exception {
        return AppFlow.tap(menu, menu.findViewById(row), MainActivity.class, until);
    }

    private static Activity tapLine(Activity activity, String line, Class<? extends Activity> type, Predicate<Activity> until) throws Exception {
        // The line must be shown; its index serves as both the position and the id of the click.
        int position = lines(activity).indexOf(line);
        ((ListView) activity.findViewById(R.id.agenda_list)).performItemClick(null, position, position);
        return AppFlow.runUntil(activity, type, until);
    }

    /**
     * Each day's header is followed by that day's sessions in time order. Each session reads as
     * the start and end time, title and room, separated by two spaces.
     */
    @Test
    public void theAgendaShowsTheSessionsByDayWithTheirHoursAndRooms() throws Exception {
        List<String> agenda = Arrays.asList("Jan 1, 2030", "9:00 AM - 10:00 AM  Opening keynote  Main hall",
                "10:30 AM - 11:30 AM  Building mobile apps  Room B", "Jan 2, 2030",
                "9:30 AM - 10:30 AM  Funding your startup  Main hall", "4:00 PM - 5:00 PM  Closing  Main hall");
        Activity activity = tapRow(AppFlow.openMenu(), R.id.btn_menu_schedule, a -> lines(a).equals(agenda));
        assertEquals(agenda, lines(activity));
    }

    @Test
    public void offlineTheAgendaOpensOnceAndOnlyFromStoredSessions() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Offline with no stored sessions, the tap only shows the no-connection alert.
        menu.findViewById(R.id.btn_menu_schedule).performClick();
        assertEquals(context.getString(R.string.error_no_connection),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Session 301 is stored directly for event "1", so the offline agenda can be built from
        // the database alone: one day header plus one session line gives 2.
        new DatabaseHandler(context).insertSessionList(new ArrayList<>(Arrays.asList(new Session("301", "1", "1",
                "1893456000", "09:00", "", "", "1", "Opening keynote", "1", "1", "10:00", "0", ""))), "1");
        Activity activity = tapRow(menu, R.id.btn_menu_schedule, a -> lines(a).size() == 2);
        assertTrue(lines(activity).get(1).contains("Opening keynote"));
        // A count of 1 shows that the agenda was pushed exactly once.
        assertEquals(1, menu.getSupportFragmentManager().getBackStackEntryCount());

        // a private agenda row only asks for registration
        menu.getSupportFragmentManager().popBackStackImmediate();
        // Marking the row private must replace opening with the registration alert, leaving the
        // back stack at 0.
        menu.findViewById(R.id.btn_menu_schedule).setTag(R.id.tag_private, true);
        tapRow(menu, R.id.btn_menu_schedule, a -> true);
        assertEquals(context.getString(R.string.user_registration_required),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, menu.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * With user 10, my schedule lists two meetings. The first opens its detail screen with the
     * member's name and company and fetches the picture at /static/user11.png, and back returns to
     * MyScheduleFragment.
     */
    @Test
    public void myScheduleOpensAMeetingWithItsMemberAndBackReturnsToIt() throws Exception {
        AppFlow.storeUser("10");
        Activity list = tapRow(AppFlow.openMenu(), R.id.btn_menu_myschedule, a -> lines(a).size() == 2);
        assertEquals(Arrays.asList("Jan 1, 2030  12:00 PM - 12:30 PM  Meeting - Alex Second  T1",
                "Jan 2, 2030  11:00 AM - 11:30 AM  Meeting - Robin Private  T2"), lines(list));

        Activity detail = tapLine(list, lines(list).get(0), MeetingDetailActivity.class, a -> true);
        assertEquals("Meeting - Alex Second", ((TextView) detail.findViewById(R.id.session_detail_title_text)).getText().toString());
        assertEquals("Alex Second", ((TextView) detail.findViewById(R.id.attendee_name)).getText().toString());
        assertEquals("Other Co", ((TextView) detail.findViewById(R.id.attendee_company)).getText().toString());
        // The member picture loads asynchronously, so the wait holds until the server has seen its
        // request.
        AppFlow.runUntil(detail, MeetingDetailActivity.class, a -> !server.received("/static/user11.png").isEmpty());
        assertTrue(server.received("/static/user11.png").size() > 0);

        detail.onBackPressed();
        Activity back = AppFlow.runUntil(detail, MainActivity.class, a -> shown(a) instanceof MyScheduleFragment);
        assertTrue(shown(back) instanceof MyScheduleFragment);
    }

    @Test
    public void choosingAnEventMakesItTheCurrentEventAndOpensItsMenu() throws Exception {
        Activity list = tapRow(AppFlow.openMenu(), R.id.btn_menu_events, a -> lines(a).equals(Arrays.asList("Sample Summit 2030")));
        // The current event is cleared in both stores before the tap, so the assertions show that
        // choosing the event sets both to "1".
        EventInfoStore.getInstance(context).inserEventActual("");
        LanguageRepository.put("eventId", "", context);

        tapLine(list, "Sample Summit 2030", MainActivity.class, a -> a.findViewById(R.id.btn_menu_schedule) != null);
        assertEquals("1", EventInfoStore.getInstance(context).getEventActual());
        assertEquals("1", LanguageRepository.getString("eventId", "", context));
    }

    @Test
    public void withCategoriesTheEventsRowListsThemAndEachOpensItsOwnEvents() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        // With hasCategories set, the events row lists categories instead of events.
        LanguageRepository.put("hasCategories", true, context);
        Activity categories = tapRow(menu, R.id.btn_menu_events, a -> lines(a).equals(Arrays.asList("Conferences", "Workshops")));

        tapLine(categories, "Conferences", MainActivity.class, a -> lines(a).equals(Arrays.asList("Sample Summit 2030")));
        // Popping the back stack returns to the category list before the second category is
        // opened.
        menu.getSupportFragmentManager().popBackStackImmediate();
        tapLine(categories, "Workshops", MainActivity.class, a -> shown(a) instanceof EventsFragment);
        // The second category's events screen is shown but holds no lines.
        assertEquals(Arrays.asList(), lines(menu));
    }

    @Test
    public void theMapsRowShowsTheEventsMapImages() throws Exception {
        // The maps list gets one child view per map image, two in all.
        Activity activity = tapRow(AppFlow.openMenu(), R.id.btn_menu_maps,
                a -> a.findViewById(R.id.maps_list) != null && ((LinearLayout) a.findViewById(R.id.maps_list)).getChildCount() == 2);
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.maps_list)).getChildCount());
    }

    @Test
    public void theQrRowShowsTheAttendeesCode() throws Exception {
        AppFlow.storeUser("10");
        Activity activity = tapRow(AppFlow.openMenu(), R.id.btn_menu_qr,
                a -> a.findViewById(R.id.qr_text) != null && ((TextView) a.findViewById(R.id.qr_text)).getText().length() > 0);
        // The code text is built for the logged-in user's attendee, 501.
        assertEquals("QR-501", ((TextView) activity.findViewById(R.id.qr_text)).getText().toString());
    }

    @Test
    public void theTabsRowShowsTheTabsTitleAndContent() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        // The tabs are fetched after the menu's reply; wait for them as a user sees the row.
        String tabId = (String) menu.findViewById(R.id.btn_menu_tabs).getTag(R.id.tag_web);
        // The tab must be in TabDao for event "1" before the tap, or the tab screen would have
        // nothing to show.
        AppFlow.runUntil(menu, MainActivity.class, a -> TabDao.getInstance(context).getTabListByIdByEventId("1", tabId) != null);
        Activity tab = AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_tabs), TabsActivity.class, a -> true);
        assertEquals("Practical info", tab.getTitle().toString());
        // The content is loaded as data with a base URL, so the test inspects the data that was
        // last loaded that way.
        assertTrue(shadowOf((android.webkit.WebView) tab.findViewById(R.id.tab_content)).getLastLoadDataWithBaseURL().data.contains("Doors open at 08:30"));
    }
}
