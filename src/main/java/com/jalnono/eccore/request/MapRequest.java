/*
 * Builds a high-priority GET request for an event's maps. The JSON array reply is parsed with Gson
 * into Maps objects, stored through MapStore, and passed to the listener with code 8. Parse and
 * store errors are logged and sent to onError, and network errors go to onError directly.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.MapStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Maps;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapRequest {
    public static JsonArrayRequest getRequest(final Context context, final ResponseListener listener, final String eventId) {
        JSONObject requestBody;
        // An empty JSON object is supplied as the request body.
        requestBody = new JSONObject();

        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        String service = String.format("https://api.conference.example/api/v1/events/%s/maps", eventId);

        JsonArrayRequest request = new JsonArrayRequest(context, Request.Method.GET, service,
                requestBody, listener, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Maps>>() {
                    }.getType();
                    ArrayList<Maps> maps = gson.fromJson(response.toString(), listType);
                    // insertMapsList receives only the list, so the event id appears only in the
                    // URL.
                    MapStore.getInstance(context).insertMapsList(maps);
                    // The listener is called without a null check here and in both error paths, so
                    // callers must supply one.
                    listener.onResponse(maps, 8);
                } catch (Exception e) {
                    AppUtils.printMessage(e.toString());
                    listener.onError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        });
        // HIGH priority lets Volley dispatch this before normal-priority requests.
        request.setPriority(Request.Priority.HIGH);
        return request;
    }
}
