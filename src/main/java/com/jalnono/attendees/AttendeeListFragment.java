/*
 * Lists the event's attendees from the local attendee store and refreshes them with one network
 * request, and hands both to the ItemListFragment base. Only the CHAT_START provider index turns
 * on dropping the logged-in user and opening a chat on tap. Any other index gives a plain list
 * whose taps do nothing.
 */
package com.jalnono.attendees;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.request.AttendeeRequests;
import com.jalnono.ui.fragments.ItemListFragment;
import com.jalnono.main.ui.Navigator;

import java.util.ArrayList;

/**
 * The event's attendees with a public profile. Opened to start a chat (provider index 123, the
 * chat list's "+"), it leaves out the user and a tap opens the chat with the attendee.
 */
public class AttendeeListFragment extends ItemListFragment {

    public static final int CHAT_START = 123;

    public static AttendeeListFragment newInstance(String eventId, int providerIndex) {
        AttendeeListFragment fragment = withArguments(new AttendeeListFragment(), eventId);
        // Assumes withArguments left a bundle on the fragment, since putInt is called on it
        // directly.
        fragment.getArguments().putInt("providerIndex", providerIndex);
        return fragment;
    }

    private boolean startsChat() {
        return getArguments().getInt("providerIndex") == CHAT_START;
    }

    @Override
    protected ArrayList<?> readItems() {
        ArrayList<Attendee> attendees = AttendeeDatabase.getInstance(getContext()).getAttendeesList(eventId);
        // A missing list from the store becomes an empty one, so the base class never gets null.
        if (attendees == null) {
            return new ArrayList<Attendee>();
        }
        User user = UserDao.getInstance(getContext()).getUser();
        if (startsChat() && user != null) {
            // Walks backwards so each removal leaves the entries still to be checked at their
            // indexes. Walking forward would skip the entry right after a removed one.
            for (int i = attendees.size() - 1; i >= 0; i--) {
                if (user.getId().equals(attendees.get(i).getUser_id())) {
                    attendees.remove(i);
                }
            }
        }
        return attendees;
    }

    @Override
    protected Request<?>[] refreshRequests() {
        return new Request<?>[]{AttendeeRequests.getAttRequest(getContext(), this, eventId)};
    }

    /**
     * The chat's room is named after the two users, so both open the same one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = UserDao.getInstance(getContext()).getUser();
        if (startsChat() && user != null) {
            String target = ((Attendee) parent.getItemAtPosition(position)).getUser_id();
            // Puts the smaller id first in text order, so both users build the same name: "b7"
            // opening "a2" and "a2" opening "b7" both give "a2_b7". Text order puts "10" before
            // "9".
            String room = user.getId().compareTo(target) < 0 ? user.getId() + "_" + target : target + "_" + user.getId();
            Navigator.getInstance().openChatActivity(getActivity(), room, target, eventId, CHAT_START);
        }
    }
}
