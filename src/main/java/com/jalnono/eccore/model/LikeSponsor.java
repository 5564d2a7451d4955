/*
 * Wraps one liked sponsor's id in a single-field object, so a list of them serializes to JSON
 * objects that each have a sponsor_id key.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped sponsor like. The same objects are sent back to the server as the "likes" form
 * field, so the field name is also the key that is sent.
 */
public class LikeSponsor {

    @SerializedName("sponsor_id")
    String sponsorId;

    public LikeSponsor(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public String getSponsorId() {
        return sponsorId;
    }
}
