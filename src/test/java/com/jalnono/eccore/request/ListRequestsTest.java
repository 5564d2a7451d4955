/*
 * Fetches each list of event 1 from the local server through its request factory using
 * Backend.run. Each test checks the code the factory hands its listener, which differs per
 * factory, and reads the stored rows back through the app's stores or raw SQL. Some lists need
 * earlier ones in the same test: meetings are placed on days that must already be stored. Others
 * depend on the logged-in user, such as the ticket filing and the attendance check.
 */
package com.jalnono.eccore.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ExhibitorDatabase;
import com.jalnono.eccore.database.MapStore;
import com.jalnono.eccore.database.RoomStore;
import com.jalnono.eccore.database.ShareStore;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The event's lists, each fetched through its factory and read back from its store.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRequestsTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context context = backend.context;

    @Test
    public void attendeesAreStoredAndTheUsersTicketIsFiled() {
        backend.login("10");
        // The attendee fetch stores four attendees for event 1, maps user 10 to attendee id 501,
        // and copies the ticket id and delegate type onto the stored user.
        assertEquals(List.of(0), backend.run(l -> AttendeeRequests.getAttRequest(context, l, "1")).codes);

        AttendeeDatabase attendees = AttendeeDatabase.getInstance(context);
        assertEquals(4, attendees.getAttendeeCount("1"));
        assertEquals("501", attendees.getAttendeeId("10", "1"));
        User user = new DatabaseHandler(context).getUser();
        assertEquals("1", user.getTicketId());
        assertEquals("1", user.getDelegateType());

        // attendance is by user_id: user 501 is no attendee, though an attendee's own id is 501
        assertEquals(List.of(true), backend.run(l -> AttendeeRequests.getUserIdsRequest(context, l, "1")).objects);
        // Logging in as 501 changes the user the attendance request checks, so the same request
        // now answers false.
        backend.login("501");
        assertEquals(List.of(false), backend.run(l -> AttendeeRequests.getUserIdsRequest(context, l, "1")).objects);
    }

    @Test
    public void speakersAndTheSessionsOfASpeakerAreStored() {
        assertEquals(List.of(1), backend.run(l -> SpeakerRequests.getShortRequest(context, l, "", "", "", "1", true)).codes);
        assertEquals(List.of(1), backend.run(l -> SpeakerRequests.getSessionOfPonentsRequest(context, l, "1", "2")).codes);

        // Speakers are read back in porder, and speaker 2 is linked to sessions 301 and 302 by the
        // session-of-speaker request.
        assertEquals(List.of("Ada", "Ben", "Cleo"), backend.column("SELECT first_name FROM ponentsTable WHERE eventId = ? ORDER BY porder", "1"));
        assertEquals(List.of("301", "302"), backend.column("SELECT sessionId FROM ponentSessionTable WHERE ponentId = ? ORDER BY sessionId", "2"));
    }

    @Test
    public void theAgendaDaysSessionsRoomsAndStreamsAreStored() {
        assertEquals(List.of(19), backend.run(l -> DayRequests.getRequest(context, l, "1")).codes);
        assertEquals(List.of(13), backend.run(l -> SessionRequests.getRequest(context, l, "1")).codes);
        assertEquals(List.of(12), backend.run(l -> RoomRequests.getRequest(context, l, "1")).codes);
        assertEquals(List.of(15), backend.run(l -> StreamRequests.getRequest(context, l, "1")).codes);

        // Days are read through DatabaseHandler as a hash keyed for event 1, while sessions are
        // compared in sorder and streams in id order.
        assertEquals(2, new DatabaseHandler(context).getHashDaysbyEventId("1").size());
        assertEquals(List.of("Opening keynote", "Building mobile apps", "Funding your startup", "Closing"),
                backend.column("SELECT title FROM sessionTable WHERE eventid = ? ORDER BY sorder", "1"));
        assertEquals("Room B", RoomStore.getInstance(context).getRoomName("2", "1"));
        assertEquals(List.of("Technology", "Business"), backend.column("SELECT name FROM streamTable WHERE eventId = ? ORDER BY id", "1"));
    }

    @Test
    public void aSessionsOrRoomsFetchThatFailedOfflineIsMadeAgainByTheNextCachedCall() {
        backend.offline(true);
        // Offline, each cached call fails with one error, and that failure must not mark its table
        // fresh. So the same calls are made again once online. After they succeed the tables are
        // fresh, and the factories return null instead of a request.
        assertEquals(1, backend.run(l -> SessionRequests.getCachedRequest(context, l, "1")).errors.size());
        assertEquals(1, backend.run(l -> RoomRequests.getCachedRequest(context, l, "1")).errors.size());

        backend.offline(false);
        assertEquals(List.of(13), backend.run(l -> SessionRequests.getCachedRequest(context, l, "1")).codes);
        assertEquals(List.of(12), backend.run(l -> RoomRequests.getCachedRequest(context, l, "1")).codes);
        // A null listener is fine here because no request is built.
        assertNull(SessionRequests.getCachedRequest(context, null, "1"));
        assertNull(RoomRequests.getCachedRequest(context, null, "1"));
    }

    @Test
    public void shareLinksAreStoredUnderTheirKindAndAFailedOneIsAnError() {
        assertEquals(List.of(14), backend.run(l -> ShareRequests.getShareSessionRequest(context, l, "1", "301")).codes);
        // Links are stored by id and kind: session 301's link is found as "session" but not as
        // "attendee", and its URL starts with the server's base URL.
        assertEquals(backend.server.getBaseUrl() + "/share/1/sessions/301", ShareStore.getInstance(context).getShare("301", "session").getUrl());
        assertNull(ShareStore.getInstance(context).getShare("301", "attendee"));

        // Sponsor and speaker shares for id 999 each end in a single error.
        assertEquals(1, backend.run(l -> ShareRequests.getShareSponsorRequest(context, l, "1", "999")).errors.size());
        assertEquals(1, backend.run(l -> ShareRequests.getShareSpeakerRequest(context, l, "1", "999")).errors.size());
    }

    @Test
    public void meetingsAreStoredAsSessionsOnTheirDayWithTheOtherMember() {
        User user = backend.login("10");
        // Days are fetched first so each meeting can be stored on its day. Meetings become session
        // rows with isMeeting "1", titled after the other member, so MT601 lands on day 1 and
        // MT602 on day 2.
        backend.run(l -> DayRequests.getRequest(context, l, "1"));
        assertEquals(List.of(30), backend.run(l -> MeetingRequest.getRequest(context, l, "1", user)).codes);

        assertEquals(List.of("MT601 1 Meeting - Alex Second", "MT602 2 Meeting - Robin Private"), backend.column(
                "SELECT id || ' ' || eventday || ' ' || title FROM sessionTable WHERE isMeeting = ? ORDER BY id", "1"));
    }

    @Test
    public void exhibitorsAreFilteredByTheirStoredCategories() {
        assertEquals(List.of(7), backend.run(l -> ExhibitorListRequest.getShortRequest(context, l, "", "", "", "1", false)).codes);
        // Both exhibitors and categories must be stored before filtering. Event 1's filter
        // category list is then "1" and "2".
        assertEquals(List.of(39), backend.run(l -> ExhibitorCategoryRequest.getRequest(context, l, "1")).codes);

        ExhibitorDatabase exhibitors = ExhibitorDatabase.getInstance(context);
        assertEquals(List.of("1", "2"), exhibitors.getFilterCategoryList("1"));
        assertEquals(2, exhibitors.getExhibitorsList("1", null, "").size());
        // A null filter returns both exhibitors, while a map of "1" to ["1"] with "1" as the last
        // argument keeps only exhibitor 201.
        HashMap<String, ArrayList<String>> software = new HashMap<>();
        software.put("1", new ArrayList<>(List.of("1")));
        List<Exhibitor> found = exhibitors.getExhibitorsList("1", software, "1");
        assertEquals(1, found.size());
        assertEquals("201", found.get(0).getId());
    }

    @Test
    public void sponsorsWithTheirCategoriesAndTheMapsAreStored() {
        assertEquals(List.of(2), backend.run(l -> SponsorRequests.getRequest(context, l, "1")).codes);
        assertEquals(List.of(36), backend.run(l -> SponsorRequests.getSponsorCategoriesRequest(context, l, "1")).codes);
        assertEquals(List.of(8), backend.run(l -> MapRequest.getRequest(context, l, "1")).codes);

        // Sponsors are ordered by priority and carry their category id. The categories and two
        // maps are stored for event 1 as well.
        assertEquals(List.of("Gold Corp 1", "Silver Ltd 2"),
                backend.column("SELECT title || ' ' || categoryId FROM sponsorTable WHERE eventId = ? ORDER BY priority", "1"));
        assertEquals(List.of("Gold", "Silver"), backend.column("SELECT name FROM sponsorCategoryTable WHERE eventId = ? ORDER BY id", "1"));
        assertEquals(2, MapStore.getInstance(context).getMapList("1").size());
    }
}
