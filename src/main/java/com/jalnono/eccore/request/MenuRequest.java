/*
 * Loads and caches an app menu, then chains the tab request for it. Two getCachedRequest overloads
 * decide whether a fetch is needed. They build one when the menu is not stored or has no items, or
 * when CacheStore reports that the C_MENU entry for this id is due. A new timestamp is recorded
 * only in the second case, and otherwise they return null. The first overload also requires an
 * EventConfig for the id and takes the URL from it. getRequest parses the reply into a Menu,
 * stores it with the current user, queues the TabRequests request for the same id, and then
 * reports timing and the menu.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.EventConfigStore;
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.database.MenuDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.Menu;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

public class MenuRequest extends BaseRequestFactory{


    public static StringRequest getCachedRequest(Context context, ResponseListener listener, String menuId) {

        // The menu id is used as the key for the config lookup, and without a config neither
        // branch builds a request.
        EventConfig eventConfig = EventConfigStore.getInstance(context).getConfigFromEvent(menuId);
        // A missing or empty menu forces a fetch and leaves the cache timestamp untouched, so a
        // later call still goes through the refresh check.
        if (eventConfig != null && (MenuDatabase.getInstance(context).getMenu(menuId) == null || MenuDatabase.getInstance(context).getMenu(menuId).getItemList().isEmpty())) {
            return MenuRequest.getRequest(context, listener, eventConfig.getMenuurl(), menuId);
        }
        else if (eventConfig != null && CacheStore.getInstance(context).doRefreshTable("C_MENU", menuId)) {

            StringRequest request = MenuRequest.getRequest(context, listener, eventConfig.getMenuurl(), menuId);
            // The timestamp is set when the request is built, before any reply arrives.
            CacheStore.getInstance(context).inserTimestampActual("C_MENU", menuId);
            return request;
        }

        return null;

    }

    /**
     * This makes the same decision as the overload above, but uses the caller's URL and skips the
     * config lookup.
     */
    public static StringRequest getCachedRequest(Context context, ResponseListener listener, String service, String menuId) {
        if (MenuDatabase.getInstance(context).getMenu(menuId) == null || MenuDatabase.getInstance(context).getMenu(menuId).getItemList().isEmpty()) {
            return MenuRequest.getRequest(context, listener, service, menuId);
        }
        else if (CacheStore.getInstance(context).doRefreshTable("C_MENU", menuId)) {

            StringRequest request = MenuRequest.getRequest(context, listener, service, menuId);
            CacheStore.getInstance(context).inserTimestampActual("C_MENU", menuId);
            return request;
        }

        return null;
    }

    public static StringRequest getRequest(final Context context, final ResponseListener listener, final String url, final String menuId) {

        // The start time in milliseconds is captured by the callback for the timing report.
        final long in = new Date().getTime();

        // The menu id and the string from AppUtils.getLanguage are joined after "?", so id "m1"
        // gives .../menu/m1? followed by that string.
        final String finalService = String.format("https://api.conference.example/api/v1//apps/YOUR_APP_ID/menu/%s?" + AppUtils.getLanguage(context), menuId);

        StringRequest request = new StringRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<Menu>() {}.getType();
                    Menu menu = gson.fromJson(response.toString(), listType);

                    // The user is read when the reply arrives and stored together with the menu.
                    User user = UserDao.getInstance(context).getUser();
                    MenuDatabase.getInstance(context).insertMenu(menu, menuId, user);

                    // Queue the tabs request for this menu once the menu is stored
                    StringRequest request = TabRequests.getCachedRequest(context, listener, menuId);
                    // TabRequests.getCachedRequest may return null, in which case no tab request
                    // is queued.
                    if (request != null) {
                        RequestQueueManager.getInstance(context).getRequestQueue().add(request);
                    }
                    long out = new Date().getTime();

                    // The elapsed time is out minus in, so 1500 and 1820 give 320 ms, and howLong
                    // receives it with the callback's class and code 12.
                    BaseRequestFactory.howLong(getClass(), 12, in, out);

                    if (listener != null) {
                        // The menu reaches the listener with code 9, after the tab request has
                        // been queued.
                        listener.onResponse(menu, 9);
                    }
                } catch (Exception e) {
                    // A malformed reply or a failed store is logged and reported as an error.
                    AppUtils.printMessage(e.getMessage());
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
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Null is passed instead of a user when building these headers.
                return AppUtils.getHeaders(null, context);
            }

            // The request is sent to the menu endpoint in the current language, not to the given url
            @Override
            public String getUrl() {

                return finalService;
            }
        };

        return request;
    }


}
