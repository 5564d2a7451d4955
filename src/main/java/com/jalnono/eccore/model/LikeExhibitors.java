/*
 * Wraps one liked exhibitor's id in a single-field object that serializes to JSON with a
 * speaker_id key.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped exhibitor like. Exhibitors are liked through the speaker endpoints, so the id is a
 * speaker id.
 */
public class LikeExhibitors {

    @SerializedName("speaker_id")
    String speakerId;

    public LikeExhibitors(String speakerId) {
        this.speakerId = speakerId;
    }

    public String getSpeakerId() {
        return speakerId;
    }
}
