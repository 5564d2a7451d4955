/*
 * Wraps one liked speaker's id in a single-field object, so a list of them serializes to JSON
 * objects that each have a speaker_id key.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped speaker like. The same objects are sent back to the server as the "likes" form
 * field, so the field name is also the key that is sent.
 */
public class LikePonents {

    @SerializedName("speaker_id")
    String speakerId;

    public LikePonents(String speakerId) {
        this.speakerId = speakerId;
    }

    public String getSpeakerId() {
        return speakerId;
    }
}
