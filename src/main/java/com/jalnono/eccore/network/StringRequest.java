/*
 * Subclass of Volley's StringRequest adding a settable priority and a params map that feeds only
 * the query string built by getUrl; Volley decodes the reply to text.
 */
package com.jalnono.eccore.network;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

/**
 * A Volley string request whose setParams map is sent as the URL's query string, apart from the
 * form body that getParams builds.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    private Map<String, String> params;

    private Priority priority = Priority.NORMAL;

    public StringRequest(Context context, int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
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
        // Same withQuery as the JSON requests: params {q: "x y"} turn ".../search" into
        // ".../search?q=x%20y".
        return RequestQueueManager.withQuery(super.getUrl(), params);
    }
}
