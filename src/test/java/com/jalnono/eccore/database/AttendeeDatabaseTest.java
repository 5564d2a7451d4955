/*
 * Robolectric tests for AttendeeDatabase covering listing, full-text search, favourites and a list
 * insert that fails partway. setUp seeds event 1 with two public attendees and one private one,
 * and event 2 with a single attendee, so each check can show what is kept to an event and to
 * public rows. The attendee helper is reused by PeopleStoresTest.
 */
package com.jalnono.eccore.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.LikeAttendees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttendeeDatabaseTest {

    private AttendeeDatabase store;

    /**
     * Only event, user id, names, company and the public flag vary; the user id also builds the
     * attendee id and QR code, so user 11 gets attendee id A11 and code QR11, which the QR lookup
     * below relies on.
     */
    public static Attendee attendee(String eventId, String userId, String first, String last, String company, String isPublic) {
        return new Attendee(eventId, "", "T1", first, last, "Engineer", company, "", first + "@x.test",
                userId, "A" + userId, "1", "", "QR" + userId, "C1", "", "", isPublic, "", "", "", "");
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        store = AttendeeDatabase.getInstance(context);
        store.insertAttendeesList(Arrays.asList(
                attendee("1", "10", "Ann", "Lee", "Acme", "1"),
                attendee("1", "11", "Bob", "Annson", "Zeta", "1"),
                attendee("1", "12", "Hidden", "Person", "Acme", "0")), "1");
        // Inserting for event 2 leaves event 1's rows in place, as the first test's counts show.
        store.insertAttendeesList(Arrays.asList(attendee("2", "20", "Anna", "Other", "Acme", "1")), "2");
    }

    private static List<String> names(List<Attendee> attendees) {
        List<String> names = new ArrayList<>();
        for (Attendee a : attendees) {
            names.add(a.getFullName());
        }
        return names;
    }

    @Test
    public void listsThePublicAttendeesOfTheEventByName() {
        // Private attendee 12 is left out of the list, though isUserAttendee still finds it; the
        // order follows first names, since sorting by last name would put Annson first.
        assertEquals(Arrays.asList("Ann Lee", "Bob Annson"), names(store.getAttendeesList("1")));
        assertEquals(Arrays.asList("Anna Other"), names(store.getAttendeesList("2")));
        assertTrue(store.isUserAttendee("12", "1"));
        assertEquals("A11", store.getAttendeeInfoFromQR("QR11", "1").getId());
    }

    @Test
    public void fullTextSearchMatchesNamePrefixesWithinTheEvent() {
        // type 1 searches both names: "ann" matches Ann Lee and Bob Annson, not Anna of event 2
        assertEquals(Arrays.asList("Ann Lee", "Bob Annson"), names(store.getAttendeesListFTSBySearchWord("ann", "1", 1)));
        // type 2 searches the company; the private attendee of Acme is left out
        assertEquals(Arrays.asList("Ann Lee"), names(store.getAttendeesListFTSBySearchWord("acm", "1", 2)));
        // An empty word with type 0 applies no filter and returns the event's two public
        // attendees.
        assertEquals(2, store.getAttendeesListFTSBySearchWord("", "1", 0).size());
    }

    @Test
    public void favouritesLeaveOutLikesWaitingToBeRemoved() {
        // likes hold event attendee ids (LikeAttendees' event_attendee_id), as the server sends them
        store.insertAttendeeLikeList(Arrays.asList(new LikeAttendees("A10"), new LikeAttendees("A11")), "0");
        // State 2 marks A11's like as removed offline, so only A10 still counts as a favourite.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).updateAttendeeLike("A11", "2");

        assertEquals(Arrays.asList("Ann Lee"), names(store.getMyFavsAttendeesList("1")));
        assertEquals(Arrays.asList("Ann Lee"), names(store.getMyFavsAttendeesListBySearchWord("1", "ann", 1)));
    }

    @Test
    public void aListThatFailsPartwayKeepsTheStoredRows() {
        store.insertAttendeeLikeList(Arrays.asList(new LikeAttendees("A10")), "0");

        // a null entry (as Gson reads a JSON null) makes the insert loop throw after the first row
        store.insertAttendeesList(Arrays.asList(attendee("1", "13", "New", "Comer", "Acme", "1"), null), "1");
        store.insertAttendeeLikeList(Arrays.asList(new LikeAttendees("A11"), null), "0");

        assertEquals(Arrays.asList("Ann Lee", "Bob Annson"), names(store.getAttendeesList("1")));
        // The second like list also failed, so A10's like stays and A11 is not added.
        assertEquals(Arrays.asList("Ann Lee"), names(store.getMyFavsAttendeesList("1")));
        // updateAttendee reports true only for an attendee already stored: user 10 exists, user 99
        // was never inserted.
        assertTrue(store.updateAttendee(attendee("1", "10", "Ann", "Lee", "Acme", "1")));
        assertFalse(store.updateAttendee(attendee("1", "99", "No", "One", "Acme", "1")));
    }
}
