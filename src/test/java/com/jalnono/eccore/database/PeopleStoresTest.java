/*
 * Tests the registration, share, meeting and lead stores. Lists are replaced per owner, which is
 * the attendee for registrations and the event for meetings and leads, and a list that fails
 * partway leaves the stored rows. Shares are found by id and type, and lead search keeps to the
 * event and the current user. The lead search works over attendees inserted through
 * AttendeeDatabase with AttendeeDatabaseTest's helper.
 */
package com.jalnono.eccore.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnono.eccore.model.Lead;
import com.jalnono.eccore.model.Meeting;
import com.jalnono.eccore.model.MeetingMember;
import com.jalnono.eccore.model.Registration;
import com.jalnono.eccore.model.Share;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Registrations, shares, meetings and leads. A null entry in a list (as Gson reads a JSON null)
 * makes a store's insert loop throw partway.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registrationsAreReplacedPerAttendeeAndOnlyWhole() {
        RegistrationStore store = RegistrationStore.getInstance(context);
        store.insertRegistrationList(new ArrayList<>(List.of(new Registration("r1", "yes", "en", "Q1", "text"))), "A1");
        store.insertRegistrationList(new ArrayList<>(List.of(new Registration("r2", "no", "en", "Q1", "text"))), "A2");
        // r3 precedes the null, yet A2 keeps only r2, and A1's r1 is untouched by A2's lists.
        store.insertRegistrationList(new ArrayList<>(Arrays.asList(new Registration("r3", "maybe", "en", "Q1", "text"), null)), "A2");

        assertEquals("r1", store.getRegistrationList("A1").get(0).getId());
        assertEquals(1, store.getRegistrationList("A2").size());
        assertEquals("r2", store.getRegistrationList("A2").get(0).getId());
    }

    @Test
    public void aStoredShareIsFoundByItsIdAndType() {
        ShareStore store = ShareStore.getInstance(context);
        // Found below by its third and fourth values (42, attendee), not by its first.
        store.updateShare(new Share("attendee_42", "https://x.test/s", "42", "attendee"));

        assertTrue(store.hasShare("42", "attendee"));
        assertEquals("https://x.test/s", store.getShare("42", "attendee").getUrl());
        assertFalse(store.hasShare("43", "attendee"));
    }

    @Test
    public void aMeetingsRefreshReplacesTheMembersAndFailsWhole() {
        MeetingStore store = MeetingStore.getInstance(context);
        HashMap<String, String> days = new HashMap<>();
        store.insertMeetingList(new ArrayList<>(List.of(meeting("1", "Ann"))), "1", days);
        store.insertMeetingList(new ArrayList<>(List.of(meeting("1", "Bob"))), "1", days);
        // The second list for event 1 replaced the member instead of adding one, so the lookup now
        // gives Bob.
        assertEquals("Bob", store.getMemberMeetingById("MT1").getFirstName());

        store.insertMeetingList(new ArrayList<>(Arrays.asList(meeting("2", "Cy"), null)), "1", days);
        assertEquals("Bob", store.getMemberMeetingById("MT1").getFirstName());
        // Meeting 2 came before the null and still was not kept.
        assertNull(store.getMemberMeetingById("MT2"));
    }

    @Test
    public void leadSearchKeepsToTheEventAndTheUser() {
        AttendeeDatabase.getInstance(context).insertAttendeesList(Arrays.asList(
                AttendeeDatabaseTest.attendee("1", "11", "Ann", "Lee", "Acme", "1"),
                AttendeeDatabaseTest.attendee("1", "12", "Anna", "Berg", "Acme", "1")), "1");
        AttendeeDatabase.getInstance(context).insertAttendeesList(Arrays.asList(
                AttendeeDatabaseTest.attendee("2", "11", "Ann", "Lee", "Acme", "1")), "2");
        LeadStore leads = LeadStore.getInstance(context);
        // L2 belongs to user 99, L3 to event 2 and L4 to a failed list, so only L1 fits user 10,
        // event 1 and a name starting with ann; Anna matches by name but has no surviving lead of
        // user 10.
        leads.insertLeadsList(Arrays.asList(new Lead("L1", "10", "A11", "4", ""), new Lead("L2", "99", "A12", "3", "")), "1");
        leads.insertLeadsList(Arrays.asList(new Lead("L3", "10", "A11", "5", "")), "2");
        leads.insertLeadsList(Arrays.asList(new Lead("L4", "10", "A12", "1", ""), null), "1");

        List<Lead> found = leads.getLeadBySearchWord("ann", "1", UserStoreTest.user("10", "Sam", "tok"));
        assertEquals(1, found.size());
        assertEquals("L1", found.get(0).getId());
    }

    private static Meeting meeting(String id, String firstName) {
        // One member per meeting, where only the first name varies; the id is also folded into the
        // member's user id and the meeting's last field.
        return new Meeting("Talk", "10:00", "10:30", new ArrayList<>(List.of(
                new MeetingMember(null, firstName, "Smith", "u" + id, "Acme", "Engineer"))), "2030-01-01", id, "T" + id);
    }
}
