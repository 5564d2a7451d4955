/*
 * Builds requests that fetch an event's live streams, store them through DatabaseHandler and pass
 * them to an optional listener with the value 15. getCachedRequest lets CacheStore decide whether
 * the "C_STREAMS" table is due. If it is, getCachedRequest builds the request through getRequest
 * and records the refresh time straight away. The caller queues the returned request.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Stream;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamRequests extends BaseRequestFactory
{

    public static JsonArrayRequest getCachedRequest(final Context context, final
    ResponseListener listener, final String event_id)
    {


        boolean shouldUpdate = CacheStore.getInstance(context).doRefreshTable("C_STREAMS", event_id);

        if (shouldUpdate)
        {
            // The refresh time is stamped when the request is built, before it is sent, so here
            // the stamp does not wait for a successful reply as it does for sessions.
            JsonArrayRequest request = getRequest(context, listener, event_id);
            CacheStore.getInstance(context).inserTimestampActual("C_STREAMS", event_id);
            return request;
        }

        // Null means no refresh is due; callers must check before queuing.
        return null;
    }


    public static JsonArrayRequest getRequest(final Context context, final ResponseListener
            listener, final String event_id)
    {

        JSONObject params = new JSONObject();

        // event_id is joined into the path unchanged.
        String url = "https://backend.example/api/v1/events/" + event_id + "/streams";

        JsonArrayRequest request = new JsonArrayRequest(context, Request.Method
                .GET, url, params, listener, new Response.Listener<JSONArray>()
        {

            @Override
            public void onResponse(JSONArray response)
            {
                try
                {

                    Gson gson = new Gson();

                    java.lang.reflect.Type type = new TypeToken<List<Stream>>()
                    {
                    }.getType();
                    ArrayList<Stream> streams = gson.fromJson(response.toString(), type);

                    DatabaseHandler db = new DatabaseHandler(context);

                    // If the insert throws, the listener gets onError and no streams.
                    db.insertStreamList(streams, event_id);

                    if (listener != null)
                        listener.onResponse(streams, 15);

                } catch (Exception e)
                {
                    AppUtils.printMessage(e.toString());
                    if (listener != null)
                        listener.onError(e.toString());
                }
            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (listener != null)
                    listener.onError(error.toString());

            }

        }
        );


        // HIGH lets Volley dispatch this ahead of normal-priority requests in the same queue.
        request.setPriority(Request.Priority.HIGH);


        return request;
    }



}
