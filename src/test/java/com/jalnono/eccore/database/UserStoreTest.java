/*
 * Exercises the logged-in user's local data. UserDao writes the one user that
 * DatabaseHandler.getUser reads back, and the stored attendee rows decide what
 * statusOfUserForThisEvent returns. Logout empties the user's own tables but keeps event data, and
 * TokenStore keeps the access token in a form that differs from the plain value. One test points
 * the app's request queue at an unreachable address through the backend system property, to check
 * which callback the networked status check calls when the request fails.
 */
package com.jalnono.eccore.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnono.eccore.listeners.RefreshErrorListener;
import com.jalnono.eccore.model.LikeSession;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.Token;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    public static User user(String id, String firstName, String token) {
        return new User(id, "alias", id + "@x.test", "", "", "", "1", "", "", "", "alias", firstName, "Smith",
                "Engineer", "Acme", "", "", "1", "", "", "", "", "", "", "", "", token, "", "", "1", "T1", "D1");
    }

    @Test
    public void theStoredUserIsTheLoggedInUserAndAttendeeStatusFollows() {
        // Before any insert there is no user, and the status for event 1 is 0.
        assertNull(new DatabaseHandler(context).getUser());
        assertEquals(0, UserDao.getInstance(context).statusOfUserForThisEvent("1", context));

        // Inserting user 10 for event 1 makes it the user getUser returns. updateUser then
        // succeeds only for a matching id, so user 11 gives false.
        UserDao.getInstance(context).insertUser(user("10", "Ann", "tok"), "1");
        User stored = new DatabaseHandler(context).getUser();
        assertEquals("10", stored.getId());
        assertEquals("Ann", stored.getFirst_name());
        assertEquals("tok", stored.getUser_token());
        assertTrue(UserDao.getInstance(context).updateUser(user("10", "Anne", "tok")));
        assertFalse(UserDao.getInstance(context).updateUser(user("11", "Other", "tok")));

        // A list for event 1 without user 10 gives status 1. Once the list holds an attendee for
        // user 10, the status becomes 2. With nothing stored, it was 0.
        AttendeeDatabase.getInstance(context).insertAttendeesList(Arrays.asList(
                AttendeeDatabaseTest.attendee("1", "99", "Other", "One", "Zeta", "1")), "1");
        assertEquals(1, UserDao.getInstance(context).statusOfUserForThisEvent("1", context));
        AttendeeDatabase.getInstance(context).insertAttendeesList(Arrays.asList(
                AttendeeDatabaseTest.attendee("1", "10", "Ann", "Smith", "Acme", "1")), "1");
        assertEquals(2, UserDao.getInstance(context).statusOfUserForThisEvent("1", context));
    }

    @Test
    public void theAttendeeStatusReportsAnErrorWhenTheServerCannotBeReached() {
        // Callback names are recorded in order, so the test can check that only the error callback
        // ran.
        List<String> answers = new ArrayList<>();
        // Requests now fail to connect. The finally block clears the property so later tests fall
        // back to the default backend.
        System.setProperty(RequestQueueManager.BACKEND_PROPERTY, "http://127.0.0.1:1");
        try {
            UserDao.getInstance(context).statusOfUserForThisEvent(user("10", "Ann", "tok"), true, "1", context,
                    new RefreshErrorListener() {
                        @Override
                        public void onRefreshRequest(boolean fromRequest, int activityIndex, Object error) {
                            answers.add("attendee " + fromRequest);
                        }

                        @Override
                        public void onRefreshErrorRequest() {
                            answers.add("error");
                        }

                        @Override
                        public void onRefreshRequestIsNotUser(int activationIndex, Context context) {
                            answers.add("not user");
                        }
                    }, 9, "");
            // Idles the main looper until some callback has been recorded, failing after ten
            // seconds.
            Backend.await(() -> !answers.isEmpty());
        } finally {
            System.clearProperty(RequestQueueManager.BACKEND_PROPERTY);
        }
        // Exactly one answer, and it must be the error: the attendee and not-user callbacks must
        // not run.
        assertEquals(List.of("error"), answers);
    }

    @Test
    public void logoutClearsTheUsersOwnDataAndKeepsTheEvents() {
        DatabaseHandler handler = new DatabaseHandler(context);
        // Fills one row in each user-owned store: the user, a session like, a note with status "1"
        // and event 1's attendee list.
        UserDao.getInstance(context).insertUser(user("10", "Ann", "tok"), "1");
        handler.insertSessionLike(new LikeSession("s1"), "1");
        NoteStore.getInstance(context).insertNote(new Note("n1", "text", "a1", "user", "10"), "10", "1");
        AttendeeDatabase.getInstance(context).insertAttendeesList(Arrays.asList(
                AttendeeDatabaseTest.attendee("1", "10", "Ann", "Smith", "Acme", "1")), "1");

        // Logout for event 1, with false as the second argument, must clear the user, like and
        // note rows but keep event 1's single attendee.
        handler.dologout(Robolectric.buildActivity(Activity.class).get(), false, "1");

        assertNull(handler.getUser());
        assertFalse(handler.isSessionFavourite("s1"));
        assertFalse(NoteStore.getInstance(context).isAnyNoteToSincro());
        assertEquals(1, AttendeeDatabase.getInstance(context).getAttendeeCount("1"));
    }

    @Test
    public void theAccessTokenIsStoredEncryptedAndReadBack() {
        TokenStore tokens = TokenStore.getInstance(context);
        // isToken stays false until a token has been inserted.
        assertFalse(tokens.isToken());
        tokens.insertToken(new Token("secret-token"));

        assertTrue(tokens.isToken());
        assertEquals("secret-token", tokens.getToken());
        // Reads the raw column from tokenTable to show that the stored value differs from the
        // plain token, even though getToken returns the plain one.
        SQLiteDatabase db = new DatabaseHandler(context).getHelper().getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT access_token FROM tokenTable", null)) {
            cursor.moveToFirst();
            assertNotEquals("secret-token", cursor.getString(0));
        }
    }
}
