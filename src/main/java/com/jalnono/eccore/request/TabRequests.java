/*
 * Fetches an event's extra tabs, stores them with TabDao and stamps the "C_TABS" refresh time in
 * CacheStore. It then reports the event's menu, not the tabs, to the listener. getCachedRequest
 * skips any cache check and always delegates to getRequest. The request is returned for the caller
 * to queue.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.MenuDatabase;
import com.jalnono.eccore.database.TabDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Menu;
import com.jalnono.eccore.model.Tabs;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TabRequests extends BaseRequestFactory
{


    // Always builds a fresh request; getRequest records the refresh time once the tabs are stored.
    public static StringRequest getCachedRequest(final Context context, final ResponseListener listener, final String event_id)
    {
        return getRequest(context, listener, event_id);
    }

    /**
     * Builds a GET for the event's additional tabs; event_id is formatted into the path as given.
     */
    public static StringRequest getRequest(final Context context, final ResponseListener listener, final String event_id)
    {

        DatabaseHandler db = new DatabaseHandler(context);

        String url = String.format("https://backend.example/api/v1/events/%s/additional_tabs", event_id);

        StringRequest request = new StringRequest(context, Request.Method.GET,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {

                    Gson gson = new Gson();

                    java.lang.reflect.Type type = new TypeToken<List<Tabs>>()
                    {
                    }.getType();

                    // The body is parsed as a list of Tabs; a malformed body throws and the
                    // listener gets onError.
                    ArrayList<Tabs> tabs = gson.fromJson(response.toString(), type);

                    TabDao.getInstance(context).insertTabList(tabs, event_id);
                    // Stamped only after the tabs are stored, so a failed insert leaves the
                    // earlier time in place.
                    CacheStore.getInstance(context).inserTimestampActual("C_TABS", event_id);

                    // The menu is read back after the tabs are stored, and the listener receives
                    // it with the value 16.
                    Menu menu= MenuDatabase.getInstance(context).getMenu(event_id);

                    // If no menu is found for the event, the listener is told nothing even though
                    // the tabs were saved.
                    if (listener != null&&menu!=null)
                        listener.onResponse(menu, 16);

                } catch (Exception e)
                {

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

        return request;
    }
}
