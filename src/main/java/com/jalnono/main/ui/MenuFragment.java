/*
 * Shows the event menu, keeps it current and sends each row tap to its section. onCreate reads the
 * stored user and subscribes to that attendee's push topics. onCreateView binds the views and the
 * two language buttons. onResume redraws the menu from MenuDatabase, attaches three Firebase
 * listeners and two broadcast receivers, and syncs favourites. onPause removes the same listeners
 * and receivers. A tap goes to onClick, which either opens a section directly or asks UserDao for
 * the user's status with a numeric code; onRefreshRequest then opens the section that matches that
 * code. The eventId field is shared by all of these and is reassigned in several of them, so each
 * callback uses the last value written.
 */
package com.jalnono.main.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.BaseHandler;
import com.jalnono.eccore.MenuStrings;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.customviews.MenuItemImageView;
import com.jalnono.eccore.customviews.MenuRowLayout;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.EventConfigStore;
import com.jalnono.eccore.database.EventInfoStore;
import com.jalnono.eccore.database.FeedStatusStore;
import com.jalnono.eccore.database.MeetingStore;
import com.jalnono.eccore.database.MenuDatabase;
import com.jalnono.eccore.database.TabDao;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ExtendedResponseListener;
import com.jalnono.eccore.listeners.RefreshErrorListener;
import com.jalnono.eccore.listeners.RefreshListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.SerializableMarker;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.manager.AnalyticsManager;
import com.jalnono.eccore.manager.AuthManager;
import com.jalnono.eccore.manager.FavouritesManager;
import com.jalnono.eccore.manager.ServiceManager;
import com.jalnono.eccore.manager.TopicManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.FeedMessage;
import com.jalnono.eccore.model.Menu;
import com.jalnono.eccore.model.Tabs;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.jalnono.eccore.network.StringRequest;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.MeetingRequest;
import com.jalnono.eccore.request.MenuRequest;
import com.jalnono.eccore.request.SurveyRequests;
import com.jalnono.eccore.preferences.LanguageRepository;
import com.jalnono.main.MainApplication;
import com.jalnono.main.R;
import com.jalnono.main.SplashActivity;
import com.jalnono.tabs.TabsActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Menu screen for the current event. It draws rows from the stored Menu and routes each row click.
 * Online, a click asks UserDao.statusOfUserForThisEvent with a numeric request code. The answer
 * comes back through onRefreshRequest(refresh, menu, rowValue) with that same code, or through
 * onRefreshRequestIsNotUser. Offline, the local attendee table decides instead.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener, RefreshListener, SerializableMarker, RefreshErrorListener, UserRegistrationListener, ResponseListener, ExtendedResponseListener {
    ProgressBar progressBar;
    /**
     * Container for the drawn menu. Every redraw empties it and then adds the single view returned
     * by Menu.getMenuLayout.
     */
    MenuRowLayout menuRowLayout;
    MenuFragment menuFragment;
    private ScrollView scrollView;
    /**
     * Read from the arguments in onCreate. When true, onCreate opens the full banner, and
     * refreshMenu may block the screen with a first-run no-connection alert.
     */
    private boolean forceRefresh;

    LayoutInflater layoutInflater;
    public static final String TAG = "b";
    /**
     * Starts empty. It is overwritten from MainApplication in onClick and onCreateView, and from
     * EventInfoStore in onCreate, onResume and refreshMenuForBeacons.
     */
    private String eventId = "";

    /**
     * Returns false for a null or empty value and shows the no-data alert itself, so callers only
     * need to return. The qa, extweb, tabs and web rows use it before any status request.
     */
    private boolean checkForMalformedMenuItem(String url) {
        if (url == null || url.equals("")) {
            AppUtils.showAlert(getActivity().getString(R.string.no_data_available), getActivity());
            return false;
        }
        return true;
    }

    /**
     * Stores the flag under the same key that onCreate reads back. A fragment created without
     * these arguments keeps forceRefresh false.
     */
    public static MenuFragment newInstance(boolean forceRefresh) {
        MenuFragment fragment = new MenuFragment();
        Bundle argsBundle = new Bundle();
        argsBundle.putBoolean("forcerefresh", forceRefresh);
        fragment.setArguments(argsBundle);
        return fragment;
    }

    /**
     * Built once per instance from the clock at construction time, and embedded in mimeType on the
     * next line.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final String mimeType = "multipart/form-data;boundary=" + boundary + "";
    private ImageView backgroundImage;
    private ImageView moreImage;
    ImageView headerImage;
    ProgressDialog progressDialog;
    private boolean publicProfile;
    /**
     * Set once in onCreate and set to null by the logout branch of onClick. It is the user passed
     * to every statusOfUserForThisEvent call, and refreshMenu and onResume check it before syncing
     * meetings and favourites.
     */
    private User currentUser;
    /**
     * Copied from MainApplication at each click, after onCreate has asked MainApplication to
     * compute it.
     */
    private int userStatus;
    RelativeLayout mainMenuView;
    UserRegistrationListener registrationListener;
    /**
     * Written only by the ponents row, at click time.
     */
    long clickTime;
    private TextView englishButton;
    private TextView arabButton;

    /**
     * Uses getActivity() rather than the argument. MenuRequest returns null when it has no request
     * to make, and then nothing is queued. A response arrives in onResponse(Object, int), which
     * redraws the rows only when it receives a Menu.
     */
    public void forceRefreshMenu(final Context context) {
        StringRequest request = MenuRequest.getCachedRequest(getActivity(), this, eventId);
        if (request != null) {
            RequestQueueManager.getInstance(getActivity()).getRequestQueue().add(request);
        }
    }

    // Online, the user's status for the event is checked before opening a section; offline, the local attendee data decides.
    @Override
    public void onClick(final View itemview) {
        long clicktime = System.currentTimeMillis();

        // Read again on every tap so that the status request and the later callback use the event
        // that is current now, not the one from creation.
        this.eventId = MainApplication.getCurrent().getEventId();
        userStatus = MainApplication.getCurrent().userStatus;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("", Context.MODE_PRIVATE);
        // Only the logout branch uses this value. With the -1 default, no case there matches, so
        // the user is logged out but no navigation follows.
        final int status_global = sharedPreferences.getInt("globalstatus", -1);
        // Every row view must carry a Boolean under tag_private. Unboxing a missing tag throws
        // NullPointerException before any branch runs.
        final boolean userTicketMustBeActive = (Boolean) itemview.getTag(R.id.tag_private);

        clicktime = System.currentTimeMillis();
        Boolean userIsAttendee;
        // Leads passes true for the ticket flag whatever the row's tag says, and uses code 9. When
        // offline it needs a locally stored user who is an attendee of this event.
        if (itemview.getId() == R.id.btn_menu_leads) {
            setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).leadsEvent);
            if (AppUtils.isOnline(itemview.getContext())) {
                UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, true, eventId, getActivity(), this, 9, "");
            } else {
                // With no stored user, the offline path shows the no-connection alert rather than
                // a registration alert, because only the server can decide.
                if (UserDao.getInstance(getActivity()).getUser() != null) {
                    String user_id_local = UserDao.getInstance(getActivity()).getUser().getId();
                    userIsAttendee = AttendeeDatabase.getInstance(getActivity()).isUserAttendee(user_id_local, eventId);
                    // Boolean.TRUE.equals treats a null result from the attendee table the same as
                    // false.
                    if (Boolean.TRUE.equals(userIsAttendee)) {
                        Navigator.getInstance().openMainMyLeadsFragment(getActivity(), eventId);
                    } else {
                        AppUtils.showAlert(itemview.getContext().getString(R.string.user_attendance_required), itemview.getContext());
                    }
                } else {
                    AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                }
            }
        } else if (itemview.getId() == R.id.btn_menu_attendees) {
            setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).attendeesEvent);
            if (AppUtils.isOnline(itemview.getContext())) {
                // Attendees uses code 0 and passes the row's own tag flag, so rows that don't need
                // an active ticket are still checked through the same callback.
                UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getActivity(), this, 0, "");
            } else {
                // Offline, a row without the flag opens directly. A flagged row needs a stored
                // user who is a local attendee, and a missing user gets the registration alert.
                if (userTicketMustBeActive) {
                    if (UserDao.getInstance(getActivity()).getUser() != null) {
                        String user_id_local = UserDao.getInstance(getActivity()).getUser().getId();
                        userIsAttendee = AttendeeDatabase.getInstance(getActivity()).isUserAttendee(user_id_local, eventId);
                        if (Boolean.TRUE.equals(userIsAttendee)) {
                            Navigator.getInstance().openAttendeesFragment(getActivity().getSupportFragmentManager(), eventId, false, 0);
                        } else {
                            AppUtils.showAlert(itemview.getContext().getString(R.string.user_attendance_required), itemview.getContext());
                        }
                    } else {
                        AppUtils.showAlert(itemview.getContext().getString(R.string.user_registration_required), itemview.getContext());
                    }
                } else {
                    Navigator.getInstance().openAttendeesFragment(getActivity().getSupportFragmentManager(), eventId, false, 0);
                }
            }
        } else if (itemview.getId() == R.id.btn_menu_ponents) {
            setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).ponentsEvent);
            this.clickTime = System.currentTimeMillis();

            if (AppUtils.isOnline(itemview.getContext())) {
                // Code 14. onRefreshRequest opens the ponents list only when refresh comes back
                // true.
                UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getActivity(), this, 14, "");
            } else {
                // Offline, ponents, exhibitors and sponsors use the flag alone with no local
                // attendee lookup. A flagged row always shows the registration alert.
                if (userTicketMustBeActive) {
                    AppUtils.showAlert(itemview.getContext().getString(R.string.user_registration_required), itemview.getContext());
                } else {
                    Navigator.getInstance().openPonentsFragment(getActivity().getSupportFragmentManager(), eventId, false);
                }
            }
        } else if (itemview.getId() == R.id.btn_menu_exhibitors) {
            setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).exhibitorsEvent);
            if (AppUtils.isOnline(itemview.getContext())) {
                // Code 15 for exhibitors. The empty string and null match the arguments that the
                // offline path and the callback also pass.
                UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getActivity(), this, 15, "");
            } else {
                if (userTicketMustBeActive) {
                    AppUtils.showAlert(itemview.getContext().getString(R.string.user_registration_required), itemview.getContext());
                } else {
                    Navigator.getInstance().openExhibitorsFragment(getActivity().getSupportFragmentManager(), eventId, "", null);
                }
            }
        } else if (itemview.getId() == R.id.btn_menu_sponsors) {
            setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).sponsorsEvent);
            if (AppUtils.isOnline(itemview.getContext())) {
                // Code 16 for sponsors.
                UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getActivity(), this, 16, "");
            } else {
                if (userTicketMustBeActive) {
                    AppUtils.showAlert(itemview.getContext().getString(R.string.user_registration_required), itemview.getContext());
                } else {
                    Navigator.getInstance().openSponsorFragment(getActivity().getSupportFragmentManager(), eventId, false);
                }
            }
        } else if (itemview.getId() == R.id.btn_menu_qr) {
            setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).qrEvent);
            if (AppUtils.isOnline(itemview.getContext())) {
                // QR uses code 5 and forces the ticket flag to true, so only an attendee can reach
                // it.
                UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, true, eventId, getContext(), this, 5, "");
            } else {
                if (UserDao.getInstance(getActivity()).getUser() != null) {
                    String user_id_local = UserDao.getInstance(getActivity()).getUser().getId();
                    userIsAttendee = AttendeeDatabase.getInstance(getActivity()).isUserAttendee(user_id_local, eventId);
                    if (Boolean.TRUE.equals(userIsAttendee)) {
                        Navigator.getInstance().openQRFragment(getActivity().getSupportFragmentManager(), eventId);
                    } else {
                        AppUtils.showAlert(itemview.getContext().getString(R.string.user_attendance_required), itemview.getContext());
                    }
                } else {
                    AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                }
            }
        } else if (itemview.getId() == R.id.btn_menu_postsurvey) {
            setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).postSurveyEvent);
            // The post-event survey makes no status request. It opens only when the event config
            // returns 1 here, and any other value shows the no-data alert.
            if (EventConfigStore.getInstance(getContext()).getSurveyPostSession(eventId) == 1) {
                if (AppUtils.isOnline(itemview.getContext())) {
                    if (UserDao.getInstance(getActivity()).getUser() != null) {
                        String user_id_local = UserDao.getInstance(getActivity()).getUser().getId();
                        userIsAttendee = AttendeeDatabase.getInstance(getActivity()).isUserAttendee(user_id_local, eventId);
                        // Only a stored attendee reaches the survey, and the return skips the
                        // alert below. A missing user, or one who is not an attendee, falls
                        // through to the attendance-required alert.
                        if (Boolean.TRUE.equals(userIsAttendee)) {
                            // The survey URL is built from the user held by the database handler,
                            // and 2 is passed as the survey activity's last argument.
                            Navigator.getInstance().openSurveyActivity(getActivity(), eventId, SurveyRequests.getPostEventSurveysWeb(getContext(), eventId, getDatabaseHandler(getContext()).getUser().getId()), 2);
                            return;
                        }
                    }
                    AppUtils.showAlert(itemview.getContext().getString(R.string.user_attendance_required), itemview.getContext());
                } else {
                    AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                }
            } else {
                AppUtils.showAlert(getContext().getString(R.string.no_data_available), getContext());
                return;
            }
        } else if (itemview.getId() == R.id.btn_menu_twitter) {
            // The twitter row logs no analytics. Its tag_web value is forwarded unchecked as
            // rowValue for code 10, which opens the twitter activity whatever the status answer
            // is.
            String url = (String) itemview.getTag(com.jalnono.eccore.R.id.tag_web);
            if (AppUtils.isOnline(itemview.getContext())) {
                UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getActivity(), this, 10, url);
            } else {
                AppUtils.showAlert(getContext().getString(R.string.error_no_connection), getContext());
                return;
            }
        } else if (itemview.getId() == R.id.btn_menu_schedule) {
            setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).scheduleEvent);

            if (AppUtils.isOnline(getContext())) {
                // Code 18. The callback opens the schedule without looking at refresh.
                UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getActivity(), this, 18, "");
            } else {
                // Offline, the schedule opens only if sessions are already stored. With a count of
                // 0 the no-connection alert is shown instead, even for rows without the flag.
                int number_sessions = MeetingStore.getInstance(getContext()).getSessionsCount();
                if (number_sessions > 0) {
                    if (userTicketMustBeActive) {
                        AppUtils.showAlert(itemview.getContext().getString(R.string.user_registration_required), itemview.getContext());
                    } else {
                        Navigator.getInstance().openScheduleFragment(getActivity().getSupportFragmentManager(), eventId);
                    }
                } else {
                    AppUtils.showAlert(getContext().getString(R.string.error_no_connection), getContext());
                    return;
                }
            }
        } else if (itemview.getId() == R.id.btn_menu_myschedule) {
            setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).myScheduleEvent);
            if (AppUtils.isOnline(itemview.getContext())) {
                // My-schedule uses code 6 and forces the ticket flag to true.
                UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, true, eventId, getContext(), this, 6, "");
            } else {
                if (UserDao.getInstance(getActivity()).getUser() != null) {
                    String user_id_local = UserDao.getInstance(getActivity()).getUser().getId();
                    userIsAttendee = AttendeeDatabase.getInstance(getActivity()).isUserAttendee(user_id_local, eventId);
                    if (Boolean.TRUE.equals(userIsAttendee)) {
                        Navigator.getInstance().openMyScheduleFragment(getActivity().getSupportFragmentManager(), eventId);
                    } else {
                        AppUtils.showAlert(itemview.getContext().getString(R.string.user_attendance_required), itemview.getContext());
                    }
                } else {
                    AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                }
            }
        } else if (itemview.getId() == R.id.btn_menu_myprofile) {
            setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).myProfileEvent);
            // The dialog is built for every profile tap. The offline path and
            // onRefreshRequestIsNotUser dismiss it, and onRefreshRequestIsNotUser checks it for
            // null first.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(true);


            if (AppUtils.isOnline(itemview.getContext())) {
                // Code 1. When refresh is false, onRefreshRequestIsNotUser dismisses the dialog
                // above.
                UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, true, eventId, getContext(), this, 1, "");
            } else {
                progressDialog.dismiss();
                if (UserDao.getInstance(getActivity()).getUser() != null) {
                    String user_id_local = UserDao.getInstance(getActivity()).getUser().getId();
                    userIsAttendee = AttendeeDatabase.getInstance(getActivity()).isUserAttendee(user_id_local, eventId);
                    if (Boolean.TRUE.equals(userIsAttendee)) {
                        Navigator.getInstance().openMainMyProfileFragment(getActivity(), eventId);
                    } else {
                        AppUtils.showAlert(itemview.getContext().getString(R.string.user_attendance_required), (itemview.getContext()));
                    }
                } else {
                    AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                }
            }
        } else {
            if (itemview.getId() == R.id.btn_menu_events) {
                setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).eventsEvent);
                // The events row has no status check and works offline. The stored hasCategories
                // flag, false by default, chooses between the category list and the plain events
                // list.
                boolean hasCategories = sharedPreferences.getBoolean("hasCategories", false);
                if (hasCategories) {
                    Navigator.getInstance().openCategoryEventsFragment(getActivity().getSupportFragmentManager(), getActivity());
                } else {
                    Navigator.getInstance().openEventsFragment(getActivity().getSupportFragmentManager(), "", getActivity());
                }
            } else {
                if (itemview.getId() == R.id.btn_menu_myfavorites) {
                    setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).favoritesEvent);
                    if (AppUtils.isOnline(itemview.getContext())) {
                        // Favourites uses code 2 and forces the ticket flag to true.
                        UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, true, eventId, getContext(), this, 2, "");
                    } else {
                        if (UserDao.getInstance(getActivity()).getUser() != null) {
                            String user_id_local = UserDao.getInstance(getActivity()).getUser().getId();
                            userIsAttendee = AttendeeDatabase.getInstance(getActivity()).isUserAttendee(user_id_local, eventId);
                            if (Boolean.TRUE.equals(userIsAttendee)) {
                                Navigator.getInstance().openFavsFragment(getActivity().getSupportFragmentManager(), eventId);
                            } else {
                                AppUtils.showAlert(itemview.getContext().getString(R.string.user_attendance_required), itemview.getContext());
                            }
                        } else {
                            AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                        }
                    }
                } else if (itemview.getId() == R.id.btn_menu_maps) {
                    setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).mapsEvent);
                    if (AppUtils.isOnline(itemview.getContext())) {
                        // Maps uses code 17 and has no offline fallback: when offline it only
                        // shows the alert.
                        UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getContext(), this, 17, "");
                    } else {
                        AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                    }
                } else if (itemview.getId() == R.id.btn_menu_qa) {
                    String url = (String) itemview.getTag(com.jalnono.eccore.R.id.tag_web);
                    if (checkForMalformedMenuItem(url)) {
                        if (AppUtils.isOnline(itemview.getContext())) {
                            // The qa row uses the same code 11 as the web row, so both open the
                            // URL in the in-app web fragment.
                            UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getContext(), this, 11, url);
                        } else {
                            AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (itemview.getId() == R.id.btn_menu_extweb) {
                    String url = (String) itemview.getTag(com.jalnono.eccore.R.id.tag_web);
                    if (checkForMalformedMenuItem(url)) {
                        if (AppUtils.isOnline(itemview.getContext())) {
                            // Code 12 makes the callback open the URL with ACTION_VIEW, which
                            // leaves the app.
                            UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getContext(), this, 12, url);
                        } else {
                            AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (itemview.getId() == R.id.btn_menu_game) {
                    // The game row returns at once, without analytics or a request.
                    return;

                } else if (itemview.getId() == R.id.btn_menu_feed) {
                    setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).feedEvent);
                    if (AppUtils.isOnline(itemview.getContext())) {

                        // The feed uses code 4 and forces the ticket flag to true.
                        UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, true, eventId, getContext(), this, 4, "");
                    } else {
                        if (UserDao.getInstance(getActivity()).getUser() != null) {
                            String user_id = UserDao.getInstance(getActivity()).getUser().getId();
                            if (Boolean.TRUE.equals(AttendeeDatabase.getInstance(getActivity()).isUserAttendee(user_id, eventId))) {
                                Navigator.getInstance().openMainFeedActivity(getActivity(), eventId);
                            } else {
                                AppUtils.showAlert(itemview.getContext().getString(R.string.user_attendance_required), itemview.getContext());
                            }
                        } else {
                            AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                        }
                    }


                } else if (itemview.getId() == R.id.btn_menu_chat) {
                    setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).chatEvent);
                    if (AppUtils.isOnline(itemview.getContext())) {

                        // Chat is the only member row that passes false for the ticket flag. It
                        // uses code 3.
                        UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, false, eventId, getContext(), this, 3, "");
                    } else {
                        if (UserDao.getInstance(getActivity()).getUser() != null) {
                            String user_id = UserDao.getInstance(getActivity()).getUser().getId();
                            if (Boolean.TRUE.equals(AttendeeDatabase.getInstance(getActivity()).isUserAttendee(user_id, eventId))) {
                                Navigator.getInstance().openListChatActivity(getActivity().getApplicationContext(), eventId);
                            } else {
                                AppUtils.showAlert(itemview.getContext().getString(R.string.user_attendance_required), itemview.getContext());
                            }
                        } else {
                            // With no stored user, the offline path asks UserDao for an offline
                            // status with the same code 3, and the answer comes back through the
                            // same callbacks as the online one.
                            UserDao.getInstance(getContext()).offlineStatusOfUserForThisEvent(eventId, getContext(), this, 3, "");

                        }
                    }
                } else if (itemview.getId() == R.id.btn_menu_tabs) {
                    setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).tabsEvent);
                    // For this row, tag_web holds a tab id rather than a URL. It is checked for
                    // emptiness like a URL and then sent as rowValue for code 13.
                    String tabs_id = (String) itemview.getTag(com.jalnono.eccore.R.id.tag_web);
                    if (checkForMalformedMenuItem(tabs_id)) {

                        if (AppUtils.isOnline(itemview.getContext())) {

                            UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getContext(), this, 13, tabs_id);
                        } else {


                            // Offline, the Tabs object is loaded locally and handed to
                            // TabsActivity with NEW_TASK and NO_HISTORY. The online path for code
                            // 13 sets only NEW_TASK.
                            if (!userTicketMustBeActive) {
                                Tabs tabs = TabDao.getInstance(getContext()).getTabListByIdByEventId(eventId, tabs_id);
                                Intent intent = new Intent(getContext(), TabsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.putExtra("eventId", eventId);
                                intent.putExtra("sss", tabs);
                                getContext().startActivity(intent);
                            } else {
                                AppUtils.showAlert(itemview.getContext().getString(R.string.user_registration_required), itemview.getContext());
                            }
                        }
                    }
                } else if (itemview.getId() == R.id.btn_menu_onetwoone) {
                    // One-to-one forces the ticket flag to true and has no offline path.
                    setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).oneTwoOneEvent);


                    // The tag value is forwarded unchecked as rowValue for code 7, which becomes the
                    // one-to-one fragment argument.
                    String tabs_id = (String) itemview.getTag(com.jalnono.eccore.R.id.tag_web);
                    if (AppUtils.isOnline(itemview.getContext())) {

                        UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, true, eventId, getContext(), this, 7, tabs_id);
                    } else {
                        AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                    }

                } else if (itemview.getId() == R.id.btn_menu_web) {
                    String url = (String) itemview.getTag(com.jalnono.eccore.R.id.tag_web);
                    if (checkForMalformedMenuItem(url)) {
                        if (AppUtils.isOnline(itemview.getContext())) {
                            // Code 11. Offline, the web fragment still opens for a stored local
                            // attendee.
                            UserDao.getInstance(getContext()).statusOfUserForThisEvent(currentUser, userTicketMustBeActive, eventId, getContext(), this, 11, url);
                        } else {
                            if (UserDao.getInstance(getActivity()).getUser() != null) {
                                String user_id_local = UserDao.getInstance(getActivity()).getUser().getId();
                                if (Boolean.TRUE.equals(AttendeeDatabase.getInstance(getActivity()).isUserAttendee(user_id_local, eventId))) {
                                    Navigator.getInstance().openWebFragment(getActivity().getSupportFragmentManager(), eventId, url);
                                } else {
                                    AppUtils.showAlert(itemview.getContext().getString(R.string.user_attendance_required), itemview.getContext());
                                }
                            } else {
                                AppUtils.showAlert(itemview.getContext().getString(R.string.error_no_connection), itemview.getContext());
                            }
                        }
                    } else {
                        return;
                    }
                } else if (itemview.getId() == R.id.btn_menu_login) {
                    setFirebaseAnalitycs(this.eventId, AnalyticsManager.getInstance(getContext()).loginEvent);
                    // The login row toggles. With no stored user it opens login. Otherwise it logs
                    // out and then routes on status_global.
                    if (getDatabaseHandler(getContext()).getUser() == null) {
                        Navigator.getInstance().openLoginFragment(getActivity().getSupportFragmentManager(), eventId);
                    } else {
                        // Logout order: save the menu state, drop every topic subscription, clear
                        // the database session and null currentUser, then sign out and call
                        // SignAnonymouslyWithOutUser.
                        saveState(BaseHandler.MENU_STATE);
                        TopicManager.getInstance().unSubscribreToAllEvents(getActivity());
                        getDatabaseHandler(getContext()).dologout(getActivity(), MainApplication.getCurrent().isMultievent(), eventId);
                        currentUser = null;
                        AuthManager.getInstance().signOut();
                        AuthManager.getInstance().SignAnonymouslyWithOutUser();

                        // The cast needs the tapped row to be a LinearLayout, or it throws
                        // ClassCastException.
                        LinearLayout menuButtonLayout = (LinearLayout) itemview;
                        MenuItemImageView item = (MenuItemImageView) menuButtonLayout.findViewById(com.jalnono.eccore.R.id.menu_btn);
                        // Routing after logout: 9 or 8 reloads the menu in place; 5 or 6 reopens
                        // main with login mode 1 and keeps the event; 3 and 4 clear the event and
                        // show the events list; 1 or 0 clear the event and open login. Any other
                        // value, including -1, does nothing more.
                        if (status_global == 9 || status_global == 8) {
                            forceRefreshMenu(getContext());
                        } else if (status_global == 5 || status_global == 6) {
                            Navigator.getInstance().openMainActivityAndLogin(getActivity(), 1);
                        } else if (status_global == 3) {
                            MainApplication.getCurrent().clearEvent();
                            Navigator.getInstance().openMainActivityAndEvents(getActivity());
                        } else if (status_global == 4) {
                            MainApplication.getCurrent().clearEvent();
                            Navigator.getInstance().openMainActivityAndEvents(getActivity());
                        } else if (status_global == 1 || status_global == 0) {
                            MainApplication.getCurrent().clearEvent();
                            Navigator.getInstance().openMainActivityAndLogin(getActivity(), 1);
                        }
                    }

                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Defaults to false, then takes the value from the arguments when there are any.
        this.forceRefresh = false;
        if (getArguments() != null) {
            this.forceRefresh = getArguments().getBoolean("forcerefresh");
        }

        if (forceRefresh) {
            // The banner opens only on a forced refresh.
            ServiceManager.getInstance(getActivity()).openFullBanner(getActivity().getFragmentManager());
        }

        // Runs before super.onCreate. onClick later copies the value this computes.
        MainApplication.getCurrent().setUserStatus();
        super.onCreate(savedInstanceState);
        // The user is read once at creation and dropped at logout. A null user skips the topic
        // subscriptions below and the meeting and favourites sync later.
        currentUser = UserDao.getInstance(getContext()).getUser();
        if (currentUser != null) {
            // The eventId comes from EventInfoStore only when a user is stored. Otherwise it keeps
            // its initial value until onCreateView reads MainApplication.
            this.eventId = EventInfoStore.getInstance(getActivity()).getEventActual();

            // Passed to every getMenuLayout call, so it affects each redraw until the fragment is
            // created again.
            this.publicProfile = AttendeeDatabase.getInstance(getContext()).isPublicProfile(currentUser.getId(), this.eventId);

            String assistantId = AttendeeDatabase.getInstance(getActivity()).getAttendeeId(currentUser.getId(), this.eventId);

            // No attendee id, or no attendee record, means no topic subscriptions. refreshMenu
            // still subscribes to the public event topic.
            if (assistantId != null) {
                Attendee attendee = AttendeeDatabase.getInstance(getActivity()).getAttendeeInfoFromAttendeeId(assistantId, this.eventId);

                if (attendee != null) {
                    // Four topics: one for the user, and per event one each for the ticket, the
                    // attendee and the attendee's category.
                    TopicManager.getInstance().suscribreToTopic(TopicManager.getUserTopic(currentUser.getId()), getActivity());
                    TopicManager.getInstance().suscribreToTopic(TopicManager.getTicketTopic(eventId, attendee.getTicket_id()), getActivity());
                    TopicManager.getInstance().suscribreToTopic(TopicManager.getAttendeeTopic(eventId, attendee.getId()), getActivity());
                    TopicManager.getInstance().suscribreToTopic(TopicManager.getDelegateTopic(eventId, attendee.getCategory_id()), getActivity());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflator;
        View layout = inflator.inflate(R.layout.fragment_menu, container, false);
        mainMenuView = (RelativeLayout) layout.findViewById(R.id.mainmenuview);
        scrollView = (ScrollView) layout.findViewById(R.id.mainscroll);
        backgroundImage = (ImageView) layout.findViewById(R.id.imageback);
        moreImage = (ImageView) layout.findViewById(R.id.viewmore);
        headerImage = (ImageView) layout.findViewById(R.id.menuheader);


        // menuRowLayout must be bound before any redraw. The first one comes from onResume, which
        // runs after this view is created.
        menuRowLayout = (MenuRowLayout) layout.findViewById(R.id.main);
        this.eventId = MainApplication.getCurrent().getEventId();
        arabButton = (TextView) layout.findViewById(R.id.btn_arab);
        englishButton = (TextView) layout.findViewById(R.id.btn_english);
        progressBar = (ProgressBar) layout.findViewById(R.id.change_language);
        LinearLayout languages = (LinearLayout) layout.findViewById(R.id.switch_language);
        if (!"".equals("")) {
            languages.setVisibility(View.VISIBLE);
        }else{
            languages.setVisibility(View.GONE);
        }

        setFirebaseAnalitycs(eventId, "");
        menuFragment = MenuFragment.this;
        registrationListener = MenuFragment.this;
        // MULTIPLY tints the indeterminate spinner used while the language changes.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#004976"), PorterDuff.Mode.MULTIPLY);
        refreshLanguageButtons();
        arabButton.setText("");
        englishButton.setText("");
        // A switch runs only when a language is stored. It stores 0L under the per-event menu key
        // and commits the language preference synchronously, so the value is written before the
        // menu request is queued.
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String currentLanguage = getContext().getSharedPreferences("", Context.MODE_PRIVATE).getString("language", "").toUpperCase();
                if(!currentLanguage.equals("")) {
                    progressBar.setVisibility(View.VISIBLE);
                    // onResponse stores the same 0L under nine more per-event keys once the menu
                    // has loaded.
                    LanguageRepository.put("C_MENU_" + eventId, 0L, v.getContext());
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("language", "");
                    editor.commit();
                    RequestQueueManager.getInstance(getContext()).getRequestQueue().add(MenuRequest.getRequest(getContext(), new ResponseListener() {
                        @Override
                        public void onError(String msg) {
                            progressBar.setVisibility(View.GONE);
                            // The callback can arrive after the fragment has detached. The spinner
                            // is hidden first, but the preference write and the alert need a
                            // context and are skipped without one.
                            if (getContext() != null) {
                                SharedPreferences sharedPreferences = getContext().getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("language", "");
                                editor.commit();
                                showAlertMessage(getString(R.string.error_no_connection), getContext());
                            }
                        }

                        @Override
                        public void onResponse(Object response, int code) {
                            // Success stores the language in MenuStrings and resets the per-event
                            // keys, then reopens the main activity on the menu with 2. Writes use
                            // the tapped button's context.
                            MenuStrings.setLanguage(getContext(), "");
                            LanguageRepository.put("C_SESSIONS_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_TABS_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_ROOMS_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_DAYS_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_SURVEYS_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_SPON_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_SPON_CAT_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_GRUPALCHAT_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_ATTENDEES_" + eventId, 0L, v.getContext());

                            progressBar.setVisibility(View.GONE);
                            refreshLanguageButtons();
                            Navigator.getInstance().openMainActivityAndMenu(v.getContext(), 2);
                        }
                    }, EventConfigStore.getInstance(getContext()).getConfigFromEvent(eventId).getMenuurl(), eventId));
                }
            }
        });

        // Runs the same steps as the English button, so a change to one belongs in the other too.
        arabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String currentLanguage = getContext().getSharedPreferences("", Context.MODE_PRIVATE).getString("language", "").toUpperCase();
                if(!currentLanguage.equals("")) {
                    progressBar.setVisibility(View.VISIBLE);
                    LanguageRepository.put("C_MENU_" + eventId, 0L, v.getContext());
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("language", "");
                    editor.commit();
                    RequestQueueManager.getInstance(getContext()).getRequestQueue().add(MenuRequest.getRequest(getContext(), new ResponseListener() {
                        @Override
                        public void onError(String msg) {
                            progressBar.setVisibility(View.GONE);
                            if (getContext() != null) {
                                SharedPreferences sharedPreferences = getContext().getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("language", "");
                                editor.commit();
                                showAlertMessage(getString(R.string.error_no_connection), getContext());
                            }
                        }

                        @Override
                        public void onResponse(Object response, int code) {
                            MenuStrings.setLanguage(getContext(), "");
                            LanguageRepository.put("C_SESSIONS_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_TABS_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_ROOMS_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_DAYS_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_SURVEYS_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_SPON_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_SPON_CAT_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_GRUPALCHAT_" + eventId, 0L, v.getContext());
                            LanguageRepository.put("C_ATTENDEES_" + eventId, 0L, v.getContext());

                            progressBar.setVisibility(View.GONE);
                            refreshLanguageButtons();
                            Navigator.getInstance().openMainActivityAndMenu(v.getContext(), 2);
                        }
                    }, EventConfigStore.getInstance(getContext()).getConfigFromEvent(eventId).getMenuurl(), eventId));
                }
            }
        });

        // Sets again the two self-references assigned earlier in onCreateView.
        menuFragment = MenuFragment.this;
        registrationListener = MenuFragment.this;
        refreshLanguageButtons();
        return layout;
    }

    public void refreshLanguageButtons() {
    }

    /**
     * Undoes the registrations made in onResume, the receivers and the database listeners. Moving
     * any call breaks the pairing.
     */
    @Override
    public void onPause() {
        // Each unregister and remove pairs with a register or add in onResume. unregisterReceiver
        // throws IllegalArgumentException for a receiver that isn't registered, so the calls stay
        // matched only while both methods change together.
        getActivity().unregisterReceiver(menuReceiver);
        getActivity().unregisterReceiver(beaconReceiver);
        feedQuery.removeEventListener(feedListener);
        organizerRef.removeEventListener(organizerListener);
        organizerRef.removeEventListener(organizerBadgeListener);
        super.onPause();
    }

    @Override
    public void onRefreshErrorRequest() {

    }

    @Override
    public void onRefreshRequest() {
        // Redraws through refreshMenu with the current context. The feed listener calls this after
        // each change.
        this.refreshMenu(getContext());
    }

    /**
     * Receives the status answer for a click. The menu code is the one passed in onClick, for
     * example 9 from the leads row. refresh true opens the section. refresh false shows the
     * not-attendee alert through whoAreYou 1. Codes 10, 18, 12, 13 and 11 ignore refresh and open
     * in every case. rowValue carries the row's url or tab id and is cast to String.
     */
    @Override
    public void onRefreshRequest(boolean refresh, int menu, Object rowValue) {
        // Codes 0 through 7, 9 and 14 through 17 open their section only when refresh is true, and
        // otherwise show the not-attendee alert.
        if (menu == 0) {
            if (refresh) {
                Navigator.getInstance().openAttendeesFragment(getActivity().getSupportFragmentManager(), eventId, false, 0);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        }
        /*LEADS*/
        else if (menu == 9) {
            if (refresh) {
                Navigator.getInstance().openMainMyLeadsFragment(getActivity(), eventId);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        } else if (menu == 3) {
            if (refresh) {
                Navigator.getInstance().openListChatActivity(getActivity().getApplicationContext(), eventId);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        } else if (menu == 4) {
            if (refresh) {
                Navigator.getInstance().openMainFeedActivity(getActivity(), eventId);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        } else if (menu == 2) {
            if (refresh) {
                Navigator.getInstance().openFavsFragment(getActivity().getSupportFragmentManager(), eventId);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        } else if (menu == 14) {
            long clicktime = System.currentTimeMillis();

            if (refresh) {
                Navigator.getInstance().openPonentsFragment(getActivity().getSupportFragmentManager(), eventId, false);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        } else if (menu == 16) {
            if (refresh) {
                Navigator.getInstance().openSponsorFragment(getActivity().getSupportFragmentManager(), eventId, false);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        } else if (menu == 15) {
            if (refresh) {
                Navigator.getInstance().openExhibitorsFragment(getActivity().getSupportFragmentManager(), eventId, "", null);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        } else if (menu == 6) {
            if (refresh) {
                Navigator.getInstance().openMyScheduleFragment(getActivity().getSupportFragmentManager(), eventId);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
            /*MY_PROFILE*/
        } else if (menu == 1) {
            if (refresh) {
                Navigator.getInstance().openMainMyProfileFragment(getActivity(), eventId);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        } else if (menu == 5) {
            if (refresh) {
                Navigator.getInstance().openQRFragment(getActivity().getSupportFragmentManager(), eventId);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        } else if (menu == 17) {
            if (refresh) {
                Navigator.getInstance().openMapsFragment(getActivity().getSupportFragmentManager(), eventId);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        }
        else if (menu == 7) {
            if (refresh) {
                Navigator.getInstance().openOneTwoOneFragment(getActivity().getSupportFragmentManager(), eventId, (String) rowValue);
            } else {
                onRefreshRequestIsNotUser(1, getActivity());
            }
        }
        else if (menu == 10) {
            // Opens the twitter activity with the row's URL whatever refresh is.
            Navigator.getInstance().openTwitterActivity(getActivity(), eventId, (String) rowValue);
        } else if (menu == 18) {
            // The schedule opens even when refresh is false.
            Navigator.getInstance().openScheduleFragment(getActivity().getSupportFragmentManager(), eventId);
        } else if (menu == 12) {
            // Code 12 starts an external viewer through the activity with the row's URL parsed as
            // a Uri.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse((String) rowValue));
            getActivity().startActivity(i);
        }
        else if (menu == 13) {
            // The tab id is looked up again here, and TabsActivity is started with NEW_TASK only.
            String tabs_id = (String) rowValue;
            Tabs tabs = TabDao.getInstance(getContext()).getTabListByIdByEventId(eventId, tabs_id);
            Intent intent = new Intent(getContext(), TabsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("eventId", eventId);
            intent.putExtra("sss", tabs);
            getContext().startActivity(intent);
        }
        else if (menu == 11) {
            // Qa and web rows both arrive as 11 and open the in-app web fragment.
            Navigator.getInstance().openWebFragment(getActivity().getSupportFragmentManager(), eventId, (String) rowValue);
        } else if (menu == 12) {
            String url = (String) rowValue;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    @Override
    public void onRefreshRequestIsNotUser(int whoAreYou, Context context) {
        // The dialog only exists after a my-profile tap, hence the null check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        /*Quiere decir que no existe el User en la base de Datos, no esta Logeado*/
        if (whoAreYou == 0) {
            // registrationListener is this fragment, so a login request from the alert comes back
            // to onUserRegistrationRequest. Values other than 0 and 1 only dismiss the dialog.
            showUserAlertForLogin(registrationListener, getActivity());
        }
        /*Quiere decir que no esta registrado a un evento, pero esta logeado*/
        else if (whoAreYou == 1) {
            showAlertNotAttendee(getActivity());
        }

    }

    @Override
    public void onResponse(Object response, int requestCode) {
        if (response instanceof ArrayList) {
            ArrayList list = (ArrayList) response;
            if (list.size() > 0) {
                list.get(0);
            }

        }

        // Redraws from the Menu object in the response rather than from MenuDatabase, in the same
        // way as refreshMenu.
        if (response instanceof Menu) {
            Menu menu = (Menu) response;
            String url_background = EventConfigStore.getInstance(getContext()).getMenuUrl(eventId);
            this.menuRowLayout.removeAllViews();
            View view = menu.getMenuLayout(getActivity(), this, scrollView, this.eventId, backgroundImage, moreImage, headerImage, mainMenuView, this.publicProfile);
            this.menuRowLayout.addView(view);
        }
    }

    @Override
    public void onResponse(Object response, int requestCode, String msg) {
        // Both extended-response and error callbacks only hide the progress indicator.
        dismissProgress();
    }

    @Override
    public void onError(String msg) {
        dismissProgress();
    }

    /**
     * Any broadcast matching intentFilter redraws the menu with the receiver's context.
     */
    private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMenu(context);
        }
    };
    /**
     * Redraws only when isBeaconNearby differs from the last stored value. For example, with false
     * stored, an extra of true stores true and redraws, and a second true does nothing. A missing
     * extra reads as false.
     */
    private BroadcastReceiver beaconReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras != null) {
                    boolean beaconNearby = extras.getBoolean("isBeaconNearby");
                    if (beaconNearby != beaconNearBy) {
                        beaconNearBy = beaconNearby;
                        refreshMenuForBeacons(context);
                    }
                }
            }
        }
    };
    private boolean beaconNearBy = false;
    /**
     * The action that menuReceiver listens for once onResume registers it.
     */
    IntentFilter intentFilter = new IntentFilter("com.jalnono.newmessagenotread");
    private Query feedQuery;
    private DatabaseReference organizerRef;
    private ValueEventListener feedListener, organizerListener, organizerBadgeListener;

    @Override
    public void onResume() {
        // The redraw uses the eventId held before this call. Only afterwards is eventId read again
        // and used to build the Firebase paths.
        refreshMenu(getActivity());
        eventId = EventInfoStore.getInstance(getActivity()).getEventActual();
        // The query only returns feeds newer than the stored stamp. With 1000 stored it starts at
        // 1001, and with nothing stored it starts at 1.
        long timeStamp = LanguageRepository.getLong("timeStamp" + eventId, 0L, getContext());
        feedQuery = AuthManager.getInstance().getFirebaseReference().child("feeds").child(eventId).orderByChild("timeStamp").startAt(timeStamp + 1L);
        // Only the last child in the snapshot decides the status string stored for the event, and
        // an empty snapshot stores "false". If the fragment is detached, both the write and the
        // redraw are skipped.
        feedListener = feedQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<FeedMessage> messages = new ArrayList<FeedMessage>();
                Boolean isHidden = false;
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    FeedMessage feed=child.getValue(FeedMessage.class);
                    if (Boolean.TRUE.equals(feed.isisHidden())) {
                        isHidden = false;
                    } else {
                        isHidden = true;
                    }
                }
                if (Boolean.TRUE.equals(isHidden)) {
                    if (getContext() == null) {
                        return;
                    }
                    FeedStatusStore.getInstance(getContext()).insertFeedStatus(eventId, "true");
                } else {
                    if (getContext() == null) {
                        return;
                    }
                    FeedStatusStore.getInstance(getContext()).insertFeedStatus(eventId, "false");
                }
                onRefreshRequest();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        long timeStampc = LanguageRepository.getLong("timeStampChat" + eventId, 0L, getContext());

        // Both organizer listeners watch the same node and are removed from organizerRef in
        // onPause.
        organizerRef = AuthManager.getInstance().getFirebaseReference().child("messages").child(eventId).child("organizer");
        organizerListener = organizerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<ChatMessage> array = new ArrayList<ChatMessage>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Each field is read through AppUtils null and long helpers. read is parsed
                    // from its string form, so any value other than a true string becomes false.
                    ChatMessage msg = new ChatMessage(AppUtils.checkObjectForNull(child.child("user").getValue()), AppUtils.checkObjectForNull(child.child("message").getValue()), AppUtils.getLongFromObject(child.child("timeStamp").getValue()), Boolean.parseBoolean(AppUtils.checkForNull(String.valueOf(child.child("read").getValue()))), AppUtils.checkObjectForNull(child.child("topic").getValue()), AppUtils.checkObjectForNull(child.child("topic_id").getValue()));
                    boolean added = msg.addMessageToAdapter(null);
                    if (added) {
                        long l = AppUtils.getLongFromObject(child.child("timeStamp").getValue());
                        array.add(msg);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Keeps the timestamp of the last child whose addMessageToAdapter returns true. If that is
        // newer than the stored chat stamp, it stores true under a per-event key and redraws. With
        // 500 stored and 700 found it writes and redraws. If no child is added, l stays 0.
        organizerBadgeListener = organizerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<ChatMessage> array = new ArrayList<ChatMessage>();
                long l = 0;
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    ChatMessage msg = new ChatMessage("", "", AppUtils.getLongFromObject(child.child("timeStamp").getValue()), false, AppUtils.checkObjectForNull(child.child("topic").getValue()), AppUtils.checkObjectForNull(child.child("topic_id").getValue()));
                    boolean added = msg.addMessageToAdapter(null);
                    if (added) {
                        l = AppUtils.getLongFromObject(child.child("timeStamp").getValue());
                        array.add(msg);
                    }
                }
                // Uses the application context, so the stamp check still works after detach.
                // refreshMenu then does nothing, because getActivity() is null.
                if (MainApplication.getCurrent().getApplicationContext() != null) {
                    if (LanguageRepository.getLong("timeStampChat" + eventId, 0L, MainApplication.getCurrent().getApplicationContext()) < l) {

                        LanguageRepository.put("false" + eventId, true, MainApplication.getCurrent().getApplicationContext());
                        refreshMenu(getActivity());

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The menu state is saved after the listeners are attached and before super.onResume.
        saveState(BaseHandler.MENU_STATE);
        super.onResume();
        // Registered after super.onResume. onPause unregisters both.
        getActivity().registerReceiver(menuReceiver, intentFilter);
        getActivity().registerReceiver(beaconReceiver, new IntentFilter("com.jalnono.refreshforbeacons"));
        // Favourites are synced only for a user known at creation: changes made offline are sent
        // first. Any exception is logged and swallowed so resume completes.
        if (currentUser != null) {
            try {
                if (AppUtils.isOnline(getContext())) {
                    FavouritesManager.getInstance(getContext()).sincro(getContext());
                }
                FavouritesManager.getInstance(getContext()).getAllSincroFavs(getContext(), eventId);
            } catch (Exception e) {
                AppUtils.printMessage(e.getMessage());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Reached from the login alert that onRefreshRequestIsNotUser shows for whoAreYou 0.
        Navigator.getInstance().openLoginFragment(getActivity().getSupportFragmentManager(), eventId);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {
    }


    /**
     * A null context returns at once, which is how callbacks arriving after detach are ignored.
     * Each call subscribes to the public event topic again, draws from MenuDatabase and, when
     * online, queues refresh requests whose Menu response redraws the rows.
     */
    public void refreshMenu(final Context context) {
        if (context != null) {
            String url_background = EventConfigStore.getInstance(context).getMenuUrl(eventId);

            TopicManager.getInstance().suscribreToTopic(TopicManager.getPublicEventTopic(eventId), getActivity());


            menuFragment = MenuFragment.this;
            // All three conditions must hold: no stored menu URL, no connection, and a forced
            // refresh. Then a modal alert replaces the menu and its OK button starts
            // SplashActivity. Online, or without forceRefresh, drawing goes on.
            if ((url_background == null || url_background.equals("")) && !AppUtils.isOnline(context) && this.forceRefresh) {
                new AlertDialog.Builder(context).setTitle(getResources().getString(com.jalnono.shared.R.string.app_name_title)).setMessage(getContext().getResources().getString(R.string.error_no_connection_first_time)).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), SplashActivity.class);
                        getActivity().startActivity(intent);
                        dialog.dismiss();
                    }
                }).create().show();
                return;
            }
            // getMenuLayout is called on the result directly, so a stored Menu is expected for
            // eventId by this point.
            Menu menu = MenuDatabase.getInstance(getContext()).getMenu(eventId);
            this.menuRowLayout.removeAllViews();
            View view = menu.getMenuLayout(getActivity(), this, scrollView, this.eventId, backgroundImage, moreImage, headerImage, mainMenuView, this.publicProfile);
            this.menuRowLayout.addView(view);

            if (AppUtils.isOnline(context)) {
                // Queued only when MenuRequest returns a request. Its Menu response comes back to
                // onResponse and redraws the rows.
                StringRequest request = MenuRequest.getCachedRequest(getActivity(), this, eventId);
                if (request != null) {
                    RequestQueueManager.getInstance(getActivity()).getRequestQueue().add(request);
                }
                // The survey check is made with no listener, so nothing comes back to this
                // fragment.
                SurveyRequests.getCachedEventHasSurveys(getActivity(), null, eventId);

                // Meetings are requested only for the user known at creation, and MeetingRequest
                // may return null, in which case nothing is queued.
                if (currentUser != null) {
                    JsonArrayRequest meetingsRequest = MeetingRequest.getCachedRequest(getActivity(), null, eventId, currentUser);
                    if (meetingsRequest != null) {
                        RequestQueueManager.getInstance(getContext()).getRequestQueue().add(meetingsRequest);

                    }
                }
            }

        }
    }


    /**
     * Reads eventId again and redraws from the database only, with no topic subscription and no
     * network request.
     */
    public void refreshMenuForBeacons(final Context context) {
        eventId = EventInfoStore.getInstance(context).getEventActual();
        Menu menu = MenuDatabase.getInstance(getContext()).getMenu(eventId);
        this.menuRowLayout.removeAllViews();
        View view = menu.getMenuLayout(getActivity(), this, scrollView, this.eventId, backgroundImage, moreImage, headerImage, mainMenuView, this.publicProfile);
        this.menuRowLayout.addView(view);
    }


}
