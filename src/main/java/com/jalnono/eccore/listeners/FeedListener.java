/*
 * Single callback that reports a feed action as an int code.
 */
package com.jalnono.eccore.listeners;

public interface FeedListener {
    void onFeedResponse(int action);
}
