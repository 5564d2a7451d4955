/*
 * A timed splash for a banner. It loads the stored banner's image, waits for its preview time,
 * then runs the "code" branch and closes. The delayed task is removed when the activity is
 * destroyed, so leaving early skips the follow-up navigation.
 */
package com.jalnono.main;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.database.BannerDao;
import com.jalnono.eccore.model.Banner;
import com.jalnono.main.ui.Navigator;
import com.squareup.picasso.Picasso;

/**
 * Shows a stored full-screen banner (extras "banner", "eventId") for its preview time in seconds,
 * then goes on with the start as its "code" says: 3 (a public event) and 2 (an attendee) open the
 * event's menu, 1 routes by the user's status, 0 only closes the banner.
 */
public class BannerFullActivity extends BaseActivity {

    private final Handler handler = new Handler();

    /**
     * The code is read when the delay ends, and any code other than 1, 2 or 3 just closes the
     * banner.
     */
    private final Runnable done = new Runnable() {
        @Override
        public void run() {
            int code = getIntent().getIntExtra("code", 0);
            if (code == 2 || code == 3) {
                Navigator.getInstance().openMainActivityAndMenu(BannerFullActivity.this, 2);
            } else if (code == 1) {
                // No listener is passed, and routing goes by the stored status alone.
                Navigator.getInstance().RouteByStatus(BannerFullActivity.this, null);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_full);
        hideActionbar(true);
        // An unknown banner id shows no image and waits zero seconds.
        Banner banner = BannerDao.getInstance(this).getBannerById(getIntent().getStringExtra("banner"));
        int seconds = 0;
        if (banner != null) {
            Picasso.with(this).load(banner.getImagePath()).into((ImageView) findViewById(R.id.full_banner));
            try {
                // The preview time is stored as text. For example, "5" waits 5 seconds, while a
                // value that is not a number waits zero.
                seconds = Integer.parseInt(banner.getTimePreview());
            } catch (NumberFormatException e) {
                seconds = 0;
            }
        }
        // 1000L makes the product a long, so the delay in milliseconds cannot overflow an int.
        // Five seconds gives 5000 ms.
        handler.postDelayed(done, seconds * 1000L);
    }

    @Override
    protected void onDestroy() {
        // Without this, the task could start navigation after the banner has been destroyed.
        handler.removeCallbacks(done);
        super.onDestroy();
    }
}
