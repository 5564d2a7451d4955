/*
 * Lists feed posts and links each one to its full image and its comments screen. The caller gives
 * it posts through refresh. A Firebase listener on feeds/{event} only signals that something
 * changed, and the FeedListener is expected to load the posts again and call refresh. Rows are
 * recycled, so every view state is set on each bind.
 */
package com.jalnono.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.jalnono.app.R;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.listeners.ChatRequestListener;
import com.jalnono.eccore.listeners.FeedListener;
import com.jalnono.eccore.manager.AuthManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.FeedMessage;
import com.jalnono.feed.FullImageActivity;
import com.jalnono.feed.MainCommentsFeedActivity;
import com.jalnono.feed.MainFeedActivity;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The feed's posts in the order given: author, time, text, the image if there is one, and the
 * way to the post's comments. Tapping the image shows it full screen. Once the feed is shown, a
 * change under feeds/{event} (a new post, a comment) asks the FeedListener to reload.
 */
public class FeedAdapter extends BaseAdapter {

    private final Context context;
    private final String eventId;
    private final Activity activity;
    private final ChatRequestListener chatRequestListener;
    /**
     * The list starts empty so that getCount works before the first refresh.
     */
    private ArrayList<FeedMessage> messages = new ArrayList<FeedMessage>();

    public FeedAdapter(Context context, String eventId, MainFeedActivity activity,
                       ChatRequestListener chatRequestListener, final FeedListener feedListener) {
        this.context = context;
        this.eventId = eventId;
        this.activity = activity;
        this.chatRequestListener = chatRequestListener;
        // The listener is added in the constructor and stays for the adapter's life. Every change
        // anywhere under the event's feed node fires it.
        AuthManager.getInstance().getFirebaseReference().child("feeds").child(eventId).addValueEventListener(new ValueEventListener() {
            private boolean shown;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase delivers the current data once as soon as the listener is added. That
                // first call is skipped because the caller loads the feed itself, and only later
                // changes ask for a reload, with code 1.
                if (shown) {
                    feedListener.onFeedResponse(1);
                }
                shown = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Swaps in the caller's list reference, not a copy, and redraws. Passing null would make
     * getCount fail.
     */
    public void refresh(ArrayList<FeedMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public FeedMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false);
        }
        // The message is final because the click listeners below keep it for later.
        final FeedMessage message = messages.get(position);
        Attendee author = AttendeeDatabase.getInstance(context).getAttendeeInfo(message.getUser());
        ((TextView) convertView.findViewById(R.id.feed_item_author)).setText(author != null ? author.getFullName() : "");
        ((TextView) convertView.findViewById(R.id.feed_item_time)).setText(
                new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()).format(new Date(message.getTimeStamp() * 1000)));
        ((TextView) convertView.findViewById(R.id.feed_item_message)).setText(message.getMessage());

        ImageView image = (ImageView) convertView.findViewById(R.id.feed_item_image);
        // An image is shown only when the address is neither null nor empty.
        if (message.getImage() != null && !message.getImage().equals("")) {
            image.setVisibility(View.VISIBLE);
            Picasso.with(context).load(message.getImage()).into(image);
            // The full-screen viewer gets the image address, the event and the chat listener under
            // "s", where it reports back.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FullImageActivity.class);
                    intent.putExtra("feedImage", message.getImage());
                    intent.putExtra("eventId", eventId);
                    intent.putExtra("s", chatRequestListener);
                    activity.startActivity(intent);
                }
            });
        } else {
            // A recycled row may have shown an image before, so the view is hidden again here.
            image.setVisibility(View.GONE);
        }

        convertView.findViewById(R.id.feed_item_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainCommentsFeedActivity.class);
                // The comments screen gets the key of the post's comment reference, not the
                // reference itself, and also the post's position in this list.
                intent.putExtra("reference", message.getCommentReference().getKey());
                intent.putExtra("eventId", eventId);
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
