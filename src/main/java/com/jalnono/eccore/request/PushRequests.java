/*
 * Builds the POST that asks the server's push endpoint to send a notification about an event to a
 * recipient. The builder returns null when event is null, and also when the stored user lacks an
 * id or token; in the second case it shows the registration alert if a registration listener was
 * given. The form fields are filled in getParams at send time, while the auth headers come from
 * the user read at build time.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.R;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class PushRequests extends BaseRequestFactory {

    /**
     * A successful reply is ignored. The ResponseListener only hears about errors, either Volley
     * failures or an incomplete user found when getParams runs.
     */
    public static StringRequest getPostRequest(final Context context, final ResponseListener listener, final String to, final String notification, final  UserRegistrationListener registrationListener, final Event event){
        final DatabaseHandler db = new DatabaseHandler(context);
        Map<String, String> params = null;
        if (event == null)
            return null;
        User user = UserDao.getInstance(context).getUser();
        if(user == null || user.getId() == null || user.getUser_token() == null) {
            if (registrationListener != null)
                showAlertUserLogged(context.getString(R.string.user_registration_required), registrationListener, context);
            return null;
        }
        String owner_id = user.getId();
        String event_id = event.getId();
        // user_id and event_id go to setParams; the fields actually built for the push come from
        // getParams.
        params = new HashMap<>();
        if(user != null) {
            params.put("user_id", user.getId());
            params.put("event_id", event.getId());
        }
        String url = "https://api.example/api/v1/push";
        StringRequest jsObjRequest = new StringRequest(context, Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        return;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null)
                    listener.onError(error.toString());
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                User user = db.getUser();
                if(user == null || user.getId() == null || user.getUser_token() == null){
                    if(listener != null)
                        listener.onError("USER ERROR");
                    return params;
                }
                // The notification text is sent twice, as "notification" and as "data". owner_id
                // is the event's owner, not the signed-in user.
                String event_id = event.getId();
                params.put("to", to);
                params.put("notification", notification);
                params.put("owner_id", event.getOwner_id());
                params.put("event_id", event_id);
                params.put("data", notification);

                return params;
            }
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }

        };
        jsObjRequest.setParams(params);
        return jsObjRequest;
    }

}
