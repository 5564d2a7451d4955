package com.jalnono.eccore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;

import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventConfigStore;
import com.jalnono.eccore.database.EventInfoStore;
import com.jalnono.eccore.database.TokenStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.preferences.LanguageRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the models, stores, requests and screens.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Key of the local encryption of stored values (the access token). */
    private static final byte[] STORE_KEY = "jalnono.eccore.k".getBytes(UTF8);

    /**
     * Debug log; the message may be null.
     */
    public static void printMessage(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Tagged debug log; the message may be null.
     */
    public static void printMessageLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Null-safe pass-through: null becomes "".
     */
    public static String checkForNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Text for display getters: null and the text "null" become "", the rest is trimmed.
     */
    public static String getStringNotNull(String value) {
        if (value == null || value.equals("null")) {
            return "";
        }
        return value.trim();
    }

    /**
     * Firebase values (getValue, getKey) as a String: null becomes "".
     */
    public static String checkObjectForNull(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Firebase numbers (timeStamp) as a long: null or an unreadable value is 0.
     */
    public static long getLongFromObject(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "First Last", leaving out a missing part.
     */
    public static String getNameString(String firstName, String lastName) {
        return (getStringNotNull(firstName) + " " + getStringNotNull(lastName)).trim();
    }

    /**
     * "Last, First", or the part that is there when the other is missing.
     */
    public static String getFormattedName(String lastName, String firstName) {
        String last = getStringNotNull(lastName);
        String first = getStringNotNull(firstName);
        if (last.isEmpty() || first.isEmpty()) {
            return (last + first).trim();
        }
        return last + ", " + first;
    }

    /**
     * Converts pixels to density-independent pixels.
     */
    public static float convertPxToDp(Context context, int px) {
        return px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Encrypts a value for local storage; decrypt reads it back. Null stays null.
     */
    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(STORE_KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            printMessage(e.getMessage());
            return null;
        }
    }

    /**
     * Reads back a value stored by encrypt. Null, or a value that was not encrypted, gives null.
     */
    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(STORE_KEY, "AES"));
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            printMessage(e.getMessage());
            return null;
        }
    }

    /**
     * Lower-case hex of the bytes, two digits each.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * The headers of an authenticated request: form encoding, the user's token when there is a
     * user, the stored access token as a bearer token and the stored signature ("aut").
     */
    public static Map<String, String> getHeaders(User user, Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        if (user != null) {
            headers.put("User-Token", user.getUser_token());
        }
        headers.put("authorization", "Bearer " + TokenStore.getInstance(context).getToken());
        headers.put("signature", LanguageRepository.getString("aut", "", context));
        return headers;
    }

    /**
     * Whether the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Copies the app's database file to the app's external files folder, where it can be
     * inspected. A failure is only logged.
     */
    public static void exportDatabase(Context context) {
        String name = new DatabaseHandler(context).getHelper().getDatabaseName();
        File folder = context.getExternalFilesDir(null);
        if (folder == null) {
            return;
        }
        try {
            InputStream in = new FileInputStream(context.getDatabasePath(name));
            OutputStream out = new FileOutputStream(new File(folder, name));
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            printMessage(e.getMessage());
        }
    }

    /**
     * Colours the status bar with the event's colour (Android 5 and later).
     */
    public static void setStatusBarCustomColor(Activity activity, String eventId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ThemeManager.getInstance().getPrimaryColor(eventId));
        }
    }

    /**
     * Shows a message with an OK button.
     */
    public static void showAlert(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Works out where the app starts for the stored app configuration, current event and user,
     * and stores it as "globalstatus" (Navigator.RouteByStatus and the logout follow it):
     * 0/1 a private app without a user (login; 1 with an event), 3/4 no event chosen (the event
     * list; 4 with a user), 5 a private event without a user and 6 with a user who is not its
     * attendee (login), 8/9 the event's menu (9 with a user). A single-event app has its event
     * chosen here.
     */
    public static void setUserStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String eventId = EventInfoStore.getInstance(context).getEventActual();
        ArrayList<String> events = EventConfigStore.getInstance(context).getEventList();
        if (eventId.equals("") && !preferences.getBoolean("ismultievent", false) && events.size() > 0) {
            eventId = events.get(0);
            EventInfoStore.getInstance(context).inserEventActual(eventId);
            LanguageRepository.put("eventId", eventId, context);
        }
        User user = UserDao.getInstance(context).getUser();
        boolean privateApp = preferences.getBoolean("ISPRIVATE", false);
        int status;
        if (eventId.equals("")) {
            status = privateApp && user == null ? 0 : (user == null ? 3 : 4);
        } else {
            EventConfig config = EventConfigStore.getInstance(context).getConfigFromEvent(eventId);
            boolean privateEvent = config != null && "true".equals(config.getIsprivate());
            if (privateApp && user == null) {
                status = 1;
            } else if (privateEvent && user == null) {
                status = 5;
            } else if (privateEvent && !Boolean.TRUE.equals(AttendeeDatabase.getInstance(context).isUserAttendee(user.getId(), eventId))) {
                status = 6;
            } else {
                status = user == null ? 8 : 9;
            }
        }
        preferences.edit().putInt("globalstatus", status).commit();
    }

    /**
     * The query part that asks for texts in the user's chosen language: "language=" and the stored
     * "language" setting, empty for the event's default language.
     */
    public static String getLanguage(Context context) {
        return "language=" + LanguageRepository.getString("language", "", context);
    }

    /**
     * Hands the client credential on as it is given; the app does not decode it.
     */
    public static String dc(String value) {
        return value;
    }
}
