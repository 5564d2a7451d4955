package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter SDK (a sign-in and server service, not rebuilt here): the app's
 * consumer key and secret.
 */
public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        // Nulls are kept here, while the SDK throws on a null key or secret.
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
