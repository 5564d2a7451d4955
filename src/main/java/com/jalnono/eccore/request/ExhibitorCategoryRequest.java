/*
 * Builds a Volley GET request that fetches an event's exhibitor categories. The reply is parsed
 * with Gson into an ExhibitorFilter, stored in ExhibitorDatabase under the event id, and then
 * handed to the listener. Headers come from AppUtils for the stored user. When that user has both
 * an id and a token, a user_id parameter is attached through setParams, and the getParams override
 * adds user_token as well. Network failures and JSON syntax errors both reach the listener's
 * onError.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.ExhibitorDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.ExhibitorFilter;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ExhibitorCategoryRequest extends BaseRequestFactory {

    public static StringRequest getRequest(final Context context, final ResponseListener listener, final String eventId) {
        // The event id goes into the path as given, so "evt42" yields
        // .../events/evt42/exhibitors_categories.
        String service = String.format("https://api.conference.example/api/v1//events/%s/exhibitors_categories", eventId);

        Map<String, String> headers = new HashMap<>();
        UserDao.getInstance(context).getUser();

        HashMap<String, String> params = new HashMap<>();
        // The user is read once here and captured by the anonymous request class, so getHeaders
        // and getParams see this instance rather than re-reading the store.
        User user = UserDao.getInstance(context).getUser();
        if (user != null) {
            // The id alone is not enough: a user with an id but no token sends no user_id.
            if ((user.getId() != null) && (user.getUser_token() != null)) {
                params.put("user_id", user.getId());
            }
        }

        StringRequest request = new StringRequest(context, Request.Method.GET, service, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    ExhibitorFilter exhibitorFilter = gson.fromJson(String.valueOf(response), ExhibitorFilter.class);
                    // The filter is stored before the listener is called, so the listener can
                    // already read it from the database.
                    ExhibitorDatabase.getInstance(context).insertExhibitorFilterList(exhibitorFilter, eventId);

                    if (listener != null) {
                        // The parsed filter is passed with the fixed code 39 as the second
                        // argument.
                        listener.onResponse(exhibitorFilter, 39);
                    }
                } catch (com.google.gson.JsonSyntaxException e) {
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built from the user captured at creation time, not at send time.
                return AppUtils.getHeaders(user, context);
            }

            @Override
            protected Map<String, String> getParams() {
                // This local map shadows the outer params. Its contents come from the override,
                // separately from the map given to setParams.
                Map<String, String> params = new HashMap<>();
                Gson gson = new Gson();
                if (user != null) {
                    if ((user.getId() != null) && (user.getUser_token() != null)) {
                        params.put("user_id", user.getId());
                        params.put("user_token", user.getUser_token());
                    }
                }
                return params;
            }
        };
        request.setParams(params);

        return request;
    }
}
