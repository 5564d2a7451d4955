package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (not served here): holds one
 * in-process tree shared by all references and tells listeners about it. Writes apply at once;
 * listener callbacks are posted to the main Looper, as real Firebase calls back on the main thread.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object LOCK = new Object();
    /** Null (empty) or a TreeMap in key order whose nested maps are never changed once stored. */
    private static Object root;
    private static final List<Registration> LIVE = new ArrayList<>();
    private static volatile int generation;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        // Works without FirebaseApp being initialised, where Firebase throws
        // IllegalStateException.
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    /** Nothing to persist: the tree lives in memory for the life of the process. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /** For tests only: empties the tree and drops every listener, including callbacks already posted. */
    public static void resetForTests() {
        synchronized (LOCK) {
            root = null;
            LIVE.clear();
            generation++;
        }
    }

    static void write(List<String> path, Object value) {
        synchronized (LOCK) {
            root = put(root, path, 0, value);
            for (Registration r : LIVE) {
                if (!isPrefix(r.query.path, path) && !isPrefix(path, r.query.path)) {
                    continue;
                }
                Object now = r.query.view(at(root, r.query.path));
                if (!Objects.equals(now, r.last)) {
                    r.last = now;
                    post(r.listener, new DataSnapshot(r.query.getRef(), now, r.query.order()));
                }
            }
        }
    }

    static void listen(Query query, ValueEventListener listener, boolean once) {
        synchronized (LOCK) {
            Object now = query.view(at(root, query.path));
            if (!once) {
                LIVE.add(new Registration(query, listener, now));
            }
            post(listener, new DataSnapshot(query.getRef(), now, query.order()));
        }
    }

    static void unlisten(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            LIVE.removeIf(r -> r.listener == listener && r.query.path.equals(path));
        }
    }

    /** The value at path under node, or null. */
    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Copy-on-write: copies the maps along path, so snapshots handed out earlier stay unchanged. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<String, Object>(Query.KEY_ORDER);
        String key = path.get(i);
        Object child = put(copy.get(key), path, i + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    private static void post(final ValueEventListener listener, final DataSnapshot snapshot) {
        final int gen = generation;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gen == generation) {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Registration(Query query, ValueEventListener listener, Object last) {
            this.query = query;
            this.listener = listener;
            this.last = last;
        }
    }
}
