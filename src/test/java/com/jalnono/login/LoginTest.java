/*
 * Exercises login, logout and the language buttons through the app's menu against a BackendServer.
 * loginLabel reads the text of the menu's login row, alert reads the latest dialog's message, and
 * logIn fills both fields and taps the button, waiting with AppFlow.tap until a predicate holds.
 * Results are checked in UserDao, in the preferences file named "", in FirebaseAuth and in the
 * server's record of requests.
 */
package com.jalnono.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.main.AppFlow;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * This is Robolectric's application context, the one UserDao and the preferences are read from
     * in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startBackend();
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    private static String loginLabel(Activity activity) {
        View row = activity.findViewById(R.id.btn_menu_login);
        // This returns null on screens without a login row, such as the login form itself.
        return row == null ? null : ((TextView) row.findViewById(R.id.menu_txt)).getText().toString();
    }

    private static String alert() {
        // Callers must make sure a dialog has been shown, since getLatestDialog() is dereferenced
        // directly.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static Activity logIn(Activity screen, String user, String password, java.util.function.Predicate<Activity> until) throws Exception {
        ((EditText) screen.findViewById(R.id.login_user)).setText(user);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        // Every step of the login flow is expected to land on a MainActivity; until decides when
        // the wait ends.
        return AppFlow.tap(screen, screen.findViewById(R.id.login_button), MainActivity.class, until);
    }

    /**
     * An empty password is refused before any request reaches /api/v1/users/login. A wrong
     * password shows error_on_login and stores no user. A padded user name with the right password
     * logs in user 10 and turns the row into "Logout".
     */
    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordsAndStoresTheUser() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        assertEquals("Login", loginLabel(menu));
        Activity screen = AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_login), MainActivity.class, a -> a.findViewById(R.id.login_button) != null);

        logIn(screen, "sample@jalnono.test", "", a -> true);
        assertEquals(context.getString(R.string.login_fields_required), alert());
        assertTrue(server.received("/api/v1/users/login").isEmpty());

        String wrong = context.getString(R.string.error_on_login);
        // The error arrives asynchronously, so the wait holds until a dialog with that exact text
        // exists.
        logIn(screen, "sample@jalnono.test", "nope", a -> ShadowDialog.getLatestDialog() != null && wrong.equals(alert()));
        assertEquals(wrong, alert());
        assertNull(UserDao.getInstance(context).getUser());

        Activity shown = logIn(screen, " sample@jalnono.test ", "sample", a -> "Logout".equals(loginLabel(a)));
        assertEquals("Logout", loginLabel(shown));
        assertEquals("10", UserDao.getInstance(context).getUser().getId());
    }

    /**
     * Logout clears the user, and where it lands depends on "globalstatus". With 9 the menu is
     * fetched again and shows "Login", and the Firebase user changes. With 5 the app reopens at
     * the login form.
     */
    @Test
    public void logoutClearsTheUserAndGoesWhereTheGlobalStatusSays() throws Exception {
        AppFlow.storeUser("10");
        MainActivity menu = AppFlow.openMenu();
        // Opening the menu with a stored user leaves 9 in the preferences file named "".
        assertEquals(9, context.getSharedPreferences("", Context.MODE_PRIVATE).getInt("globalstatus", -1));
        // The uid is captured before logout so that the session afterwards can be compared with
        // it.
        String session = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // 9, the event's menu with a user: the menu is fetched again and shows the login row
        Activity shown = AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_login), MainActivity.class, a -> "Login".equals(loginLabel(a)));
        assertEquals("Login", loginLabel(shown));
        assertNull(UserDao.getInstance(context).getUser());
        assertNotEquals(session, FirebaseAuth.getInstance().getCurrentUser().getUid());

        // 5, a private event's menu: the app opens again at login
        AppFlow.storeUser("10");
        // commit() writes synchronously, so the value is in place before the tap reads it.
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putInt("globalstatus", 5).commit();
        Activity login = AppFlow.tap(shown, shown.findViewById(R.id.btn_menu_login), MainActivity.class, a -> a.findViewById(R.id.login_button) != null);
        assertTrue(login.findViewById(R.id.login_button) != null);
        assertNull(UserDao.getInstance(context).getUser());
    }

    /**
     * With no language stored, both language buttons do nothing. With "ar" stored, the English
     * button re-requests the menu with a language parameter, resets the stored language to "" and
     * starts MainActivity again.
     */
    @Test
    public void theLanguageSwitchIsHiddenAndItsButtonsReRequestTheMenuOnlyWithAChosenLanguage() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        assertEquals(View.GONE, menu.findViewById(R.id.switch_language).getVisibility());
        // This baseline lets the later count prove that the taps sent no new menu request.
        int menuRequests = server.received("/api/v1/apps/182/menu").size();

        menu.findViewById(R.id.btn_english).performClick();
        menu.findViewById(R.id.btn_arab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menuRequests, server.received("/api/v1/apps/182/menu").size());
        // No activity was started by the taps.
        assertNull(shadowOf(menu).getNextStartedActivity());

        // with a language chosen (nothing in the app stores one), a button asks for the menu in
        // the default language again and reopens the main activity on it
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("language", "ar").commit();
        // Only requests sent after this point are searched, through the subList below.
        int requests = server.received("/api/v1/").size();
        menu.findViewById(R.id.btn_english).performClick();
        AppFlow.runUntil(menu, MainActivity.class, a -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(server.received("/api/v1/").subList(requests, server.received("/api/v1/").size()).stream()
                .anyMatch(line -> line.contains("/menu/1?language=")));
        assertEquals("", context.getSharedPreferences("", Context.MODE_PRIVATE).getString("language", null));
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
