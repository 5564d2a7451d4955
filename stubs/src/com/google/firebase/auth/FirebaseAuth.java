package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Auth's FirebaseAuth (not served here): in-process anonymous sign-in; the
 * returned Task is already complete, so its listeners run on the next main-looper turn.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Keeps the current user when one is signed in, as Firebase does for an anonymous session. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            // The user lives only in memory, so a restarted process starts signed out, unlike
            // Firebase, which keeps the signed-in user across launches.
            currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
