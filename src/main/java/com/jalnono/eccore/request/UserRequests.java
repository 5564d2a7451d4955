/*
 * Builds the user-account requests: login, profile update, profile fetch and the attendee's
 * registration questionnaire for an event. Login posts credentials as a form and stores the
 * returned user together with its token. The update and fetch requests need that stored user's id
 * and token, send headers from AppUtils.getHeaders and refresh the stored user from the reply. The
 * registration request looks up the attendee id for the event and returns null when no user or
 * attendee is known, and replies with a top-level "status" are reported as login errors.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.R;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.RegistrationStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Registration;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.model.UserInfo;
import com.jalnono.eccore.network.ApiJsonObjectRequest;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRequests extends BaseRequestFactory {



    /**
     * Builds a PUT of the profile fields to users/{id}/update_profile for the stored user. On
     * success, the returned user replaces the stored one and is sent to the listener with code 18.
     */
    public static ApiJsonObjectRequest getPutUpdateUserRequest(final Context context, final ResponseListener listener, String strFirstName,
                                                          String strLastName, String strCompany, String strRole, String strPhone, String strSite,
                                                          String strBio, String strFacebook, String strTwitter, String strLinkedin,
                                                          String strGplus, String strInstagram, Double latitude, Double longitude,
                                                          String user_id, String id_attende) {

        DatabaseHandler db = new DatabaseHandler(context);

        JSONObject obj = new JSONObject();

        try {
            // Null arguments leave their key out, since org.json's put removes a name that is
            // given a null value.
            obj.put("first_name", strFirstName);
            obj.put("last_name", strLastName);
            // The bio text fills both long_bio and motto below, so the two server fields hold the
            // same text after this update.
            obj.put("long_bio", strBio);
            obj.put("company", strCompany);
            obj.put("facebook_url", strFacebook);
            obj.put("googleplus_url", strGplus);
            obj.put("latitude", latitude);
            obj.put("longitude", longitude);
            obj.put("linkedin_url", strLinkedin);
            obj.put("motto", strBio);
            obj.put("phone", strPhone);
            obj.put("site_url", strSite);
            obj.put("user_id", user_id);
            obj.put("twitter_user", strTwitter);
            obj.put("role", strRole);
            obj.put("attendee_id", id_attende);
        } catch (Exception e) {
            listener.onError("params error");
        }

        String id = "";
        HashMap<String, String> params = new HashMap<String, String>();

        final User user = db.getUser();

        // A user with both id and token is required here; otherwise the listener is told "USER
        // ERROR" while the request is still being built.
        if (user != null && user.getId() != null && user.getUser_token() != null) {

            id = user.getId();
            params.put("user_id", user.getId());
        }else{
            listener.onError("USER ERROR");
        }
        String url = "https://api.conference-hub.example/api/v1/users/"+id+"/update_profile";

        ApiJsonObjectRequest request = new ApiJsonObjectRequest(context,Request.Method.PUT, url,
                obj,listener, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply is parsed as UserInfo, and only its nested user is stored and
                    // reported.
                    UserInfo userInfo = new Gson().fromJson(String.valueOf(response), UserInfo.class);
                    new DatabaseHandler(context);
                    UserDao.getInstance(context).updateUser(userInfo.getUser());
                    listener.onResponse(userInfo.getUser(), 18);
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
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                // user is the stored user captured when the request was built, so the headers
                // reflect that user even if the store changes before sending.
                return AppUtils.getHeaders(user, context);
            }


        };

        // The params map holds user_id only when a complete user was found.
        request.setParams(params);
        request.setPriority(Request.Priority.HIGH);
        return request;


    }

    /**
     * Builds the login POST. event_id is not sent; it serves only as the key under which the
     * returned user is stored.
     */
    public static StringRequest getRequest(final Context context, final ResponseListener listener,
                                           final String user, final String password, final String event_id, final String app_id) {

        StringRequest request = new StringRequest(context, Request.Method.POST, "https://api.conference-hub.example/api/v1/users/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An error reply (an object with a "status" member) counts as a failed
                        // login. A successful body is parsed as UserInfo.
                        if (!isStatusReply(response)) {
                            UserInfo mUser;
                            try {
                                mUser = new Gson().fromJson(String.valueOf(response), UserInfo.class);
                                new DatabaseHandler(context);
                                // The token arrives on UserInfo, outside the nested user, and is
                                // copied onto it so that the stored user carries the token the
                                // update and fetch requests check for.
                                mUser.getUser().setUser_token(mUser.getUser_token());
                                UserDao.getInstance(context).insertUser(mUser.getUser(),event_id);
                                listener.onResponse(mUser.getUser(), 18);
                            } catch (com.google.gson.JsonSyntaxException ex) {
                                AppUtils.printMessage(ex.getMessage());
                                listener.onError(ex.toString());
                            }
                        } else {
                            // A status reply means the server refused the login, and it is
                            // reported with the app's error_on_login text.
                            listener.onError(context.getString(R.string.error_on_login));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The credentials travel in the form body that Volley builds from this map, not in
                // the URL.
                params.put("user", user);
                params.put("password", password);
                params.put("app_id", app_id);
                return params;
            }

        };

        return request;
    }

    /**
     * Fetches the stored user's profile from users/{id}, refreshes the stored user and reports it
     * with code 38. It uses the same user check, parameters and headers as the update request.
     */
    public static ApiJsonObjectRequest getUserInfoRequest(final Context context, final ResponseListener listener) {
        DatabaseHandler db = new DatabaseHandler(context);


        String id = "";
        HashMap<String, String> params = new HashMap<String, String>();

        final User user = db.getUser();

        if (user != null && user.getId() != null && user.getUser_token() != null) {

            id = user.getId();
            params.put("user_id", user.getId());
        }else{
            listener.onError("USER ERROR");
        }
        String url = "https://api.conference-hub.example/api/v1/users/"+id;

        ApiJsonObjectRequest request = new ApiJsonObjectRequest(context,Request.Method.GET, url,null,listener, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    UserInfo mUser = new Gson().fromJson(String.valueOf(response), UserInfo.class);
                    new DatabaseHandler(context);
                    UserDao.getInstance(context).updateUser(mUser.getUser());
                    // Code 38 lets a shared listener tell this refresh apart from login and
                    // update, which both use 18.
                    listener.onResponse(mUser.getUser(), 38);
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
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                return AppUtils.getHeaders(user, context);
            }


        };

        request.setParams(params);
        request.setPriority(Request.Priority.HIGH);
        return request;


    }

    /**
     * Whether the body is an error reply: a JSON object with a top-level "status" member, as a
     * refused login answers. A list, a user or any other body is not, whatever its text holds.
     */
    static boolean isStatusReply(String response) {
        try {
            return new JSONObject(response).has("status");
        } catch (JSONException e) {
            return false;
        }
    }

    public static StringRequest getMyRegistrationRequest(final Context context, final ResponseListener listener, final String event_id, boolean publica) {


        new DatabaseHandler(context);

        // getUserId supplies the id sent as user_id. An empty id means no one is signed in, and
        // the method then returns null.
        String user_Id = UserDao.getInstance(context).getUserId(context);
        final User user = UserDao.getInstance(context).getUser();

        StringRequest request;
        String url;

        HashMap<String, String> params = new HashMap<String, String>();


        params.put("user_id", user_Id);
        if (!user_Id.equals("")) {

            // The attendee id is looked up for this user in this event, and it keys both the URL
            // and where the answers are stored.
            final String attendee_id = AttendeeDatabase.getInstance(context).getAttendeeId(user_Id, event_id);

            if(attendee_id != null && !attendee_id.equals("")) {

                url = String.format("https://api.conference-hub.example/api/v1/events/%s/attendees/%s/private_registration_questionarie", event_id, attendee_id);

                // publica selects the public questionnaire; otherwise the private one is fetched.
                if(publica) {
                    url = String.format("https://api.conference-hub.example/api/v1/events/%s/attendees/%s/public_registration_questionarie", event_id, attendee_id);
                }

                // Headers come from the user read at build time, as in the other authenticated
                // requests.
                request = new StringRequest(context, Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {


                                if (!isStatusReply(response)) {
                                    ArrayList<Registration> fullregistrations;

                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<Registration>>() {
                                    }.getType();
                                    fullregistrations = gson.fromJson(response.toString(), listType);

                                    new DatabaseHandler(context);
                                    // Answers are stored under the attendee id before the listener
                                    // receives them with code 23.
                                    RegistrationStore.getInstance(context).insertRegistrationList(fullregistrations, attendee_id);
                                    listener.onResponse(fullregistrations, 23);

                                } else {
                                    // A status reply here is also reported with the login error
                                    // text.
                                    listener.onError(context.getString(R.string.error_on_login));
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error.toString());
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        return AppUtils.getHeaders(user, context);
                    }


                };

                request.setParams(params);

                return request;
            }else{
                // Null means no attendee is recorded for this user in this event, so there is
                // nothing to request; callers must check for null before queueing.
                return null;
            }
        }else {
            return null;
        }
    }


}
