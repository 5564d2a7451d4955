/*
 * Runs the splash screen: onCreate sets up the view, tints the background from the splash image
 * and starts an anonymous Firebase sign-in, and onResume waits one second before choosing a start
 * path. Launch extras that ask for a chat open that chat, and every other case calls
 * MainApplication.manageToken. Results come back through onResponse, which may show a full banner
 * for the current event through callForBanner before routing. onFullBannerShownOK then maps
 * request code 1 or 3 to RouteByStatus and code 2 to manageToken. The fields eventId, roomId,
 * chatTargetId and tokenRefresh are shared by these callbacks, and the listener fields only work
 * after onCreate has assigned them.
 */
package com.jalnono.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalnono.ui.fragments.FragmentHost;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.network.StringRequest;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.BannerDao;
import com.jalnono.eccore.database.ChatStore;
import com.jalnono.eccore.database.EventConfigStore;
import com.jalnono.eccore.database.EventInfoStore;
import com.jalnono.eccore.listeners.FullBannerListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.manager.AuthManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.Client;
import com.jalnono.eccore.model.Token;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.request.AttendeeRequests;
import com.jalnono.eccore.request.BannerRequests;
import com.jalnono.main.ui.Navigator;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class SplashActivity extends BaseActivity implements FragmentHost.FragmentInteractionListener,FullBannerListener,ResponseListener {


    /**
     * Loaded from EventInfoStore on every onResume, and replaced by the EVENTID extra when one is
     * present; the chat routing and the banner prefetch both use it.
     */
    private String eventId;
    public SplashActivity activity;
    /**
     * Passed to manageToken; the shown code only ever assigns false to it, in onResponse when a
     * Token arrives.
     */
    public boolean tokenRefresh;
    private Boolean pendingFlag = false;
    private Boolean ready = false;
    public ImageView bannerView;
    private ImageView backgroundView;
    private Client client;
    private Context context;
    /**
     * Set to this activity in onCreate, so callForBanner can resume the start flow without a
     * banner; it is null before onCreate runs.
     */
    public FullBannerListener fullBannerListener;
    /**
     * Also set to this in onCreate, so the delayed Runnable and the attendee callback hand
     * manageToken results back to onResponse.
     */
    private ResponseListener responseListener;
    /**
     * Either the room id from the extras or, for the "organizer" room, the fixed target "0000".
     */
    String chatTargetId;
    String roomId;

    /**
     * Always queues the cached banner request when BannerRequests returns one, whatever the event
     * id. For "-1" it then returns without calling onFullBannerShownOK, so the flow would stop;
     * every caller filters out "-1" first. In each other case it either opens a full banner or
     * calls the callback at once.
     */
    public void callForBanner(String eventId, int requestCode) {
        String eventActual=eventId;
        StringRequest request = BannerRequests.getCachedRequest(SplashActivity.this, null,eventId);
        if(request != null) {
            RequestQueueManager.getInstance(SplashActivity.this).getRequestQueue().add(request);
        }
        if(!eventActual.equals("-1")) {
            User user = getDatabaseHandler(context).getUser();
            // A full banner is only used when the event has at least one banner of type "full" and
            // the banner view was found in the layout.
            int countBanners = BannerDao.getInstance(SplashActivity.this).getCountBannerWithType(eventActual, "full");
            if (countBanners > 0 && bannerView != null) {
                Banner banner = BannerDao.getInstance(SplashActivity.this).getRandomBanner(eventActual, "full");
                // Privacy is compared as the string "false". A public event opens the banner with
                // code 3, an attendee of a private event with 2, and any other stored user with 1.
                // The caller's requestCode is not passed to the banner activity.
                if (EventConfigStore.getInstance(context).getConfigFromEvent(eventActual).getIsprivate().equals("false")) {
                    Navigator.getInstance().openBannerFullActivity(getApplicationContext(), banner.getId(), eventActual, 3);
                } else if (user == null) {
                    // A private event's banner is not shown to a visitor; the start goes on.
                    fullBannerListener.onFullBannerShownOK(requestCode);
                } else if (AttendeeDatabase.getInstance(SplashActivity.this.getApplicationContext()).isUserAttendee(user.getId(), eventActual)) {
                    Navigator.getInstance().openBannerFullActivity(getApplicationContext(), banner.getId(), eventActual, 2);
                } else {
                    Navigator.getInstance().openBannerFullActivity(getApplicationContext(), banner.getId(), eventActual, 1);
                }
            } else {
                // With no full banner, the caller's own requestCode goes straight to the callback,
                // so the start goes on as if the banner had been shown.
                fullBannerListener.onFullBannerShownOK(requestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the splash before the default back handling runs.
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Android window feature has to be requested before content is added, so this comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        bannerView = (ImageView) findViewById(R.id.imgbanner);
        activity = this;
        fullBannerListener = this;
        backgroundView = (ImageView) findViewById(R.id.back);
        backgroundView.setImageDrawable(getDrawable(R.drawable.splash));
        context=this;
        responseListener=this;
        try {
            // Palette works out the colours asynchronously. Any exception while decoding or
            // generating is only logged, and the splash drawable stays shown without a tinted
            // background.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
            bitmap.extractAlpha();
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    //prominent, lightmuted, lightvibrant, darkmuted, darkvibrant, muted, or vibrant
                    Palette.Swatch swatch = palette.getDominantSwatch();
                    // The two checks exclude each other: the dominant swatch colour when there is
                    // one, white otherwise.
                    if (swatch != null) {
                        backgroundView.setBackgroundColor(swatch.getRgb());
                    }
                    if (swatch == null) {
                        backgroundView.setBackgroundColor(Color.WHITE);
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());
        }

        //firebase -iniciar autenticacion anonima
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The completion listener is empty, so the result of the sign-in is not checked here.
        auth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
            }
        });
    }


    @Override
    public void onError(String message) {
        // Because the operator is a single |, both tests run every time. A network lookup failure
        // or the "EXIT" message shows the no-connection alert, and any other error exits through
        // Navigator.
        if (message.contains("java.net.UnknownHostException") | message.equals("EXIT")) {
            showUserAlert(getString(R.string.error_no_connection), activity);
        } else {
            Navigator.getInstance().exit(this);
        }
    }

    @Override
    public void onFragmentInteraction(int position) {

    }

    @Override
    public void onFullBannerShownOK(int requestCode) {
        // Codes 1 and 3 come from the response paths that route by user status, and code 2 comes
        // from the token path. Any other code only hides the banner view.
        if(requestCode==1){
            Navigator.getInstance().RouteByStatus(this,this);
        }else if(requestCode==2){
            MainApplication.getCurrent().manageToken(this,tokenRefresh,this);
        }else if(requestCode==3){
            Navigator.getInstance().RouteByStatus(this,this);
        }
        // Hides the banner view whichever code arrived.
        if(bannerView!=null) {
            bannerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResponse(Object object,int code) {
        // Reads the current event again instead of using the field, so an EVENTID extra set in
        // onResume is not seen here.
        String eventId =EventInfoStore.getInstance(this).getEventActual();
        AppUtils.printMessage("XX ONRESPONSE "+code);
        // Code 31 signs in anonymously without a user, then shows a banner with code 3 or routes
        // directly. There is no return, so the checks below still run on the same object.
        if(code==31){
            AuthManager.getInstance().SignAnonymouslyWithOutUser();
            AppUtils.setUserStatus(SplashActivity.this.getBaseContext());
            if(eventId!=null && !eventId.equals("") && !eventId.equals("-1")){
                callForBanner(eventId,3);
            }else{
                Navigator.getInstance().RouteByStatus(this,this);
            }
        }
        // A Client response stores the client, does the same anonymous sign-in, and continues with
        // banner code 1 or direct routing.
        if (object instanceof Client){
            client = (Client)object;
            AuthManager.getInstance().SignAnonymouslyWithOutUser();
            AppUtils.setUserStatus(SplashActivity.this.getBaseContext());
            if(eventId!=null && !eventId.equals("") && !eventId.equals("-1")){
                callForBanner(eventId,1);
            }else{
                //rutear de acuerdo al estado del usuario
                Navigator.getInstance().RouteByStatus(this,this);
            }
            return;
        }
         // Code 16 and any object that is not a Token end here, so only a Token reaches the token
         // step below.
         if(code==16){
             return;
         }else if(!(object instanceof  Token)){
             return;
         }
        // Reset before manageToken runs, either directly or after the banner callback with code 2.
        tokenRefresh=false;
        // As above, "-1" has no banner step, so it goes straight to manageToken.
        if(eventId!=null && !eventId.equals("") && !eventId.equals("-1")) {
            callForBanner(eventId, 2);
        }else{
            MainApplication.getCurrent().manageToken(this,tokenRefresh,this);
        }
    }

    @Override
    protected void onResume() {

        // Hides the action bar and turns on fullscreen on each resume, not just the first.
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reloaded on every resume, so a chat event set by an earlier launch is replaced by the
        // stored current event.
        eventId = EventInfoStore.getInstance(this).getEventActual();

        SpinKitView spinKitView = (SpinKitView) findViewById(R.id.spin_kit);

        spinKitView.setColor(Color.parseColor("#004976"));
        final Bundle extras = getIntent().getExtras();
        Handler h = new Handler();
        // The Handler is created on the main thread, so the route is chosen there after 1000 ms.
        // Each resume posts another run.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Extras from the launching intent. Without them the start goes straight to
                // manageToken.
                if(extras!=null) {
                   String evt_id =  extras.getString("EVENTID");
                    // Extras with EVENTID and the "chat" action open the chat for a stored user;
                    // any other case goes on through manageToken.
                    if (evt_id != null) {
                        eventId = evt_id;
                        roomId = extras.getString("id");
                        String action = extras.getString("action");
                        // Final copy so the attendee callback below keeps the event id even if the
                        // field changes later.
                        final String _eventId = eventId;
                        if (action != null && action.equals("chat") && eventId != null) {
                            final User user = getDatabaseHandler(context).getUser();
                            if (user != null) {
                                // Only a stored user who is an attendee of the event opens the
                                // chat. That event also becomes the current one.
                                if (AttendeeDatabase.getInstance(context).isUserAttendee(user.getId(), eventId)) {
                                    EventInfoStore.getInstance(context).inserEventActual(eventId);
                                    chatTargetId = null;
                                    // "organizer" is replaced by target "0000" and room
                                    // "00000000". Any other id is used as both room and target, so
                                    // an id "abc" gives room "abc" and target "abc".
                                    if (!(roomId.equals("organizer"))) {
                                        chatTargetId = roomId;
                                    } else {
                                        chatTargetId = "0000";
                                        roomId = "00000000";
                                    }
                                    // A known room opens the chat activity with code 12. An
                                    // unknown room opens the chat list for the event instead.
                                    if (ChatStore.getInstance(context).getRoomById(roomId) != null) {
                                        Navigator.getInstance().openChatActivity(context, roomId, chatTargetId, eventId, 12);
                                    } else {
                                        Navigator.getInstance().openListChatActivity(context, eventId);
                                    }
                                } else {
                                    // The user is not yet an attendee locally, so attendees for
                                    // the event are fetched and checked again. A failed fetch
                                    // opens the main activity with menu 2.
                                    RequestQueueManager.getInstance(context).addToRequestQueue(AttendeeRequests.getAttRequest(context, new ResponseListener() {
                                        @Override
                                        public void onError(String e) {
                                            Navigator.getInstance().openMainActivityAndMenu(SplashActivity.this.getApplicationContext(), 2);
                                        }
                                        @Override
                                        public void onResponse(Object response, int requestId) {
                                            // If the user is still not an attendee after the
                                            // fetch, the start goes on through manageToken.
                                            if (AttendeeDatabase.getInstance(SplashActivity.this.getApplicationContext()).isUserAttendee(user.getId(), _eventId)) {
                                                // The same room mapping and chat opening as the
                                                // local case, using the saved event id.
                                                EventInfoStore.getInstance(SplashActivity.this.getApplicationContext()).inserEventActual(_eventId);
                                                chatTargetId = null;
                                                if (!(roomId.equals("organizer"))) {
                                                    chatTargetId = roomId;
                                                } else {
                                                    chatTargetId = "0000";
                                                    roomId = "00000000";
                                                }
                                                if (ChatStore.getInstance(SplashActivity.this.getApplicationContext()).getRoomById(roomId) != null) {
                                                    Navigator.getInstance().openChatActivity(SplashActivity.this.getApplicationContext(), roomId, chatTargetId, _eventId, 12);
                                                } else {
                                                    Navigator.getInstance().openListChatActivity(SplashActivity.this.getBaseContext(), _eventId);
                                                }
                                            } else {
                                                MainApplication.getCurrent().manageToken(responseListener, tokenRefresh, context);
                                            }
                                        }
                                    }, eventId)
                                    );
                                }
                            } else {
                                MainApplication.getCurrent().manageToken(responseListener, tokenRefresh, context);
                            }
                        } else {
                            MainApplication.getCurrent().manageToken(responseListener, tokenRefresh, context);
                        }
                    } else {
                        MainApplication.getCurrent().manageToken(responseListener, tokenRefresh, context);
                    }
                }else{
                    AppUtils.printMessage("-->> Splash onresume");
                    MainApplication.getCurrent().manageToken(responseListener,tokenRefresh,context);
                    AppUtils.printMessage("XX ON  Splash");
                }
               // After the route is chosen, in every branch including chat, the cached banner
               // request for a non-empty event is queued.
               if(!(eventId.equals(""))) {
                   StringRequest request = BannerRequests.getCachedRequest(SplashActivity.this, null, eventId);
                   if(request != null) {
                       RequestQueueManager.getInstance(SplashActivity.this).getRequestQueue().add(request);
                   }
               }




            }
        }, 1000);
        // The delayed Runnable was only posted, so calling super last does not hold back the
        // routing.
        super.onResume();
    }



}
