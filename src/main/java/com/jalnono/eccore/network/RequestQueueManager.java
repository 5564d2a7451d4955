/*
 * Keeps one Volley RequestQueue for the application and ties the request classes to it. The
 * queue's HurlStack sends each outgoing URL through rewriteUrl, and each request's getUrl calls
 * withQuery to add its params.
 */
package com.jalnono.eccore.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Holds the app's one Volley queue.
 *
 * The system property "jalnono.backend" (a base URL such as http://127.0.0.1:8080) points the app
 * at another backend: when it is set, every request's scheme and host are replaced by it. When it
 * is unset, URLs go out as written.
 */
public class RequestQueueManager {

    public static final String BACKEND_PROPERTY = "jalnono.backend";

    private static RequestQueueManager instance;

    private final Context context;

    private final RequestQueue requestQueue;

    private RequestQueueManager(Context context) {
        this.context = context;
        // The rewriter runs for each request as it is sent, so the backend property is read per
        // request, not once here.
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return RequestQueueManager.rewriteUrl(originalUrl);
            }
        }));
    }

    /**
     * The queue of the application the context belongs to.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                // The old queue's dispatchers are stopped before it is dropped, so they do not
                // keep running beside the new one.
                instance.requestQueue.stop();
            }
            instance = new RequestQueueManager(appContext);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Queues the request; null, which many factories return on purpose, is ignored.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (request != null) {
            requestQueue.add(request);
        }
    }

    /**
     * The URL with its scheme and host replaced by the "jalnono.backend" setting, when it is set.
     */
    public static String rewriteUrl(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // Takes everything after the first occurrence of the authority, which includes any port,
        // so the path, query and fragment survive: "/v1/events?id=3" keeps its place.
        String rest = url.substring(url.indexOf(uri.getAuthority()) + uri.getAuthority().length());
        // Trailing slashes are removed from the setting first, so a value ending in "/" does not
        // produce "//" before the path.
        return backend.replaceAll("/+$", "") + rest;
    }

    /**
     * The URL with the params appended as its query string.
     */
    static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Appends to an existing query: with "?a=1" already present the first param joins with
        // '&', so params {b: "c d"} give "?a=1&b=c%20d".
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(separator).append(Uri.encode(param.getKey()))
                    .append('=').append(Uri.encode(param.getValue()));
            separator = '&';
        }
        return builder.toString();
    }
}
