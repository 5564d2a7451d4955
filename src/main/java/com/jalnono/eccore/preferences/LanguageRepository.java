/*
 * Static wrappers over one SharedPreferences file. The typed getters return the caller's default
 * for absent keys. The put methods write with commit, which stores the value on disk before
 * returning on the calling thread. putEvent and the language-list methods store Gson JSON text
 * under ordinary string keys.
 */
package com.jalnono.eccore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnono.eccore.model.Event;

import java.util.ArrayList;

/**
 * The app's key-value settings, kept in the private SharedPreferences file named "" that other
 * classes also open directly (for "eventId", "language", "ismultievent" and the like).
 */
public class LanguageRepository {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue, Context context) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * A key written with another type makes the SharedPreferences getter throw ClassCastException
     * rather than return the default.
     */
    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue, Context context) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void put(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void put(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void put(String key, long value, Context context) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    /**
     * Keeps the current event as JSON under "event".
     */
    public static void putEvent(Event event, Context context) {
        // Stored as JSON text through the String put, so reading it back takes getString("event",
        // ...) followed by a Gson parse.
        put("event", new Gson().toJson(event), context);
    }

    /**
     * The language ids stored for the event, in their stored order; empty when none are stored.
     */
    public static ArrayList<String> getLanguages(String eventId, Context context) {
        // The "[]" default parses to an empty list; keys are per event, so event "7" reads
        // "languages7".
        return new Gson().fromJson(getString("languages" + eventId, "[]", context),
                new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void putLanguages(ArrayList<String> ids, String eventId, Context context) {
        put("languages" + eventId, new Gson().toJson(ids), context);
    }
}
