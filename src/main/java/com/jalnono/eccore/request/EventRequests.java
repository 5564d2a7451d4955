/*
 * Creates two event-related GET requests: one for the global list of event categories, and one
 * that fetches events by id with the stored user's credentials. Each parses the JSON list with
 * Gson, writes it to EventDatabase and answers the listener with code 6, so a listener shared by
 * both cannot tell them apart by code alone. AppRequests chains the by-id request to load a
 * single-event app's event before it reports the configuration.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.EventCategory;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventRequests extends BaseRequestFactory {


    public static StringRequest getEventCategoryListRequest(final Context context, final ResponseListener listener) {
        StringRequest request;

        // String.format with no arguments returns the text unchanged, because the text holds no
        // format specifiers.
        String url = String.format("https://api.conference-hub.example/api/v1/categories_events");

        request = new StringRequest(context,Request.Method.GET,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ArrayList<EventCategory> categoryEventsLists;

                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<EventCategory>>() {
                            }.getType();
                            categoryEventsLists = gson.fromJson(response.toString(), listType);

                            // Categories are stored before the listener runs. This request calls
                            // its listener without a null check, so a listener must be supplied.
                            EventDatabase.getInstance(context).insertCategoryEventsList(categoryEventsLists);

                            listener.onResponse(categoryEventsLists,6);

                        } catch (Exception e) {
                            listener.onError(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        });

        return request;
    }




    public static StringRequest getEventListByIdRequest(final Context context, final ResponseListener listener, String event_id) {
        StringRequest request;

        String url = String.format("https://api.conference-hub.example/api/v1/events");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id_where_in", event_id);

        User user = UserDao.getInstance(context).getUser();
        // Without a stored user, the request carries only the id_where_in parameter.
        if (user != null) {
            params.put("user_id", user.getId());
            params.put("user_token", user.getUser_token());
        }


        request = new StringRequest(context, Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ArrayList<Event> eventList;
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Event>>() {
                            }.getType();
                            // For an empty body Gson gives a null list, and that null is still
                            // passed to insertEventsList.
                            eventList = gson.fromJson(response.toString(), listType);
                            new DatabaseHandler(context);
                            EventDatabase.getInstance(context).insertEventsList(eventList);
                            // The listener receives every event now in EventDatabase, read back
                            // after the insert, not just the events in this reply.
                            eventList = EventDatabase.getInstance(context).getEventsList();
                            if (listener != null) {
                                listener.onResponse(eventList, 6);
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onError(e.toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Null listeners are tolerated in this request, unlike in the category request.
                if (listener != null) {
                    listener.onError(error.toString());
                }
            }
        });
        request.setParams(params);

        return request;
    }


}
