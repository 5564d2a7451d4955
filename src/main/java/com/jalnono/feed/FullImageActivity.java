/*
 * Shows one image full screen in a zoomable TouchImageView. onCreate reads the image URL, the
 * event id and a serialized ChatRequestListener from the intent extras, and Picasso loads the URL
 * into the view. onResume hides the action bar and sets the fullscreen window flag.
 */
package com.jalnono.feed;

import android.os.Bundle;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;
import com.jalnono.app.R;
import com.jalnono.chat.view.TouchImageView;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.listeners.ChatRequestListener;

public class FullImageActivity extends BaseActivity {

    private ChatRequestListener chatRequestListener;
    private String eventId;

    @Override
    public void onBackPressed() {
        // Reports code 3 with the event id to the listener from the "s" extra, then the normal
        // back handling closes the screen.
        chatRequestListener.onChatRequestBack(3,this.getBaseContext(),eventId);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        TouchImageView feedImage = (TouchImageView) findViewById(R.id.feedimage);
        String bundleFeedImage="";

        Bundle basicBundleFromIntent = getIntent().getExtras();
        if(basicBundleFromIntent != null) {
            bundleFeedImage = basicBundleFromIntent.getString("feedImage");
            eventId = basicBundleFromIntent.getString("eventId");
            chatRequestListener = (ChatRequestListener) basicBundleFromIntent.getSerializable("s");
        }

        // When the intent has no extras the empty default stays, so no load starts and the view
        // stays blank.
        if(!bundleFeedImage.equals("")){
            Picasso.with(this).load(bundleFeedImage).into(feedImage);
        }

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        getSupportActionBar().hide();

        // Fullscreen and the hidden action bar are applied again on every resume, before the base
        // onResume runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onResume();
    }

}
