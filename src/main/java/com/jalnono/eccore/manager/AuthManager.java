/*
 * Wraps the FirebaseAuth and FirebaseDatabase singletons, asking the library for its current
 * instance on every call, so this class keeps no state except its own lazily created instance. It
 * signs in anonymously or signs out, returns the current user and the database root, and writes
 * the organizer chat room under rooms.
 */
package com.jalnono.eccore.manager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.User;

/**
 * The app's Firebase session: the anonymous sign-in and the root of the Realtime Database.
 */
public class AuthManager {

    private static AuthManager instance;

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public DatabaseReference getFirebaseReference() {
        return FirebaseDatabase.getInstance().getReference();
    }

    public FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Signs in anonymously, so the app has a Firebase session without a logged-in user.
     */
    public void SignAnonymouslyWithOutUser() {
        // signInAnonymously returns a task that is not awaited here, so getCurrentUser can still
        // be null right after this call.
        FirebaseAuth.getInstance().signInAnonymously();
    }

    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Gives the user the room of the organizer's thread in the event, rooms/{event}/{user}/00000000.
     */
    public void createOrganizerRoom(User user, String eventId) {
        ChatRoom room = new ChatRoom("00000000", "0000", user.getId(), null, "organizer");
        // setValue writes the whole room node at this path and replaces what was there; calling it
        // again rewrites the same child instead of adding a new one.
        getFirebaseReference().child("rooms").child(eventId).child(user.getId()).child("00000000").setValue(room);
    }
}
