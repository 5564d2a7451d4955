/*
 * Learns from the backend whether an event has session, speaker and post-event surveys, saves
 * those flags in EventConfigStore, and builds the web addresses of the survey pages.
 * getEventHasSurveys queues three flag requests at once; getCachedEventHasSurveys does so only
 * when CacheStore says the "C_SURVEYS" table is due. The survey page methods send nothing. They
 * append the stored user's token and id to a URL and either hand it to the listener or return it.
 * The session and speaker flags share one request builder, chosen by a boolean.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventConfigStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Survey;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class SurveyRequests extends BaseRequestFactory
{


    /**
     * Returns nothing: when a refresh is due, the three flag requests are queued and the refresh
     * time is stamped right after queuing, before any reply arrives.
     */
    public static void getCachedEventHasSurveys(Context context, ResponseListener listener,
                                                String event_id)
    {
        long timestamp = System.currentTimeMillis();
        boolean doRefresTable = CacheStore.getInstance(context).doRefreshTable("C_SURVEYS", event_id);
        if (doRefresTable)
        {
            getEventHasSurveys(context, listener, event_id);
            CacheStore.getInstance(context).inserTimestampActual("C_SURVEYS", event_id);
        }
    }

    public static void getEventHasSurveys(final Context context,
                                          final ResponseListener listener,
                                          final String event_id)
    {

        // An empty event id queues nothing; the requests go on the shared RequestQueueManager
        // queue, so their replies arrive later and in any order.
        if (!event_id.equals(""))
        {
            // true selects the sessions-survey endpoint; the next call, with false, selects the
            // speakers-survey one.
            RequestQueueManager.getInstance(context).getRequestQueue()
                    .add(getEventSessionSurveysRequest(context, listener, event_id, true));
            RequestQueueManager.getInstance(context).getRequestQueue()
                    .add(getEventSessionSurveysRequest(context, listener, event_id, false));
            RequestQueueManager.getInstance(context).getRequestQueue()
                    .add(gethasPostEventSurveysRequest(context, listener, event_id));
        }
    }

    // Builds the speaker survey web URL and hands it to the listener; no request is created.
    public static StringRequest getEventSpeakerSurveysRequest(final Context context,
                                                             final ResponseListener listener,
                                                             final String event_id,
                                                             final String speaker_id,
                                                             final String survey_id)
    {

        User user = UserDao.getInstance(context).getUser();

        String url = String.format("https://backend.example/api/v1/events/%s/speakers/%s/webview_speaker_survey/%s", event_id, speaker_id, survey_id);
        // Token and id go into the query string unencoded: a user with token "t" and id "5" gives
        // "...?user_token=t&user_id=5".
        url += "?user_token=" + user.getUser_token();
        url += "&user_id=" + user.getId();

        // The URL reaches the listener with the value 20, synchronously, during this call.
        listener.onResponse(url, 20);

        return null;
    }


    // Builds the session survey web URL and hands it to the listener; no request is created.
    public static StringRequest getEventSessionSurveysRequest(final Context context,
                                                              final ResponseListener listener,
                                                              final String event_id,
                                                              final String session_id,
                                                              final String survey_id)
    {
        User user = UserDao.getInstance(context).getUser();

        DatabaseHandler db = new DatabaseHandler(context);

        String url = String.format("https://backend.example/api/v1/events/%s/sessions/%s/webview_session_survey/%s", event_id, session_id, survey_id);

        StringRequest request = null;

        Map<String, String> params = new HashMap<>();

        url += "?user_token=" + user.getUser_token();
        url += "&user_id=" + user.getId();

        // The session survey URL is reported with 24, a different value from the speaker URL's 20,
        // and the returned request is always null.
        listener.onResponse(url, 24);

        return request;
    }

    /**
     * Builds the flag request for one survey kind; show_session_survey picks the endpoint and is
     * also passed to updateSurveys along with the flag.
     */
    public static StringRequest getEventSessionSurveysRequest(final Context context,
                                                              final ResponseListener listener,
                                                              final String event_id,
                                                              final boolean
                                                                      show_session_survey)
    {

        DatabaseHandler db = new DatabaseHandler(context);

        String urlTemplate;

        if (show_session_survey)
            urlTemplate = "https://backend.example/api/v1/events/%s/have_sessions_surveys";
        else
            urlTemplate = "https://backend.example/api/v1/events/%s/have_speakers_surveys";

        String url = String.format(
                urlTemplate,
                event_id);

        StringRequest request = new StringRequest(context, Request.Method.GET,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {

                    Gson gson = new Gson();

                    java.lang.reflect.Type type = new TypeToken<Survey>()
                    {
                    }.getType();

                    // The body is parsed as a single Survey object, and its getShowSurvey value is
                    // both stored and reported to the listener with the value 6.
                    Survey surveys = gson.fromJson(response.toString(), type);

                    EventConfigStore.getInstance(context).updateSurveys(event_id,
                            surveys.getShowSurvey(), show_session_survey);

                    if (listener != null)
                        listener.onResponse(surveys.getShowSurvey(), 6);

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

    public static StringRequest gethasPostEventSurveysRequest(final Context context,
                                                              final ResponseListener listener,
                                                              final String event_id)
    {

        User user = UserDao.getInstance(context).getUser();

        String url = String.format("https://backend.example/api/v1/events/%s/have_post_event_survey",
                event_id);

        // Params are set only when a user is stored; with no user, the request has no user_id or
        // user_token.
        Map<String, String> params = new HashMap<String, String>();

        if (user != null)
        {
            params.put("user_id", user.getId());
            params.put("user_token", user.getUser_token());
        }

        StringRequest request = new StringRequest(context, Request.Method.GET,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {

                    Gson gson = new Gson();

                    java.lang.reflect.Type type = new TypeToken<Survey>()
                    {
                    }.getType();

                    Survey surveys = gson.fromJson(response.toString(), type);

                    // On success the flag is only stored and the listener is not called, so the
                    // listener hears from this request only on failure.
                    EventConfigStore.getInstance(context).updatePostEventSurveys(event_id,
                            surveys.getShowSurvey());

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

        // Params are attached after construction; with no user this is an empty map.
        request.setParams(params);

        return request;
    }

    /**
     * Returns the post-event survey page URL directly instead of passing it through a listener.
     */
    public static String getPostEventSurveysWeb(final Context context, final String event_id,
                                                final String survey_id)
    {

        User user = UserDao.getInstance(context).getUser();

        String url = String.format("https://backend.example/api/v1/events/%s/webview_post_event_survey/%s", event_id, survey_id);
        url += "?user_token=" + user.getUser_token();
        url += "&user_id=" + user.getId();
        // Whatever getLanguage returns for this context and event is appended after an ampersand,
        // as a further query parameter.
        url += "&" + getLanguage(context,event_id);

        return url;
    }


}
