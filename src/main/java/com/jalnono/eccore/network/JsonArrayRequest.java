/*
 * Builds on Volley's JsonRequest. The constructor turns the optional body into JSON text, getUrl
 * adds the params map as a query string, getPriority reports the settable priority, and
 * parseNetworkResponse turns the reply bytes into a JSONArray.
 */
package com.jalnono.eccore.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.jalnono.eccore.listeners.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * A Volley request answered by a JSON array, with an optional JSON object body. Its setParams map
 * is sent as the URL's query string.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    private Map<String, String> params;

    private Priority priority = Priority.NORMAL;

    public JsonArrayRequest(Context context, int method, String url, JSONObject body, ResponseListener responseListener,
                            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null body gives a null request string, so no body is sent; otherwise the object's JSON
        // text is sent.
        super(method, url, body == null ? null : body.toString(), listener, errorListener);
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
        return RequestQueueManager.withQuery(super.getUrl(), params);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, or JsonRequest's
            // PROTOCOL_CHARSET when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, such as a reply that is a JSON object rather than an array, reaches the
            // error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
