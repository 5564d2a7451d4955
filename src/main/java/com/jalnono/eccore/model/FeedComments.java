/*
 * Carries one comment on a feed post, which Firebase writes and reads through its bean properties.
 * Firebase builds it with the empty constructor and then fills the fields, while code that posts a
 * comment uses the three-argument constructor.
 */
package com.jalnono.eccore.model;

/**
 * A comment on a feed post, stored in Firebase under feeds/{eventId}/{post}/comments. The child
 * names are message, user and timeStamp (epoch seconds).
 */
public class FeedComments {

    private String message;
    private String user;
    private long timeStamp;

    /**
     * Needed by Firebase getValue.
     */
    public FeedComments() {
    }

    /**
     * timeStamp is a primitive long, so a comment read without that child gets 0.
     */
    public FeedComments(String message, String user, long timeStamp) {
        this.message = message;
        this.user = user;
        this.timeStamp = timeStamp;
    }

    public String getMessage() {
        return message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Id of the user who wrote the comment.
     */
    public String getUser() {
        return user;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
