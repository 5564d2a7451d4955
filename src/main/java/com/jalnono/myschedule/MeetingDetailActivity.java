/*
 * Shows one meeting of an event. onCreate takes a Session serialized in the launching intent,
 * binds the views, may queue a network request for the session's speakers, and logs analytics.
 * onResume fills the title, schedule, room and the meeting member's photo and details from the
 * meeting store. It also starts the banner service and registers a receiver that swaps the banner
 * image when a "com.jalnono.banner" broadcast names a banner id. onPause unregisters that receiver
 * and stops the service, so the two lifecycle methods must stay paired. Back navigation reopens a
 * main-activity menu chosen by whether the screen was opened from favourites.
 */
package com.jalnono.myschedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.customviews.CircleTransform;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.BannerDao;
import com.jalnono.eccore.database.MeetingStore;
import com.jalnono.eccore.listeners.ExtendedResponseListener;
import com.jalnono.eccore.listeners.MenuListener;
import com.jalnono.eccore.listeners.RefreshListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.manager.AnalyticsManager;
import com.jalnono.eccore.manager.ServiceManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.MeetingMember;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.request.SpeakerRequests;
import com.jalnono.main.R;
import com.jalnono.main.ui.Navigator;

public class MeetingDetailActivity extends BaseActivity implements MenuListener, RefreshListener, UserRegistrationListener, ResponseListener, ExtendedResponseListener {

    private ResponseListener menuClickListener;
    private MeetingDetailActivity activity;
    private ExtendedResponseListener responseListener;
    // UI
    private TextView titleText;
    private TextView descriptionText;
    private TextView scheduleText;
    private TextView roomText;

    private TextView attendeeNameText;
    private TextView attendeeRoleText;
    private TextView attendeeCompanyText;
    private CustomImageView attendeeImage;
    // Model
    private Session session;
    private UserRegistrationListener registrationListener;
    private RefreshListener refreshListener;
    private String eventId;
    /**
     * Set from the "fromfavs" extra; onBackPressed reads it to pick the menu to reopen.
     */
    private boolean fromFavourites = false;
    private ImageView bannerImage;
    private RelativeLayout bannerView;
    private LinearLayout marginLayout;


