package com.jalnono.config;

/**
 * Build-time switches of the app's screens.
 */
public class BuildConfig {

    /** Hides the phone, web site and social link fields of my profile. */
    public static final boolean HIDE_CONTACT_FIELDS = false;
}
