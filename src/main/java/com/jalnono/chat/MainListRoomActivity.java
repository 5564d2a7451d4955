/*
 * Shows the chat room list for one event by loading rooms from Firebase Realtime Database into a
 * local ChatStore and displaying them through a ChatRoomAdapter. onCreate closes the screen when
 * there is no eventId and resolves the user's attendee id. When no attendees are cached it fetches
 * them first, then calls lerMessagensFirebase. That method chooses between two live listeners:
 * attendees watch their own rooms under rooms/eventId/userId, and everyone else gets one organizer
 * room built from messages/eventId/organizer. roomsRef and roomsListener hold the single active
 * subscription, which is swapped on every reload and removed in onDestroy. onResume refreshes
 * chatIds, the group chat ids that filter attendee rooms, and starts the banner service whose
 * broadcasts repaint the banner image.
 */
package com.jalnono.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnono.app.R;
import com.jalnono.attendees.AttendeeListFragment;
import com.jalnono.chat.adapters.ChatRoomAdapter;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.BaseHandler;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.BannerDao;
import com.jalnono.eccore.database.ChatGroupStore;
import com.jalnono.eccore.database.ChatStore;
import com.jalnono.eccore.database.MenuDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ChatRequestListener;
import com.jalnono.eccore.listeners.MenuListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.manager.AuthManager;
import com.jalnono.eccore.manager.ServiceManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.ChatUser;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.network.StringRequest;
import com.jalnono.eccore.request.AttendeeRequests;
import com.jalnono.eccore.request.ChatGroupRequests;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;

/**
 * Also serves as the click, menu and Google API connection-failure listener; the click handler is
 * empty and a connection failure is only logged.
 */
