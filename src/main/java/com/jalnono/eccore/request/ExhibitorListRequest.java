/*
 * Builds a high-priority GET request for an event's exhibitor list returned as a JSON array. The
 * array is converted with Gson into Exhibitor objects, stored in ExhibitorDatabase for the event,
 * and passed to the listener. AppConfig.exhibitorsEnabled chooses the endpoint. With the module
 * on, the exhibitors path is used; with it off, the speakers path is used with a type=exhibitor
 * parameter.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.config.AppConfig;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.ExhibitorDatabase;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ExhibitorListRequest extends BaseRequestFactory {
    public static com.jalnono.eccore.network.JsonArrayRequest getShortRequest(
            final Context context,
            final ResponseListener listener,

            final String search,
            final String actives,
            final String filters,

            final String eventId,
            final boolean isDescending) {


        HashMap<String, String> params = new HashMap<>();

        // This is the default endpoint, replaced below when the exhibitors module is off.
        String service = String.format("https://api.conference.example/api/v1//events/%s/exhibitors", eventId);
        if(!AppConfig.exhibitorsEnabled){
            // Without the exhibitors module, exhibitors are loaded as speakers of type "exhibitor"
            service = String.format("https://api.conference.example/api/v1/events/%s/speakers", eventId);
            // The type parameter is set only in the speakers case, so with the module on the
            // params map stays empty.
            params.put("type","exhibitor");

        }

        // The custom JsonArrayRequest receives a null body and also gets the listener itself,
        // besides the two callbacks.
        com.jalnono.eccore.network.JsonArrayRequest request = new com.jalnono.eccore.network.JsonArrayRequest(context, Request.Method.GET, service,
                null, listener, new Response.Listener<JSONArray>(){
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Exhibitor>>() {}.getType();
                    ArrayList<Exhibitor> exhibitors = gson.fromJson(response.toString(), listType);
                    // The true flag and the event id are passed through to insertExhibitorList,
                    // and the list is stored before the listener sees it.
                    ExhibitorDatabase.getInstance(context).insertExhibitorList(exhibitors, true, eventId);

                    if (listener != null) {
                        // The exhibitors reach the listener with the fixed code 7.
                        listener.onResponse(exhibitors, 7);
                    }
                } catch (Exception e) {
                    // Any exception, from Gson parsing or from the database insert, is logged
                    // through AppUtils and then reported to a listener if one is given.
                    AppUtils.printMessage(e.toString());
                    if (listener != null)
                        listener.onError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null)
                    listener.onError(error.toString());
            }
        });
        request.setParams(params);
        // HIGH priority lets Volley dispatch this ahead of normal-priority requests waiting in the
        // same queue.
        request.setPriority(Request.Priority.HIGH);
        return request;

    }

}
