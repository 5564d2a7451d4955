/*
 * Builds Volley requests that read and set the user's rating of a speaker or of a session. The two
 * GET builders parse a small {speakerId, rate} reply into RateResponse and pass the rate to the
 * listener tagged 11; the speaker GET also stores the rate locally first. The two PUT builders
 * send {"rate": rate} as a JSON body and take no listener, so their results are only logged, and
 * only the speaker PUT stores the returned rate. All four attach headers built from the user read
 * from UserDao when the request is created.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.ApiJsonObjectRequest;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RateRequests {

    /**
     * The path uses the given user_id and speaker_id, e.g. "3" and "8" give
     * .../users/3/rate_speaker/8. params gets the stored user's id only when the user, its id and
     * its token are all present.
     */
    public static StringRequest getPonentRateRequest(final Context context, final ResponseListener listener, String user_id, String speaker_id) {
        StringRequest sr = null;
        String url = String.format("https://api.example/api/v1/users/%s/rate_speaker/%s", user_id, speaker_id);
        User user = UserDao.getInstance(context).getUser();

        Map<String, String> params = new HashMap<>();
        if(user != null && user.getId() != null && user.getUser_token() != null)
            params.put("user_id", user.getId());

        sr = new StringRequest(context, Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike in the PUT builders, parsing and the database write are not
                        // wrapped in try, so an exception here is not turned into an onError call.
                        Gson gson = new Gson();
                        RateResponse rateResponse = gson.fromJson(String.valueOf(response), RateResponse.class);
                        DatabaseHandler db = new DatabaseHandler(context);
                        // The local speaker row is updated before the listener is told, keyed by
                        // the speakerId in the reply rather than by the speaker_id argument.
                        db.updatePonentRate(rateResponse.getRate(), rateResponse.getSpeakerId());
                        listener.onResponse(rateResponse.getRate(), 11);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null)
                    listener.onError(error.toString());
            }
        }){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }

        };
        sr.setParams(params);
        return sr;
    }

    /**
     * Has the same shape as the speaker GET, but nothing is written to the database; only the
     * parsed rate is handed on.
     */
    public static StringRequest getSessionRateRequest(final Context context, final ResponseListener listener, String user_id, String session_id) {
        StringRequest sr = null;
        String url = String.format("https://api.example/api/v1/users/%s/rate_session/%s", user_id, session_id);

        User user = UserDao.getInstance(context).getUser();

        Map<String, String> params = new HashMap<>();
        if(user != null)
            params.put("user_id", user.getId());

        sr = new StringRequest(context, Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        RateResponse rateResponse = gson.fromJson(String.valueOf(response), RateResponse.class);
                        listener.onResponse(rateResponse.getRate(), 11);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }){
            @Override
            public Map<String,String> getHeaders() {
                return AppUtils.getHeaders(user, context);
            }

        };
        sr.setParams(params);
        return sr;
    }

    /**
     * A PUT for a session rate that takes no listener. The parsed reply is not used, so failures
     * show only in the log.
     */
    public static ApiJsonObjectRequest getPutUpdateSessionRateRequest(final Context context, String rate, String session_id, String user_id){
        ApiJsonObjectRequest request = null;

        final DatabaseHandler db = new DatabaseHandler(context);
        JSONObject jsonBody = new JSONObject();
        try {
            // With a fixed key and a String value, put has nothing to throw on here, so the body
            // always holds the rate.
            jsonBody.put("rate", rate);

        }catch (Exception ex){}

        String url = String.format("https://api.example/api/v1/users/%s/rate_session/%s", user_id, session_id);

        User user = UserDao.getInstance(context).getUser();
        Map<String, String> params = new HashMap<>();
        if(user != null)
            params.put("user_id", user.getId());
        request = new ApiJsonObjectRequest(context, Request.Method.PUT, url, jsonBody,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            RateResponse rateResponse = gson.fromJson(String.valueOf(response), RateResponse.class);

                        } catch (Exception ex) {
                            AppUtils.printMessage(ex.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.printMessage(error.toString());
            }
        }){
            @Override
            public Map<String,String> getHeaders() {
                return AppUtils.getHeaders(user, context);
            }

        };
        request.setPriority(Request.Priority.HIGH);
        request.setParams(params);
        return request;
    }

    /**
     * On success the returned rate is written to the local speaker row keyed by the reply's
     * speakerId. Errors and exceptions are only logged, because no listener is taken.
     */
    public static ApiJsonObjectRequest getPutUpdatePonentRateRequest(final Context context, String rate, final String speaker_id, String user_id){
        ApiJsonObjectRequest request = null;

        final DatabaseHandler db = new DatabaseHandler(context);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("rate", rate);

        }catch (Exception ex){}

        String url = String.format("https://api.example/api/v1/users/%s/rate_speaker/%s", user_id, speaker_id);

        User user = UserDao.getInstance(context).getUser();
        Map<String, String> params = new HashMap<>();
        if(user != null && user.getId() != null && user.getUser_token() != null)
            params.put("user_id", user.getId());

        request = new ApiJsonObjectRequest(context, Request.Method.PUT, url, jsonBody,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            RateResponse rateResponse = gson.fromJson(String.valueOf(response), RateResponse.class);
                            DatabaseHandler db = new DatabaseHandler(context);
                            db.updatePonentRate(rateResponse.getRate(), rateResponse.getSpeakerId());
                        } catch (Exception ex) {
                            AppUtils.printMessage(ex.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.printMessage(error.toString());
            }
        }){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }

        };
        request.setPriority(Request.Priority.HIGH);
        request.setParams(params);
        return request;
    }

    private class RateResponse implements Serializable {

        @SerializedName("speakerId")
        String speakerId;
        @SerializedName("rate")
        String rate;

        public String getRate() {
            return rate;
        }

        public String getSpeakerId(){
            return speakerId;
        }
    }
}