public class MainListRoomActivity extends BaseActivity implements View.OnClickListener, MenuListener,
        GoogleApiClient.OnConnectionFailedListener {

    static final String logTag = "MainListRoomActivity";
    private View rootView;
    private EmojiconEditText messageEditText;
    private ImageView sendButton, emojiButton;
    private ListView chatListView;
    private TextView noResultsText;
    private LinearLayoutManager layoutManager;
    private String eventId;
    private Context context;
    private User currentUser;
    private ChatRequestListener chatRequestListener;
    private Activity activity;
    /**
     * Stays empty when the current user is not an attendee of this event; onResume and the filter
     * menu skip their attendee-only work in that case.
     */
    private String attendeeId = "";
    private EmojIconActions emojiHelper;
    private RelativeLayout bannerContainer;
    private ImageView bannerImage;
    /**
     * Group chat ids for this attendee, read by ChatGroupStore.checkForValidRoom for every room in
     * the attendee listener. The list is cleared and refilled in place, so later snapshots use the
     * refreshed ids without re-subscribing.
     */
    private ArrayList<String> chatIds=new ArrayList<>();
    private LinearLayout marginLayout;
    // The rooms (or organizer thread) listened to; replaced on each reload, removed at destroy
    private DatabaseReference roomsRef;
    /**
     * Non-null only while roomsRef has a subscription attached, so it is the flag checked before
     * detaching.
     */
    private ValueEventListener roomsListener;


    /**
     * Receives "com.jalnono.banner" broadcasts only between onResume, where it is registered, and
     * onPause, where it is unregistered.
     */
    private BroadcastReceiver bannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_room_chat);
        AuthManager.getInstance().getCurrentUser();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The caller passes the event id and, under key "s", a serializable listener used to
            // hand control back.
            eventId = extras.getString("eventId");
            chatRequestListener = (ChatRequestListener) extras.getSerializable("s");
        }
        // Without an event id nothing can be loaded, so the listener gets CHAT_START and the
        // activity closes; the return keeps onCreate from binding views or querying data.
        if (eventId == null || eventId.equals("")) {
            if (chatRequestListener != null) {
                chatRequestListener.onChatRequestBack(AttendeeListFragment.CHAT_START, getBaseContext(), eventId);
            }
            finish();
            return;
        }
        currentUser = UserDao.getInstance(MainListRoomActivity.this).getUser();
        if (currentUser != null) {
            // Boolean.TRUE.equals treats a null answer from the database as "not an attendee".
            if (Boolean.TRUE.equals(AttendeeDatabase.getInstance(this).isUserAttendee(currentUser.getId(), eventId)))
                attendeeId = AttendeeDatabase.getInstance(this).getAttendeeId(currentUser.getId(), eventId);
        }
        activity = this;
        setActionBarStyle(eventId,this);
        AppUtils.setStatusBarCustomColor(this,eventId);
        // Records this screen as the chat list state in the shared handler.
        saveState(BaseHandler.CHAT_LIST_STATE);
        context = this;
        bindViews();
        // Attendee data is fetched first only when the device is online and the attendee table is
        // completely empty; both callbacks call lerMessagensFirebase, so the list loads whether
        // the request succeeds or fails. Offline, or with cached attendees, the list loads at
        // once.
        if (AppUtils.isOnline(this) && AttendeeDatabase.getInstance(this).getAttendeeCount() == 0) {
            JsonArrayRequest jsonArrayRequest = AttendeeRequests.getCachedRequest(context, new ResponseListener() {
                @Override
                public void onError(String message) {
                    AppUtils.printMessage(message);
                    lerMessagensFirebase();
                }

                @Override
                public void onResponse(Object response, int requestCode) {
                    lerMessagensFirebase();
                }
            }, eventId);
            // A null request is not queued, so neither callback runs and this branch starts no
            // load.
            if (jsonArrayRequest != null)
                RequestQueueManager.getInstance(context).addToRequestQueue(jsonArrayRequest);
        } else {
            lerMessagensFirebase();
        }
    }

    private void bindViews() {
        rootView = findViewById(R.id.contentRoot);
        messageEditText = (EmojiconEditText) findViewById(R.id.editTextMessage);
        sendButton = (ImageView) findViewById(R.id.buttonMessage);
        sendButton.setOnClickListener(this);
        noResultsText = (TextView) findViewById(R.id.chatlist_noresults);
        emojiButton = (ImageView) findViewById(R.id.buttonEmoji);
        // Binds the emoji popup to the root view, the message field and the emoji button.
        emojiHelper = new EmojIconActions(this, rootView, messageEditText, emojiButton);
        emojiHelper.ShowEmojIcon();
        chatListView = (ListView) findViewById(R.id.messageRecyclerView);
        bannerImage = (ImageView) findViewById(R.id.content_banner);
        bannerContainer = (RelativeLayout) findViewById(R.id.view_banner);
        marginLayout = (LinearLayout) findViewById(R.id.margin_layout);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(false);
    }

    /**
     * Shows a progress dialog, detaches any earlier subscription and attaches a new one. The
     * branch is chosen on each call by whether the stored user is an attendee of eventId, so a
     * call after attendees arrive can switch from the organizer view to the room list.
     */
    private void lerMessagensFirebase() {
        final User dbUser = getDatabaseHandler(this).getUser();
        showProgress(getResources().getString(R.string.loadingChatList),
                getResources().getString(R.string.please_wait));
        // Detaching first keeps exactly one listener alive across repeated calls from onCreate and
        // onResume; otherwise each call would add another listener that rebuilds the adapter.
        if (roomsListener != null) {
            roomsRef.removeEventListener(roomsListener);
        }
        if (dbUser != null && Boolean.TRUE.equals(AttendeeDatabase.getInstance(this).isUserAttendee(dbUser.getId(), eventId))) {
                ValueEventListener eventListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Runs on every snapshot, not only the first, since this listener stays
                        // attached.
                        dismissProgress();
                        // A null value means the user has no rooms node yet; the else branch hands
                        // creation of the organizer room to AuthManager instead of building a
                        // list.
                        if (dataSnapshot.getValue() != null) {
                            ChatMessage lastMessage;
                            ArrayList<ChatRoom> chatRooms = new ArrayList<>();
                            boolean hasOrganizerRoom = false;
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                // Reset per child so a room without lastMessage/message gets a
                                // null last message rather than the previous room's.
                                lastMessage = null;
                                if (postSnapshot.child("lastMessage/message").getValue() != null)
                                    lastMessage = new ChatMessage(AppUtils.checkObjectForNull(postSnapshot.child("lastMessage/user").getValue()),
                                            AppUtils.checkObjectForNull(postSnapshot.child("lastMessage/message").getValue()),
                                            AppUtils.getLongFromObject(postSnapshot.child("lastMessage/timeStamp").getValue()),
                                            Boolean.parseBoolean(AppUtils.checkForNull(String.valueOf(postSnapshot.child("lastMessage/read").getValue()))),
                                            AppUtils.checkObjectForNull(postSnapshot.child("lastMessage/topic").getValue()),
                                            AppUtils.checkObjectForNull(postSnapshot.child("lastMessage/topic_id").getValue())
                                    );
                                ChatRoom chatRoom = new ChatRoom(
                                        AppUtils.checkObjectForNull(postSnapshot.getKey()),
                                        AppUtils.checkObjectForNull(postSnapshot.child("sender").getValue()),
                                        AppUtils.checkObjectForNull(postSnapshot.child("receiver").getValue()),
                                        lastMessage,
                                        AppUtils.checkObjectForNull(postSnapshot.child("type").getValue()));
                                // Only rooms that ChatGroupStore accepts against chatIds are kept;
                                // the organizer check below still looks at every child, accepted
                                // or not.
                                if (Boolean.TRUE.equals(ChatGroupStore.checkForValidRoom(chatRoom,chatIds))){
                                    chatRooms.add(chatRoom);
                                }

                                // A child whose id field is "00000000" or "organizer" marks the
                                // organizer room as present.
                                if (AppUtils.checkObjectForNull(postSnapshot.child("id").getValue()).equals("00000000") || AppUtils.checkObjectForNull(postSnapshot.child("id").getValue()).equals("organizer"))
                                    hasOrganizerRoom = true;
                            }
                            // When no organizer room was seen, one is built for this user, written
                            // under rooms/eventId/userId/00000000, stored locally and added to the
                            // list. Because that write lands under the watched path, Firebase
                            // calls this listener again with the new data.
                            if (Boolean.FALSE.equals(hasOrganizerRoom)) {

                                // Carries the user's name, photo, id and the current Firebase
                                // instance token.
                                ChatUser chatUser = new ChatUser(dbUser.getFirst_name(), dbUser.getPhoto_url(), dbUser.getId(), FirebaseInstanceId.getInstance().getToken());
                                ChatRoom chatRoom = new ChatRoom("00000000", "0000", chatUser.getUserId(), null, "organizer");
                                AuthManager.getInstance().getFirebaseReference().child("rooms").child(eventId).child(chatUser.getUserId())
                                        .child("00000000").setValue(chatRoom);
                                ChatStore.getInstance(activity.getBaseContext()).insertChat(chatRoom, eventId);
                                chatRooms.add(chatRoom);
                                AppUtils.exportDatabase(getApplicationContext());

                            }

                            // Rooms go into ChatStore first and the adapter reads every room for
                            // the event back from it, so the list shows the store's contents, not
                            // only this snapshot.
                            ChatStore.getInstance(context).insertChatList(chatRooms, eventId, dbUser.getId());
                            final ChatRoomAdapter chatListAdapter = new ChatRoomAdapter(getBaseContext(),
                                    ChatStore.getInstance(context).getAllChatRooms(eventId),
                                    eventId, chatRequestListener, dbUser.getId());

                            chatListView.setAdapter(chatListAdapter);

                            // A broadcast of "com.jalnono.newmessagenotread" is sent whenever the
                            // store still holds an unread chat for this event.
                            if (ChatStore.getInstance(context).isAnyChatNotReadWithOrWithoutUser(eventId, currentUser)) {
                                Intent i = new Intent("com.jalnono.newmessagenotread");
                                sendBroadcast(i);
                            }
                        } else {
                            AuthManager.getInstance().createOrganizerRoom(dbUser, eventId);
                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        dismissProgress();
                    }
                };

                // The reference is kept so the next reload and onDestroy can detach from the same
                // node.
                roomsRef = AuthManager.getInstance().getFirebaseReference().child("rooms").child(eventId).child(dbUser.getId());
                roomsListener = roomsRef.addValueEventListener(eventListener);


        }else {
                // Non-attendees see exactly one organizer room, whose last message comes from the
                // organizer message thread.
                ValueEventListener eventListenerOrg = new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        dismissProgress();
                        ChatMessage lastMessage;
                        ArrayList<ChatRoom> chatRooms = new ArrayList<>();
                        // All its fields are empty, so every message and room built here carries
                        // an empty user id.
                        ChatUser chatUser = new ChatUser("", "", "", "");
                        ChatRoom chatRoom = new ChatRoom("00000000", "0000", chatUser.getUserId(), new ChatMessage(chatUser.getUserId(), "", 0, false, "", ""), "organizer");
                        lastMessage = new ChatMessage(chatUser.getUserId(), "", 0, false, "", "");
                        // Messages are walked in snapshot order, so the room ends with the last
                        // message that addMessageToAdapter accepts. Example: A accepted, then B
                        // rejected, gives a room showing A; if none are accepted, the empty
                        // message from the line above is kept; with no children, the room built
                        // before the loop is used.
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {


                            // Only text and topic fields are read, so time stamp and read flag are
                            // always 0 and false here.
                            ChatMessage message = new ChatMessage(chatUser.getUserId(),
                                    AppUtils.checkObjectForNull(postSnapshot.child("message").getValue()),
                                    0,
                                    false,
                                    AppUtils.checkObjectForNull(postSnapshot.child("topic").getValue()),
                                    AppUtils.checkObjectForNull(postSnapshot.child("topic_id").getValue())
                            );
                            // Keep the previous message when this one can't be shown
                            if (!message.addMessageToAdapter(null)) {
                                message = lastMessage;
                            }
                            chatRoom = new ChatRoom("00000000", "0000", chatUser.getUserId(), message, "organizer");
                            lastMessage = message;
                        }
                        chatRooms.add(chatRoom);
                        // Stored with an empty user id, matching the empty id given to the adapter
                        // below.
                        ChatStore.getInstance(context).insertChatList(chatRooms, eventId, "");
                        final ChatRoomAdapter chatListAdapter = new ChatRoomAdapter(getBaseContext(),
                                ChatStore.getInstance(context).getAllChatRooms(eventId),
                                eventId, chatRequestListener, "");
                        chatListView.setAdapter(chatListAdapter);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };

                // Watches messages/eventId/organizer rather than a rooms node.
                roomsRef = AuthManager.getInstance().getFirebaseReference().child("messages").child(eventId).child("organizer");
                roomsListener = roomsRef.addValueEventListener(eventListenerOrg);

            }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(logTag, "onConnectionFailed:" + connectionResult);

    }

    @Override
    protected void onStop() {

        super.onStop();


    }

    @Override
    protected void onDestroy() {
        // Detaching stops Firebase from calling back into this activity and its views after it is
        // destroyed.
        if (roomsListener != null) {
            roomsRef.removeEventListener(roomsListener);
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        // Must mirror onResume: unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered, and the banner service started there is stopped here.
        unregisterReceiver(bannerReceiver);
        ServiceManager.getInstance(this).stopService();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The banner service is given the banner container and the margin layout.
        ServiceManager.getInstance(this).startService(bannerContainer, marginLayout, null);
        registerReceiver(bannerReceiver, new IntentFilter("com.jalnono.banner"));
        // Reloads chatIds from the local group store first, so filtering uses cached ids even if
        // the network request never returns.
        chatIds.clear();
        chatIds.addAll(ChatGroupStore.getInstance(context).getChatIdsGroupByAttendeeIdEventId(attendeeId,eventId));
        // Only attendees fetch group memberships; on error the cached ids stay in place.
        if(attendeeId!=null && !attendeeId.equals("")) {
            StringRequest request = ChatGroupRequests.getCachedRequest(this, new ResponseListener() {
                @Override
                public void onError(String message) {
                }

                @Override
                public void onResponse(Object response, int requestCode) {
                    // The refreshed ids are not applied to the current list; they take effect at
                    // the next snapshot the attendee listener receives.
                    chatIds.clear();
                    chatIds.addAll(ChatGroupStore.getInstance(context).getChatIdsGroupByAttendeeIdEventId(attendeeId,eventId));
                }
            },eventId,attendeeId);
            if(request!=null)
                RequestQueueManager.getInstance(context).addToRequestQueue(request);
        }


        // With no attendees cached for this event, they are fetched and the list reloads on
        // success; lerMessagensFirebase swaps listeners, so this reload does not stack on the one
        // from onCreate.
        if (AttendeeDatabase.getInstance(getApplicationContext()).getAttendeeCount(eventId) == 0) {
            RequestQueueManager.getInstance(this).addToRequestQueue(
                    AttendeeRequests.getAttRequest(this, new ResponseListener() {
                        @Override
                        public void onError(String message) {
                        }

                        @Override
                        public void onResponse(Object response, int requestCode) {
                            lerMessagensFirebase();
                        }
                    }, eventId));
        }
        super.onResume();
    }

    /**
     * Looks up the banner named in the broadcast and draws its image into bannerImage; an unknown
     * id leaves the current image as it is.
     */
    private void updateUI(Intent intent) {
        intent.getStringExtra("eventId");
        String bannerId = intent.getStringExtra("banner");
        Banner banner = BannerDao.getInstance(this).getBannerById(bannerId);
        if (banner != null) {
            AppUtils.uploadColoredbanner(getApplicationContext(), bannerImage, banner.getImagePath());
        }

    }


    @Override
    public void onBackPressed() {
        // Result code 1 tells the listener the chat list is being left before the activity closes.
        if (chatRequestListener != null) {
            chatRequestListener.onChatRequestBack(1, getBaseContext(), eventId);

        }
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.s_action_search);
        MenuItem filter = menu.findItem(R.id.s_action_filter);
        // The filter item shows only when the event menu has an attendees entry, the user is an
        // attendee, the profile is public and the allchats resource is true.
        boolean isFilter = MenuDatabase.getInstance(this).isItemOnMenu(eventId, "attendees");
        User user = getDatabaseHandler(this).getUser();
        boolean isPublicProfile = false;
        if (user != null)
            isPublicProfile = AttendeeDatabase.getInstance(this).isPublicProfile(user.getId(), eventId);
        if (isFilter
                && (attendeeId != null && !attendeeId.equals(""))
                && isPublicProfile
                && MainListRoomActivity.this.getResources().getBoolean(R.bool.allchats)) {
            // The add icon is tinted with the event's bar tint color.
            filter.setIcon(ThemeManager.getInstance().getDrawableBarTintColorEvent(MainListRoomActivity.this.getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_add_black_24dp), eventId, context));
            filter.setVisible(true);
        } else {
            filter.setVisible(false);
        }
        // The search item is always hidden on this screen.
        item.setVisible(false);
        ActionBar supportActionBar = getSupportActionBar();
        setMenuIcon(supportActionBar, this, eventId);
        setTitle("chats", eventId, supportActionBar, 0, getApplicationContext());
        // Tapping the filter sends CHAT_START, the same code used when eventId is missing, but the
        // activity stays open.
        filter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (chatRequestListener != null) {
                    MainListRoomActivity.this.chatRequestListener.onChatRequestBack(AttendeeListFragment.CHAT_START, MainListRoomActivity.this.getBaseContext(), MainListRoomActivity.this.eventId);
                }
                return true;
            }
        });
        return true;
    }

    /**
     * Closes the screen and, when a listener exists, sends it result code 1 as onBackPressed does.
     */
    @Override
    public void onMenuClicked() {
        finish();
        if (chatRequestListener != null) {
            chatRequestListener.onChatRequestBack(1, getBaseContext(), eventId);
            finish();
        }
    }
}
