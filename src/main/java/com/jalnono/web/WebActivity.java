/*
 * Hosts a WebFragment as the whole content of an event-styled screen: newIntent packs the event
 * id, url and title as extras, and onCreate reads them back to style the action bar and build the
 * fragment.
 */
package com.jalnono.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnono.eccore.base.BaseActivity;

/**
 * The web page screen on its own (the Twitter feed, a survey): extras "eventId", "url" and
 * "title".
 */
public class WebActivity extends BaseActivity {

    public static Intent newIntent(Context context, String eventId, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarStyle(getIntent().getStringExtra("eventId"), this);
        // Only on a first start: after recreation the fragment manager restores the fragment on
        // its own, so replacing here again would load the page twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, WebFragment.newInstance(getIntent().getStringExtra("title"), getIntent().getStringExtra("url")))
                    .commitNow();
        }
    }
}
