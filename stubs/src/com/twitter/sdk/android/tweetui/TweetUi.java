package com.twitter.sdk.android.tweetui;

/**
 * Stand-in for the Twitter SDK's tweet views (a server service, not rebuilt here); the app only
 * warms it up.
 */
public class TweetUi {

    private static TweetUi instance;

    public static synchronized TweetUi getInstance() {
        if (instance == null) {
            // This works without Twitter.initialize, unlike the SDK, which throws.
            instance = new TweetUi();
        }
        return instance;
    }
}
