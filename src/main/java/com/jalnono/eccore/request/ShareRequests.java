/*
 * Builds GET requests that ask the backend for a shareable link to one attendee, session, sponsor
 * or speaker of an event. All four methods follow the same path. The reply string is parsed with
 * Gson into a shareUrl, the link is saved through ShareStore as a Share keyed by kind plus id, and
 * the link is then passed to the listener with the value 14. Nothing is queued here; the caller
 * sends the returned request. The listener is called without a null check, so callers must pass
 * one.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ShareStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Share;
import com.jalnono.eccore.model.shareUrl;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ShareRequests
{


    /**
     * Builds the attendee share request; event_id and attendee_id are put into the URL path as
     * given, with no encoding.
     */
    public static StringRequest getShareAttendeeRequest(final Context context, final
    ResponseListener listener, final String event_id, final String attendee_id)
    {


        DatabaseHandler db = new DatabaseHandler(context);

        String url = String.format("https://backend.example/api/v1/events/%s/attendees/%s/share_url",
                event_id,
                attendee_id);

        StringRequest request = new StringRequest(context, Request.Method.GET,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {

                    Gson gson = new Gson();

                    java.lang.reflect.Type type = new
                            TypeToken<shareUrl>()
                            {
                            }.getType();

                    // response is already a String, so toString() returns it unchanged; a
                    // malformed body makes Gson throw, which lands in the catch below.
                    shareUrl shareUrl = gson.fromJson(response.toString(), type);

                    // The key joins kind and id: attendee_id "42" gives "attendee_42", so repeated
                    // fetches for one attendee use the same key.
                    Share share= new Share("attendee_" + attendee_id, shareUrl.getUrl(), attendee_id, "attendee");

                    // The link is stored before the listener is told; if updateShare throws, the
                    // listener gets onError and no URL.
                    ShareStore.getInstance(context).updateShare(share);

                    listener.onResponse(shareUrl.getUrl(), 14);

                } catch (Exception e)
                {
                    // Parse, store and listener failures all end up here, reported as onError with
                    // the exception text.
                    listener.onError(e.toString());
                }
            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network and HTTP errors from Volley reach the listener as the error's text.
                listener.onError(error.toString());
            }

        }
        );

        return request;
    }


    /**
     * Same flow as the attendee request, for a session; the stored Share has kind "session".
     */
    public static StringRequest getShareSessionRequest(final Context context, final
    ResponseListener listener, final String event_id, final String session_id)
    {


        DatabaseHandler db = new DatabaseHandler(context);

        String url = String.format("https://backend.example/api/v1/events/%s/sessions/%s/share_url",
                event_id,
                session_id);

        StringRequest request = new StringRequest(context, Request.Method.GET,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {

                    Gson gson = new Gson();

                    java.lang.reflect.Type type = new
                            TypeToken<shareUrl>()
                            {
                            }.getType();

                    shareUrl shareUrl = gson.fromJson(response.toString(), type);


                    // Session links are keyed "session_" plus the id.
                    Share share= new Share("session_" + session_id, shareUrl.getUrl(), session_id, "session");

                    ShareStore.getInstance(context).updateShare(share);


                    // Every share request reports with the same value 14, so the listener cannot
                    // tell the kinds apart by that value, only by which request it sent.
                    listener.onResponse(shareUrl.getUrl(), 14);

                } catch (Exception e)
                {
                    listener.onError(e.toString());
                }
            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                listener.onError(error.toString());
            }

        }
        );

        return request;
    }


    /**
     * Same flow for a sponsor: sponsor_id "7" is stored under key "sponsor_7" with kind "sponsor".
     */
    public static StringRequest getShareSponsorRequest(final Context context, final
    ResponseListener listener, final String event_id, final String sponsor_id)
    {

        DatabaseHandler db = new DatabaseHandler(context);

        String url = String.format("https://backend.example/api/v1/events/%s/sponsors/%s/share_url",
                event_id,
                sponsor_id);

        StringRequest request = new StringRequest(context, Request.Method.GET,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {

                    Gson gson = new Gson();

                    java.lang.reflect.Type type = new
                            TypeToken<shareUrl>()
                            {
                            }.getType();

                    shareUrl shareUrl = gson.fromJson(response.toString(), type);


                    Share share= new Share("sponsor_" + sponsor_id, shareUrl.getUrl(), sponsor_id, "sponsor");

                    ShareStore.getInstance(context).updateShare(share);

                    listener.onResponse(shareUrl.getUrl(), 14);

                } catch (Exception e)
                {
                    listener.onError(e.toString());
                }
            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                listener.onError(error.toString());
            }

        }
        );

        return request;
    }

    /**
     * Same flow for a speaker, stored under "speaker_" plus the id with kind "speaker".
     */
    public static StringRequest getShareSpeakerRequest(final Context context, final
    ResponseListener listener, final String event_id, final String speaker_id)
    {

        String url = String.format("https://backend.example/api/v1/events/%s/speakers/%s/share_url",
                event_id,
                speaker_id);

        StringRequest request = new StringRequest(context, Request.Method.GET,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {

                    Gson gson = new Gson();

                    java.lang.reflect.Type type = new
                            TypeToken<shareUrl>()
                            {
                            }.getType();

                    shareUrl shareUrl = gson.fromJson(response.toString(), type);

                    Share share= new Share("speaker_" + speaker_id, shareUrl.getUrl(), speaker_id, "speaker");

                    ShareStore.getInstance(context).updateShare(share);


                    listener.onResponse(shareUrl.getUrl(), 14);

                } catch (Exception e)
                {
                    listener.onError(e.toString());
                }
            }

        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                listener.onError(error.toString());
            }

        }
        );

        return request;
    }
}
