package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's ValueEventListener (not served here): receives a location's value. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
