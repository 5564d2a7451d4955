/*
 * Builds one chat-list row per room. Each row first works out the other party from the room's
 * sender and receiver. It then takes a display name from the attendee store, else the chat group
 * store, else the event's title. Finally it shows the last message and the unread mark and sets a
 * click listener that opens the room. All lookups run against the local stores on every getView
 * call.
 */
package com.jalnono.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnono.chat.R;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.ChatGroupStore;
import com.jalnono.eccore.database.EventDatabase;
import com.jalnono.eccore.listeners.ChatRequestListener;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.ChatGroup;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.main.ui.Navigator;

import java.util.ArrayList;

/**
 * The chat list's rooms: who the room is with (the other attendee, the group, or the event for
 * the organizer's thread), its last message, and a mark while that message, written by someone
 * else, is unread. Tapping a room opens the conversation; back from it returns here (code 3).
 */
public class ChatRoomAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ChatRoom> rooms;
    private final String eventId;
    private final String userId;

    /**
     * userId is the logged-in attendee's user id, or "" for a visitor.
     */
    public ChatRoomAdapter(Context context, ArrayList<ChatRoom> rooms, String eventId,
                           ChatRequestListener chatRequestListener, String userId) {
        this.context = context;
        this.rooms = rooms;
        this.eventId = eventId;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public ChatRoom getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_room, parent, false);
        }
        final ChatRoom room = rooms.get(position);
        // The other party is whichever of sender and receiver is not the user. With user "u1", a
        // room from "u1" to "u9" and a room from "u9" to "u1" both give "u9". A visitor's id
        // matches neither, so the sender is taken.
        final String otherId = userId.equals(room.getSender()) ? room.getReceiver() : room.getSender();

        String name;
        Attendee attendee = AttendeeDatabase.getInstance(context).getAttendeeInfo(otherId);
        ChatGroup group = ChatGroupStore.getInstance(context).getChatRoomById(room.getId());
        // An attendee name is checked first, so a room whose id also names a group still shows the
        // attendee when otherId is one.
        if (attendee != null) {
            name = attendee.getFullName();
        } else if (group != null) {
            name = group.getName();
        } else {
            name = EventDatabase.getInstance(context).getEventById(eventId).getTitle();
        }
        ((TextView) convertView.findViewById(R.id.chat_room_name)).setText(name);

        ChatMessage last = room.getLastMessage();
        ((TextView) convertView.findViewById(R.id.chat_room_last)).setText(last != null ? last.getMessage() : "");
        // The mark needs a last message that is unread and was not written by the user, so the
        // user's own unread message never marks the room.
        boolean unread = last != null && !last.isRead() && !userId.equals(last.getUser());
        convertView.findViewById(R.id.chat_room_unread).setVisibility(unread ? View.VISIBLE : View.GONE);

        // A new listener is set on every bind, so a recycled row opens the room it shows now, not
        // the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().openChatActivity(context, room.getId(), otherId, eventId, 3);
            }
        });
        return convertView;
    }
}
