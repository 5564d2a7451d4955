/*
 * Loads a user's confirmed one-to-one meetings for an event. getCachedRequest simply delegates to
 * getRequest without checking any cache. getRequest reads the event's day map from DatabaseHandler
 * before building the request. When the reply arrives, it parses the array into Meeting objects
 * and stores them with MeetingStore together with that day map. It then calls
 * AppUtils.exportDatabase and hands the list to the listener with code 30.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.MeetingStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Meeting;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MeetingRequest extends BaseRequestFactory {

    public static JsonArrayRequest getCachedRequest(final Context context, final ResponseListener listener, final String eventId, final User user) {
        return getRequest(context, listener, eventId, user);
    }

    public static JsonArrayRequest getRequest(final Context context, final ResponseListener listener, final String eventId, final User user) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(context);

        // The day map is read once, at build time, and captured by the callback, so days stored
        // before the reply arrives are not seen.
        final HashMap hashDays = databaseHandler.getHashDaysbyEventId(eventId);
        HashMap<String, String> params = new HashMap<>();

        // The user must be non-null because getId is called directly. Event "e1" and user "u7"
        // give .../event_user_confirmed_meetings/e1/u7.
        String service = String.format("https://api.conference.example/api/v1/onetoone/event_user_confirmed_meetings/%s/%s", eventId, user.getId());

        // This is the only parameter, and it lists the related attributes requested for each
        // meeting.
        params.put("fields", "attendance.user_id,attendance.id,users.public_account");

        JsonArrayRequest request = new JsonArrayRequest(context, Request.Method.GET, service,
                null, listener, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Meeting>>() {}.getType();
                    ArrayList<Meeting> meetings = gson.fromJson(response.toString(), listType);
                    MeetingStore.getInstance(context).insertMeetingList(meetings, eventId, hashDays);
                    // The database export runs after every successful store and before the
                    // listener is told.
                    AppUtils.exportDatabase(context);
                    if (listener != null) {
                        listener.onResponse(meetings, 30);
                    }
                } catch (Exception e) {
                    // Failures from parsing, storing or exporting are logged, then reported if a
                    // listener exists.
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
        request.setParams(params);
        // HIGH priority puts this ahead of normal-priority requests in the queue.
        request.setPriority(Request.Priority.HIGH);
        return request;
    }
}