    @Override
    public void onBackPressed(){
        // Menu 16 when opened from favourites, 6 otherwise, followed by the default back handling.
        if(fromFavourites) Navigator.getInstance().openMainActivityAndMenu(this, 16);
        else Navigator.getInstance().openMainActivityAndMenu(this, 6);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);
        this.responseListener = this;
        this.menuClickListener = this;
        this.refreshListener = this;
        this.registrationListener = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The intent must carry a Session under "client": session is used below without a null
            // check, outside this block.
            session = (Session) extras.getSerializable("client");
            eventId = extras.getString("eventId");
            // The speaker request is queued only when the session has non-empty event and session
            // ids and the device is online; this activity is passed as its listener.
            if(session.getEventId() != null && !session.getEventId().equals("") && session.getId() != null && !session.getId().equals("") && AppUtils.isOnline(this))
                RequestQueueManager.getInstance(getApplicationContext()).getRequestQueue().add(SpeakerRequests.getPonentsOfSession(getApplicationContext(),this,session.getEventId(), session.getId()));
            // The cast needs the extra to have been stored as a Boolean; any other type throws
            // ClassCastException.
            if(extras.get("fromfavs") != null)
                fromFavourites = (boolean)extras.get("fromfavs");
        }
        setFirebaseAnalitycs(session.getEventId(), session.getId());
        setGenerailFirebaseAnalitycs(AnalyticsManager.getInstance(this).meetingDetailEvent, session.getEventId(), session.getId());
        // View init
        bannerImage = (ImageView) findViewById(R.id.content_banner);
        bannerView = (RelativeLayout) findViewById(R.id.view_banner);
        marginLayout = (LinearLayout) findViewById(R.id.margin_layout);

        titleText = (TextView) findViewById(R.id.session_detail_title_text);
        descriptionText = (TextView) findViewById(R.id.session_detail_description);
        scheduleText = (TextView) findViewById(R.id.session_detail_schedule);
        roomText = (TextView)findViewById(R.id.session_detail_room);
        attendeeImage = (CustomImageView)findViewById(R.id.attendee_image);
        attendeeNameText = (TextView)findViewById(R.id.attendee_name);
        attendeeCompanyText = (TextView)findViewById(R.id.attendee_company);
        attendeeRoleText = (TextView)findViewById(R.id.attendee_role);
        this.activity = this;
        // The action bar is styled by the session's event id, while the menu icon and photo
        // placeholder use eventId from the extras.
        setActionBarStyle(session.getEventId(), this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Obtenemos una referencia al inflater
        MenuInflater inf = getMenuInflater();
        // Usamos el inflador para cargar nuestro menú
        inf.inflate(R.menu.main, menu);
        // Search and filter come from the shared main menu and are hidden on this screen.
        MenuItem filterMenuItem = menu.findItem(R.id.s_action_search);
        MenuItem filterItem = menu.findItem(R.id.s_action_filter);
        filterMenuItem.setVisible(false);
        filterItem.setVisible(false);
        setMenuIcon(getSupportActionBar(), this, eventId);

        return true;
    }

    @Override
    public void onError(String error) {
        // NO-OP
    }

    @Override
    public void onMenuClicked() {
        Navigator.getInstance().openMainActivityAndMenu(this, 2);
    }

    @Override
    protected void onPause() {
        // Unregistering a receiver that was not registered throws IllegalArgumentException, so
        // this relies on onResume having run first.
        unregisterReceiver(bannerReceiver);
        ServiceManager.getInstance(this).stopService();
        super.onPause();
    }

    @Override
    public void onRefreshRequest() {
        
    }

    @Override
    public void onResponse(Object response, int requestId) {
        switch (requestId){
            case 24: // participate on polls response
                Navigator.getInstance().openSurveyActivity(getApplicationContext(), session.getEventId(), ((String)response), 0);
                break;
        }
    }

    /**
     * Besides id 1 (remove), id 0 adds the session with "0" as the second argument; other ids are
     * ignored.
     */
    @Override
    public void onResponse(Object response, int requestId, String id) {
        if(requestId == 1) // remove session from favs response
            getFavoriteManager().removeSessionFromFavorites(id);
        else if (requestId == 0)
            getFavoriteManager().addSessionToFavorites(id, "0");
    }

    @Override
    protected void onResume() {
        // Everything below rebuilds the screen from the session kept since onCreate each time the
        // activity returns to the foreground.
        String isoLanguage = AppUtils.getISOLanguage(this);
        // Session schedule
        if(session.getFormattedOpeningCLose(isoLanguage).equals("") && session.getFormattedDate().equals("")){
            scheduleText.setVisibility(View.GONE);
        }
        else{
            scheduleText.setText(session.getFormattedDate() + " " + session.getFormattedOpeningCLose(isoLanguage));
        }
        // Streams info
        TextView streamsText = (TextView)findViewById(R.id.session_detail_stream_text);
        // The result of this lookup is discarded; only the stream text is hidden.
        findViewById(R.id.session_detail_stream_view);
        setTitle(session.getTitle());
        streamsText.setVisibility(View.GONE);

        // An all-digit room gets a "#" prefix: "12" becomes "#12", while "Hall 2" and "" stay
        // unchanged.
        if(session.getRoom().matches("[0-9]+")) roomText.setText("#" + session.getRoom());
        else roomText.setText(session.getRoom());

        // The member is used without a null check, so one must exist for the session id.
        MeetingMember member = MeetingStore.getInstance(getBaseContext()).getMemberMeetingById(session.getId());

        // Concatenating with "" turns a null photo into the string "null" before Glide loads it.
        Glide.with(getApplicationContext()).load("" + member.getPhoto())
                .placeholder(ThemeManager.getInstance().getDrawableColorEvent(getApplicationContext().getResources().getDrawable(R.drawable.img_user_default),eventId))
                .bitmapTransform(new CircleTransform(getApplicationContext())).into(
                attendeeImage);

        attendeeNameText.setText(member.getFullName());
        attendeeRoleText.setText(member.getRole());
        attendeeCompanyText.setText(member.getCompany());
        // Started on every resume; onPause stops it.
        ServiceManager.getInstance(this).startService(bannerView, marginLayout, null);
        registerReceiver(bannerReceiver, new IntentFilter("com.jalnono.banner"));
        super.onResume();
    }

    private void updateUI(Intent intent) {
        // The event id extra is read and discarded; only the banner id is used.
        intent.getStringExtra("eventId");
        String bannerId = intent.getStringExtra("banner");
        Banner banner = BannerDao.getInstance(MeetingDetailActivity.this).getBannerById(bannerId);
        // When no banner matches the id, the current image stays in place.
        if(banner != null) {
            Picasso.with(getApplicationContext()).load(banner.getImagePath()).into(bannerImage);
        }
    }
    /**
     * Created as a field initializer so the same instance is registered in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver bannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Uses this activity rather than the context passed in.
        Navigator.getInstance().openMainActivityAndLogin(this, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

    }

    /**
     * Overloads Activity's setTitle(CharSequence) with a String version that writes the in-layout
     * title view, so the String call in onResume lands here; titleText must already be bound by
     * onCreate.
     */
    public void setTitle(String title){
        titleText.setText(title);
    }
}
