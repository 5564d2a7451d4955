/*
 * Robolectric tests that drive the chat list and chat screens through AppFlow, seed and inspect
 * the shared Firebase tree with FirebaseTree, and check the pushes the backend server records.
 * Every test gets a cleared database and a fresh server from setUp, which tearDown stops. Rooms
 * live under rooms/<event>/<user>/<room> and messages under messages/<event>/<room>/<key>, always
 * for event 1, so every read path below follows that layout.
 */
package com.jalnono.chat;

import static com.jalnono.chat.FirebaseTree.read;
import static com.jalnono.chat.FirebaseTree.write;
import static com.jalnono.eccore.request.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.jalnono.eccore.database.ChatStore;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.AttendeeRequests;
import com.jalnono.eccore.request.Backend;
import com.jalnono.main.AppFlow;
import com.jalnono.main.MainActivity;
import com.jalnono.main.ui.Navigator;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat list and conversations over the Firebase stand-in's tree, pushes to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new server each test, so pushes() holds only the pushes of the running test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Without this reset, rooms and messages written by an earlier test would show up as extra
        // rows.
        FirebaseDatabase.resetForTests();
        server = AppFlow.startBackend();
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    /** Sam (10) and Alex (11) share room r1, whose last message is Alex's unread "Hi Sam". */
    private static void roomWithAlex() {
        // Written by user 11 and not yet read, so user 10's list shows the unread mark for this
        // room.
        ChatMessage hi = new ChatMessage("11", "Hi Sam", 1700000000L, false, "", "");
        // Each participant keeps an own copy of the room under their id, with the owner and
        // partner ids swapped between the two copies.
        write("rooms/1/10/r1", new ChatRoom("r1", "10", "11", hi, "dialog"));
        write("rooms/1/11/r1", new ChatRoom("r1", "11", "10", hi, "dialog"));
    }

    /**
     * Searches only the drawn children by their room-name text and gives null when none match, so
     * callers must wait for the list to be drawn.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.chat_room_name)).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static ListView rooms(Activity list) {
        return (ListView) list.findViewById(R.id.messageRecyclerView);
    }

    private static ListView messages(Activity chat) {
        return (ListView) chat.findViewById(R.id.messageList);
    }

    /**
     * The predicate holds the tap until at least one room row is drawn.
     */
    private static Activity openChatList() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        return AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_chat), MainListRoomActivity.class,
                a -> rooms(a).getChildCount() > 0);
    }

    /** Where a message sits: END for the user's own, START for the others'. */
    private static int side(ListView conversation, int position) {
        // A fresh row is built with a null convertView; the mask drops the vertical bits so, for
        // example, END combined with CENTER_VERTICAL still compares equal to END.
        return ((LinearLayout) conversation.getAdapter().getView(position, null, conversation)).getGravity()
                & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText(text);
        chat.findViewById(R.id.buttonMessage).performClick();
        // Runs the main-looper work posted by the click, so the tree writes are in place before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAttendeeOpensARoomFromTheChatListAndWritesToAnotherAttendee() throws Exception {
        AppFlow.storeUser("10");
        roomWithAlex();

        Activity list = openChatList();
        // Two rows: the organizer room the list writes for the event, plus room r1.
        list = AppFlow.runUntil(list, MainListRoomActivity.class, a -> rooms(a).getChildCount() == 2);
        assertTrue(row(rooms(list), "Sample Summit 2030") != null);
        // Opening the list also writes an organizer room into user 10's own rooms, typed
        // organizer.
        assertEquals("organizer", read("rooms/1/10/00000000/type"));
        View alex = row(rooms(list), "Alex Second");
        assertEquals("Hi Sam", ((TextView) alex.findViewById(R.id.chat_room_last)).getText().toString());
        assertEquals(View.VISIBLE, alex.findViewById(R.id.chat_room_unread).getVisibility());

        Activity chat = AppFlow.tap(list, alex, MainChatActivity.class, a -> true);
        // Opening the room marks the last message read in user 10's copy only.
        assertEquals(true, read("rooms/1/10/r1/lastMessage/read"));
        send(chat, "See you at 10");

        ListView conversation = messages(chat);
        // Only the new message is counted: the earlier greeting exists only as the rooms'
        // lastMessage, not under messages/1/r1.
        assertEquals(1, conversation.getAdapter().getCount());
        assertEquals(Gravity.END, side(conversation, 0));
        // A send updates both copies of the room: the partner's gets the text and the own copy
        // records user 10 as sender.
        assertEquals("See you at 10", read("rooms/1/11/r1/lastMessage/message"));
        assertEquals("10", read("rooms/1/10/r1/lastMessage/user"));
        // The push is sent asynchronously, so the test polls until the server has logged it.
        await(() -> server.pushes().size() == 1);
        // Addressed to the topic of the recipient, user 11.
        assertEquals("/topics/user_11", server.pushes().get(0).get("to"));
        assertTrue(server.pushes().get(0).get("data").contains("\"body\" : \"See you at 10\""));

        // a closed list no longer redraws its rows
        ListAdapter shown = rooms(list).getAdapter();
        AppFlow.close(list);
        write("rooms/1/10/r1/lastMessage/message", "Later");
        assertSame(shown, rooms(list).getAdapter());
    }

    /** Opens the menu and loads the event's attendees. */
    private MainActivity menuWithAttendees() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        // The Calls object lets await block until the attendee request has finished.
        Backend.Calls calls = new Backend.Calls();
        RequestQueueManager.getInstance(context).addToRequestQueue(AttendeeRequests.getAttRequest(context, calls, "1"));
        await(calls::done);
        return menu;
    }

    /** Opens room r1 as the attendee list and a push do: attendees loaded, then Navigator. */
    private Activity openRoomWithAlex() throws Exception {
        MainActivity menu = menuWithAttendees();
        Navigator.getInstance().openChatActivity(menu, "r1", "11", "1", 123);
        // Waits until the chat screen has set its message adapter.
        return AppFlow.runUntil(menu, MainChatActivity.class, a -> messages(a).getAdapter() != null);
    }

    @Test
    public void theOtherAttendeesReplyAppearsOnTheirSideAndIsMarkedRead() throws Exception {
        AppFlow.storeUser("10");
        roomWithAlex();
        Activity chat = openRoomWithAlex();

        // Written as from user 11 while the chat is open, so the chat's listener picks it up and
        // marks it read.
        write("messages/1/r1/-reply", new ChatMessage("11", "Coffee?", 1700000100L, false, "", ""));

        assertEquals(1, messages(chat).getAdapter().getCount());
        assertEquals(Gravity.START, side(messages(chat), 0));
        assertEquals(true, read("messages/1/r1/-reply/read"));

        // once the chat is closed, a later reply stays unread
        AppFlow.close(chat);
        // With the chat closed, nothing listens any more, so the read flag stays false.
        write("messages/1/r1/-later", new ChatMessage("11", "Still there?", 1700000200L, false, "", ""));
        assertEquals(false, read("messages/1/r1/-later/read"));
    }

    @Test
    public void aChatListWithoutAnEventClosesAndWithoutABackListenerIgnoresItsPlusButton() throws Exception {
        // Started without an eventId extra, the list finishes itself during create.
        assertTrue(Robolectric.buildActivity(MainListRoomActivity.class).create().get().isFinishing());

        AppFlow.storeUser("10");
        menuWithAttendees();
        Activity list = AppFlow.start(new Intent(context, MainListRoomActivity.class).putExtra("eventId", "1"));
        // The filter action item is the plus button; with no back listener set the click changes
        // nothing and the list stays open.
        AppFlow.actionItem(list.getWindow().getDecorView(), R.id.s_action_filter).performClick();
        assertFalse(list.isFinishing());
    }

    @Test
    public void aVisitorSeesOnlyThePublicOrganizerThreadWithNoInput() throws Exception {
        // No user is stored, so the list is opened as a visitor; only the public_event message
        // should be visible, not the event one below.
        write("messages/1/organizer/a", new ChatMessage("0", "Welcome all", 1700000000L, false, "public_event", ""));
        write("messages/1/organizer/b", new ChatMessage("0", "Attendees: lunch", 1700000001L, false, "event", ""));

        Activity list = openChatList();
        assertEquals(1, rooms(list).getChildCount());
        View organizer = row(rooms(list), "Sample Summit 2030");
        assertEquals("Welcome all", ((TextView) organizer.findViewById(R.id.chat_room_last)).getText().toString());

        Activity chat = AppFlow.tap(list, organizer, MainChatActivity.class, a -> messages(a).getAdapter() != null);
        assertEquals(1, messages(chat).getAdapter().getCount());
        // The visitor gets the thread without any input field or send button.
        assertEquals(View.GONE, chat.findViewById(R.id.editTextMessage).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.buttonMessage).getVisibility());
    }

    @Test
    public void anEmptyTextSendsNothingAndAnOfflinePushWaitsForTheNextOnlineSend() throws Exception {
        AppFlow.storeUser("10");
        roomWithAlex();
        Activity chat = openRoomWithAlex();

        // An empty text writes nothing: no messages node appears and the partner's last message
        // stays the greeting.
        send(chat, "");
        assertEquals(null, read("messages/1/r1"));
        assertEquals("Hi Sam", read("rooms/1/11/r1/lastMessage/message"));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(chat, "Sent offline");
        // The message still reaches the tree, but its push is held in ChatStore as not sent.
        assertTrue(ChatStore.getInstance(context).isAnyChatNotSent());
        assertEquals("Sent offline", read("rooms/1/11/r1/lastMessage/message"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        send(chat, "Back online");
        // The next online send delivers the held push too, so two pushes arrive and ChatStore has
        // nothing left unsent.
        await(() -> server.pushes().size() == 2);
        assertTrue(server.pushes().stream().anyMatch(p -> p.get("data").contains("Sent offline")));
        assertTrue(server.pushes().stream().anyMatch(p -> p.get("data").contains("Back online")));
        assertFalse(ChatStore.getInstance(context).isAnyChatNotSent());
    }
}
