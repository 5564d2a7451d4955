/*
 * Carries one feed post between Firebase and the screens. Firebase maps the bean properties to and
 * from the database. commentReference is marked @Exclude and transient, so it lives only in
 * memory, and a post serialized into an Intent arrives without it. Code that needs to add comments
 * must call setCommentReference on the instance it holds before getCommentReference returns
 * anything.
 */
package com.jalnono.eccore.model;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;

import java.io.Serializable;

/**
 * A feed post, stored in Firebase under feeds/{eventId}/{push key}. The child names are user,
 * message, image, timeStamp (epoch seconds) and isHidden. Serializable, as it is returned as an
 * Intent extra.
 */
public class FeedMessage implements Serializable {

    private String user;
    private String message;
    private String image;
    private long timeStamp;
    /**
     * Null when the child is missing. Readers show a post only when this is exactly false.
     */
    private Boolean isHidden;
    /**
     * The post's own Firebase node, set after reading. Never stored and not serialized.
     */
    @Exclude
    private transient DatabaseReference commentReference;

    /**
     * Needed by Firebase getValue.
     */
    public FeedMessage() {
    }

    /**
     * A null isHidden is accepted and kept. Unboxing the result of isisHidden without a null check
     * would then throw NullPointerException.
     */
    public FeedMessage(String user, String message, String image, long timeStamp, Boolean isHidden) {
        this.user = user;
        this.message = message;
        this.image = image;
        this.timeStamp = timeStamp;
        this.isHidden = isHidden;
    }

    /**
     * Null unless setCommentReference was called on this instance.
     */
    @Exclude
    public DatabaseReference getCommentReference() {
        return commentReference;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Id of the user who posted.
     */
    public String getUser() {
        return user;
    }

    /**
     * The hidden flag, stored as the child isHidden. May be null.
     */
    public Boolean isisHidden() {
        return isHidden;
    }

    @Exclude
    public void setCommentReference(DatabaseReference commentReference) {
        this.commentReference = commentReference;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
