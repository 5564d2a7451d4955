/*
 * Creates requests for the chat groups of an attendee within an event. The parsed list is stored
 * in ChatGroupStore under both ids and handed to an optional listener with code 35.
 * getCachedRequest skips the download while the C_GRUPALCHAT table for the event is fresh. The
 * freshness stamp is written only after a non-null list arrives, so a failed or empty reply leaves
 * the next call free to try again.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.database.ChatGroupStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.ChatGroup;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChatGroupRequests extends BaseRequestFactory {


    /**
     * Returns null when C_GRUPALCHAT for this event is still fresh. The cache key is the event
     * alone, so a different attendee in the same event shares the same freshness. The timestamp is
     * written by getRequest once the groups are stored.
     */
    public static StringRequest getCachedRequest(final Context context, final ResponseListener listener
            , final String idEvent, final String attendeeID) {

        String tablaName = "C_GRUPALCHAT";

        StringRequest request = null;

        boolean doReeload = CacheStore.getInstance(context).doRefreshTable(tablaName,
                idEvent);
        // Unlike the banner and day factories, this one stamps nothing here, so a request that is
        // built but never succeeds does not block the next attempt.
        if (doReeload) {
            request = ChatGroupRequests.getRequest(context, listener, idEvent, attendeeID);
        }

        return request;

    }


    public static StringRequest getRequest(final Context context, final ResponseListener listener, String eventId
            , final String attendeeID) {


        StringRequest request = new StringRequest(context, Request.Method.GET, "https://api.conference-hub.example/api/v1/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ArrayList<ChatGroup> chatGroups;

                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<ChatGroup>>() {
                            }.getType();
                            // Gson returns null for an empty body rather than an empty list, and
                            // the null checks below rely on that.
                            chatGroups = gson.fromJson(response.toString(), listType);

                            ChatGroupStore.getInstance(context).insertChatsGroupList(chatGroups, eventId, attendeeID);
                            // The stamp comes after the store write, so an exception while storing
                            // skips it and leaves the table due for refresh.
                            if (chatGroups != null)
                                CacheStore.getInstance(context).inserTimestampActual("C_GRUPALCHAT", eventId);
                            // A null list from Gson (an empty body) still reaches the store,
                            // which ignores it, and is reported as an error.
                            if (listener != null && chatGroups != null) {
                                listener.onResponse(chatGroups, 35);
                            } else if (listener != null) {
                                listener.onError("no chat groups in the reply");
                            }
                        } catch (Exception e) {
                            // Parse failures and store failures arrive here. The cache is not
                            // stamped, so the next getCachedRequest builds a fresh request.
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

        return request;
    }

}
