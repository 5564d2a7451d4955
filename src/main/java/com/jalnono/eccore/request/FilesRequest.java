/*
 * Builds a GET request for the files attached to one item of an event. The type argument picks
 * which kind of item it is: sponsor, speaker, session or exhibitor. The reply is parsed with Gson
 * into Files objects and stored in MediaStore, keyed by item id, type and event id. The list is
 * then passed to the listener. Headers come from AppUtils for the stored user, and a user_id
 * parameter is added when that user has both an id and a token.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.MediaStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Files;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilesRequest extends BaseRequestFactory {
    public static StringRequest getRequest(final Context context, final ResponseListener listener, final String eventId, final String itemId, final int type) {

        // type: 0 sponsor, 1 speaker, 2 session, 3 exhibitor
        String url ="";
        // As an example, type 2 with event "e1" and item "s9" gives
        // .../events/e1/sessions/s9/files. For any type outside 0 to 3, url keeps the empty string
        // it was initialised to.
        if (type==0) {
            url = String.format("https://api.conference.example/api/v1/events/%s/sponsors/%s/files", eventId, itemId);
        } else if (type==1) {
            url = String.format("https://api.conference.example/api/v1/events/%s/speakers/%s/files", eventId, itemId);
        } else if (type==2) {
            url = String.format("https://api.conference.example/api/v1/events/%s/sessions/%s/files", eventId, itemId);
        } else if (type==3) {
            url = String.format("https://api.conference.example/api/v1/events/%s/exhibitors/%s/files", eventId, itemId);
        }


        // The user is read once, and the same object feeds both the parameters below and the
        // getHeaders override.
        User user = UserDao.getInstance(context).getUser();
        HashMap<String, String> params = new HashMap<>();
        if (user != null) {
            if ((user.getId() != null) && (user.getUser_token() != null)) {
                params.put("user_id", user.getId());
            }
        }
        StringRequest request = new StringRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Files>>() {
                    }.getType();
                    ArrayList<Files> filesList = gson.fromJson(response.toString(), listType);

                    // The item id, type and event id are passed along with the list, and the store
                    // finishes before the listener is called.
                    MediaStore.getInstance(context).insertMediaList(filesList, itemId, type, eventId);
                    // The files list is delivered with the fixed code 25.
                    listener.onResponse(filesList, 25);
                } catch (Exception e) {
                    // A parse or store failure becomes an onError call carrying the exception's
                    // text.
                    listener.onError(e.toString());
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }

        };

        // Only user_id travels through setParams; the token is not added to this map.
        request.setParams(params);
        return request;
    }


}
