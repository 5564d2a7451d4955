/*
 * Runs banner rotation on the main thread. startService sets the banner view's visibility from the
 * number of "footer" banners and posts the rotation runnable. That runnable broadcasts a random
 * footer banner of the current event and reposts itself. The loop ends only through stopService or
 * a run that finds no banner. The singleton is tied to the application context and is rebuilt when
 * a different one is passed. openFullBanner opens a random "full" banner through Navigator.
 */
package com.jalnono.eccore.manager;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnono.eccore.database.BannerDao;
import com.jalnono.eccore.database.EventInfoStore;
import com.jalnono.eccore.model.Banner;
import com.jalnono.main.ui.Navigator;

/**
 * The banners of the current event. While a screen runs the banner service, a random banner is
 * announced with the "com.jalnono.banner" broadcast (extras "eventId" and "banner", its id) and
 * again after each banner's rotation time; the screen shows it in its banner view.
 */
public class ServiceManager {

    private static ServiceManager instance;

    private final Context context;

    /**
     * Bound to the main looper, so the rotation and its broadcasts run on the UI thread whichever
     * thread calls startService.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each run reads the current event again, so a change of event takes effect at the next
     * rotation. When no footer banner is found nothing is reposted, and rotation stays stopped
     * until startService is called again.
     */
    private final Runnable rotation = new Runnable() {
        @Override
        public void run() {
            String eventId = EventInfoStore.getInstance(context).getEventActual();
            Banner banner = BannerDao.getInstance(context).getRandomBanner(eventId, "footer");
            if (banner != null) {
                Intent intent = new Intent("com.jalnono.banner");
                intent.putExtra("eventId", eventId);
                intent.putExtra("banner", banner.getId());
                context.sendBroadcast(intent);
                // The delay is the banner's own rotation time: a time_rotation of "30" reposts
                // after 30000 ms.
                handler.postDelayed(this, seconds(banner.getTimeRotation()) * 1000L);
            }
        }
    };

    private ServiceManager(Context context) {
        this.context = context;
    }

    public static synchronized ServiceManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The comparison is by identity with the application context, so calls from different
        // activities in one process share the instance.
        if (instance == null || instance.context != appContext) {
            instance = new ServiceManager(appContext);
        }
        return instance;
    }

    /**
     * Turns a rotation time into seconds, with a minimum of 1: "0" or "-5" give 1, while "abc" or
     * null (parseInt throws) give 10.
     */
    private static int seconds(String value) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    /**
     * Starts announcing banners; the banner view shows only when the event has banners.
     */
    public void startService(RelativeLayout bannerView, LinearLayout marginLayout, Object options) {
        String eventId = EventInfoStore.getInstance(context).getEventActual();
        boolean hasBanners = BannerDao.getInstance(context).getCountBannerWithType(eventId, "footer") > 0;
        // A null bannerView is allowed; rotation still starts.
        if (bannerView != null) {
            bannerView.setVisibility(hasBanners ? View.VISIBLE : View.GONE);
        }
        // Removing before posting keeps a single rotation loop when startService is called again.
        handler.removeCallbacks(rotation);
        handler.post(rotation);
    }

    public void stopService() {
        handler.removeCallbacks(rotation);
    }

    /**
     * Shows one of the event's full-screen banners, if it has any.
     */
    public void openFullBanner(FragmentManager fragmentManager) {
        String eventId = EventInfoStore.getInstance(context).getEventActual();
        Banner banner = BannerDao.getInstance(context).getRandomBanner(eventId, "full");
        if (banner != null) {
            Navigator.getInstance().openBannerFullActivity(context, banner.getId(), eventId, 0);
        }
    }
}
