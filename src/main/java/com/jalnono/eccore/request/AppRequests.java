/*
 * Builds the start-up request that downloads the app's configuration as a Client and installs it
 * in EventConfigStore together with the stored user. It then records privacy, multi-event and
 * category flags in the shared preferences it is given. When the app is not multi-event and its
 * first event is not yet stored locally, the caller's listener is answered only after a chained
 * EventRequests.getEventListByIdRequest has loaded that event; otherwise it is answered at once.
 * Network errors and parse errors both end in listener.onError.
 */
package com.jalnono.eccore.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventConfigStore;
import com.jalnono.eccore.database.EventDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Client;
import com.jalnono.eccore.network.ApiJsonObjectRequest;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class AppRequests extends BaseRequestFactory {


    public static ApiJsonObjectRequest getNewRequest(final SharedPreferences globalPrefs,
                                                     final Context context,
                                                     final ResponseListener listener) {
        new DatabaseHandler(context);
        String url = "https://api.conference-hub.example/api/v1//apps/182";

        ApiJsonObjectRequest request = new ApiJsonObjectRequest(context,Request.Method.GET, url,null, listener, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Client mClient = new Gson().fromJson(String.valueOf(response), Client.class);
                    EventConfigStore.getInstance(context).setUpApp(mClient, UserDao.getInstance(context).getUser());

                    Boolean isMultiEvent = false;

                    // More than two configured events counts as multi-event. With one or two
                    // events the flag stays false, and with three it becomes true.
                    if (mClient.getEventsConfig().size() > 2) {
                        isMultiEvent = true;
                    }


                    SharedPreferences.Editor editor = globalPrefs.edit();
                    editor.putBoolean("ISPRIVATE", mClient.isPrivateApp());
                    editor.putBoolean("ismultievent", isMultiEvent);
                    editor.putBoolean("hasCategories", mClient.isHasCategories());
                    // An empty events list makes get(0) throw, and the catch below turns that into
                    // onError.
                    String eventId = mClient.getEventsConfig().get(0).getEventId();
                    // With exactly two events, a first event whose isprivate text is "true" forces
                    // ISPRIVATE on, overriding the client-level value put above. A null isprivate
                    // throws and is reported through the catch.
                    if (mClient.getEventsConfig().size() == 2) {
                        String isPrivate = mClient.getEventsConfig().get(0).getIsprivate();
                        if (isPrivate.equals("true")) {
                            editor.putBoolean("ISPRIVATE", true);
                        }
                    }
                    // commit writes synchronously, so the flags are in place before any listener
                    // below runs.
                    editor.commit();


                    if (!isMultiEvent && EventDatabase.getInstance(context).getEventById(eventId) == null) {//Cargamos el evento configurado antes de responder

                        StringRequest request = EventRequests.getEventListByIdRequest(context, new ResponseListener() {
                            @Override
                            public void onResponse(Object object, int data_type) {
                                // The event list delivered by the chained request is ignored, and
                                // the caller receives the Client with code 4.
                                listener.onResponse(mClient, 4);
                            }

                            @Override
                            public void onError(String reason) {
                                listener.onError(reason);
                            }
                        }, mClient.getEventsConfig().get(0).getEventId());

                        RequestQueueManager.getInstance(context).getRequestQueue().add(request);

                    } else {


                        listener.onResponse(mClient, 4);
                    }

                } catch (Exception e) {
                    AppUtils.printMessage(e.toString());
                    listener.onError(e.toString());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.printMessage(error.toString());
                listener.onError(error.toString());
            }
        });
        // HIGH priority lets Volley's queue take this request ahead of lower-priority requests
        // already waiting.
        request.setPriority(Request.Priority.HIGH);
        return request;


    }
}
