/*
 * Wraps one liked session's id in a single-field object that Gson maps from the session_id key.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped session like.
 */
public class LikeSession {

    @SerializedName("session_id")
    String sessionId;

    public LikeSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
