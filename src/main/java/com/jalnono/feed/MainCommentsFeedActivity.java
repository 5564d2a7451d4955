/*
 * Shows and posts the comments of one feed entry, stored in Firebase under
 * feeds/<eventId>/<reference>/comments. onCreate reads the event id and entry reference from the
 * intent. It closes the screen when there are no extras or the device is offline. Otherwise it
 * binds the input views and, if a Firebase user is signed in, attaches a live listener whose every
 * update rebuilds the list adapter. Sending pushes a new comment child, which that listener then
 * delivers back into the list. onDestroy detaches the listener on the same path built from eventId
 * and reference.
 */
package com.jalnono.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.app.R;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ChatRequestListener;
import com.jalnono.eccore.listeners.MenuListener;
import com.jalnono.eccore.manager.AuthManager;
import com.jalnono.eccore.model.FeedComments;
import com.jalnono.eccore.model.User;
import com.jalnono.feed.adapter.CommentsAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;
import java.util.Calendar;

public class MainCommentsFeedActivity extends BaseActivity implements
        View.OnClickListener,
        MenuListener,
        GoogleApiClient.OnConnectionFailedListener{

    static final String TAG = MainCommentsFeedActivity.class.getSimpleName();
    private android.support.v7.widget.LinearLayoutManager layoutManager;
    FirebaseDatabase firebaseInstance = FirebaseDatabase.getInstance();
    private EmojiconEditText messageEditText;
    private ImageView sendButton,emojiButton;
    private ArrayList<String> items = new ArrayList<String>();
    private Context context;
    private String userId;
    private MenuListener menuListener;
    private TextView noResultsText;
    private String eventId, reference;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;
    private Activity activity;
    private DatabaseReference databaseReference;
    private ListView messageList;
    private View contentRoot;
    private ChatRequestListener chatRequestListener;
    private int position;
    private EmojIconActions emojiActions;
    private ValueEventListener commentsListener;

    /**
     * Looks up the input, emoji and list views and wires sending. It reads the stored user through
     * context, so onCreate must assign context before calling it.
     */
    private void bindViews() {

        contentRoot = findViewById(R.id.contentRoot);


        messageEditText = (EmojiconEditText)findViewById(R.id.editTextMessage);

        sendButton = (ImageView) findViewById(R.id.buttonMessage);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The timestamp is in whole seconds: milliseconds are divided by 1000 with
                    // integer division, so 12,345,999 ms becomes 12,345. userId is null when no
                    // user is stored, but then the send button is hidden.
                    FeedComments comment = new FeedComments(messageEditText.getText().toString(), userId, Calendar.getInstance().getTime().getTime() / 1000);
                    sendMessageFirebase(comment);
                }
            });


        emojiButton = (ImageView) findViewById(R.id.buttonEmoji);

        // Ties the emoji keyboard to the root layout, the message field and the emoji button.
        emojiActions = new EmojIconActions(this, contentRoot, messageEditText, emojiButton);
        emojiActions.ShowEmojIcon();

        noResultsText = (TextView) findViewById(R.id.feed_noresults);

        messageList = (ListView) findViewById(R.id.messageRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);

        User user = UserDao.getInstance(context).getUser();
        // Without a stored user the whole input row is hidden, so comments can only be read.
        if (user == null) {
            messageEditText.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
        }
    }


    /**
     * Registers a persistent listener, removed when the screen is destroyed. onDataChange fires
     * once with the full list, then again after every change, including the user's own posts.
     */
    private void lerMessagensFirebase() {

        // The progress dialog stays up until the first callback dismisses it, on success or on
        // cancellation.
        showProgress(getString(R.string.loadingData), getString(R.string.please_wait));


        databaseReference = FirebaseDatabase.getInstance().getReference();

        // The returned listener is kept so onDestroy can detach it from the same comments path.
        commentsListener = databaseReference.child("feeds").child(this.eventId)
                .child(this.reference)
                 .child("comments").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                dismissProgress();

                final ArrayList<FeedComments> msgs = new ArrayList<FeedComments>();

                // Children arrive in key order, so each rebuild lists the comments in the order of
                // their keys.
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {



                    FeedComments msg = postSnapshot.getValue(FeedComments.class);
                    msgs.add(msg);
                }

                // Each update replaces the whole adapter instead of appending, so the list mirrors
                // the current snapshot.
                CommentsAdapter adapter = new CommentsAdapter(context, eventId, activity, chatRequestListener, msgs);
                messageList.setAdapter(adapter);
                // With comments present the list jumps to the last one; with 3 comments that is
                // position 2. An empty snapshot gives an empty adapter and no selection.
                if (msgs.size() > 0) {
                    messageList.setSelection(msgs.size() - 1);
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation only the dialog is dismissed; the list keeps what it last
                // showed.
                dismissProgress();
            }
        });


    }

    /**
     * Pushes the comment only when the field holds more than spaces, and clears the field in both
     * cases.
     */
    private void sendMessageFirebase(FeedComments msg){

        // Only space characters are stripped for this check. So "   " is skipped, while any other
        // character, including other whitespace, lets the comment through.
        if (!messageEditText.getText().toString().replace(" ", "").equals("")) {
           AuthManager.getInstance().getFirebaseReference().child("feeds").child(this.eventId)
                    .child(this.reference).child("comments").getRef();

            // push creates a child with a generated unique key under the comments node. setValue
            // writes the comment there, and the live listener then delivers the updated list.
            DatabaseReference newPost = AuthManager.getInstance().getFirebaseReference().child("feeds").child(this.eventId)
                    .child(this.reference).child("comments").push();
            newPost.setValue(msg);
        }
        messageEditText.setText(null);

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures are only logged; the screen keeps running.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);

    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_comments);

        Bundle basicBundleFromIntent = getIntent().getExtras();

        if( basicBundleFromIntent == null){
            // Without the entry to show, the screen closes before anything is set up.
            this.finish();
            return;
        }else{
            // Bundle.getString returns null for a missing key, so these values are null when the
            // extras lack them.
            reference = basicBundleFromIntent.getString("reference");
            eventId   = basicBundleFromIntent.getString("eventId");
            position  = basicBundleFromIntent.getInt("position");
        }

        // userId stays null when no user is stored.
        User user = UserDao.getInstance(this).getUser();
            if( user != null){
                userId = UserDao.getInstance(this).getUser().getId();
            }


        // Action bar and status bar colours follow the event's theme.
        setActionBarStyle(eventId, this);
        AppUtils.setStatusBarCustomColor(this, eventId);

        // These must be set before bindViews and the Firebase listener, which read context and
        // activity.
        context = this;
        menuListener = this;
        activity = this;

        // An offline device closes the screen before any views are bound or listeners attached.
        if(!AppUtils.isOnline(this)){
            this.finish();
            return;
        }
        bindViews();




        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();

        // Without a signed-in Firebase user nothing is loaded and no listener is stored.
        if (firebaseUser != null) {
            lerMessagensFirebase();
        }

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onPause() {
        saveChatStateReading(false);
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // commentsListener is null when onCreate returned early or no Firebase user was signed in.
        // In those cases nothing is detached.
        if (commentsListener != null) {
            databaseReference.child("feeds").child(this.eventId).child(this.reference).child("comments").removeEventListener(commentsListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Both menu items are hidden below, so the tinted icon and the click handler only matter
        // if the filter item is made visible.
        getMenuInflater().inflate(R.menu.main, menu);

        final MenuItem item = menu.findItem(R.id.s_action_search);
        MenuItem filterIcon = menu.findItem(R.id.s_action_filter);

        Drawable drawableSearch = ThemeManager.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable( R.drawable.ic_addchat), eventId, context);
        filterIcon.setIcon(drawableSearch);
        item.setVisible(false);
        filterIcon.setVisible(false);

        setMenuIcon(getSupportActionBar(), this, eventId);

        filterIcon.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                return true;
            }
        });

        return true;

    }

    @Override
    public void onMenuClicked() {
        // The menu callback only closes the screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
