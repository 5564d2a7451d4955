/*
 * Creates GET requests for an event's banners. Each request parses the JSON list with Gson, stores
 * it through BannerDao under the event id and passes it to an optional listener with code 27.
 * getCachedRequest wraps this with a freshness check on the C_BANNERS table in CacheStore and
 * returns null when no download is due.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.BannerDao;
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BannerRequests  extends BaseRequestFactory {


    public static StringRequest getCachedRequest(final Context context, final ResponseListener listener
            , final String idEvent) {


        String tablaName = "C_BANNERS";
        StringRequest request = null;

        // Freshness is tracked per table name and event id. The timestamp is written as soon as a
        // request is built, not when it succeeds, so the table counts as fresh even if this
        // request later fails or is never queued.
        boolean doReeload = CacheStore.getInstance(context).doRefreshTable(tablaName,
                idEvent);
        if (doReeload) {
            request = BannerRequests.getRequest(context, listener, idEvent);
            CacheStore.getInstance(context).inserTimestampActual(tablaName,
                    idEvent);
        }
        // Callers must handle a null return, which means the cached banners are still current.
        return request;

    }


    public static StringRequest getRequest(final Context context, final ResponseListener listener, String event_id) {


        String url = String.format("https://api.conference-hub.example/api/v1/apps/events/%s/banners", event_id);
        StringRequest request = new StringRequest(context, Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            ArrayList<Banner> bannerList;

                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Banner>>() {
                            }.getType();
                            bannerList = gson.fromJson(response.toString(), listType);

                            // Banners are stored before the listener runs, so a listener that
                            // reads BannerDao sees the new list.
                            BannerDao.getInstance(context).insertBannerList(bannerList, event_id);
                                if (listener != null) {
                                    listener.onResponse(bannerList, 27);
                                }

                        } catch (Exception ex) {
                            AppUtils.printMessage(ex.toString());
                            if (listener != null) {
                                listener.onError(ex.toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // All three listener calls are null-checked, so passing a null listener turns this
                // into a download that only fills the cache.
                if (listener != null) {
                    listener.onError(error.toString());
                }
            }
        })
        {


        };
        return request;


    }


}
