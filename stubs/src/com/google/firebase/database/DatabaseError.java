package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's DatabaseError (not served here): the in-process
 * database never fails, so onCancelled is never called and callers read nothing from it.
 */
public class DatabaseError {

    /**
     * There is no getCode, getMessage or toException here, unlike Firebase's class.
     */
    private DatabaseError() {
    }
}
