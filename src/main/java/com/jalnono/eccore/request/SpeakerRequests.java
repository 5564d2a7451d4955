/*
 * Builds GET requests for an event's speakers and for the links between speakers and sessions, in
 * both directions. Each parses the JSON array with Gson and writes it through the matching
 * DatabaseHandler insert, keyed by the ids in the path. Only then is the list passed to the
 * listener tagged 1. Parse or database exceptions are logged and sent to onError.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.SessionPonent;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeakerRequests extends  BaseRequestFactory{

    /**
     * Fetches the event's speaker list with a null body and a "type"="speaker" parameter. Unlike
     * getSessionOfPonentsRequest, it attaches no auth headers.
     */
    public static JsonArrayRequest getShortRequest(final Context context, final ResponseListener listener, final String order, final String cut, final String event_name, final String event_id, final boolean priority) {
        JSONObject json = null;
        String url = String.format("https://api.example/api/v1/events/%s/speakers", event_id);
        Map<String,String> params = new HashMap<>();
        params.put("type","speaker");
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(context,Request.Method.GET, url, json, listener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Ponent>>() {}.getType();
                            ArrayList<Ponent> list = gson.fromJson(response.toString(), listType);
                            DatabaseHandler db = new DatabaseHandler(context);
                            // The true flag and event_id are passed straight to insertPonentsList,
                            // and the list is stored before the listener sees it.
                            db.insertPonentsList(list, true, event_id);
                            if(listener != null)
                                listener.onResponse(list, 1);
                        } catch (Exception e) {
                            AppUtils.printMessage(e.toString());
                            if(listener != null)
                                listener.onError(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null)
                    listener.onError(error.toString());
            }
        });
        jsObjRequest.setParams(params);
        jsObjRequest.setPriority(Request.Priority.HIGH);
        return jsObjRequest;
    }

    /**
     * Fetches the sessions of one speaker. user.getId() sits in a try, so a missing stored user
     * leaves params empty instead of throwing; getHeaders still receives that same, possibly null,
     * user.
     */
    public static JsonArrayRequest getSessionOfPonentsRequest(final Context context, final ResponseListener listener, final String event_id, final String ponent_id) {
        JSONObject json = null;
        DatabaseHandler db = new DatabaseHandler(context);
        String url = String.format("https://api.example/api/v1/events/%s/speakers/%s/sessions", event_id, ponent_id);
        Map<String, String> params = new HashMap<>();
        User user = UserDao.getInstance(context).getUser();
        try{
            params.put("user_id", user.getId());
        }
        catch (Exception e){

        }
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(context, Request.Method.GET, url, json, listener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<SessionPonent>>() {
                            }.getType();
                            ArrayList<SessionPonent> session_ponentsList = gson.fromJson(response.toString(), listType);
                            DatabaseHandler db = new DatabaseHandler(context);
                            // The list is stored by event and speaker id before the listener gets
                            // it. This callback and the error callback call the listener without a
                            // null check, so a listener must be given.
                            db.insertPonentsSessionList(session_ponentsList, event_id, ponent_id);
                            listener.onResponse(session_ponentsList, 1);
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
        }){
            @Override
            public Map<String,String> getHeaders() {
                return AppUtils.getHeaders(user,context);
            }

        };
        jsObjRequest.setParams(params);
        jsObjRequest.setPriority(Request.Priority.HIGH);
        return jsObjRequest;
    }
    /**
     * Reverse lookup: fetches the speakers of one session, e.g. event "5" and session "9" give
     * .../events/5/sessions/9/speakers. No headers or params are attached.
     */
    public static JsonArrayRequest getPonentsOfSession(final Context context, final ResponseListener listener, final String event_id, final String session_id) {
        JSONObject json = null;
        // db is created at build time and reused by the callback, whereas the other two builders
        // open a DatabaseHandler inside onResponse.
        final DatabaseHandler db = new DatabaseHandler(context);
        String url = String.format("https://api.example/api/v1/events/%s/sessions/%s/speakers", event_id, session_id);
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(context,Request.Method.GET, url, json, listener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Ponent>>() {
                            }.getType();
                            ArrayList<Ponent> list = gson.fromJson(response.toString(), listType);
                            // The list is stored by event and session id through
                            // insertPonentsSessionsList, which takes Ponent objects, not the
                            // SessionPonent list that the speaker-to-sessions fetch stores with
                            // insertPonentsSessionList.
                            db.insertPonentsSessionsList(list, event_id, session_id);
                            listener.onResponse(list, 1);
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
        jsObjRequest.setPriority(Request.Priority.HIGH);
        return jsObjRequest;
    }

}
