/*
 * Drives FavouritesManager and ChatSyncManager through the Backend rule, which serves canned JSON
 * data on a local HTTP server. Each test starts as user 10, who is an attendee of event 1 once the
 * setup has fetched the attendee list. Likes go into per-kind tables whose rows carry an id and a
 * status. The likes helper reads each table as "id:status" strings, so a whole table is compared
 * in one assertion. Going offline through the rule removes the active network and redirects
 * requests, so the tests can check what stays pending and what a later sync sends.
 */
package com.jalnono.eccore.manager;

import static com.jalnono.eccore.request.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalnono.eccore.R;
import com.jalnono.eccore.database.ChatStore;
import com.jalnono.eccore.database.NoteStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.request.AttendeeRequests;
import com.jalnono.eccore.request.Backend;
import com.jalnono.eccore.request.EventRequests;
import com.jalnono.eccore.request.LikeRequests;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Favourites toggled and synced, and queued chat pushes sent, by the managers against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagersTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context context = backend.context;

    @Before
    public void attendeeOfEventOne() {
        // Logs in user 10 and stores event 1's attendees, so the managers treat the user as an
        // attendee rather than showing a dialog.
        backend.login("10");
        backend.run(l -> AttendeeRequests.getAttRequest(context, l, "1"));
    }

    private List<String> likes(String table) {
        // SQL joins id and status and orders by id, so a synced like of speaker 2 reads "2:0". The
        // table name is spliced into the SQL, so only the fixed like-table names may be passed.
        return backend.column("SELECT id || ':' || status FROM " + table + " ORDER BY id");
    }

    @Test
    public void aSpeakerLikeIsToggledOnTheServer() {
        FavouritesManager favourites = FavouritesManager.getInstance(context);
        Backend.Calls calls = new Backend.Calls();
        // Action 1 on speaker 2 of event 1 likes it. Once the call answers, the row reads "2:0",
        // and fetching the server's likes then adds its like of speaker 1.
        favourites.manageFavourites("1", 1, "2", calls, null, null);
        await(calls::done);
        assertEquals(List.of("2:0"), likes("ponentLikeTable"));
        backend.run(l -> LikeRequests.getPonentsLikeRequest(context, l, "1"));
        assertEquals(List.of("1:0", "2:0"), likes("ponentLikeTable"));

        // The same call again toggles the like off, and the listener receives a second code. The
        // row is no longer a favourite, and the next fetch returns only speaker 1.
        favourites.manageFavourites("1", 1, "2", calls, null, null);
        await(() -> calls.codes.size() == 2);
        assertEquals(List.of(2, 3), calls.codes);
        assertFalse(favourites.isFavouritePonents("2"));
        backend.run(l -> LikeRequests.getPonentsLikeRequest(context, l, "1"));
        assertEquals(List.of("1:0"), likes("ponentLikeTable"));
    }

    @Test
    public void offlineASessionUnlikeIsKeptPendingAndLeavesTheSpeakerWithTheSameId() {
        FavouritesManager favourites = FavouritesManager.getInstance(context);
        // Session 2 and speaker 2 both start as synced likes that share the id 2.
        favourites.addSessionToFavorites("2", "0");
        favourites.addPonentToFavorites("2", "0");
        backend.offline(true);

        Backend.Calls calls = new Backend.Calls();
        // Action 0 targets the session. With no network, the error arrives before any waiting, and
        // only the session row changes to "2:2" for a later sync. The speaker row with the same id
        // must stay "2:0".
        favourites.manageFavourites("1", 0, "2", calls, null, null);
        assertEquals(List.of("NOT CONNECTION ERROR"), calls.errors);
        assertEquals(List.of("2:2"), likes("sessionLikeTable"));
        assertEquals(List.of("2:0"), likes("ponentLikeTable"));
    }

    @Test
    public void theExhibitorAndSponsorLikesAreBothFetchedInOneRefreshAfterAFailedOne() {
        backend.offline(true);
        // A failed cached exhibitor fetch must not mark the data fresh, so the same call is made
        // again once online. After it answers, the sponsor call reports code 3 as well, and the
        // server's like of sponsor 401 is stored.
        assertEquals(1, backend.run(l -> LikeRequests.getCachedExhibitorsRequest(context, l, "1")).errors.size());
        backend.offline(false);
        assertEquals(List.of(3), backend.run(l -> LikeRequests.getCachedExhibitorsRequest(context, l, "1")).codes);
        assertEquals(List.of(3), backend.run(l -> LikeRequests.getCachedSponsorsRequest(context, l, "1")).codes);
        assertEquals(List.of("401:0"), likes("sponsorLikeTable"));
    }

    @Test
    public void aVisitorOrANonAttendeeIsToldWhyAndNothingIsLiked() {
        // With no stored user, manageFavourites shows the must-be-logged dialog. Null listeners
        // cause no failure on this path because nothing is sent.
        UserDao.getInstance(context).deleteUser();
        FavouritesManager.getInstance(context).manageFavourites("1", 1, "2", null, null, null);
        assertEquals(context.getString(R.string.you_must_be_logged), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // User 99 is logged in but is not among event 1's attendees, so the not-attendee dialog
        // shows and no speaker row is written.
        backend.login("99");
        FavouritesManager.getInstance(context).manageFavourites("1", 1, "2", null, null, null);
        assertEquals(context.getString(R.string.not_attendee), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(likes("ponentLikeTable").isEmpty());
    }

    @Test
    public void pendingLikesAndNotesReachTheServerAndThePullMarksThemSynced() {
        FavouritesManager favourites = FavouritesManager.getInstance(context);
        // Queues pending changes of every like kind plus an edited note (status "2"). A single
        // sincro call then sends them all as nine requests under the users path, including the PUT
        // of note 1.
        favourites.addPonentToFavorites("2", "1");
        favourites.removePonentFromFavorites("1", "2");
        favourites.addSessionToFavorites("302", "1");
        favourites.addSponsorToFavorites("402", "1");
        favourites.addAttendeeToFavorites("503", "1");
        NoteStore.getInstance(context).insertNote(new Note("1", "Slides please", "301", "session", "10"), "10", "2");

        favourites.sincro(context);
        await(() -> backend.server.received("/api/v1/users").size() == 9);
        assertTrue(backend.server.received("/api/v1/users").contains("PUT /api/v1/users/10/notes/1?user_id=10"));
        // The note stops being pending only after its PUT has been answered.
        await(() -> !NoteStore.getInstance(context).isAnyNoteToSincro());

        // Pulling all likes for event 1 turns the pushed rows into synced "id:0" rows next to the
        // server's own likes, for example attendee 503 beside 502. The server's like of speaker 1
        // no longer comes back, leaving only speaker 2.
        FavouritesManager.getInstance(context).getAllSincroFavs(context, "1");
        await(() -> likes("attendeeLikeTable").equals(List.of("502:0", "503:0")));
        await(() -> likes("sponsorLikeTable").equals(List.of("401:0", "402:0")));
        await(() -> likes("sessionLikeTable").equals(List.of("301:0", "302:0")));
        await(() -> likes("ponentLikeTable").equals(List.of("2:0")));
    }

    @Test
    public void queuedChatPushesAreKeptWhileUnsentThenSentForTheEventAndCleared() {
        // Stores event 1 before the push is queued. The sent push is later expected to carry
        // event_id 1 and owner_id 100.
        backend.run(l -> EventRequests.getEventListByIdRequest(context, l, "1"));
        ChatStore.getInstance(context).insertChatTOSEND("/topics/user_11", "{\"body\":\"Hi\"}", "1");

        // An offline sync must keep the queued push unsent rather than drop it.
        backend.offline(true);
        ChatSyncManager.getInstance(context).sincro(context);
        await(() -> ChatStore.getInstance(context).isAnyChatNotSent());
        backend.offline(false);

        // Back online, the next sync sends the push exactly once, with topic and payload
        // unchanged, and removes it from the queue.
        ChatSyncManager.getInstance(context).sincro(context);
        await(() -> backend.server.pushes().size() == 1);

        Map<String, String> push = backend.server.pushes().get(0);
        assertEquals("/topics/user_11", push.get("to"));
        assertEquals("{\"body\":\"Hi\"}", push.get("data"));
        assertEquals("100", push.get("owner_id"));
        assertEquals("1", push.get("event_id"));
        assertFalse(ChatStore.getInstance(context).isAnyChatNotSent());
    }
}
