package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for Firebase Realtime Database's DatabaseReference (not served here): a path in the
 * in-process tree; setValue stores a value or model there at once (null removes it).
 */
public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static final int[] PUSH_TAIL = new int[12];
    private static long lastPushTime;

    DatabaseReference(List<String> path) {
        super(path, null, null, null, 0);
    }

    /** pathString may hold several segments separated by '/'. */
    public DatabaseReference child(String pathString) {
        // Segments are not checked for forbidden characters as Firebase does. Empty segments from
        // doubled or trailing slashes are dropped.
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(childPath);
    }

    /** A child with a new unique key; keys sort in creation order. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, DataSnapshot.toTree(value));
        // The Task is already complete, whereas Firebase completes it only when the server
        // confirms the write.
        return Tasks.forResult(null);
    }

    /** Null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    static List<String> split(String pathString) {
        List<String> segments = new ArrayList<>();
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        return segments;
    }

    /** 8 characters of milliseconds, then 12 random ones, bumped by one when the clock has not moved on. */
    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            for (int i = 0; i < PUSH_TAIL.length; i++) {
                PUSH_TAIL[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = PUSH_TAIL.length - 1;
            while (PUSH_TAIL[i] == 63) {
                PUSH_TAIL[i--] = 0;
            }
            PUSH_TAIL[i]++;
        }
        char[] key = new char[20];
        long t = lastPushTime;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        for (int i = 0; i < PUSH_TAIL.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(PUSH_TAIL[i]);
        }
        return new String(key);
    }
}
