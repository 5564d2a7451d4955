/*
 * Seeds and inspects the shared FirebaseDatabase tree for tests: write sets a value at a
 * slash-separated path and read fetches one through a single-value listener. Both idle the main
 * looper before returning, so listeners and callbacks have run when the caller continues.
 */
package com.jalnono.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Writes and reads the Firebase stand-in's tree as another device would.
 */
public final class FirebaseTree {

    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value at path (maps, String, Boolean, Long), null when nothing is there. */
    public static Object read(String path) {
        // A one-element array lets the anonymous listener hand the value out; it stays null if
        // onDataChange never runs or the read is cancelled.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}
