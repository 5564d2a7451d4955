/*
 * Extends Volley's JsonObjectRequest with a priority that the queue reads through getPriority and
 * a params map that getUrl appends as a query string through RequestQueueManager.withQuery. Volley
 * parses the JSON object reply.
 */
package com.jalnono.eccore.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalnono.eccore.listeners.ResponseListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * A Volley request answered by a JSON object, with an optional JSON object body. Its setParams map
 * is sent as the URL's query string.
 */
public class ApiJsonObjectRequest extends JsonObjectRequest {

    private Map<String, String> params;

    private Priority priority = Priority.NORMAL;

    public ApiJsonObjectRequest(Context context, int method, String url, JSONObject body, ResponseListener responseListener,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Volley's JsonObjectRequest sends body as its JSON text; a null body sends no request
        // body.
        super(method, url, body, listener, errorListener);
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public String getUrl() {
        // Recomputed on each call, so the query reflects the params map at the moment Volley reads
        // the URL.
        return RequestQueueManager.withQuery(super.getUrl(), params);
    }
}
