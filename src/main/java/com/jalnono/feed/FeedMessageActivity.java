/*
 * A composer screen that returns its post to the caller rather than sending it anywhere, and the
 * calling feed stores it. The post is built only when Publish is tapped.
 */
package com.jalnono.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalnono.app.R;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.model.FeedMessage;

/**
 * Writes a feed post: its text and, optionally, the address of an image. Publish returns the post
 * (by the logged-in user, now, not hidden) in the result's extra "message" for the feed to store;
 * an empty text publishes nothing.
 */
public class FeedMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_message);
        setActionBarStyle(getIntent().getStringExtra("event_id"), this);

        final EditText text = (EditText) findViewById(R.id.feed_message_text);
        final EditText image = (EditText) findViewById(R.id.feed_message_image);
        findViewById(R.id.feed_message_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces alone count as empty, so "   " does nothing and the screen stays open.
                // The text that is sent is not trimmed, while the image address is.
                if (text.getText().toString().trim().equals("")) {
                    return;
                }
                // The time is in seconds since the epoch, which is why the milliseconds are
                // divided by 1000. The adapters multiply it back by 1000 to show it. The author is
                // the stored user's id.
                FeedMessage message = new FeedMessage(UserDao.getInstance(FeedMessageActivity.this).getUser().getId(),
                        text.getText().toString(), image.getText().toString().trim(),
                        System.currentTimeMillis() / 1000, false);
                // The caller reads the FeedMessage from the extra "message" when it gets
                // RESULT_OK. Going back without publishing sets no result.
                setResult(RESULT_OK, new Intent().putExtra("message", message));
                finish();
            }
        });
    }
}
