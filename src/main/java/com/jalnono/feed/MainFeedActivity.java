/*
 * Lists the feed posts of one event, read from Firebase under feeds/<eventId>, newest first, and
 * lets a stored user add posts. onCreate resolves the event id. When there is a stored user and a
 * signed-in Firebase user, it creates the FeedAdapter and runs refreshAdapter: a one-time read
 * that drops hidden posts and hands the reversed list to the adapter. Swipe-to-refresh and
 * onFeedResponse from the adapter reload through the same method. The add icon opens
 * FeedMessageActivity, whose returned message is pushed to Firebase. Between onResume and onPause
 * a banner service runs and a receiver updates the banner, so those two methods must stay paired.
 */
package com.jalnono.feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnono.app.R;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.database.BannerDao;
import com.jalnono.eccore.database.EventInfoStore;
import com.jalnono.eccore.database.FeedStatusStore;
import com.jalnono.eccore.preferences.LanguageRepository;
import com.jalnono.eccore.listeners.ChatRequestListener;
import com.jalnono.eccore.listeners.FeedListener;
import com.jalnono.eccore.listeners.MenuListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.manager.AuthManager;
import com.jalnono.eccore.manager.ServiceManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.FeedMessage;
import com.jalnono.eccore.model.User;
import com.jalnono.feed.adapter.FeedAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class MainFeedActivity extends BaseActivity implements
        View.OnClickListener,
        FeedListener,
        MenuListener,
        GoogleApiClient.OnConnectionFailedListener,
        Serializable{

    static final String TAG = MainFeedActivity.class.getSimpleName();

    private ListView messageList;
    private Context context;
    private EmojiconEditText messageEditText;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;
    private DatabaseReference databaseReference;
    private UserRegistrationListener userRegistrationListener;
    private TextView noResultsText;
    private LinearLayout feedListContainer;
    private MainFeedActivity feedActivity;
    private RelativeLayout bannerView;
    private ImageView bannerImage;
    private FeedListener feedListener;
    private Activity activity;
    private SwipeRefreshLayout swipeRefresh;
    private MenuListener menuListener;
    private String eventId;
    private ChatRequestListener chatRequestListener;
    private User user;
    private FeedAdapter feedAdapter;
    private int loadLimit = 0;

    /**
     * Set once the list is scrolled to its end; while it is true the scroll handler does not mark
     * the list again.
     */
    private boolean isLoadingMore = false;
    /**
     * Key of the last post child read by refreshAdapter, hidden posts included; empty until the
     * first read completes.
     */
    private String lastKey = "";
    /**
     * The adapter is created once here and later updated through refresh. feedActivity,
     * feedListener and context must already be set, which onCreate does before calling this.
     */
    private void bindViews() {

        messageList = (ListView) findViewById(R.id.messageRecyclerView);
        feedAdapter = new FeedAdapter(context, eventId, feedActivity, chatRequestListener, feedListener);
        messageList.setAdapter(feedAdapter);

    }


    /**
     * There is no live listener, so changes made elsewhere appear only on the next call.
     */
    private void refreshAdapter(final int position) {
        databaseReference = FirebaseDatabase.getInstance().getReference();

        ValueEventListener postsListener = new ValueEventListener()    {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                final ArrayList<FeedMessage> msgs = new ArrayList<FeedMessage>();
                long timeStampReference = 0;
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    // Keys arrive in ascending order, so after the loop lastKey holds the greatest
                    // key, whether or not that post is hidden.
                    lastKey =postSnapshot.getKey();
                    FeedMessage msg = postSnapshot.getValue(FeedMessage.class);
                    // Each post carries the reference to its own database node.
                    msg.setCommentReference(postSnapshot.getRef());

                    // A post is kept only when its hidden flag equals false. timeStampReference
                    // then ends as the timestamp of the last kept post in key order.
                    if( Boolean.FALSE.equals(msg.isisHidden())){
                        msgs.add(msg);
                        timeStampReference = msg.getTimeStamp();
                    }

                }


                // The stored key is "timeStamp" followed by the event id, e.g. "timeStampe1" for
                // event "e1". It is written only while AppUtils.isRunning accepts the activity.
                if (AppUtils.isRunning(activity)) {
                    LanguageRepository.put("timeStamp"+ eventId, timeStampReference, getApplicationContext());

                }
                // Reversal puts the greatest key first: posts read as k1, k2, k3 are shown as k3,
                // k2, k1.
                Collections.reverse(msgs);

                // feedAdapter is null when no user was stored, so a refresh then only updates the
                // no-results text.
                if (feedAdapter != null) {
                    feedAdapter.refresh(msgs);
                }
                // An empty result sets the no-results text without changing its visibility; a
                // non-empty result hides it.
                if( msgs.size() == 0){
                    noResultsText.setText(getString(R.string.feed_no_results));

                }else {
                    noResultsText.setVisibility(View.GONE);
                }


            }

            // A cancelled read leaves the list and the text as they were.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }



        };

        loadLimit +=10;

        Query mQueryRef =databaseReference.child("feeds").child(this.eventId).orderByKey().endAt(lastKey).limitToLast( 3);
        if(lastKey.equals("")){

            mQueryRef =databaseReference.child("feeds").child(this.eventId).orderByKey();
        }

        // Only this query gets the listener, so each refresh reads all posts under the event,
        // ordered by key, exactly once.
        Query allPostsQuery = databaseReference.child("feeds").child(this.eventId).orderByKey();
        allPostsQuery.addListenerForSingleValueEvent(postsListener);
    }


    /**
     * push creates a child with a generated unique key under feeds/<eventId>, and setValue writes
     * the message there. Nothing here reloads the list, so the new post shows after the next
     * refreshAdapter call.
     */
    private void sendMessageFirebase(FeedMessage msg){

        DatabaseReference newPost = AuthManager.getInstance().getFirebaseReference().child("feeds").child(this.eventId).push();

        newPost.setValue(msg);
        // This screen never binds an input field
        if (messageEditText != null) {
            messageEditText.setText(null);
        }

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);

    }

    @Override
    public void onBackPressed() {
        // Closes the screen and resets the stored "feedPosition" to 0 before reporting back.
        finish();
        LanguageRepository.put("feedPosition",0, this);
        // Reports code 1 to the listener from the "s" extra, when there is one.
        if (chatRequestListener != null) {
            chatRequestListener.onChatRequestBack(1,this.getBaseContext(),this.eventId);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_feed);

            // Whether a user is stored decides which setup branch below runs and whether the menu
            // allows posting.
            user = getDatabaseHandler(this.getApplicationContext()).getUser();

            bannerImage = (ImageView) findViewById(R.id.content_banner);
            bannerView = (RelativeLayout) findViewById(R.id.view_banner);
            feedListContainer = (LinearLayout) findViewById(R.id.margin_layout_feedlist);

            noResultsText = (TextView) findViewById(R.id.feed_no_results);


            feedListener = this;
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.feed_swipe_refresh);
            feedActivity = this;
            // The no-results text starts visible and is hidden only once a read returns posts.
            noResultsText.setText(getString(R.string.feed_no_results));
            noResultsText.setVisibility(View.VISIBLE);

            // Only with a stored user are the event, listener, list and Firebase load set up.
            // Otherwise the list stays empty and a login prompt is shown.
            if (user != null) {
                // The current event from EventInfoStore is the default. Extras replace it, and a
                // missing "eventId" key gives null, because Bundle.getString returns null for
                // absent keys.
                eventId = EventInfoStore.getInstance(this.getApplicationContext()).getEventActual();

                saveChatStateReading(true);

                Bundle basicBundleFromIntent = getIntent().getExtras();
                if (basicBundleFromIntent != null) {
                    eventId = basicBundleFromIntent.getString("eventId");
                    // The listener arrives serialized in the "s" extra and is null when that extra
                    // is absent.
                    chatRequestListener = (ChatRequestListener) basicBundleFromIntent.getSerializable("s");
                }

                context = this;
                menuListener = this;
                bindViews();
                firebaseAuth = FirebaseAuth.getInstance();
                firebaseUser = firebaseAuth.getCurrentUser();
                if (firebaseUser != null) {
                    refreshAdapter(0);
                }

            } else {
                context = this;
                // This branch still binds messageList and sets context, which the listeners and
                // insertFeedStatus below use, but it creates no adapter.
                messageList = (ListView) findViewById(R.id.messageRecyclerView);
                showUserAlertForLogin(userRegistrationListener, this);
            }

            // eventId is null here when no user was stored.
            setActionBarStyle(eventId, this);
            AppUtils.setStatusBarCustomColor(this, eventId);

            // Records "false" as this event's feed status each time the screen is created.
            FeedStatusStore.getInstance(context).insertFeedStatus(eventId, "false");
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner stops at once; the reload runs in the background and updates the
                    // list when it completes.
                    swipeRefresh.setRefreshing(false);
                    refreshAdapter(0);

                }

            });

            messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The tapped row index is stored under "feedPosition"; the back press resets
                    // it to 0.
                    LanguageRepository.put("feedPosition", i, view.getContext());
                }
            });


            messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int lPosicao = messageList.getLastVisiblePosition();
                    //Reached the last element in the UI while not loading: mark as loading.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && !isLoadingMore) {
                        isLoadingMore = true;
                        System.out.println("SCROLL  LOAD");
                    }
                }
            });


    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onPause() {
        // Undoes what onResume did: unregisters the receiver and stops the service. Unregistering
        // a receiver that is not registered throws IllegalArgumentException, so this relies on
        // that pairing.
        saveChatStateReading(false);
        unregisterReceiver(bannerReceiver);
        ServiceManager.getInstance(this).stopService();
        super.onPause();

    }



    @Override
    protected void onResume() {
        // activity is first assigned here; refreshAdapter's callback passes it to
        // AppUtils.isRunning.
        activity = this;
        // The banner service gets the banner view and the list container to work on.
        ServiceManager.getInstance(this).startService(bannerView,feedListContainer, null);
        // Banner updates arrive as broadcasts with the action "com.jalnono.banner".
        registerReceiver(bannerReceiver, new IntentFilter("com.jalnono.banner"));
        setTitle("feeds",eventId);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.main, menu);

         // The search item is hidden and the filter item is shown as a tinted add icon that starts
         // a new post.
         final MenuItem item = menu.findItem(R.id.s_action_search);
        MenuItem filterIcon = menu.findItem(R.id.s_action_filter);

        item.setVisible(false);
        filterIcon.setVisible(true);

        setMenuIcon(getSupportActionBar(), this, eventId);

        Drawable drawableSearch =  ThemeManager.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable( R.drawable.ic_add_black_24dp), eventId, context);
        filterIcon.setIcon(drawableSearch);

        filterIcon.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if ( user != null) {

                    // The extra key here is "event_id", not "eventId". Request code 1234 matches
                    // the case handled in onActivityResult.
                    Intent i = new Intent(MainFeedActivity.this, FeedMessageActivity.class);
                    i.putExtra("event_id", eventId);
                    i.putExtra("s", chatRequestListener);
                    startActivityForResult(i,1234);
                }else{
                    // Without a stored user, the tap shows the login prompt instead.
                    showUserAlertForLogin(userRegistrationListener, context);
                }

                return true;
            }
        });

        return true;

    }

    @Override
    public void onFeedResponse(int success) {
        int position = 0;
        if( messageList != null)
            position= messageList.getFirstVisiblePosition();

        refreshAdapter(0);
    }

    @Override
    public void onMenuClicked() {
        // The menu callback closes the screen and reports code 1 like onBackPressed, but does not
        // reset "feedPosition".
        finish();
        if (chatRequestListener != null) {
            chatRequestListener.onChatRequestBack(1,this.getBaseContext(),this.eventId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered only between onResume and onPause; each broadcast is handed to updateUI on the
     * main thread.
     */
    private BroadcastReceiver bannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           updateUI(intent);
        }
    };


    private void updateUI(Intent intent) {
        String eventId = intent.getStringExtra("eventId");
        String bannerId = intent.getStringExtra("banner");

        // The "banner" extra is looked up in BannerDao. A known banner has its image loaded into
        // bannerImage, while an unknown id hides the whole feed list container, not just the
        // banner.
        Banner b = BannerDao.getInstance(this).getBannerById(bannerId);
        if( b != null) {
            AppUtils.uploadColoredbanner(this.getApplicationContext(), this.bannerImage, b.getImagePath());
        }else {
            this.feedListContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        // Only a RESULT_OK reply to request 1234 is used: its "message" extra is cast to
        // FeedMessage and pushed. Any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1234:
                        FeedMessage msg = (FeedMessage) resultData.getSerializableExtra("message");
                        sendMessageFirebase(msg);
                    break;
            }
        }

    }
}
