/*
 * Builds requests for an event's sponsors and for its sponsor categories. Each one parses the JSON
 * reply with Gson into model objects, writes them to local storage for that event, and then hands
 * the list to an optional listener, using 2 for sponsors and 36 for categories. Neither method
 * consults CacheStore, so every call fetches again. The caller queues the returned request.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.SponsorDatabase;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.SponsorCategory;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SponsorRequests extends BaseRequestFactory
{

    /**
     * Returns a StringRequest rather than a JSON array request, so the raw body is parsed here by
     * Gson.
     */
    public static StringRequest getRequest(final Context context, final ResponseListener
            listener, final String event_id)
    {

        JSONObject params = new JSONObject();

        // Created when the request is built and captured by the callback, so this same handler
        // does the insert when the reply arrives later.
        final DatabaseHandler db = new DatabaseHandler(context);

        String url = String.format("https://backend.example/api/v1/events/%s/sponsors", event_id);

        StringRequest request = new StringRequest(context, Request.Method.GET,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {

                    Gson gson = new Gson();

                    java.lang.reflect.Type type = new TypeToken<List<Sponsor>>()
                    {
                    }.getType();
                    // An empty JSON array yields an empty list, which is still passed to
                    // insertSponsorList and to the listener.
                    ArrayList<Sponsor> sponsors = gson.fromJson(response.toString(), type);

                    // Storing comes before notifying; if insertSponsorList throws, the listener
                    // gets onError instead of the list.
                    db.insertSponsorList(sponsors, event_id);

                    if (listener != null)
                        listener.onResponse(sponsors, 2);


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
            public Map<String, String> getHeaders() throws AuthFailureError
            {

                // Passes null in place of a user, unlike the session request, which passes the
                // stored user.
                return AppUtils.getHeaders(null, context);
            }

        };
        return request;
    }


    /**
     * Builds a GET for the event's sponsor categories; the empty JSONObject is handed to
     * JsonArrayRequest as its request object.
     */
    public static JsonArrayRequest getSponsorCategoriesRequest(final Context context, final
    ResponseListener listener, final String event_id)
    {

        JSONObject params = new JSONObject();

        String url = String.format("https://backend.example/api/v1/events/%s/sponsors_categories",
                event_id);

        JsonArrayRequest request = new JsonArrayRequest(context, Request.Method
                .GET, url, params, listener,
                new Response.Listener<JSONArray>()
                {

                    @Override
                    public void onResponse(JSONArray response)
                    {
                        try
                        {

                            Gson gson = new Gson();

                            java.lang.reflect.Type type = new TypeToken<List<SponsorCategory>>()
                            {
                            }.getType();
                            ArrayList<SponsorCategory> list = gson.fromJson(response.toString(), type);


                            // Categories go to SponsorDatabase, a separate store from the
                            // DatabaseHandler used for the sponsor list.
                            SponsorDatabase.getInstance(context).insertSponsorCatList(list,event_id);



                            if (listener != null)
                                listener.onResponse(list, 36);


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
        );

        // Only the categories request is raised to HIGH; the sponsor list request keeps Volley's
        // default priority.
        request.setPriority(Request.Priority.HIGH);

        return request;
    }



}
