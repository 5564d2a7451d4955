package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database's Query (not served here): orders a location's children
 * by key or by a child's value, filters them with startAt/endAt/limitToLast, and attaches listeners.
 */
public class Query {

    /** Firebase key order: keys that are 32-bit integers first, numerically; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null && !x.equals(y)) {
            return x.compareTo(y);
        }
        return x == null && y != null ? 1 : x != null && y == null ? -1 : a.compareTo(b);
    };

    /** Firebase value order: null, false, true, numbers, strings, then objects. */
    static final Comparator<Object> VALUE_ORDER = (a, b) -> {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        return ra == 3 ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
                : ra == 4 ? ((String) a).compareTo((String) b) : 0;
    };

    final List<String> path;
    /** Null: order by key. */
    private final List<String> orderChild;
    private final Object start;
    private final Object end;
    private final int limitLast;

    Query(List<String> path, List<String> orderChild, Object start, Object end, int limitLast) {
        this.path = path;
        this.orderChild = orderChild;
        this.start = start;
        this.end = end;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String path) {
        // A second orderBy call silently replaces the first, where Firebase throws.
        return new Query(this.path, DatabaseReference.split(path), start, end, limitLast);
    }

    public Query orderByKey() {
        return new Query(path, null, start, end, limitLast);
    }

    public Query startAt(double value) {
        return new Query(path, orderChild, value, end, limitLast);
    }

    public Query endAt(String value) {
        return new Query(path, orderChild, start, value, limitLast);
    }

    public Query limitToLast(int limit) {
        // No check of the limit, so zero or less turns the limit off (see view), where Firebase
        // throws on a limit that is not positive.
        return new Query(path, orderChild, start, end, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** Called with the current value now, then again after every change that alters this query's result. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
        return listener;
    }

    /** Stops the calls to a listener added at this location, on it or on any query of it. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }

    /** Called once, with the value at the time of this call. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, true);
    }

    /** The order in which getChildren lists this query's children. */
    Comparator<Map.Entry<String, Object>> order() {
        return (a, b) -> {
            int c = orderChild == null ? 0 : VALUE_ORDER.compare(sortValue(a), sortValue(b));
            return c != 0 ? c : KEY_ORDER.compare(a.getKey(), b.getKey());
        };
    }

    /** The location's value with the filters applied; null when no child passes. */
    @SuppressWarnings("unchecked")
    Object view(Object node) {
        if (!(node instanceof Map) || (start == null && end == null && limitLast <= 0)) {
            return node;
        }
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            if ((start == null || compareToBound(e, start) >= 0) && (end == null || compareToBound(e, end) <= 0)) {
                kept.add(e);
            }
        }
        Collections.sort(kept, order());
        if (limitLast > 0 && kept.size() > limitLast) {
            kept = kept.subList(kept.size() - limitLast, kept.size());
        }
        TreeMap<String, Object> result = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : kept) {
            result.put(e.getKey(), e.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    private int compareToBound(Map.Entry<String, Object> e, Object bound) {
        // With key order the bound becomes a string, so startAt(5) compares keys against "5.0",
        // whereas Firebase throws for a number bound combined with key order.
        return orderChild == null ? KEY_ORDER.compare(e.getKey(), String.valueOf(bound))
                : VALUE_ORDER.compare(sortValue(e), bound);
    }

    private Object sortValue(Map.Entry<String, Object> e) {
        return FirebaseDatabase.at(e.getValue(), orderChild);
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        return v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }

    private static Integer asInt(String s) {
        if (!s.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long v = Long.parseLong(s);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }
}
