/*
 * Static helpers shared by the request factories: two alert dialogs, one asking the user to log in
 * and one explaining that an action is only for attendees, a static slot for the favourite
 * progress dialog, a timing log line and the language query part. Nothing here is per instance, so
 * every factory shares the one progress dialog reference and any of them can dismiss it.
 */
package com.jalnono.eccore.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.R;
import com.jalnono.eccore.listeners.UserRegistrationListener;

/**
 * Base of the request factories: the alerts and logs they share.
 */
public class BaseRequestFactory {

    /** The favourite progress dialog while one is shown. */
    protected static Dialog progressFavoriteDialog;

    /**
     * Tells the user to log in or register; the login button hands over to the listener, if any.
     */
    public static void showAlertUserLogged(String message, final UserRegistrationListener listener, final Context context) {
        // The context must be able to show a window, such as an Activity, for the dialog to
        // appear.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener the login button only closes the dialog.
                        if (listener != null) {
                            listener.onUserRegistrationRequest(context);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Tells the user that the action is only for the event's attendees.
     */
    public static void showAlertNotAttendee(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.not_attendee)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void dismissProgressFavoriteDialog() {
        // The isShowing check keeps an already closed dialog from being dismissed again; calling
        // this when nothing was shown does nothing.
        if (progressFavoriteDialog != null && progressFavoriteDialog.isShowing()) {
            progressFavoriteDialog.dismiss();
        }
        // Always cleared, so the next progress dialog starts from an empty slot.
        progressFavoriteDialog = null;
    }

    /**
     * Logs how long a response took to handle, in milliseconds.
     */
    public static void howLong(Class<?> origin, int requestCode, long in, long out) {
        // Example: in 1000 and out 1250 with request code 5 logs the class name, then " (5): 250
        // ms".
        AppUtils.printMessage(origin.getName() + " (" + requestCode + "): " + (out - in) + " ms");
    }

    /**
     * The query part that asks for texts in the user's chosen language ("language=" and the
     * stored "language" setting, empty for the event's default).
     */
    public static String getLanguage(Context context, String eventId) {
        // The value comes from the context alone, so every event gets the same language part.
        return AppUtils.getLanguage(context);
    }
}
