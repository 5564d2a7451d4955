/*
 * Fills one row per message. A message counts as the user's own when its author id equals the
 * given attendee's user id, and that choice sets both the row's gravity and its background colour.
 * A positive time stamp is shown as day, month and time. With a null attendee every message goes
 * on the start side.
 */
package com.jalnono.chat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnono.chat.R;
import com.jalnono.eccore.listeners.ChatRequestListener;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The messages of one conversation in the order given: the user's own (written by the attendee
 * given) on the right, everyone else's on the left, each with its time.
 */
public class ChatAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ChatMessage> messages;
    private final Attendee attendee;

    public ChatAdapter(Context context, ArrayList<ChatMessage> messages, String eventId,
                       ChatRequestListener chatRequestListener, Attendee attendee, String userKey) {
        this.context = context;
        this.messages = messages;
        this.attendee = attendee;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list passes one and inflates only otherwise. Every field
        // below is set on each call, so a recycled row's old text, colour and gravity are always
        // overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
        }
        ChatMessage message = messages.get(position);
        boolean mine = attendee != null && message.getUser().equals(attendee.getUser_id());
        ((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
        TextView text = (TextView) convertView.findViewById(R.id.chat_message_text);
        text.setText(message.getMessage());
        text.setBackgroundColor(mine ? 0xFFDCF8C6 : 0xFFEEEEEE);
        String time = "";
        // A zero or negative stamp leaves the time empty. The stamp is read as seconds and
        // multiplied by 1000 for Date, so 1000 becomes 1,000,000 ms.
        if (message.getTimeStamp() > 0) {
            time = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()).format(new Date(message.getTimeStamp() * 1000));
        }
        ((TextView) convertView.findViewById(R.id.chat_message_time)).setText(time);
        return convertView;
    }
}
