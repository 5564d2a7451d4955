/*
 * Fetches an event's language list and stores it in LanguageStore, with a cache gate in front.
 * getCachedRequest asks CacheStore whether the C_LANGUAGES entry for the event is due for refresh.
 * Only if it is does it build the request through getLanguageRequest and record the current time;
 * otherwise it returns null and the caller has nothing to queue. On success the listener is not
 * called, and only errors reach it.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.LanguageStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Languages;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LanguageRequest {
    public static StringRequest getCachedRequest(final Context context, final ResponseListener listener, String eventId) {
        if (CacheStore.getInstance(context).doRefreshTable("C_LANGUAGES", eventId)) {
            StringRequest request = getLanguageRequest(context, listener, eventId);
            // The timestamp is written when the request is built, not when it succeeds, so a fetch
            // that later fails still counts as a refresh for this event.
            CacheStore.getInstance(context).inserTimestampActual("C_LANGUAGES", eventId);
            return request;
        }

        // A null return means the stored languages are still considered fresh.
        return null;
    }

    public static StringRequest getLanguageRequest(final Context context, final ResponseListener listener, final String eventId){
        DatabaseHandler databaseHandler = new DatabaseHandler(context);

        String service = String.format("https://api.conference.example/api/v1/events/%s/languages", eventId);

        StringRequest request = new StringRequest(context, Request.Method.GET, service, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Languages>>() {}.getType();
                    ArrayList<Languages> languages = gson.fromJson(response.toString(), listType);
                    // There is no success callback, so callers read the languages back from
                    // LanguageStore keyed by the event id.
                    LanguageStore.getInstance(context).insertLanguages(languages, eventId);
                } catch (Exception e) {
                    // Parsing or storage failures go to onError only when a listener was supplied.
                    if (listener != null) {
                        listener.onError(e.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error.toString());
                }
            }
        }
        );
        return request;
    }
}
