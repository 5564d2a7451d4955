/*
 * Pairs a User with the token Gson reads from user_token; only the token has a setter, so it can
 * be attached or replaced after the user is built.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped answer of the login and profile requests: the user, and the user token, which
 * comes on this wrapper and not inside the user.
 */
public class UserInfo {

    @SerializedName("user")
    User user;
    @SerializedName("user_token")
    String user_token;

    public UserInfo(User user, String user_token) {
        this.user = user;
        this.user_token = user_token;
    }

    public User getUser() {
        return user;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
