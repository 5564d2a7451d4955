/*
 * Sends and fetches lead records for the current user at an event. getPostRequest posts an
 * attendee id, rate and note to the user's leads endpoint, stores the lead list the server returns
 * in LeadStore, and passes the note back to the listener. Without a user holding both id and
 * token, getPostRequest shows a registration alert and returns null. getRequest loads the user's
 * leads the same way using GET. Both attach headers from AppUtils built with the user read at
 * creation time, and both pass a user_id map to setParams.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.jalnono.eccore.network.StringRequest;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.R;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.LeadStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.model.Lead;
import com.jalnono.eccore.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeadRequest extends BaseRequestFactory {
    public static StringRequest getPostRequest(final Context context, final ResponseListener listener, final String eventId, final String attendeeId, final String note, final String rate, final UserRegistrationListener listenerLogin) {
        final DatabaseHandler databaseHandler = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<>();
        // Here the user comes from a new DatabaseHandler, whereas getRequest reads it through
        // UserDao.
        final User user = databaseHandler.getUser();

        // Both id and token must be present. Otherwise no request is built and control falls
        // through to the login prompt below.
        if ((user != null) && (user.getId() != null) && (user.getUser_token() != null)) {
            // The user id is part of the path, so event "e1" and user "u7" give
            // .../events/e1/leads/u7.
            String service = String.format("https://api.conference.example/api/v1/events/%s/leads/%s", eventId, user.getId());
            params.put("user_id", user.getId());
            StringRequest request = new StringRequest(context, Request.Method.POST, service, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Lead>>() {}.getType();
                    ArrayList<Lead> leads = gson.fromJson(response.toString(), listType);
                    // The returned leads are stored for the event before the listener is told.
                    LeadStore.getInstance(context).insertLeadsList(leads, eventId);
                    if (listener != null) {
                        // The listener receives the note that was posted, not the parsed leads,
                        // along with code 29.
                        listener.onResponse(note, 29);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onError(error.toString());
                    }
                }

            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The user is read again when the body is built, so a user removed after
                    // creation yields an empty body.
                    User user = databaseHandler.getUser();
                    if ((user != null) && (user.getId() != null) && (user.getUser_token() != null)) {
                        params.put("attendee_id", attendeeId);
                        params.put("rate", rate);
                        params.put("note", note);
                        // Only attendee_id, rate and note go in the POST body; user_id travels
                        // separately through setParams.
                        return params;
                    }
                    // Without a valid user the listener is told "USER ERROR", yet an empty map is
                    // still returned as the body.
                    if (listener != null) {
                        listener.onError("USER ERROR");
                    }
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The headers use the user captured when the request was built, not the one
                    // re-read in getParams.
                    return AppUtils.getHeaders(user, context);
                }
            };
            request.setParams(params);
            return request;
        }
        // The registration alert appears only when a login listener is given; null is returned in
        // both cases.
        if (listenerLogin != null) {
            showAlertUserLogged(context.getString(R.string.user_registration_required), listenerLogin, context);
        }
        return null;
    }

    /**
     * Fetches the current user's leads for the event and stores them before notifying the
     * listener. Without a user holding both id and token, the listener is told USER ERROR
     * immediately and null is returned.
     */
    public static JsonArrayRequest getRequest(final Context context, final String eventId, final ResponseListener listener) {
        JSONObject requestBody;
        requestBody = new JSONObject();
        String userId = "";
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        User user = UserDao.getInstance(context).getUser();
        if ((user != null) && (user.getId() != null) && (user.getUser_token() != null)) {
            userId = user.getId();
        } else {
            listener.onError("USER ERROR");
            return null;
        }

        // The URL has the same shape as the POST, with the user id in the path.
        String service = String.format("https://api.conference.example/api/v1/events/%s/leads/%s", eventId, userId);

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<>();
        // Past the check above the user is non-null, so user_id is always added here.
        if (user != null) {
            params.put("user_id", user.getId());
        }
        // An empty JSONObject is handed over as the body of this GET.
        JsonArrayRequest request = new JsonArrayRequest(context, Request.Method.GET, service,
                requestBody, listener, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Lead>>() {
                    }.getType();
                    ArrayList<Lead> leads = gson.fromJson(response.toString(), listType);

                    // The leads are stored before the listener is notified, and they arrive with
                    // the same code 29 the POST uses.
                    LeadStore.getInstance(context).insertLeadsList(leads, eventId);


                    if (listener != null) {
                        listener.onResponse(leads, 29);
                    }

                } catch (Exception e) {
                    // Exceptions are logged first and then passed to the listener.
                    AppUtils.printMessage(e.toString());
                    listener.onError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return AppUtils.getHeaders(user, context);
            }
        };
        request.setParams(params);
        // HIGH priority puts this ahead of normal-priority requests in the Volley queue.
        request.setPriority(Request.Priority.HIGH);
        return request;
    }

}
