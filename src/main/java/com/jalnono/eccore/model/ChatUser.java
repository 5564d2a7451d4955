/*
 * Describes a chat participant for Firebase Realtime Database object mapping. The getters marked
 * @Exclude keep name, photo and uid out of that mapping, which leaves userId as the only property
 * read through a getter.
 */
package com.jalnono.eccore.model;

import com.google.firebase.database.Exclude;

public class ChatUser {

    private String name;
    private String photo_profile;
    private String userId;
    private String uid;

    public ChatUser() {
    }

    public ChatUser(String name, String photo_profile, String userId, String uid) {
        this.name = name;
        this.photo_profile = photo_profile;
        this.userId = userId;
        this.uid = uid;
    }

    @Exclude
    public String getName() {
        return name;
    }

    @Exclude
    public String getPhoto_profile() {
        // Null gives the base URL alone, a value containing "http" is returned as is, and any
        // other value is appended to the base.
        if (photo_profile == null) {
            return "https://media.example";
        } else if (photo_profile.contains("http")) {

            return photo_profile;

        } else {

            return "https://media.example" + photo_profile;

        }
    }

    @Exclude
    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto_profile(String photo_profile) {
        this.photo_profile = photo_profile;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
