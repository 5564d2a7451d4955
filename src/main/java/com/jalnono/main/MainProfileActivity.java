/*
 * Shows the user's profile for an event inside the main layout, with its banner hidden. The event
 * id arrives as an intent extra and drives both the action bar style and the profile fragment that
 * Navigator opens. Pressing back saves the profile state and reopens the main activity with its
 * menu.
 */
package com.jalnono.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.BaseHandler;
import com.jalnono.main.ui.Navigator;
import com.jalnono.myprofile.MyProfileFragment;
import com.jalnono.myprofile.ProfileImageFragment;

public class MainProfileActivity extends BaseActivity implements MyProfileFragment.OnFragmentInteractionListener,ProfileImageFragment.OnFragmentInteractionListener {

    private RelativeLayout bannerLayout;
    private ImageView bannerImage;
    private LinearLayout marginLayout;

    private String eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences sp = getSharedPreferences("", MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        // Without extras, eventId stays null and is passed on as null to the styling and fragment
        // calls.
        if (null != extras) {
            eventId = extras.getString("eventId");
        }
        setActionBarStyle(eventId,this);
        hideBanner();
        Navigator.getInstance().openMyProfileFragment(getSupportFragmentManager(), eventId);
    }

    private void hideBanner(){
        bannerImage = (ImageView) findViewById(R.id.content_banner);
        bannerLayout = (RelativeLayout) findViewById(R.id.view_banner);
        marginLayout = (LinearLayout) findViewById(R.id.margin_layout);
        // The null checks let the method run when a banner view is not in the layout. marginLayout
        // is looked up but left unchanged.
        if (bannerImage != null)bannerImage.setVisibility(View.GONE);
        if (bannerLayout != null)bannerLayout.setVisibility(View.GONE);
    }

    @Override public void onBackPressed() {
        // The state is saved and the main activity opened before super.onBackPressed finishes this
        // screen.
        saveState(BaseHandler.STATE_PROFILE);
        Navigator.getInstance().openMainActivityAndMenu(MainProfileActivity.this, 2);
        super.onBackPressed();
    }
}
