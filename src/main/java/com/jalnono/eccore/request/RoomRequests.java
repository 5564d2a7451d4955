/*
 * Fetches the rooms of one event, stores them through RoomStore and reports them to the listener
 * tagged 12. getCachedRequest builds the fetch only when CacheStore marks the "C_ROOMS" entry for
 * the event as stale. The refresh time is stamped only after a successful parse and store, so a
 * failed fetch leaves the table due for another try.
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
import com.jalnono.eccore.database.RoomStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Room;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomRequests extends BaseRequestFactory {

    /**
     * The event id goes straight into the path, e.g. event "5" gives .../events/5/rooms. The empty
     * JSONObject fills the body argument of the GET.
     */
    public static JsonArrayRequest getRequest(final Context context, final ResponseListener listener, final String event_id) {
        JSONObject json = null;
        json = new JSONObject();
        DatabaseHandler db = new DatabaseHandler(context);
        String url = "https://api.example/api/v1/events/" + event_id + "/rooms";
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(context,Request.Method.GET, url, json, listener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Room>>() {
                            }.getType();
                            ArrayList<Room> rooms = gson.fromJson(response.toString(), listType);
                            RoomStore.getInstance(context).insertRoomsList(rooms, event_id);
                            // This runs only after insertRoomsList succeeds. Any exception before
                            // it leaves the cache marked stale and sends the listener onError.
                            CacheStore.getInstance(context).inserTimestampActual("C_ROOMS", event_id);
                            if (listener != null)
                                listener.onResponse(rooms, 12);
                        } catch (Exception e) {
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
        jsObjRequest.setPriority(Request.Priority.HIGH);
        return jsObjRequest;
    }

    /**
     * Returns null while CacheStore says "C_ROOMS" for eventId is still fresh, so callers must
     * handle null. The refresh time is written by getRequest once the rooms are stored.
     */
    public static JsonArrayRequest getCachedRequest(final Context context, final ResponseListener listener, final String eventId){
        JsonArrayRequest request = null;
        if(CacheStore.getInstance(context).doRefreshTable("C_ROOMS", eventId)){
            request = getRequest(context, listener, eventId);
        }
        return request;
    }

}
