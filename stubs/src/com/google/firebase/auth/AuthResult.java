package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthResult (not served here): the result type of signInAnonymously; callers read nothing from it. */
public interface AuthResult {
}
