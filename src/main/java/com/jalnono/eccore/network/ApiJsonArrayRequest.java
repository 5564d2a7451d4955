/*
 * Thin subclass that passes every argument unchanged to JsonArrayRequest, inheriting its
 * query-string params, priority and JSON array parsing.
 */
package com.jalnono.eccore.network;

import android.content.Context;

import com.android.volley.Response;
import com.jalnono.eccore.listeners.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JSON array request of the attendee API.
 */
public class ApiJsonArrayRequest extends JsonArrayRequest {

    public ApiJsonArrayRequest(Context context, int method, String url, JSONObject body, ResponseListener responseListener,
                               Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The body, if any, is sent as its JSON text by the parent constructor.
        super(context, method, url, body, responseListener, listener, errorListener);
    }
}
