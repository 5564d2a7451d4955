/*
 * A one-method callback; implementers branch on the request code they get back.
 */
package com.jalnono.eccore.listeners;

/**
 * Continues the start flow once the full-screen banner step is over; requestCode says where.
 */
public interface FullBannerListener {
    void onFullBannerShownOK(int requestCode);
}
