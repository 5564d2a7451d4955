package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for the Twitter SDK (a sign-in and server service, not rebuilt here): the settings
 * Twitter.initialize takes.
 */
public class TwitterConfig {

    final Context context;
    final TwitterAuthConfig authConfig;
    final boolean debug;

    TwitterConfig(Builder builder) {
        context = builder.context;
        authConfig = builder.authConfig;
        debug = builder.debug;
    }

    public static class Builder {

        private final Context context;
        private TwitterAuthConfig authConfig;
        private boolean debug;

        public Builder(Context context) {
            // A null context gives a NullPointerException here, while the SDK throws
            // IllegalArgumentException.
            this.context = context.getApplicationContext();
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
