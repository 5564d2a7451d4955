package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's FirebaseApp (not served here): initializeApp only hands back the one default app. */
public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /**
     * Never null here, whereas Firebase returns null when it finds no options for the default app.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
