package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter SDK (a sign-in and server service, not rebuilt here): keeps the
 * configuration the app starts it with.
 */
public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        // Only stored here, while the SDK also builds its instance.
        config = twitterConfig;
    }
}
