/*
 * Checks the request builders for a user's notes, leads, login and registration replies, and
 * checks that actions needing a logged-in user are refused without one. Each test logs in through
 * the Backend rule. It then either runs a builder with backend.run or hands a built request a
 * canned reply with Backend.answer, and reads back the resulting Calls record (objects, codes,
 * errors). The singleton stores NoteStore, LeadStore and RegistrationStore are read after the
 * requests. Assertions later in a test rely on the state that earlier requests in the same test
 * left behind, so the order of steps inside each test matters.
 */
package com.jalnono.eccore.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.jalnono.eccore.R;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.LeadStore;
import com.jalnono.eccore.database.NoteStore;
import com.jalnono.eccore.database.RegistrationStore;
import com.jalnono.eccore.dialogs.AttendeeNotesDialog;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.User;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The user's own data: notes and leads, and the rules for a visitor without login.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRequestsTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Field initializers run in declaration order, so backend is already assigned when its context
     * is read here.
     */
    private final Context context = backend.context;

    /**
     * A post stores the note under the id from the reply ("2"). A put with that id rewrites it and
     * leaves nothing to sync. A put with the unknown id "99" gives one error and no code. A post
     * answered with an empty body is still reported with code 10.
     */
    @Test
    public void notesArePostedAndUpdatedAndAnUnknownNoteIsAnError() throws Exception {
        backend.login("10");
        // The trailing null is the registration listener; it is not needed because a user is
        // logged in.
        Backend.Calls posted = backend.run(l -> NoteRequests.getPostRequest(context, l, "Bring cards", "attendee", "502", null));
        Note note = (Note) posted.objects.get(0);
        assertEquals("2", note.getId());
        assertEquals("Bring cards", NoteStore.getInstance(context).getNoteByResourceId("502", "attendee").getNote());

        Backend.Calls put = backend.run(l -> NoteRequests.getPutRequest(context, l, "Bring two cards", "attendee", "502", "2"));
        assertEquals(List.of(10), put.codes);
        assertEquals("Bring two cards", NoteStore.getInstance(context).getNoteByResourceId("502", "attendee").getNote());
        // A put that succeeded leaves the stored note unflagged, so there is no pending sync.
        assertFalse(NoteStore.getInstance(context).isAnyNoteToSincro());

        Backend.Calls unknown = backend.run(l -> NoteRequests.getPutRequest(context, l, "x", "attendee", "502", "99"));
        assertTrue(unknown.codes.isEmpty());
        assertEquals(1, unknown.errors.size());

        // Backend.answer takes an already built request plus a raw reply, so its Calls record is
        // made here rather than by backend.run.
        Backend.Calls empty = new Backend.Calls();
        Backend.answer(NoteRequests.getPostRequest(context, empty, "Call me", "attendee", "503", null), "");
        assertEquals(List.of(10), empty.codes);
    }

    /**
     * With the backend offline, sending from the notes dialog must queue exactly one note for a
     * later post and dismiss the dialog.
     */
    @Test
    public void aNoteSavedOfflineInTheDialogIsStoredOnceAndClosesIt() {
        backend.login("10");
        backend.offline(true);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        AttendeeNotesDialog dialog = AttendeeNotesDialog.newInstance("user", "503", "1", 0, false);
        // The listener is set before show, and its callback is left empty on purpose.
        dialog.setListener(() -> { });
        dialog.show(activity.getSupportFragmentManager(), "notes");
        // The looper is idled so the fragment transaction commits; until then getView() is null.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) dialog.getView().findViewById(R.id.et_message)).setText("Met at the stand");
        dialog.getView().findViewById(R.id.notes_fragment_send).performClick();
        // This second idle lets the dismissal run before isAdded() is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        // The size is exactly 1, so storing the note twice would fail this check.
        assertEquals(1, NoteStore.getInstance(context).getNotesPostToSincro().size());
    }

    /**
     * The first login reply contains the word "status" only inside the user's motto and is still a
     * success (code 18). The explicit status-error object and the "<html>" body each add one
     * error. The first of those errors is the error_on_login string.
     */
    @Test
    public void loginAndRegistrationRepliesAreErrorsOnlyByTheirStatusMember() throws Exception {
        Backend.Calls login = new Backend.Calls();
        Backend.answer(UserRequests.getRequest(context, login, "sample", "sample", "1", "182"),
                "{\"user\": {\"id\": \"10\", \"motto\": \"My status: busy\"}, \"user_token\": \"t\"}");
        Backend.answer(UserRequests.getRequest(context, login, "sample", "wrong", "1", "182"),
                "{\"status\": \"error\", \"message\": \"Wrong user or password\"}");
        Backend.answer(UserRequests.getRequest(context, login, "sample", "sample", "1", "182"), "<html>");
        assertEquals(List.of(18), login.codes);
        assertEquals(2, login.errors.size());
        assertEquals(context.getString(R.string.error_on_login), login.errors.get(0));

        // The attendee fetch runs before the registration replies; the list asserted at the end is
        // read under attendee 501.
        backend.login("10");
        backend.run(l -> AttendeeRequests.getAttRequest(context, l, "1"));
        String answers = "[{\"id\": \"4\", \"question\": \"Visa status\", \"response\": \"Granted\", \"language\": \"en\", \"type\": \"text\"}]";
        Backend.Calls registrations = new Backend.Calls();
        Backend.answer(AttendeeRequests.getRegistrationRequest(context, registrations, "1", "502"), answers);
        Backend.answer(UserRequests.getMyRegistrationRequest(context, registrations, "1", false), answers);
        Backend.answer(UserRequests.getMyRegistrationRequest(context, registrations, "1", false), "{\"status\": \"error\"}");
        // Each of the two array replies yields code 23. Only the {"status": "error"} object yields
        // an error, which is the login error string.
        assertEquals(List.of(23, 23), registrations.codes);
        assertEquals(List.of(context.getString(R.string.error_on_login)), registrations.errors);
        assertEquals("Visa status", RegistrationStore.getInstance(context).getRegistrationList("501").get(0).getQuestion());
    }

    /**
     * Fetching leads for event "1" yields code 29 and stores a lead for attendee 502. Posting a
     * lead for 503 reports its note text as the object and stores rate "5", while the lead for 502
     * is kept.
     */
    @Test
    public void leadsAreFetchedAndAPostedLeadJoinsThem() {
        backend.login("10");
        assertEquals(List.of(29), backend.run(l -> LeadRequest.getRequest(context, "1", l)).codes);
        assertEquals("Follow up after the event", LeadStore.getInstance(context).getLeadByAttendeeIdEvetnId("502", "1").getNote());

        Backend.Calls posted = backend.run(l -> LeadRequest.getPostRequest(context, l, "1", "503", "Call back", "5", null));
        assertEquals(List.of("Call back"), posted.objects);
        assertEquals("5", LeadStore.getInstance(context).getLeadByAttendeeIdEvetnId("503", "1").getRate());
        // The earlier lead is still there, so a post adds to the stored leads and does not replace
        // them.
        assertEquals("Follow up after the event", LeadStore.getInstance(context).getLeadByAttendeeIdEvetnId("502", "1").getNote());
    }

    /**
     * With no stored user, each builder that takes a registration listener returns null and shows
     * the registration alert. The like builder, which takes no such listener, returns null and
     * reports "USER ERROR" through its Calls record instead.
     */
    @Test
    public void withoutALoggedInUserTheUsersRequestsAreNotBuiltAndTheLoginAlertShows() {
        UserRegistrationListener login = new UserRegistrationListener() {
            @Override
            public void onUserRegistrationRequest(Context c) {
            }

            @Override
            public void onUserRegistrationRequestWithEventId(Context c, String eventId) {
            }
        };
        // The event is only an argument for the push builder; only its first two fields are set.
        Event event = new Event("1", "100", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

        assertNull(NoteRequests.getPostRequest(context, null, "n", "attendee", "502", login));
        assertNull(LeadRequest.getPostRequest(context, null, "1", "503", "n", "5", login));
        assertNull(PushRequests.getPostRequest(context, null, "/topics/x", "{}", login, event));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.user_registration_required), shadowOf(alert).getMessage());
        // One alert is shown per refused builder, which makes three.
        assertEquals(3, ShadowAlertDialog.getShownDialogs().size());

        Backend.Calls calls = new Backend.Calls();
        // This builder has no listener argument, so its refusal reaches the caller only through
        // calls.errors.
        assertNull(LikeRequests.getSessionLikeRequest(context, calls, "1"));
        assertEquals(List.of("USER ERROR"), calls.errors);
    }
}
