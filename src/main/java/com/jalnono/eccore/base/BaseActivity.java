/*
 * Supplies the helpers the activities share, and BaseFragment and BaseDialogFragment forward their
 * calls here. Action bar colour comes from ThemeManager and titles from MenuDatabase. Screen state
 * and the chat-reading flag are committed to the shared preferences. The progress dialog is one
 * instance per activity, shown and dismissed on the UI thread.
 */
package com.jalnono.eccore.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.R;
import com.jalnono.eccore.database.ChatStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.MenuDatabase;
import com.jalnono.eccore.listeners.MenuListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.manager.AnalyticsManager;
import com.jalnono.eccore.manager.FavouritesManager;

/**
 * Base of the app's activities: the event-styled action bar with its title and menu icon,
 * progress and alert dialogs, and the shared stores.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * Returns a new handler on each call, built on the context passed in rather than on this
     * activity.
     */
    public DatabaseHandler getDatabaseHandler(Context context) {
        return new DatabaseHandler(context);
    }

    public FavouritesManager getFavoriteManager() {
        return FavouritesManager.getInstance(this);
    }

    /**
     * Colours the action bar with the event's colour.
     */
    public void setActionBarStyle(String eventId, Context context) {
        ActionBar actionBar = getSupportActionBar();
        // Does nothing when the activity's theme gives no action bar.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().getPrimaryColor(eventId)));
        }
    }

    public void hideActionbar(boolean hide) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (hide) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }

    /**
     * Puts the app's title bar in the action bar: a title and a menu icon that calls the
     * listener's onMenuClicked.
     */
    public void setMenuIcon(ActionBar actionBar, final MenuListener listener, String eventId) {
        // These steps must run in this order: custom display on, default title off, then the
        // layout set. Only then does getCustomView below return the inflated bar that holds
        // menu_icon.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.getCustomView().findViewById(R.id.menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is captured by the click handler, so it stays referenced for as
                // long as the bar is shown.
                listener.onMenuClicked();
            }
        });
    }

    /**
     * Shows the title in the action bar. A menu action key such as "chats" shows that menu row's
     * title in the event's language.
     */
    public void setTitle(ActionBar actionBar, String title, String eventId) {
        // A text that matches no menu row gives "", and the raw text is shown instead, so
        // "Speakers" stays "Speakers".
        String label = MenuDatabase.getInstance(this).getItemTitleWithTraslation(eventId, title, this);
        if (label.equals("")) {
            label = title;
        }
        View custom = actionBar.getCustomView();
        // Uses the custom title bar when setMenuIcon has installed it, and otherwise the bar's
        // standard title.
        if (custom != null && custom.findViewById(R.id.title_text) != null) {
            ((TextView) custom.findViewById(R.id.title_text)).setText(label);
        } else {
            actionBar.setTitle(label);
        }
    }

    public void setTitle(String title, String eventId, ActionBar actionBar, int style, Context context) {
        setTitle(actionBar, title, eventId);
    }

    public void setTitle(String title, String eventId) {
        // Does nothing when the activity has no action bar.
        if (getSupportActionBar() != null) {
            setTitle(getSupportActionBar(), title, eventId);
        }
    }

    /**
     * Records the screen the user is on.
     */
    public void saveState(int state) {
        // commit writes synchronously, so the state is stored before this call returns.
        getSharedPreferences("", MODE_PRIVATE).edit().putInt("state", state).commit();
    }

    /**
     * Records whether a chat or the feed is on screen (true while it is read).
     */
    public void saveChatStateReading(boolean reading) {
        getSharedPreferences("", MODE_PRIVATE).edit().putBoolean("chatReading", reading).commit();
    }

    /**
     * Marks the stored room's last message read, which clears its unread mark and the menu's.
     */
    public void removeRoomNotRead(String roomKey) {
        ChatStore.getInstance(this).updateRoomRead(roomKey);
    }

    /**
     * Shows a progress dialog; safe from any thread.
     */
    public void showProgress(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is made on first use and then reused, so its title and message are
                // reset each time. Posting to the UI thread lets background callbacks call this
                // method.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                }
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        });
    }

    /**
     * Closes the progress dialog, if one is shown; safe from any thread.
     */
    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShowing check skips a dialog that was never shown or is already closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void showUserAlert(String message, Activity activity) {
        AppUtils.showAlert(message, activity);
    }

    /**
     * Asks the user to log in; the login button hands over to the listener, if any.
     */
    public void showUserAlertForLogin(UserRegistrationListener listener, Context context) {
        // The prompt text comes from this module's resources, and BaseRequestFactory builds the
        // dialog around it.
        BaseRequestFactory.showAlertUserLogged(context.getString(R.string.user_registration_required), listener, context);
    }

    public void setFirebaseAnalitycs(String eventId, String itemId) {
        // Logs the runtime class's simple name, so each subclass is recorded under its own name.
        AnalyticsManager.getInstance(this).logEvent(getClass().getSimpleName(), eventId, itemId);
    }

    public void setGenerailFirebaseAnalitycs(String screen, String eventId, String itemId) {
        AnalyticsManager.getInstance(this).logEvent(screen, eventId, itemId);
    }
}
