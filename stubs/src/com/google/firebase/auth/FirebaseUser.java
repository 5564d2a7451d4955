package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseUser (not served here): the signed-in anonymous user and its uid. */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
