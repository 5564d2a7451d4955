/*
 * Writes one timestamp per installation under opens or installs at the database root, keyed by the
 * FirebaseInstanceId token. The singleton keeps no state and ignores the context.
 */
package com.jalnono.eccore.manager;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Records in the Realtime Database when this installation opens the app (opens/{id}) or is
 * installed (installs/{id}), with the time in milliseconds.
 */
public class FirebaseUpdater {

    private static FirebaseUpdater instance;

    public static synchronized FirebaseUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseUpdater();
        }
        return instance;
    }

    public void updateFirebaseOpenOrInstall(boolean isOpen) {
        // setValue replaces the earlier value, so each key holds only the latest time, not a
        // count.
        AuthManager.getInstance().getFirebaseReference().child(isOpen ? "opens" : "installs")
                .child(FirebaseInstanceId.getInstance().getToken()).setValue(System.currentTimeMillis());
    }
}
