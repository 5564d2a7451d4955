/*
 * Lists a post's comments. It keeps a reference to the caller's list and shows it in place. Each
 * row looks up the comment's author in the attendee database.
 */
package com.jalnono.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnono.app.R;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.listeners.ChatRequestListener;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.FeedComments;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A post's comments in the order given: author, text and time.
 */
public class CommentsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list itself, not a copy, so changes the caller makes show up the next time the
     * list view asks for rows.
     */
    private final ArrayList<FeedComments> comments;

    public CommentsAdapter(Context context, String eventId, Activity activity,
                           ChatRequestListener chatRequestListener, ArrayList<FeedComments> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public FeedComments getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id no longer matches the same comment once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is filled again below. Every field is set on each call, so no text from
        // an earlier comment is left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_comment, parent, false);
        }
        FeedComments comment = comments.get(position);
        // The lookup runs on every bind. A user who is not in the attendee database gets an empty
        // name instead of a null.
        Attendee author = AttendeeDatabase.getInstance(context).getAttendeeInfo(comment.getUser());
        ((TextView) convertView.findViewById(R.id.comment_author)).setText(author != null ? author.getFullName() : "");
        ((TextView) convertView.findViewById(R.id.comment_message)).setText(comment.getMessage());
        ((TextView) convertView.findViewById(R.id.comment_time)).setText(
                new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()).format(new Date(comment.getTimeStamp() * 1000)));
        return convertView;
    }
}
