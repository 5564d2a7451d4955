/*
 * Shows one chat thread for an event and sends new messages to it, using the room, peer and event
 * ids that the launching screen passes as extras. When the signed-in user is an attendee of the
 * event, onCreate marks the room's last message read and attaches a Firebase value listener to
 * messages/<eventId>/<roomKey>, or to the organizer thread for the two fixed room keys. Other
 * users read the organizer thread, possibly after an attendee request completes. Each data change
 * rebuilds the whole message list and a new ChatAdapter on the ListView. Sending writes room
 * entries for both parties under rooms/<eventId>, pushes the message, then posts a push request or
 * queues it in ChatStore; onDestroy detaches the listener.
 */
package com.jalnono.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.chat.adapter.ChatAdapter;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.ChatGroupStore;
import com.jalnono.eccore.database.ChatStore;
import com.jalnono.eccore.database.EventDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.preferences.LanguageRepository;
import com.jalnono.eccore.listeners.ChatRequestListener;
import com.jalnono.eccore.listeners.MenuListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.manager.AuthManager;
import com.jalnono.eccore.manager.ChatSyncManager;
import com.jalnono.eccore.request.AttendeeRequests;
import com.jalnono.eccore.request.PushRequests;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.ChatGroup;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.ChatUser;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.User;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The View.OnClickListener part is an empty onClick. Sending goes through an anonymous listener
 * set in onCreate, and MenuListener's onMenuClicked closes the screen.
 */
