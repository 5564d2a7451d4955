/*
 * Creates the GET request for an event's days as a JSON array. The reply is converted to a list of
 * Days with Gson, saved through DatabaseHandler under the event id and reported to an optional
 * listener with code 19. getCachedRequest returns null while the C_DAYS table is fresh for the
 * event, and otherwise stamps the table at build time.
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
import com.jalnono.eccore.model.Days;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DayRequests extends BaseRequestFactory {

    public static JsonArrayRequest getCachedRequest(Context context, final ResponseListener listener
            , String idEvent) {


        String tablaName = "C_DAYS";

        JsonArrayRequest request = null;

        boolean doReeload = CacheStore.getInstance(context).doRefreshTable(tablaName,
                idEvent);
        if (doReeload) {
            request = DayRequests.getRequest(context, listener, idEvent);

            // Stamping happens before the request is queued or answered, so a failed download
            // still counts as fresh until CacheStore next asks for a refresh.
            CacheStore.getInstance(context).inserTimestampActual(tablaName,
                    idEvent);
        }


        return request;

    }

    public static JsonArrayRequest getRequest(final Context context, final ResponseListener listener, final String eventId) {
        JsonArrayRequest request;
        JSONObject obj = new JSONObject();
        new DatabaseHandler(context);
        String url = "https://api.conference-hub.example/api/v1/events/" + eventId + "/days";

        request = new JsonArrayRequest(context,Request.Method.GET,url,obj,listener, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                try {

                    ArrayList<Days> mDaysList;

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Days>>() {
                    }.getType();
                    // The already parsed JSONArray is turned back into text so Gson can bind it to
                    // the Days type given by the TypeToken.
                    mDaysList = gson.fromJson(response.toString(), listType);

                    //Inicializamos el DAO
                    DatabaseHandler databaseHandler = new DatabaseHandler(context);
                    // Days are written before the listener is told, so code reading the database
                    // during the callback sees them.
                    databaseHandler.insertDaysList(mDaysList, eventId);
                    if (listener != null) {
                        listener.onResponse(mDaysList, 19);
                    }
                } catch (Exception e) {
                    AppUtils.printMessage(e.toString());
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
        });

        // HIGH priority lets the day list be served ahead of normal-priority requests in the same
        // queue.
        request.setPriority(Request.Priority.HIGH);
        return request;
    }
}
