/*
 * Wraps the access_token string of a token reply, set by Gson or the constructor and read through
 * getAccess_token.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped OAuth2 client token.
 */
public class Token {

    @SerializedName("access_token")
    String access_token;

    public Token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }
}
