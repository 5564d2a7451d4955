/*
 * Builds Volley requests that fetch an event's session list from the backend, store it in the
 * local database and report it to a listener. getCachedRequest asks CacheStore whether the
 * "C_SESSIONS" table for the event is due for a refresh, and only then delegates to getRequest. On
 * a successful reply, getRequest parses the JSON array with Gson, inserts the sessions, stamps the
 * refresh time and then notifies the listener. Nothing is queued here; the caller adds the
 * returned request to a queue.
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
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SessionRequests extends BaseRequestFactory
{

    public static JsonArrayRequest getCachedRequest(final Context context, final
    ResponseListener listener, final String event_id)
    {

        // CacheStore decides, from the table name and event id, whether the stored sessions are
        // stale; that rule lives in CacheStore, not here.
        boolean shouldUpdate = CacheStore.getInstance(context).doRefreshTable("C_SESSIONS", event_id);
        if (shouldUpdate)
        {
            // The refresh time is stamped by getRequest once the sessions are stored, so a
            // failed fetch is tried again by the next call.
            return getRequest(context, listener, event_id);
        }
        // Returns null when no refresh is due, so callers must check for null before queuing.
        return null;
    }


    /**
     * Builds, but does not send, a GET for the event's sessions; every call makes a new request
     * whatever the cache says.
     */
    public static JsonArrayRequest getRequest(final Context context, final ResponseListener
            listener, final String event_id)
    {
        HashMap<String, String> params = new HashMap<>();

        String url = "https://backend.example/api/v1/events/" + event_id + "/sessions";

        final User user = UserDao.getInstance(context).getUser();
        try
        {
            // Any exception here, such as one from a null user, is swallowed, so the request is
            // still built, just without a user_id parameter.
            params.put("user_id", user.getId());
        } catch (Exception e)
        {

        }

        long millis = new Date().getTime();

        // The listener goes to the constructor as well as into the callbacks below; what the
        // constructor does with it is up to JsonArrayRequest.
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(context, Request.Method.GET, url,
                null, listener,
                new Response.Listener<JSONArray>()
                {

                    @Override
                    public void onResponse(JSONArray response)
                    {
                        try
                        {

                            Gson gson = new Gson();

                            java.lang.reflect.Type type = new TypeToken<List<Session>>()
                            {
                            }.getType();
                            // The TypeToken keeps the List<Session> element type, which Gson needs
                            // to build Session objects rather than generic maps.
                            ArrayList<Session> sessions = gson.fromJson(response.toString(), type);

                            DatabaseHandler db = new DatabaseHandler(context);

                            // If the insert throws, the stamp below never runs and the listener
                            // gets onError instead of the list.
                            db.insertSessionList(sessions, event_id);
                            CacheStore.getInstance(context).inserTimestampActual("C_SESSIONS",
                                    event_id);

                            // The listener is optional; with a null listener the sessions are
                            // still stored and stamped.
                            if (listener != null)
                                listener.onResponse(sessions, 13);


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
        )
        {

            @Override
            public Map<String, String> getHeaders()
            {
                // Headers are built from the user captured when the request was built, not re-read
                // when it is sent.
                return AppUtils.getHeaders(user, context);
            }

        };

        jsonObjReq.setParams(params);

        // HIGH lets Volley dispatch this ahead of normal-priority requests waiting in the same
        // queue.
        jsonObjReq.setPriority(Request.Priority.HIGH);


        return jsonObjReq;
    }

}
