/*
 * Passes its arguments unchanged to this package's StringRequest, so it gets that class's
 * query-string params and settable priority.
 */
package com.jalnono.eccore.network;

import android.content.Context;

import com.android.volley.Response;

/**
 * The string request of the attendee API.
 */
public class ApiStringRequest extends StringRequest {

    public ApiStringRequest(Context context, int method, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(context, method, url, listener, errorListener);
    }
}