public class MainChatActivity extends BaseActivity implements
        View.OnClickListener, MenuListener,
        GoogleApiClient.OnConnectionFailedListener {
    static final String logTag = "MainChatActivity";
    FirebaseDatabase firebaseInstance = FirebaseDatabase.getInstance();
    // Firebase
    private DatabaseReference databaseRef;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;
    private EmojiconEditText messageEditText;
    private ImageView sendButton;
    private ImageView emojiButton;
    private RecyclerView recyclerView;
    private ListView listView;
    private LinearLayoutManager layoutManager;
    /**
     * Thread id, used as the last path segment under messages and rooms. The values "organizer"
     * and "00000000" select the organizer reader and hide the input row.
     */
    private String roomKey;
    /**
     * The other party's id: receiver of the current user's room entry, owner of the mirror entry,
     * and the suffix of the push topic user_<userKey>.
     */
    private String userKey;
    private String eventId;
    private User user;
    private TextView titleText;
    private ChatUser chatUser;
    private Context context;
    private EmojIconActions emojiActions;
    private View contentRoot;
    /**
     * Deserialized from the "s" extra and possibly null, so every callback checks it first. It is
     * also handed to each ChatAdapter.
     */
    private ChatRequestListener chatRequestListener;
    /**
     * "FROM" extra, passed back on a back press; onMenuClicked sends a fixed 1 instead.
     */
    private int fromSource;
    private ChatRoom chatRoom;
    private Event event;
    // The thread this screen listens to, until it is destroyed
    private DatabaseReference messagesRef;
    /**
     * Holds what addValueEventListener returned. It stays null when no reader attached, which is
     * why onDestroy checks it before removing.
     */
    private ValueEventListener messagesListener;

    /**
     * Runs more than once per screen, each time creating a new EmojIconActions and resetting the
     * send button's listener to this activity's empty onClick. A listener that should survive must
     * be set after the last call.
     */
    private void bindViews() {
        contentRoot = findViewById(R.id.contentRoot);
        messageEditText = (EmojiconEditText) findViewById(R.id.editTextMessage);
        sendButton = (ImageView) findViewById(R.id.buttonMessage);
        sendButton.setOnClickListener(this);
        emojiButton = (ImageView) findViewById(R.id.buttonEmoji);
        emojiActions =  new EmojIconActions(this,contentRoot,messageEditText,emojiButton);
        emojiActions.ShowEmojIcon();
        messageEditText.setEmojiconSize(60);
        recyclerView = (RecyclerView) findViewById(R.id.messageRecyclerView);
        listView = (ListView) findViewById(R.id.messageList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        // && binds tighter than ||, so this reads as (non-null and "00000000") or (non-null and
        // "organizer"). Those two rooms become read-only, while a null roomKey keeps the input row
        // visible.
        if(roomKey != null && roomKey.equals("00000000") || roomKey != null && roomKey.equals("organizer")){
            messageEditText.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
        }
    }

    /**
     * Callers must set chatUser first, because userAttendee is looked up by its id and is passed
     * to the adapter as the current user's record.
     */
    private void lerMessagensBasicFirebase() {

        // databaseRef is assigned only here and in the organizer reader, and sendMessageFirebase
        // pushes through it. A reader therefore has to run before any send.
        databaseRef = FirebaseDatabase.getInstance().getReference();
        Attendee attendee = AttendeeDatabase.getInstance(MainChatActivity.this).getAttendeeInfo(userKey);
        Attendee userAttendee = AttendeeDatabase.getInstance(MainChatActivity.this).getAttendeeInfo(chatUser.getUserId());

        // Dialog rooms take this branch: no ChatStore record, a null type, or any type other than
        // "group". It marks every message read. Group rooms keep each message's stored read flag.
        if(chatRoom == null || chatRoom.getType() ==null || !chatRoom.getType().equals("group")) {
            // Returns without a listener only when both the peer attendee and userKey are missing.
            // A known userKey with no attendee record still listens.
            if(attendee == null && userKey == null){
                return;
            }
            messagesRef = AuthManager.getInstance().getFirebaseReference().child("messages").child(eventId).child(roomKey);
            // A value listener fires with the current data and again on every change under the
            // room, each time delivering the full child list, so the list is rebuilt rather than
            // appended.
            messagesListener = messagesRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

                    for (DataSnapshot snap : dataSnapshot.getChildren()) {
                        // read is forced to true. The write-back below targets snap.getKey(), so
                        // it replaces the existing child instead of adding one.
                        ChatMessage chatMessage = new ChatMessage(AppUtils.checkObjectForNull(snap.child("user").getValue()),
                                AppUtils.checkObjectForNull(snap.child("message").getValue()),
                                AppUtils.getLongFromObject(snap.child("timeStamp").getValue()),
                                true,
                                AppUtils.checkObjectForNull(snap.child("topic").getValue()),
                                AppUtils.checkObjectForNull(snap.child("topic_id").getValue()));

                        // Store every message of a dialog back as read
                        AuthManager.getInstance().getFirebaseReference().child("messages").child(eventId).child(roomKey).child(snap.getKey()).setValue(chatMessage);

                        messages.add(chatMessage);
                    }


                    // A new adapter per change replaces the previous one.
                    ChatAdapter chatAdapter = new ChatAdapter(getBaseContext(), messages,eventId, chatRequestListener,userAttendee,userKey);

                    listView.setAdapter(chatAdapter);
                    // Selecting the last index scrolls to the newest message.
                    listView.setSelection(chatAdapter.getCount() - 1);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }else{
            messagesRef = AuthManager.getInstance().getFirebaseReference().child("messages").child(eventId).child(roomKey);
            messagesListener = messagesRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

                    for (DataSnapshot snap : dataSnapshot.getChildren()) {
                        ChatMessage chatMessage = new ChatMessage(AppUtils.checkObjectForNull(snap.child("user").getValue()),
                                AppUtils.checkObjectForNull(snap.child("message").getValue()),
                                AppUtils.getLongFromObject(snap.child("timeStamp").getValue()),
                                Boolean.parseBoolean(AppUtils.checkForNull(String.valueOf(snap.child("read").getValue()))),
                                AppUtils.checkObjectForNull(snap.child("topic").getValue()),
                                AppUtils.checkObjectForNull(snap.child("topic_id").getValue()));

                        messages.add(chatMessage);
                    }


                    ChatAdapter chatAdapter = new ChatAdapter(getBaseContext(), messages,eventId, chatRequestListener,userAttendee,userKey);

                    listView.setAdapter(chatAdapter);
                    listView.setSelection(chatAdapter.getCount() - 1);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }

    /**
     * Always listens on messages/<eventId>/organizer, whatever roomKey holds. Both fixed room keys
     * and every non-attendee user therefore share one thread.
     */
    private void lerOrganizerMessagensFirebase() {

        databaseRef = FirebaseDatabase.getInstance().getReference();
        Attendee attendee;
        // chatUser is set only for attendees, so non-attendees reach the message filter with a
        // null attendee.
        if(chatUser== null){
            attendee =null;
        }else {
            attendee = AttendeeDatabase.getInstance(MainChatActivity.this).getAttendeeInfo(chatUser.getUserId());
        }

        // Stores false under the key "false"+eventId before the listener attaches.
        LanguageRepository.put("false"+eventId, false, getApplicationContext());
        messagesRef = AuthManager.getInstance().getFirebaseReference().child("messages").child(eventId).child("organizer");
        messagesListener = messagesRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
                // Stays 0 when no message passes the filter, and 0 is then what gets saved.
                long timeStamp = 0;

                for (DataSnapshot snap : dataSnapshot.getChildren()) {
                    ChatMessage chatMessage = new ChatMessage(AppUtils.checkObjectForNull(snap.child("user").getValue()),
                            AppUtils.checkObjectForNull(snap.child("message").getValue()),
                            AppUtils.getLongFromObject(snap.child("timeStamp").getValue()),
                            Boolean.parseBoolean(AppUtils.checkForNull(String.valueOf(snap.child("read").getValue()))),
                            AppUtils.checkObjectForNull(snap.child("topic").getValue()),
                            AppUtils.checkObjectForNull(snap.child("topic_id").getValue()));

                    // addMessageToAdapter decides per message. Rejected messages are neither shown
                    // nor counted for the timestamp.
                    if(chatMessage.addMessageToAdapter(attendee)) {
                            // Overwritten by each accepted child in snapshot order, so it ends as
                            // the last accepted one. With accepted stamps 100 then 250 and a
                            // rejected 300, it stores 250.
                            timeStamp = AppUtils.getLongFromObject(snap.child("timeStamp").getValue());
                            messages.add(chatMessage);

                    }
                }

                // Rewritten on every data change, not only when new messages arrive.
                LanguageRepository.put("timeStampChat"+eventId,timeStamp,getApplicationContext());

                ChatAdapter chatAdapter = new ChatAdapter(getBaseContext(), messages,eventId,chatRequestListener,attendee,userKey);

                listView.setAdapter(chatAdapter);
                listView.setSelection(chatAdapter.getCount() - 1);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Both room entries (mine under my id, and the mirror under userKey with the roles swapped)
     * are written, then the message. An empty text sends nothing and leaves both rooms as they
     * are.
     */
    private void sendMessageFirebase() {
        if (messageEditText.getText().toString().equals(""))
            return;
        // Both entries carry a placeholder last message from the current user, with empty text and
        // time 0. The real message replaces it further down.
        ChatRoom chatRoomMe = new ChatRoom(roomKey, user.getId(), userKey,
                new ChatMessage(user.getId(), "", 0,false,"",""),"dialog");
        ChatRoom chatRoomFriend = new ChatRoom(roomKey, userKey, user.getId(),
                new ChatMessage(user.getId(), "", 0,false,"",""),"dialog");

        AuthManager.getInstance().getFirebaseReference().child("rooms").child(eventId).child(chatRoomMe.getSender()).child(chatRoomMe.getId()).setValue(chatRoomMe);
        // getReceiver() here is userKey, so the mirror entry lands in the peer's room list under
        // the same roomKey.
        AuthManager.getInstance().getFirebaseReference().child("rooms").child(eventId).child(chatRoomMe.getReceiver()).child(chatRoomFriend.getId()).setValue(chatRoomFriend);


        if (!messageEditText.getText().toString().equals("")) {
            // The timestamp is in seconds: 1700000000123 ms divided by 1000 gives 1700000000. The
            // sender id comes from chatUser, which onCreate builds from the same signed-in user.
            ChatMessage chatMessage = new ChatMessage(chatUser.getUserId(), messageEditText.getText().toString(),
                    Calendar.getInstance().getTime().getTime() / 1000,false,"","");
            // push() adds a new child with a time-ordered key, so listeners see messages in send
            // order.
            databaseRef.child("messages").child(eventId).child(roomKey).push().setValue(chatMessage);

            // Both the online push request and the offline queue need this event. The offline
            // branch calls getId() on it.
            Event currentEvent = EventDatabase.getInstance(getApplicationContext()).getEventById(eventId);

            if(AppUtils.isOnline(getApplicationContext())){
                // Runs ChatSyncManager.sincro before queuing the new push.
                ChatSyncManager.getInstance(this.context).sincro(this.context);
                String toSend = "{\"body\" : \""+messageEditText.getText().toString()+"\",\"action\" : \"chat\",\"id\" : \"" + roomKey + "\",\"title\" : \"" + chatUser.getName() + "\",\"event_id\" : \"" + eventId + "\",\"icon\" : \"" + "" + "\"}";
                // Body and title pass through JSONObject.quote, which escapes quotes. roomKey and
                // eventId are inserted unescaped.
                RequestQueueManager.getInstance(this.context).addToRequestQueue(PushRequests.getPostRequest(this.context, null, "/topics/user_" + userKey, "{\"body\" : " + JSONObject.quote(messageEditText.getText().toString()) + ",\"action\" : \"chat\",\"title\" : \"" + "" + "\",\"id\" : \"" + roomKey + "\",\"title\" : " + JSONObject.quote(chatUser.getName()) + ",\"event_id\" : \"" + eventId + "\",\"icon\" : \"" + "" + "\"}", null, currentEvent));
            }else{
                // Queued for sending once the device is back online
                ChatStore.getInstance(getApplicationContext()).insertChatTOSEND("/topics/user_" + userKey,"{\"body\" : " + JSONObject.quote(messageEditText.getText().toString()) + ",\"title\" : " + JSONObject.quote(chatUser.getName()) + ",\"icon\" : \"\"}",currentEvent.getId());
            }


            // Starts from the stored local room when there is one. Sender, receiver, type, id and
            // last message are overwritten, so only the remaining fields come from the stored
            // copy.
            ChatRoom myRoom = ChatStore.getInstance(context).getChatRoomById(roomKey);
            if(myRoom == null){
                myRoom = new ChatRoom(roomKey,user.getId(),userKey,
                        new ChatMessage(user.getId(), "", 0,false,"",""),"dialog");
            }
            myRoom.setSender(user.getId());
            myRoom.setType("dialog");
            myRoom.setReceiver(userKey);
            myRoom.setLastMessage(chatMessage);
            myRoom.setId(roomKey);
            // chatMessage.getUser() is chatUser's id, the same key as user.getId() used above.
            AuthManager.getInstance().getFirebaseReference().child("rooms").child(eventId).child(chatMessage.getUser()).child(roomKey).setValue(myRoom);

            // Same lookup for the peer's entry, with sender and receiver swapped so the peer sees
            // the current user as receiver.
            ChatRoom friendRoom = ChatStore.getInstance(context).getChatRoomById(roomKey);
            if(friendRoom == null){
                friendRoom = new ChatRoom(roomKey,userKey,user.getId(),
                        new ChatMessage(user.getId(), "", 0,false,"",""),"dialog");
            }
            friendRoom.setSender(userKey);
            friendRoom.setReceiver(user.getId());
            friendRoom.setLastMessage(chatMessage);
            friendRoom.setType("dialog");
            friendRoom.setId(roomKey);
            AuthManager.getInstance().getFirebaseReference().child("rooms").child(eventId).child(userKey).child(roomKey).setValue(friendRoom);
        }


        // Cleared last because every step above reads the text from the field. Clearing earlier
        // would send and quote an empty string.
        messageEditText.setText(null);
    }

    @Override
    public void onBackPressed() {
        // Reports where the screen was opened from before the default handling finishes it.
        if(chatRequestListener != null) {
            chatRequestListener.onChatRequestBack(fromSource, getBaseContext(), eventId);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged; the screen continues without the connection.
        Log.d(logTag, "onConnectionFailed:" + connectionResult);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat);

        Bundle extras = getIntent().getExtras();
        // With no extras, eventId, chatRequestListener and fromSource keep their defaults of null,
        // null and 0.
        if (extras == null) {
            roomKey = null;
            userKey = null;
        } else {
            roomKey = extras.getString("ROOMKEY");
            userKey = extras.getString("USERKEY");
            eventId = extras.getString("eventId");
            chatRequestListener = (ChatRequestListener) extras.getSerializable("s");
            fromSource = extras.getInt("FROM");
        }
        setActionBarStyle(eventId, this);
        ActionBar actionBar = getSupportActionBar();
        setMenuIcon(actionBar, this, eventId);

        // The event must exist locally, since its title and id are used immediately.
        event = EventDatabase.getInstance(this).getEventById(eventId);
        setTitle(actionBar,event.getTitle(),event.getId());
        AppUtils.setStatusBarCustomColor(this, event.getId());

        // Sets the reading flag for this event; onPause clears it.
        saveChatStateReading(true);

        // Field copy of the user that sendMessageFirebase relies on. The local user declared below
        // shadows it only inside onCreate.
        user = UserDao.getInstance(this).getUser();
        this.context = this;
        // May be null. The header and the dialog/group choice both treat null as a dialog with no
        // stored room.
        chatRoom = ChatStore.getInstance(this).getRoomById(roomKey);
        bindViews();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();

        User user = getDatabaseHandler(getApplicationContext()).getUser();
        boolean isUserAttendee = false;
        if (user != null) {
            // Boolean.TRUE.equals treats a null answer as not an attendee.
            if (Boolean.TRUE.equals(AttendeeDatabase.getInstance(MainChatActivity.this).isUserAttendee(user.getId(), eventId))) {
                isUserAttendee=true;

            }
        }

        if (user != null && isUserAttendee) {
            chatUser = new ChatUser(user.getFirst_name(), user.getPhoto_url(), user.getId(), "uid");
            // One-time read. read is set only when the entry exists, so no entry is created for a
            // room this user has never written.
            AuthManager.getInstance().getFirebaseReference().child("rooms").child(eventId).child(chatUser.getUserId()).child(roomKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        AuthManager.getInstance().getFirebaseReference().child("rooms").child(eventId).child(chatUser.getUserId()).child(roomKey).child("lastMessage").child("read").setValue(true);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            removeRoomNotRead(roomKey);

            bindViews();

            // Reached only with a non-null roomKey. Either fixed key reads the shared organizer
            // thread.
            if (roomKey.equals("organizer") || roomKey.equals("00000000")) {
                lerOrganizerMessagensFirebase();
            } else {
                lerMessagensBasicFirebase();
            }

            // Set after the last bindViews call in this branch, which would otherwise reset the
            // listener to the empty onClick.
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendMessageFirebase();
                }
            });

        } else {

            // With no attendees stored, the cached attendee request runs first. Success and error
            // both go on to bind and read the organizer thread, so the screen opens either way.
            if(AttendeeDatabase.getInstance(this).getAttendeeCount()==0) {
                JsonArrayRequest jsonArrayRequest = AttendeeRequests.getCachedRequest(context, new ResponseListener() {

                    @Override
                    public void onResponse(Object response, int requestCode) {
                        bindViews();
                        lerOrganizerMessagensFirebase();


                    }

                    @Override
                    public void onError(String message) {
                        bindViews();
                        lerOrganizerMessagensFirebase();

                    }
                }, eventId);
                // With a null request nothing is queued, neither callback runs, and no listener
                // attaches.
                if (jsonArrayRequest != null) {
                    RequestQueueManager.getInstance(context).addToRequestQueue(jsonArrayRequest);
                }
            }else{
                bindViews();
                lerOrganizerMessagensFirebase();
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();

        setMenuIcon(actionBar, this, eventId);

        // Single line with an end ellipsis so long names fit the custom action bar.
        titleText = (TextView) actionBar.getCustomView().findViewById(R.id.title_text);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        String name = "";
        // Without a stored room, the header stays as onCreate set it.
        if(chatRoom!= null){

            Attendee chatAttendeeSender = AttendeeDatabase.getInstance(this).getAttendeeInfo(chatRoom.getSender());
            Attendee chatAttendeeReceiver = AttendeeDatabase.getInstance(this).getAttendeeInfo(chatRoom.getReceiver());

            if (UserDao.getInstance(this).getUser() != null) {
                String userId = UserDao.getInstance(this).getUser().getId();
                // Picks whichever party is not the current user, checking the sender first.
                if (chatAttendeeSender != null && !chatAttendeeSender.getUser_id().equals(userId)){
                    titleText.setText(chatAttendeeSender.getFullName());
                    name = chatAttendeeSender.getFullName();
                }else if (chatAttendeeReceiver != null && !chatAttendeeReceiver.getUser_id().equals(userId)){
                    titleText.setText(chatAttendeeReceiver.getFullName());
                    name = chatAttendeeReceiver.getFullName();
                }else if(chatRoom!= null && chatRoom.getId().equals("00000000")){
                    name = event.getTitle();
                }else if(chatRoom!= null && chatRoom.getType().equals("group")){
                    ChatGroup chatGroup = ChatGroupStore.getInstance(this).getChatRoomById(chatRoom.getId());
                    if(chatGroup!= null) {
                        titleText.setText(chatGroup.getName());
                    }
                }
            }else{
                // With no signed-in user, the event title is shown.
                name = event.getTitle();
            }

            setTitle(name,eventId,actionBar,0,getApplicationContext());

        }
        return true;
    }


    @Override
    public void onMenuClicked() {
        // Finishes first, then reports a fixed source of 1, unlike onBackPressed, which passes
        // fromSource.
        finish();
        if(chatRequestListener != null) {
            chatRequestListener.onChatRequestBack(1, getBaseContext(), eventId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        // Clears the reading flag set in onCreate.
        saveChatStateReading(false);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener so the anonymous callback, which holds this activity, stops
        // rebuilding the list and writing read flags. messagesRef is always assigned together with
        // messagesListener.
        if (messagesListener != null) {
            messagesRef.removeEventListener(messagesListener);
        }
        super.onDestroy();
    }

}
