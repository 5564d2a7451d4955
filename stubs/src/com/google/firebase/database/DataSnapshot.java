package com.google.firebase.database;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database's DataSnapshot (not served here): an unchanging copy of a
 * location's value. Values read back as String, Boolean, Long (whole numbers), Double or Map; models
 * map to and from child names by their fields, as Firebase maps them by getters and public fields.
 */
public class DataSnapshot {

    /**
     * Keeps a field when it is public or has a public getter (getX / isX, X matching the field name
     * ignoring case), and neither the field nor that getter is marked @Exclude.
     */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            if (f.getAnnotation(Exclude.class) != null) {
                return true;
            }
            // Getters are only looked up to decide exclusion: fields are read and written
            // directly, so getter and setter bodies never run, unlike Firebase, which calls them.
            for (Method m : f.getDeclaringClass().getMethods()) {
                String n = m.getName();
                String property = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : null;
                if (property != null && property.equalsIgnoreCase(f.getName())
                        && m.getParameterTypes().length == 0 && !Modifier.isStatic(m.getModifiers())) {
                    return m.isAnnotationPresent(Exclude.class);
                }
            }
            return !f.hasModifier(Modifier.PUBLIC);
        }

        @Override
        public boolean shouldSkipClass(Class<?> c) {
            return false;
        }
    }).create();

    private static final Comparator<Map.Entry<String, Object>> BY_KEY =
            (a, b) -> Query.KEY_ORDER.compare(a.getKey(), b.getKey());

    private final DatabaseReference ref;
    private final Object value;
    private final Comparator<Map.Entry<String, Object>> order;

    DataSnapshot(DatabaseReference ref, Object value, Comparator<Map.Entry<String, Object>> order) {
        this.ref = ref;
        this.value = value;
        this.order = order;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** path may hold several segments separated by '/'. */
    public DataSnapshot child(String path) {
        // No check of the path's characters here, whereas Firebase throws on '.', '#', '$', '[' or
        // ']'.
        return new DataSnapshot(ref.child(path), FirebaseDatabase.at(value, DatabaseReference.split(path)), BY_KEY);
    }

    /** In the query's order (by key unless the snapshot came from orderByChild). */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        if (!(value instanceof Map)) {
            return Collections.emptyList();
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
        Collections.sort(entries, order);
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : entries) {
            children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue(), BY_KEY));
        }
        return children;
    }

    /** A fresh copy: maps (in key order) of String, Boolean, Long and Double; null when nothing is here. */
    public Object getValue() {
        // Array-like children such as keys "0", "1", "2" still come back as a Map here, where
        // Firebase hands back a List.
        return copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson fills the object without needing a no-argument constructor, so a model lacking one
        // loads here but makes Firebase throw.
        return value == null ? null : GSON.fromJson(toJson(value), valueType);
    }

    /** A value as setValue stores it: null for nothing, a leaf, or a TreeMap in key order (lists become "0", "1", ...). */
    static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            return p.isBoolean() ? (Object) p.getAsBoolean() : p.isString() ? p.getAsString() : number(p.getAsNumber());
        }
        Map<String, JsonElement> children = new LinkedHashMap<>();
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                children.put(String.valueOf(children.size()), item);
            }
        } else {
            children.putAll(e.getAsJsonObject().asMap());
        }
        TreeMap<String, Object> map = new TreeMap<>(Query.KEY_ORDER);
        for (Map.Entry<String, JsonElement> child : children.entrySet()) {
            Object value = fromJson(child.getValue());
            if (value != null) {
                map.put(child.getKey(), value);
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Whole numbers become Long, the rest Double, as Firebase stores them. */
    private static Object number(Number n) {
        double d = n.doubleValue();
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) {
            return n.longValue();
        }
        return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Object) (long) d : (Object) d;
    }

    @SuppressWarnings("unchecked")
    private static JsonElement toJson(Object v) {
        if (v instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                object.add(e.getKey(), toJson(e.getValue()));
            }
            return object;
        }
        return v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive((String) v);
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object v) {
        if (!(v instanceof Map)) {
            return v;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
            copy.put(e.getKey(), copy(e.getValue()));
        }
        return copy;
    }
}
