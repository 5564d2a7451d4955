/*
 * Builds Volley requests for an event's attendees and returns them for the caller to add to a
 * request queue; getRegistrationRequest can return null instead. When a user is available, each
 * request sends that user's id as the user_id parameter, and its headers come from
 * AppUtils.getHeaders for the same user. Success handlers parse the reply with Gson and write the
 * results through AttendeeDatabase, UserDao, RegistrationStore or CacheStore before calling the
 * listener, so the stores are already updated when listeners run. Request codes tell results
 * apart: 0 for the attendee list, a single attendee and the attendance flag, 23 for registrations,
 * and 37 for the basic attendee load.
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
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.RegistrationStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.VolleyErrorListener;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.MyAttendee;
import com.jalnono.eccore.model.Registration;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.ApiJsonArrayRequest;
import com.jalnono.eccore.network.ApiStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendeeRequests extends BaseRequestFactory {

    /**
     * Loads the full attendee field set for the event. On success the list is stored once together
     * with the user, which yields the MyAttendee passed to UserDao.updateCategoryAndTickedInfo,
     * and once more without the user. It then records a timestamp under C_ATTENDEES for this event
     * and reports the list with code 0.
     */
    public static ApiJsonArrayRequest getAttRequest(final Context context, final ResponseListener listener, final String eventId) {

        final String url = String.format("https://api.example/api/v1/events/%s/attendees",eventId);
        HashMap<String, String> parameters=new HashMap<>();
        // The comma-separated names select which columns the server returns; Gson ignores any
        // returned key that Attendee does not declare.
        parameters.put("fields",
                "attendance.first_name,attendance.last_name,attendance.role,attendance.company,users_data.photo_url,attendance.user_id,attendance.id,users.public_account,attendance.category_id,attendance.ticket_id,users_data.linkedin_url,users_data.twitter_user,users_data.facebook_url,users_data.googleplus_url");
        // Read once, when the request is built; both the user_id parameter and the headers use
        // this same user.
        final User user = com.jalnono.eccore.database.UserDao.getInstance(context).getUser();
        if(user!=null){
            parameters.put("user_id",user.getId());
        }
        ApiJsonArrayRequest jsonObjectRequest = new ApiJsonArrayRequest(context, Request.Method.GET,url, null,listener,new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Any exception while parsing or storing is caught and reported as
                        // "ATTNOTFOUND". This includes the one user.getId() throws when no user
                        // was stored.
                        try {
                            Gson gson= new Gson();
                            Type listType = new TypeToken<List<Attendee>>(){}.getType();
                            ArrayList<Attendee> attendees=gson.fromJson(response.toString(), listType);
                            MyAttendee myAttendee=AttendeeDatabase.getInstance(context).insertAttendeesList(attendees,eventId,user);
                            UserDao.getInstance(context).updateCategoryAndTickedInfo(eventId,user.getId(),context,myAttendee);
                            AttendeeDatabase.getInstance(context).insertAttendeesList(attendees, eventId);
                            CacheStore.getInstance(context).inserTimestampActual("C_ATTENDEES",eventId);
                            if(listener!=null){
                                listener.onResponse(attendees,0);
                            }
                        } catch (Exception e) {
                              AppUtils.printMessage(e.toString());
                            if(listener!=null){
                                listener.onError("ATTNOTFOUND");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Both callbacks here check the listener for null, so this request can be
                        // sent with no listener.
                        if(listener!=null){
                            listener.onError(error.toString());
                        }
                    }
                }) {
                  /*
                  * Passing some request headers
                  * */
                    @Override
                    public Map<String, String> getHeaders() {

                        // Headers are built when the request is sent, from the user captured at
                        // build time.
                        return AppUtils.getHeaders(user,context);
                    }

            };
        jsonObjectRequest.setParams(parameters);
        jsonObjectRequest.setPriority(Request.Priority.HIGH);
        jsonObjectRequest.setTag("0");
        return jsonObjectRequest;
    }

    /**
     * Fetches one attendee as a string and parses it with Gson, then stores its QR code through
     * UserDao.updateUserQR keyed by the attendee's user id. It reports the attendee with code 0.
     * The listener is called without a null check, so callers must pass one.
     */
    public static ApiStringRequest getAttendeeInfoRequest(final Context context, final ResponseListener listener, final String eventId,final String attendeeId) {
        JSONObject mAttendee = new JSONObject();
        DatabaseHandler mDatabase=new DatabaseHandler(context);
        final String url = String.format("https://api.example/api/v1//events/%s/attendees/%s",eventId,attendeeId);
        HashMap<String, String> parameters= new HashMap<>();
        final User user = com.jalnono.eccore.database.UserDao.getInstance(context).getUser();
        if(user!=null){
            parameters.put("user_id",user.getId());
        }
        ApiStringRequest jsonObjectRequest = new ApiStringRequest(context, Request.Method.GET,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Gson gson= new Gson();
                final Attendee attendee=gson.fromJson(response, new TypeToken<Attendee>(){}.getType());
                com.jalnono.eccore.database.UserDao.getInstance(context).updateUserQR(attendee.getQr_code(), attendee.getUser_id());
                listener.onResponse(attendee,0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                listener.onError(error.toString());
            }
        }) {

            /*
        * Passing some request headers
        * */
            @Override
            public Map<String, String> getHeaders() {
                return AppUtils.getHeaders(user,context);
            }

        };
        jsonObjectRequest.setParams(parameters);
        return jsonObjectRequest;
    }

    /**
     * Fetches the attendee's public registration answers and returns null when attendeeId is the
     * empty string, so callers must check for null before queueing. attendeeId must not be null.
     */
    public static ApiStringRequest getRegistrationRequest(final Context context, final ResponseListener listener, final String eventId,final String attendeeId) {
        DatabaseHandler mDatabase=new DatabaseHandler(context);
        HashMap<String, String> parameters= new HashMap<>();
        final User user = com.jalnono.eccore.database.UserDao.getInstance(context).getUser();
        if(user!=null){
            parameters.put("user_id",user.getId());
        }
        if(!attendeeId.equals("")){
            final String url = String.format("https://api.example/api/v1/events/%s/attendees/%s/public_registration_questionarie",eventId,attendeeId);
            ApiStringRequest jsonObjectRequest = new ApiStringRequest(context, Request.Method.GET,url,new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An error reply (an object with a "status" member) is reported as the login
                    // error string. Successes use request code 23.
                    if(!UserRequests.isStatusReply(response)){
                        Gson gson= new Gson();
                        Type listType = new TypeToken<List<Registration>>(){}.getType();
                        // The parsed list is stored under the attendee id before the listener
                        // receives it.
                        ArrayList<Registration> registration=gson.fromJson(response.toString(), listType);
                        DatabaseHandler mDatabase=new DatabaseHandler(context);
                        RegistrationStore.getInstance(context).insertRegistrationList(registration,attendeeId);
                        listener.onResponse(registration,23);
                    }else{
                        listener.onError(context.getString(R.string.error_on_login));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    listener.onError(error.toString());
                }
            }) {

            /*
        * Passing some request headers
        * */
                @Override
                public Map<String, String> getHeaders() {
                    return AppUtils.getHeaders(user,context);
                }

            };
            jsonObjectRequest.setParams(parameters);
            return jsonObjectRequest;
        }
        return null;
    }

    /**
     * Builds exactly the same request as getAttRequest, including its database writes and its
     * timestamp.
     */
    public static ApiJsonArrayRequest getCachedRequest(Context context, ResponseListener listener, String eventId){
        return getAttRequest(context,listener,eventId);
    }

    /**
     * Uses a smaller field set to find out whether the logged-in user attends the event. When the
     * user attends, UserDao.updateEventLogged is called for the event. The list is then stored and
     * the listener receives a Boolean with code 0. The VolleyErrorListener lets network errors
     * arrive as the full VolleyError.
     */
    public static ApiJsonArrayRequest getUserIdsRequest(final Context context, final VolleyErrorListener listener, final String eventId) {
        DatabaseHandler mDatabase=new DatabaseHandler(context);

        final String url = String.format("https://api.example/api/v1/events/%s/attendees",eventId);
        HashMap<String, String> parameters=new HashMap<>();
        parameters.put("fields",
                "attendance.user_id,attendance.id,users.public_account,attendance.first_name,attendance.last_name,users_data.photo_url");
        final User user = com.jalnono.eccore.database.UserDao.getInstance(context).getUser();
        if(user!=null){
            parameters.put("user_id",user.getId());
        }
        ApiJsonArrayRequest jsonObjectRequest = new ApiJsonArrayRequest(context, Request.Method.GET,url, null,listener,new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The user is read again when the reply arrives. If no user is stored, getId
                    // throws and the catch reports the exception text through onError(String).
                    User loggedUser = com.jalnono.eccore.database.UserDao.getInstance(context).getUser();
                    // The user attends when an attendee's user_id is the user's id.
                    boolean isAttendee=false;
                    for(int i=0;i<response.length();i++){
                        // Example: user ids "5", "7", "9" with logged user "7" set the flag at
                        // i=1, and |= keeps it true for the rest of the loop. optString returns ""
                        // for a missing user_id, which cannot match a non-empty id.
                        isAttendee|=loggedUser.getId().equals(response.getJSONObject(i).optString("user_id"));
                    }
                    if(isAttendee){
                        UserDao.getInstance(context).updateEventLogged(eventId, loggedUser.getId(), context);
                    }

                    Gson gson= new Gson();
                    Type listType = new TypeToken<List<Attendee>>(){}.getType();
                    ArrayList<Attendee> attendees=gson.fromJson(response.toString(), listType);
                    DatabaseHandler mDatabase=new DatabaseHandler(context);
                    AttendeeDatabase.getInstance(context).insertAttendeesList(attendees,eventId);
                    // The boolean is boxed to a Boolean, which the listener receives as the
                    // untyped response object.
                    listener.onResponse(isAttendee,0);
                } catch (Exception e) {
                    AppUtils.printMessage(e.toString());
                    listener.onError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors without a network response (e.g. timeouts) carry no body
                if(error.networkResponse!=null) {
                    try {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        AppUtils.printMessage(e.getMessage());
                    }
                }
                // Because error is a VolleyError, this picks the VolleyErrorListener overload;
                // failures on the success path use onError(String) instead.
                listener.onError(error);
            }
        }) {
               /*
                * Passing some request headers
                * */
            @Override
            public Map<String, String> getHeaders() {
                return AppUtils.getHeaders(user,context);
            }

        };
        // Same priority and tag "0" as getAttRequest and getBasicAttRequest.
        jsonObjectRequest.setPriority(Request.Priority.HIGH);
        jsonObjectRequest.setParams(parameters);
        jsonObjectRequest.setTag("0");
        return jsonObjectRequest;
    }
    /**
     * Uses the user passed in rather than the stored one, and adds the category and ticket fields.
     * It stores the list with that user, updates category and ticket info through UserDao, then
     * reports that same user with code 37. It writes neither the list without a user nor a
     * timestamp. With a null user, user.getId() throws inside the try and the listener gets
     * "ATTNOTFOUND".
     */
    public static ApiJsonArrayRequest getBasicAttRequest(final Context context, final ResponseListener listener, final String eventId, final User user) {
        final String url = String.format("https://api.example/api/v1/events/%s/attendees",eventId);
        HashMap<String, String> parameters=new HashMap<>();
        parameters.put("fields",
                "attendance.user_id,attendance.id,attendance.category_id,attendance.ticket_id,attendance.first_name,attendance.last_name,attendance.role,attendance.company,users_data.photo_url,users_data.linkedin_url");
        if(user!=null){
            parameters.put("user_id",user.getId());
        }

        ApiJsonArrayRequest jsonObjectRequest = new ApiJsonArrayRequest(context, Request.Method.GET,url, null,listener,new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    Gson gson= new Gson();
                    Type listType = new TypeToken<List<Attendee>>(){}.getType();
                    ArrayList<Attendee> attendees=gson.fromJson(response.toString(), listType);
                    MyAttendee myAttendee=AttendeeDatabase.getInstance(context).insertAttendeesList(attendees,eventId,user);
                    UserDao.getInstance(context).updateCategoryAndTickedInfo(eventId,user.getId(),context,myAttendee);
                    // The listener receives the user that was passed in, not the attendee list.
                    listener.onResponse(user,37);
                } catch (Exception e) {
                    AppUtils.printMessage(e.toString());
                    listener.onError("ATTNOTFOUND");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }) {
              /*
               * Passing some request headers
               * */
            @Override
            public Map<String, String> getHeaders() {
                return AppUtils.getHeaders(user,context);
            }
        };
        jsonObjectRequest.setParams(parameters);
        jsonObjectRequest.setPriority(Request.Priority.HIGH);
        jsonObjectRequest.setTag("0");
        return jsonObjectRequest;
    }
}
