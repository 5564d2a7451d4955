/*
 * Two strings from a failed reply's JSON body, error and message; only message has a getter and a
 * setter, so error is kept but never read by this class.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped error body of a failed request.
 */
public class VolleyErrorModel {

    @SerializedName("error")
    String error;
    @SerializedName("message")
    String message;

    public VolleyErrorModel(String error, String message) {
        this.error = error;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
