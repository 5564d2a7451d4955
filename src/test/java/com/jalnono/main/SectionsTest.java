/*
 * Each test stores a user, opens the menu, taps a row and waits until the list shows the expected
 * item names. The names are read by asking the adapter to build each row, not from the views on
 * screen. Two pieces of state outlive a single step: the real network saved by online(), and the
 * Navigator singleton. A test may replace the Navigator, and tearDown puts it back by reflection.
 */
package com.jalnono.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.eccore.database.NoteStore;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.manager.FavouritesManager;
import com.jalnono.main.ui.Navigator;
import com.jalnono.myleads.MainMyLeadsActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu's sections as a user reaches them: attendees, speakers, exhibitors, sponsors,
 * favourites and leads with their notes, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * The real connection, saved on the first online() call so that online(true) can restore it.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        setNavigator(null);
        AppFlow.stopBackend(server);
    }

    /** A text of each row of the list shown, by the row view the list's adapter makes. */
    private static List<String> rows(Activity activity, int textId) {
        List<String> texts = new ArrayList<>();
        ListView list = activity.findViewById(R.id.item_list);
        // A missing list gives an empty result, so conditions that wait for given rows stay false
        // until the list exists.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row each time; clicking a view inside
        // it runs whatever listener the adapter attached.
        return list.getAdapter().getView(position, null, list);
    }

    private static Activity openRow(Activity menu, int rowId, Class<? extends Activity> type, List<String> shown) throws Exception {
        // Waits for the row first, since the menu may still be rebuilding when a test starts.
        AppFlow.runUntil(menu, MainActivity.class, a -> a.findViewById(rowId) != null);
        return AppFlow.tap(menu, menu.findViewById(rowId), type, a -> rows(a, R.id.item_text1).equals(shown));
    }

    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        // Offline is a null active network; online puts back the network saved the first time.
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    private static void setNavigator(Navigator navigator) throws Exception {
        // Writes the private static field instance directly; null removes any replacement a test
        // put in.
        java.lang.reflect.Field instance = Navigator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, navigator);
    }

    @Test
    public void eachSectionRowShowsItsItemsFromTheBackend() throws Exception {
        AppFlow.storeUser("10");
        MainActivity menu = AppFlow.openMenu();
        Object[][] sections = {
                {R.id.btn_menu_ponents, List.of("Ada Keynote", "Ben Builder", "Cleo Capital")},
                {R.id.btn_menu_exhibitors, List.of("Cloud Stand", "Gadget Works")},
                {R.id.btn_menu_sponsors, List.of("Gold Corp", "Silver Ltd")},
                // the private profile (Robin) is left out
                {R.id.btn_menu_attendees, List.of("Alex Second", "Kim Guest", "Sam Sample")},
                // user 10's likes: session 301, speaker 1, attendee 502, exhibitor 201, sponsor 401
                {R.id.btn_menu_myfavorites, List.of("Opening keynote", "Ada Keynote", "Alex Second", "Cloud Stand", "Gold Corp")}};
        // Each section row is opened, its names compared, then the back stack popped to return to
        // the menu for the next row.
        for (Object[] section : sections) {
            @SuppressWarnings("unchecked") List<String> shown = (List<String>) section[1];
            Activity activity = openRow(menu, (Integer) section[0], MainActivity.class, shown);
            assertEquals(shown, rows(activity, R.id.item_text1));
            if ((Integer) section[0] == R.id.btn_menu_sponsors) {
                // Sponsors also show a level in item_text2, which is waited for separately from
                // the names.
                AppFlow.runUntil(activity, MainActivity.class, a -> rows(a, R.id.item_text2).equals(List.of("Gold", "Silver")));
                assertEquals(List.of("Gold", "Silver"), rows(activity, R.id.item_text2));
            }
            // Popping at once brings the menu back before the next row is searched for.
            menu.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void theChatListsPlusListsTheOtherAttendeesAndATapOpensTheChat() throws Exception {
        List<String> chats = new ArrayList<>();
        AppFlow.storeUser("10");
        MainActivity menu = AppFlow.openMenu();
        setNavigator(new Navigator() {
            @Override
            public void openChatActivity(Context c, String roomId, String userId, String eventId, int from) {
                chats.add(roomId + " " + userId + " " + eventId + " " + from);
            }
        });
        // Calls the chat request callback as the app would, with 123 as the from value passed on
        // to the chat.
        new MainActivity.Back().onChatRequestBack(123, menu, "1");
        Activity list = AppFlow.runUntil(menu, MainActivity.class, a -> rows(a, R.id.item_text1).equals(List.of("Alex Second", "Kim Guest")));

        ListView view = list.findViewById(R.id.item_list);
        view.performItemClick(row(view, 0), 0, 0);
        // Tapping the first row records room "10_11" (this user's id and the tapped one's joined
        // by "_"), user 11, event "1" and from 123.
        assertEquals(List.of("10_11 11 1 123"), chats);
    }

    @Test
    public void aRowsStarTogglesTheFavouriteOnlineAndKeepsItPendingOffline() throws Exception {
        AppFlow.storeUser("10");
        MainActivity menu = AppFlow.openMenu();
        Activity attendees = openRow(menu, R.id.btn_menu_attendees, MainActivity.class, List.of("Alex Second", "Kim Guest", "Sam Sample"));
        ListView list = attendees.findViewById(R.id.item_list);

        // attendees are followed by their event attendee id
        row(list, 1).findViewById(R.id.item_favourite).performClick();
        // Done once the follow for 504 has reached the server and nothing is left pending to send.
        AppFlow.runUntil(attendees, MainActivity.class, a -> !server.received("/api/v1/users/10/follow_user/504").isEmpty()
                && FavouritesManager.getInstance(context).getFavouriteAttendeesPostAsArrayToSincro().isEmpty());
        assertTrue(FavouritesManager.getInstance(context).isFavouriteAttendees("504"));

        online(false);
        // Offline, the star is still set locally and queued under 501, and no request is sent.
        row(list, 2).findViewById(R.id.item_favourite).performClick();
        assertTrue(FavouritesManager.getInstance(context).isFavouriteAttendees("501"));
        assertEquals("501", FavouritesManager.getInstance(context).getFavouriteAttendeesPostAsArrayToSincro().get(0).getEventAttendeeId());
        assertTrue(server.received("/api/v1/users/10/follow_user/501").isEmpty());
    }

    @Test
    public void aSpeakersStarLikesItForAnAttendeeRightAfterLaunch() throws Exception {
        AppFlow.storeUser("10");
        MainActivity menu = AppFlow.openMenu();
        Activity speakers = openRow(menu, R.id.btn_menu_ponents, MainActivity.class, List.of("Ada Keynote", "Ben Builder", "Cleo Capital"));
        // Waits until event 1's attendees are stored before tapping the star.
        AppFlow.runUntil(speakers, MainActivity.class, a -> AttendeeDatabase.getInstance(context).getAttendeeCount("1") > 0);

        row((ListView) speakers.findViewById(R.id.item_list), 1).findViewById(R.id.item_favourite).performClick();
        AppFlow.runUntil(speakers, MainActivity.class, a -> !server.received("/api/v1/users/10/like_speaker/2").isEmpty());
        // Exactly one like request, so the tap did not send twice.
        assertEquals(1, server.received("/api/v1/users/10/like_speaker/2").size());
    }

    @Test
    public void aNoteIsSavedOnALeadAndTheListShowsIt() throws Exception {
        AppFlow.storeUser("10");
        MainActivity menu = AppFlow.openMenu();
        Activity leads = openRow(menu, R.id.btn_menu_leads, MainMyLeadsActivity.class, List.of("Alex Second", "Kim Guest"));
        ListView list = leads.findViewById(R.id.item_list);
        // The star stays hidden on a lead until it has a note.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_favourite).getVisibility());

        list.performItemClick(row(list, 1), 1, 0);
        AppFlow.runUntil(leads, MainMyLeadsActivity.class, a -> ShadowDialog.getLatestDialog() != null);
        View dialog = ((FragmentActivity) leads).getSupportFragmentManager().findFragmentByTag("notes").getView();
        // Sending with no text shows the missing-note alert instead of saving.
        dialog.findViewById(R.id.notes_fragment_send).performClick();
        assertEquals(context.getString(R.string.missing_note_content), alert());

        ((EditText) dialog.findViewById(R.id.et_message)).setText("Met at the stand");
        dialog.findViewById(R.id.notes_fragment_send).performClick();
        // Saving the note makes the star visible, after exactly one POST to the notes path.
        AppFlow.runUntil(leads, MainMyLeadsActivity.class, a -> row(list, 1).findViewById(R.id.item_favourite).getVisibility() == View.VISIBLE);
        assertEquals(1, server.received("/api/v1/users/10/notes").stream().filter(r -> r.startsWith("POST")).count());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_favourite).getVisibility());
    }

    @Test
    public void aNoteSavedOfflineIsPostedOnceBySync() throws Exception {
        AppFlow.storeUser("10");
        MainActivity menu = AppFlow.openMenu();
        Activity leads = openRow(menu, R.id.btn_menu_leads, MainMyLeadsActivity.class, List.of("Alex Second", "Kim Guest"));
        ListView list = leads.findViewById(R.id.item_list);
        // Offline from before the dialog opens, so the note can only be stored locally.
        online(false);
        list.performItemClick(row(list, 1), 1, 0);
        AppFlow.runUntil(leads, MainMyLeadsActivity.class, a -> ShadowDialog.getLatestDialog() != null);
        View dialog = ((FragmentActivity) leads).getSupportFragmentManager().findFragmentByTag("notes").getView();
        ((EditText) dialog.findViewById(R.id.et_message)).setText("Met at the stand");
        dialog.findViewById(R.id.notes_fragment_send).performClick();
        online(true);


        FavouritesManager.getInstance(context).sincro(context);
        // Done once the note on resource 504 carries an id, which it gets only after sync has sent
        // it.
        AppFlow.runUntil(leads, MainMyLeadsActivity.class, a -> !"".equals(NoteStore.getInstance(context).getNoteByResourceId("504", "user").getId()));

        assertEquals(1, server.received("/api/v1/users/10/notes").size());
        // the copy saved offline is no longer waiting, so the next sync posts nothing
        assertFalse(NoteStore.getInstance(context).isAnyNoteToSincro());
    }

    @Test
    public void aPrivateRowAsksForLoginThenForAnAttendee() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        // With no user stored, the row asks for registration.
        AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_myfavorites), MainActivity.class, a -> ShadowDialog.getLatestDialog() != null);
        assertEquals(context.getString(R.string.user_registration_required), alert());

        // User 99 is stored, but event 1's data has no attendee for it, so the same row now gives
        // the not-attendee alert.
        AppFlow.storeUser("99");
        menu = AppFlow.openMenu();
        AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_myfavorites), MainActivity.class,
                a -> alert().equals(context.getString(R.string.not_attendee)));
        assertEquals(context.getString(R.string.not_attendee), alert());
    }
}
