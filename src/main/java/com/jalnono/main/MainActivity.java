/*
 * Hosts the menu fragment and the sections shown over it. Each new intent resets the fragment
 * stack to a fresh menu and then pushes the section that the intent's extras ask for. Navigator
 * builds these intents with CLEAR_TOP and SINGLE_TOP, so a running instance gets them through
 * onNewIntent.
 */
package com.jalnono.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.jalnono.attendees.AttendeeListFragment;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.listeners.ChatRequestListener;
import com.jalnono.main.ui.MenuFragment;
import com.jalnono.main.ui.Navigator;

/**
 * The main screen: the event menu, with the sections Navigator opens over it. The extras say
 * where it opens (SCREEN, START) and, for the menu, which section follows (CODE: 6 my schedule,
 * 16 my favourites, 123 the attendees to start a chat with).
 */
public class MainActivity extends BaseActivity {

    public static final String SCREEN = "screen";
    public static final String CODE = "code";
    /** Whether the app is starting: the menu then refreshes by force, which may show the full banner. */
    public static final String START = "start";

    public static final String SCREEN_MENU = "menu";
    public static final String SCREEN_LOGIN = "login";
    public static final String SCREEN_EVENTS = "events";

    /**
     * Where the chat, feed and image screens come back to (their "s" extra).
     */
    public static class Back implements ChatRequestListener {

        @Override
        public void onChatRequestBack(int result, Context context, String logId) {
            // A chat that started from the attendee list goes back to that list. Result 3 leaves
            // the screen where it is, and any other result goes to the plain menu.
            if (result == AttendeeListFragment.CHAT_START) {
                Navigator.getInstance().openMainActivityAndMenu(context, AttendeeListFragment.CHAT_START);
            } else if (result != 3) {
                Navigator.getInstance().openMainActivityAndMenu(context, 2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The shared layout has a banner view that this screen never shows.
        findViewById(R.id.view_banner).setVisibility(View.GONE);
        // After recreation the fragment manager restores its own fragments, and opening again
        // would stack a second menu.
        if (savedInstanceState == null) {
            open(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see these extras, not the first
        // ones.
        setIntent(intent);
        open(intent);
    }

    private void open(Intent intent) {
        String screen = intent.getStringExtra(SCREEN);
        // Without CODE the default is 2, which opens no section over the menu.
        int code = intent.getIntExtra(CODE, 2);
        String eventId = MainApplication.getCurrent().getEventId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Clears every section pushed earlier, so the new one sits right above the menu.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commitNow puts the menu in place before Navigator's later transaction. That transaction
        // goes on the back stack, so going back from the section shows this menu.
        fragmentManager.beginTransaction()
                .replace(R.id.container, MenuFragment.newInstance(intent.getBooleanExtra(START, false)))
                .commitNow();
        // The screen extra is checked before the code. For example, SCREEN_LOGIN with code 1 opens
        // login, and SCREEN_MENU with code 16 opens the favourites.
        if (SCREEN_LOGIN.equals(screen)) {
            Navigator.getInstance().openLoginFragment(fragmentManager, eventId);
        } else if (SCREEN_EVENTS.equals(screen)) {
            Navigator.getInstance().openEventsFragment(fragmentManager, "", this);
        } else if (code == 6) {
            Navigator.getInstance().openMyScheduleFragment(fragmentManager, eventId);
        } else if (code == 16) {
            Navigator.getInstance().openFavsFragment(fragmentManager, eventId);
        } else if (code == AttendeeListFragment.CHAT_START) {
            Navigator.getInstance().openAttendeesFragment(fragmentManager, eventId, false, AttendeeListFragment.CHAT_START);
        }
    }
}
