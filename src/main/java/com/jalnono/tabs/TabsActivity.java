/*
 * Shows one extra tab passed whole in the intent. The action bar is styled for the event, and the
 * title comes from the tab's name. The header image is loaded when one is given, and the HTML
 * content is rendered in a WebView.
 */
package com.jalnono.tabs;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.model.Tabs;
import com.jalnono.main.R;
import com.squareup.picasso.Picasso;

/**
 * One of the event's extra tabs (extras "sss", the Tabs, and "eventId"): its header image and
 * its HTML content, titled with its name.
 */
public class TabsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        String eventId = getIntent().getStringExtra("eventId");
        setActionBarStyle(eventId, this);
        Tabs tabs = (Tabs) getIntent().getSerializableExtra("sss");
        if (tabs != null) {
            setTitle(tabs.getName());
            // A null or empty header leaves the image view untouched, so no load is attempted.
            if (tabs.getHeaderImage() != null && !tabs.getHeaderImage().equals("")) {
                Picasso.with(this).load(tabs.getHeaderImage()).into((ImageView) findViewById(R.id.tab_header));
            }
            ((WebView) findViewById(R.id.tab_content)).loadDataWithBaseURL(null, tabs.getContent(), "text/html", "utf-8", null);
        }
    }
}
