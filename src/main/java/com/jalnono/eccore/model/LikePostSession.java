/*
 * Wraps a session id for sending. It has no getter, so outside this package it is only built and
 * handed to serialization.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A pending session like or unlike, built from the local like table and sent to the server as
 * the "likes" form field.
 */
public class LikePostSession {

    @SerializedName("session_id")
    String sessionId;

    public LikePostSession(String sessionId) {
        this.sessionId = sessionId;
    }
}
