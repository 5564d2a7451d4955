/*
 * Builds Volley requests that read, sync, add and remove an event user's likes on attendees,
 * exhibitors, sessions, sponsors and ponents. The methods build and return requests without
 * sending them. The GET fetchers parse a JSON array with Gson and store it in a local table. Each
 * then stamps CacheStore under a per-kind key and hands the list to the listener. The getCached
 * wrappers check that same key to decide whether to build a fetch at all. The POST sync requests
 * send a whole like list as a JSON "likes" form field. getPostLikeRequest and getDeleteLikeRequest
 * act on one item picked by an integer type; they check registration or the stored user and
 * connectivity, and update FavouritesManager for some types.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.R;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.jalnono.eccore.network.StringRequest;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.TokenStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.preferences.LanguageRepository;
import com.jalnono.eccore.listeners.ExtendedResponseListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.manager.FavouritesManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.LikeAttendees;
import com.jalnono.eccore.model.LikeExhibitors;
import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.LikePostSession;
import com.jalnono.eccore.model.LikeSession;
import com.jalnono.eccore.model.LikeSponsor;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Only static factories live here; the progress-dialog dismissal and the two alert helpers it
 * calls come from BaseRequestFactory, which every method shares.
 */
public class LikeRequests extends BaseRequestFactory{

	/**
	 * Used by getPostLikeRequest for type 0. It closes the same dialog as every other branch,
	 * since both session helpers route to dismissProgressFavoriteDialog.
	 */
	static void dismissSessionProgress(){
		dismissProgressFavoriteDialog();
	}

	/**
	 * Used for type 1. It is the same call as dismissSessionProgress, so the two session types
	 * have no separate dialog to close.
	 */
	static void dismissSessionLikeProgress(){
		dismissProgressFavoriteDialog();
	}

	/**
	 * Builds a GET for the user's followed attendees in one event. On success it replaces the
	 * local attendee-like rows and stamps the C_LIKES_ATTENDEES refresh time. Returns null, after
	 * telling the listener, when the stored user lacks an id or token.
	 */
	public static JsonArrayRequest getAttendeeLikeRequest(final Context context,final ResponseListener listener,String event_id){
		final DatabaseHandler db =  new DatabaseHandler(context);
        // The user here comes from UserDao, while the other fetchers read it from DatabaseHandler.
        // The same user object is captured for the headers later.
        final User user = UserDao.getInstance(context).getUser();

		String NEW_URL =  "https://app.example/api/v1/events/%s/attendees/follows/%s";
		HashMap<String,String> hashMap = new HashMap<>();
		if (user!=null){
			hashMap.put("user_id", user.getId());
		}
        // The listener hears "USER ERROR" synchronously, before any request exists, and the caller
        // gets null. Callers must null-check before enqueuing.
        if (user == null || user.getId() == null || user.getUser_token() == null){
            listener.onError("USER ERROR");
            return null;
        }
		final String url = String.format(NEW_URL,event_id,user.getId());
		JsonArrayRequest jsObjRequest = new JsonArrayRequest(context,Request.Method.GET,url,null,
                listener, new Listener<JSONArray>() {


            @Override
            public void onResponse(JSONArray response) {
                try {
                    //storing likes
                    final Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds LikeAttendees objects rather than generic maps.
                    Type TYPE =  new TypeToken<List<LikeAttendees>>(){}.getType();
                    List<LikeAttendees> likeAttendees = gson.fromJson(response.toString(), TYPE);
                    // This cast holds because Gson builds a List target as an ArrayList. An array
                    // body of "[]" gives an empty list, which is still stored and stamped.
                    final ArrayList<LikeAttendees> likes = (ArrayList<LikeAttendees>) likeAttendees;
                    DatabaseHandler dbHandler = new DatabaseHandler(context);
                    // Attendee likes go through AttendeeDatabase, whereas ponent, exhibitor,
                    // session and sponsor likes go through DatabaseHandler.
                    AttendeeDatabase db = AttendeeDatabase.getInstance(context);
                    db.insertAttendeeLikeList(likes,"0");
                    // The timestamp is written only after the insert returns. The literal key must
                    // match the one getCachedAttendeesRequest checks, or the cache check would
                    // never see this refresh.
                    CacheStore.getInstance(context).inserTimestampActual("C_LIKES_ATTENDEES", event_id);
                    // The stored list is handed on with the code 3, the same code every fetcher in
                    // this class passes.
                    listener.onResponse(likes,3);


                } catch (Exception e) {
                    // Parse, cast, insert and stamp failures all land here as exception text. If
                    // listener.onResponse itself throws, this catch runs too, so a listener can
                    // receive both a response and an error.
                    AppUtils.printMessage(e.toString());
                    listener.onError(e.toString());
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // HTTP or network failures skip storage and stamping entirely, so the next cached
                // call will build the fetch again.
                listener.onError(error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Headers are computed when the request asks for them, from the user captured at
                // build time, not from whatever user is stored by then.
                return AppUtils.getHeaders(user, context);
            }

        };

		// HIGH lets Volley's priority queue dispatch these fetches ahead of normal-priority
		// requests waiting in the same queue.
		jsObjRequest.setPriority(Request.Priority.HIGH);
		jsObjRequest.setParams(hashMap);
		return jsObjRequest;

	}

	/**
	 * Returns null both when the cached table is still fresh and when no usable user exists. The
	 * refresh timestamp is written once the likes are stored, so a failed fetch is made again by
	 * the next call.
	 */
	public static JsonArrayRequest getCachedAttendeesRequest(final Context context, ResponseListener listener, String eventId) {
		CacheStore cacheStore = CacheStore.getInstance(context);
		JsonArrayRequest request = null;
		boolean update = cacheStore.doRefreshTable("C_LIKES_ATTENDEES", eventId);
		if (update) {
			request = getAttendeeLikeRequest(context, listener, eventId);
		}
		return request;
	}

	/**
	 * Builds an exhibitor-like fetch only when CacheStore reports "C_LIKES_EXHIBITORS" stale for
	 * this event, and returns null otherwise. getExhibitorsLikeRequest writes that same key after
	 * storing.
	 */
	public static JsonArrayRequest getCachedExhibitorsRequest(final Context context, ResponseListener listener, String eventId) {
		CacheStore cacheStore = CacheStore.getInstance(context);
		JsonArrayRequest request = null;
		boolean update = cacheStore.doRefreshTable("C_LIKES_EXHIBITORS", eventId);
		if (update) {
			request = getExhibitorsLikeRequest(context, listener, eventId);
		}
		return request;
	}

	/**
	 * Same refresh-or-null check on "C_LIKES_SESSIONS". A null here can also come from
	 * getSessionLikeRequest finding no usable user.
	 */
	public static JsonArrayRequest getCachedSessionsRequest(final Context context, ResponseListener listener, String eventId) {
		CacheStore cacheStore = CacheStore.getInstance(context);
		JsonArrayRequest request = null;
		boolean update = cacheStore.doRefreshTable("C_LIKES_SESSIONS", eventId);
		if (update) {
			request = getSessionLikeRequest(context, listener, eventId);
		}
		return request;
	}

	/**
	 * The speakers key pairs with getPonentsLikeRequest, which stamps "C_LIKES_SPEAKERS" after
	 * storing ponent likes.
	 */
	public static JsonArrayRequest getCachedSpeakersRequest(final Context context, ResponseListener listener, String eventId) {
		CacheStore cacheStore = CacheStore.getInstance(context);
		JsonArrayRequest request = null;
		boolean update = cacheStore.doRefreshTable("C_LIKES_SPEAKERS", eventId);
		if (update) {
			request = getPonentsLikeRequest(context, listener, eventId);
		}
		return request;
	}

	/**
	 * Same refresh-or-null pattern, keyed on "C_LIKES_SPONSORS".
	 */
	public static JsonArrayRequest getCachedSponsorsRequest(final Context context, ResponseListener listener, String eventId) {
		CacheStore cacheStore = CacheStore.getInstance(context);
		JsonArrayRequest request = null;
		boolean update = cacheStore.doRefreshTable("C_LIKES_SPONSORS", eventId);
		if (update) {
			request = getSponsorsLikeRequest(context, listener, eventId);
		}
		return request;
	}

	/**
	 * Fetches the user's liked ponents from the event's speakers endpoint and stores them with
	 * insertPonentLikeList. It reports "USER ERROR" and returns null when no user has both an id
	 * and a token.
	 */
	public static JsonArrayRequest getPonentsLikeRequest(final Context context,ResponseListener listener,String event_id){
		final DatabaseHandler db =  new DatabaseHandler(context);
		long time = System.currentTimeMillis();

		HashMap<String,String> hashMap = new HashMap<String,String>();

		// The user is read from DatabaseHandler here. The header block later uses this same
		// object.
		User user = db.getUser();

		if (user==null || user.getId()==null || user.getUser_token()==null) {
			listener.onError("USER ERROR");
			return null;
		}

		final String userId = user.getId();

		hashMap.put("user_id", user.getId());

		final String NEW_URL = "https://app.example/api/v1/events/%s/speakers/likes/%s";
		
		final String url = String.format(NEW_URL,event_id,userId);
		if (user!=null){
			hashMap.put("user_id", user.getId());
		}

		JsonArrayRequest jsObjRequest = new JsonArrayRequest(context,Request.Method.GET,	url,null,
                listener, new Listener<JSONArray>() {


                @Override
                public void onResponse(JSONArray response) {
                    try {
                        //storing likes
                        final Gson gson = new Gson();
                        // The element type must stay LikePonents, because insertPonentLikeList
                        // takes the cast ArrayList of that type.
                        Type TYPE =  new TypeToken<List<LikePonents>>(){}.getType();
                        List<LikePonents> likePonents = gson.fromJson(response.toString(), TYPE);
                        final ArrayList<LikePonents> ponents = (ArrayList<LikePonents>) likePonents;
                        DatabaseHandler dbHandler = new DatabaseHandler(context);
                        // The rows are stored before the timestamp, so a throwing insert leaves
                        // the speakers key stale and forces a refetch on the next cached call.
                        dbHandler.insertPonentLikeList(ponents,"0");
                        // This key must equal the one checked in getCachedSpeakersRequest, since
                        // the pair is linked only by this string.
                        CacheStore.getInstance(context).inserTimestampActual("C_LIKES_SPEAKERS", event_id);
                        listener.onResponse(ponents,3);


                    } catch (Exception e) {
                        AppUtils.printMessage(e.toString());
                        // The same listener receives both parse errors here and network errors
                        // below, so it cannot tell them apart except by the message text.
                        listener.onError(e.toString());
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error.toString());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Unlike the attendee fetch, this override declares AuthFailureError, but the
                    // header source is the same AppUtils call.
                    return AppUtils.getHeaders(user, context);
                }

            };

		jsObjRequest.setParams(hashMap);
		jsObjRequest.setPriority(Request.Priority.HIGH);
		return jsObjRequest;
		
	}
	
	/**
	 * Fetches the user's liked exhibitors for one event, stores them with insertExhibitorsLikeList
	 * and stamps "C_LIKES_EXHIBITORS". It returns null after "USER ERROR" when the user is
	 * incomplete.
	 */
	public static JsonArrayRequest getExhibitorsLikeRequest(final Context context,ResponseListener listener,String event_id){
		final DatabaseHandler db =  new DatabaseHandler(context);

		HashMap<String,String> hashMap = new HashMap<String,String>();

		User user = db.getUser();
		if (user==null || user.getId()==null || user.getUser_token()==null) {
			listener.onError("USER ERROR");
			return null;
		}

        final String userId = user.getId();

        final String NEW_URL = "https://app.example/api/v1/events/%s/exhibitors/likes/%s";
        if (user!=null){
            hashMap.put("user_id", user.getId());
        }

        final String url = String.format(NEW_URL, event_id, userId);
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(context,Request.Method.GET,url,null,
                listener, new Listener<JSONArray>() {


            @Override
            public void onResponse(JSONArray response) {
                try {
                    //storing likes
                    final Gson gson = new Gson();
                    Type TYPE =  new TypeToken<List<LikeExhibitors>>(){}.getType();
                    List<LikeExhibitors> likeExhibitors = gson.fromJson(response.toString(), TYPE);
                    final ArrayList<LikeExhibitors> exhibitors = (ArrayList<LikeExhibitors>) likeExhibitors;
                    DatabaseHandler dbHandler = new DatabaseHandler(context);
                    // The stamp on the next line depends on this insert finishing, so a storage
                    // failure keeps the table marked for refresh.
                    dbHandler.insertExhibitorsLikeList(exhibitors,"0");
                    CacheStore.getInstance(context).inserTimestampActual("C_LIKES_EXHIBITORS", event_id);
                    // The listener gets the stored exhibitor list with the code 3, as the other
                    // fetchers do.
                    listener.onResponse(exhibitors,3);


                } catch (Exception e) {
                    AppUtils.printMessage(e.toString());
                    listener.onError(e.toString());
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }

        };

        jsObjRequest.setParams(hashMap);
        jsObjRequest.setPriority(Request.Priority.HIGH);
        return jsObjRequest;

    }



    /**
     * Builds a POST that sends a batch of followed attendees. With no complete user it returns
     * null without calling the listener, unlike the GET fetchers.
     */
    public static StringRequest getPostAddSincroAttendeesRequest(final Context context, final ExtendedResponseListener listener, final ArrayList<LikeAttendees> likeAttendees){
        final DatabaseHandler db = new DatabaseHandler(context);

        HashMap<String, String> hashMap = new HashMap<String, String>();

        final User user = db.getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        hashMap.put("user_id", user.getId());

        final String NEW_URL = "https://app.example/api/v1/users/follows_users/%s";
        final String url = String.format(NEW_URL, user.getId());

       StringRequest request = new StringRequest(context, Request.Method.POST, url,
               new Response.Listener<String>() {
                   @Override
                   public void onResponse(String response) {


                       Gson gson = new Gson();

                   }
               }
               , new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
               // Failures reach the listener only as the VolleyError's text.
               listener.onError(error.toString());
           }
       }) {
           @Override
           protected Map<String, String> getParams() {
               Map<String,String> params = new HashMap<String, String>();
               params.put("likes",(new Gson()).toJson(likeAttendees));
               params.put("user_id", user.getId());
               params.put("user_token", user.getUser_token());
               return params;
           }

           @Override
           public Map<String, String> getHeaders() throws AuthFailureError {
               return AppUtils.getHeaders(user, context);
           }
       };
        request.setParams(hashMap);

        return request;

    }

    /**
     * Builds a POST that sends a batch of attendee follows under the delete path. The user comes
     * from UserDao, and the method returns null without calling the listener when that user is
     * incomplete.
     */
    public static StringRequest getPostDeleteSincroAttendeesRequest(final Context context, final ExtendedResponseListener listener, final ArrayList<LikeAttendees> likeAttendees){
        final DatabaseHandler db = new DatabaseHandler(context);

        HashMap<String, String> hashMap = new HashMap<String, String>();

        final User user = UserDao.getInstance(context).getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        hashMap.put("user_id", user.getId());

        final String NEW_URL = "https://app.example/api/v1/users/%s/delete_follows_users";
        final String url = String.format(NEW_URL, user.getId(),user.getId());
        hashMap.put("user_id", user.getId());
        StringRequest request = new StringRequest(context, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Gson gson = new Gson();


                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // It carries the same three form fields as the add request, so the two requests
                // differ only in URL and headers.
                Map<String,String> params = new HashMap<String, String>();
                params.put("likes",(new Gson()).toJson(likeAttendees));
                params.put("user_id", user.getId());
                params.put("user_token", user.getUser_token());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The signature is read from LanguageRepository under "aut" each time headers are
                // requested.
                final String SIGNATURE= LanguageRepository.getString("aut","",context);

                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                if (user!=null){
                    headers.put("User-Token", user.getUser_token());


                }

                // The bearer token is fetched from TokenStore at send time, so a token refreshed
                // after the request was built is still used.
                final TokenStore tokenStore = TokenStore.getInstance(context);
                String token = tokenStore.getToken();

                headers.put("authorization","Bearer "+token);
                headers.put("signature", SIGNATURE);

                return headers;
            }
        };
        request.setParams(hashMap);

        return request;


    }


    /**
     * Builds a POST that sends a batch of ponent likes for the stored user. It returns null
     * without notifying the listener when the user lacks an id or token.
     */
    public static StringRequest getPostAddSincroPonentsRequest(final Context context,final ExtendedResponseListener listener,final ArrayList<LikePonents> likePonents,final String event_id){
		final DatabaseHandler db =  new DatabaseHandler(context);
    	
    	HashMap<String,String> hashMap = new HashMap<String,String>();
    	

    	final User user = db.getUser();
        if (user==null || user.getId()==null || user.getUser_token()==null) return null;
    	final String USER_ID = user.getId();
    	
    	
		final String NEW_URL = "https://app.example/api/v1/users/%s/likes_speakers/%s";
		final String url = String.format(NEW_URL,USER_ID,USER_ID);
    	hashMap.put("user_id", user.getId());
    	

		StringRequest request = new StringRequest(context, Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
	                    if (!response.toString().equals("{\"likes\":[]}")){
							Gson gson = new Gson();

	                    }
					}
				}
				, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String,String> params = new HashMap<String, String>();
                // The list is serialized whole into the "likes" field, next to the user id and
                // token read from the captured user.
                params.put("likes",(new Gson()).toJson(likePonents));
                params.put("user_id", user.getId());
                params.put("user_token", user.getUser_token());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return AppUtils.getHeaders(user, context);
			}
		};
    	request.setParams(hashMap);

		return request;
    	
		
	}

    /**
     * Builds a POST that sends ponent likes under the delete_likes_speakers path, with the same
     * form fields as the add request.
     */
    public static StringRequest getPostDeleteSincroPonentsRequest(final Context context, final ExtendedResponseListener listener, final ArrayList<LikePonents> likePonents, String event_id){
        final DatabaseHandler db =  new DatabaseHandler(context);

        HashMap<String,String> hashMap = new HashMap<String,String>();


        final User user = db.getUser();
        if (user==null || user.getId()==null || user.getUser_token()==null) return null;
        final String USER_ID = user.getId();


        final String NEW_URL = "https://app.example/api/v1/users/%s/delete_likes_speakers";
        final String url = String.format(NEW_URL,USER_ID,USER_ID);
        hashMap.put("user_id", user.getId());


        StringRequest request = new StringRequest(context, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Gson gson = new Gson();

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("likes",(new Gson()).toJson(likePonents));
                params.put("user_id", user.getId());
                params.put("user_token", user.getUser_token());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);

            }
        };
        request.setParams(hashMap);

        return request;


    }

    /**
     * Fetches the user's liked sessions for one event, stores them with insertSessionLikeList and
     * stamps "C_LIKES_SESSIONS". Unlike the other fetchers, it accepts a null listener, and every
     * listener call is guarded.
     */
    public static JsonArrayRequest getSessionLikeRequest(final Context context,final ResponseListener listener,String event_id){
        final DatabaseHandler db =  new DatabaseHandler(context);
        HashMap<String,String> hashMap = new HashMap<String,String>();

        JsonArrayRequest jsObjRequest = null;
        User user = db.getUser();
        if (user==null || user.getId()==null || user.getUser_token()==null) {
            // With a null listener an incomplete user produces only a null return, so the caller
            // has no other signal.
            if (listener!=null) listener.onError("USER ERROR");
            return null;
        }

        hashMap.put("user_id", user.getId());




        final String NEW_URL = "https://app.example/api/v1/events/%s/sessions/likes/%s";
        final String url = String.format(NEW_URL,event_id,user.getId());

        jsObjRequest = new JsonArrayRequest(context, Request.Method.GET,
                url,null, listener, new Response.Listener<JSONArray>() {


            @Override
            public void onResponse(JSONArray response) {
                try {
                    //storing likes
                    final Gson gson = new Gson();
                    Type TYPE =  new TypeToken<List<LikeSession>>(){}.getType();
                    List<LikeSession> likeSessions = gson.fromJson(response.toString(), TYPE);
                    final ArrayList<LikeSession> likes = (ArrayList<LikeSession>) likeSessions;
                    DatabaseHandler dbHandler = new DatabaseHandler(context);
                    // The session rows are written before the stamp on the next line, so an
                    // exception here leaves the sessions table due for refresh.
                    dbHandler.insertSessionLikeList(likes,"0");
                    CacheStore.getInstance(context).inserTimestampActual("C_LIKES_SESSIONS", event_id);

                    // The list is still stored and stamped when no listener was given, so this
                    // fetch can fill the local table on its own.
                    if (listener!=null) listener.onResponse(likes,3);


                } catch (Exception e) {
                    AppUtils.printMessage(e.toString());
                    if (listener!=null) listener.onError(e.toString());

                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure with a null listener is dropped silently, with nothing stored
                // and no timestamp written.
                if (listener!=null) listener.onError(error.toString());

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return AppUtils.getHeaders(user, context);
            }

        };
        jsObjRequest.setParams(hashMap);
        jsObjRequest.setPriority(Request.Priority.HIGH);
        return jsObjRequest;
    }

    /**
     * Builds a POST sending session likes for the UserDao user. The body has only the "likes"
     * field, unlike the attendee, ponent and sponsor batches, which also send the user id and
     * token.
     */
    public static StringRequest getPostAddSincroSessionsRequest(final Context context, final ExtendedResponseListener listener, final ArrayList<LikePostSession> likePostSession, String event_id) {
        final DatabaseHandler db = new DatabaseHandler(context);

        HashMap<String, String> hashMap = new HashMap<String, String>();

        final User user = UserDao.getInstance(context).getUser();
        // user_id is put before the validity check. A user that then fails the check still yields
        // null, so that map is never used.
        if (user != null) hashMap.put("user_id", user.getId());
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        final String USER_ID = user.getId();

		final String NEW_URL = "https://app.example/api/v1/users/likes_sessions/%s";
        final String url = String.format(NEW_URL, USER_ID, USER_ID);


        StringRequest request = new StringRequest(context, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Gson gson = new Gson();

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                // LikePostSession items, not the LikeSession rows the fetcher stores, are what get
                // serialized here.
                params.put("likes",(new Gson()).toJson(likePostSession));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }
        };
        request.setParams(hashMap);
        return request;

    }

    /**
     * Builds a POST that sends session likes under the delete path. It returns null with no
     * listener call when the UserDao user is incomplete.
     */
    public static StringRequest getPostDeleteSincroSessionsRequest(final Context context, final ExtendedResponseListener listener, final ArrayList<LikePostSession> likePostSession, String event_id){
        final DatabaseHandler db =  new DatabaseHandler(context);

        HashMap<String,String> hashMap = new HashMap<String,String>();


        final User user = UserDao.getInstance(context).getUser();

        if (user==null || user.getId()==null || user.getUser_token()==null) return null;
        hashMap.put("user_id", user.getId());
        final String USER_ID = user.getId();


        final String NEW_URL = "https://app.example/api/v1/users/delete_likes_sessions/%s";
        final String url = String.format(NEW_URL,USER_ID,USER_ID);


        StringRequest request = new StringRequest(context, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Gson gson = new Gson();

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                // Only the serialized list is sent, the same single field as the add request.
                params.put("likes",(new Gson()).toJson(likePostSession));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }
        };
        request.setParams(hashMap);

        return request;


    }

    /**
     * Fetches the user's liked sponsors for one event, stores them with insertSponsorLikeList and
     * stamps "C_LIKES_SPONSORS". It reports "USER ERROR" and returns null when the stored user is
     * incomplete.
     */
    public static JsonArrayRequest getSponsorsLikeRequest(final Context context,final ResponseListener listener,String event_id){
		final DatabaseHandler db =  new DatabaseHandler(context);

        User user = db.getUser();
        if (user==null || user.getId()==null || user.getUser_token()==null) {
            listener.onError("USER ERROR");
            return null;
        }
        final String userId = user.getId();
        HashMap<String,String> hashMap = new HashMap<String,String>();

        if (user!=null){
            hashMap.put("user_id", user.getId());
        }

		final String NEW_URL = "https://app.example/api/v1/events/%s/sponsors/likes/%s";
        final String url = String.format(NEW_URL, event_id, userId);
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(context,Request.Method.GET,url,null,
                listener, new Listener<JSONArray>() {


            @Override
            public void onResponse(JSONArray response) {
                try {
                    //storing likes
                    final Gson gson = new Gson();
                    Type TYPE =  new TypeToken<List<LikeSponsor>>(){}.getType();
                    List<LikeSponsor> likeSponsors = gson.fromJson(response.toString(), TYPE);
                    final ArrayList<LikeSponsor> sponsors = (ArrayList<LikeSponsor>) likeSponsors;
                    DatabaseHandler dbHandler = new DatabaseHandler(context);
                    // Storage comes before stamping, so the stamp read by getCachedSponsorsRequest
                    // is written only after the rows are in.
                    dbHandler.insertSponsorLikeList(sponsors,"0");
                    CacheStore.getInstance(context).inserTimestampActual("C_LIKES_SPONSORS", event_id);
                    listener.onResponse(sponsors,3);


                } catch (Exception e) {
                    AppUtils.printMessage(e.toString());
                    listener.onError(e.toString());
                }
            }
        },new Response.ErrorListener() {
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
        jsObjRequest.setParams(hashMap);
        jsObjRequest.setPriority(Request.Priority.HIGH);
        return jsObjRequest;
    }


    /**
     * Builds a POST that sends a batch of sponsor likes with the user id and token in the form. It
     * returns null silently when the user is incomplete.
     */
    public static StringRequest getPostAddSincroSponsorsRequest(final Context context, final ExtendedResponseListener listener, final ArrayList<LikeSponsor> likeSponsors, final String event_id){
        final DatabaseHandler db =  new DatabaseHandler(context);

        HashMap<String,String> hashMap = new HashMap<String,String>();

        final User user = db.getUser();
        if (user==null || user.getId()==null || user.getUser_token()==null) return null;
        final String USER_ID = user.getId();
        hashMap.put("user_id", user.getId());

        final String NEW_URL = "https://app.example/api/v1/users/%s/likes_sponsors/%s";
        final String url = String.format(NEW_URL,USER_ID,USER_ID);


        StringRequest request = new StringRequest(context, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Gson gson = new Gson();

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("likes",(new Gson()).toJson(likeSponsors));
                params.put("user_id", user.getId());
                params.put("user_token", user.getUser_token());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }
        };
        request.setParams(hashMap);

        return request;


    }

    /**
     * Builds a POST that sends sponsor likes under the delete path, with the same form fields as
     * the add request.
     */
    public static StringRequest getPostDeleteSincroSponsorsRequest(final Context context,final ExtendedResponseListener listener,final ArrayList<LikeSponsor> likeSponsors,String event_id){

        final DatabaseHandler db =  new DatabaseHandler(context);

        HashMap<String,String> hashMap = new HashMap<String,String>();

        final User user = db.getUser();
        if (user==null || user.getId()==null || user.getUser_token()==null) return null;
        final String USER_ID = user.getId();

        final String NEW_URL = "https://app.example/api/v1/users/%s/delete_likes_sponsors/%s";
        final String url = String.format(NEW_URL,USER_ID,USER_ID);
        hashMap.put("user_id", user.getId());

        StringRequest request = new StringRequest(context, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Gson gson = new Gson();

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("likes",(new Gson()).toJson(likeSponsors));
                params.put("user_id", user.getId());
                params.put("user_token", user.getUser_token());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }
        };
        request.setParams(hashMap);

		return request;


	}


    /**
     * Builds a DELETE for one liked item. url_api must hold two %s placeholders, filled with the
     * user id and then itemId. type picks the model the response is parsed into. The listener must
     * be non-null, since it is called on every path.
     */
    public static StringRequest getDeleteLikeRequest(final Context context, final ExtendedResponseListener listener, final String itemId, String url_api, final int type) {
        final User user = new DatabaseHandler(context).getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            listener.onError("USER ERROR");
            return null;
        }

        final String url = String.format(url_api, user.getId(), itemId);
        long time = System.currentTimeMillis();
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        if (user != null) {
            hashMap.put("user_id", user.getId());
        }

        // Offline, no request is built. Only type 3 (a speaker) changes local favourites: the like
        // is kept as a pending removal. The listener gets "NOT CONNECTION ERROR" and the caller
        // gets null.
        if (!AppUtils.isOnline(context)) {
            if (type == 3) {
                FavouritesManager.getInstance(context).removePonentFromFavorites(itemId, "2");
            }
            listener.onError("NOT CONNECTION ERROR");
            return null;
        }

        StringRequest jsObjRequest = new StringRequest(context, Request.Method.DELETE, url,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        final Gson gson = new Gson();
                        Object item;

                        // the response is parsed as the liked item's model, chosen by type
                        if (type == 0 || type == 1) {
                            item = gson.fromJson(String.valueOf(response), Session.class);
                        } else if (type == 2 || type == 3) {
                            item = gson.fromJson(String.valueOf(response), Ponent.class);
                        } else if (type == 4 || type == 5) {
                            item = gson.fromJson(String.valueOf(response), Sponsor.class);
                        } else if (type == 6 || type == 7) {
                            item = gson.fromJson(String.valueOf(response), Attendee.class);
                        } else if (type == 8 || type == 9) {
                            item = gson.fromJson(String.valueOf(response), Exhibitor.class);
                        } else {
                            // A type outside 0 to 9 still closes the dialog and gets the string
                            // "NONE" in place of a model, so the listener must accept a String.
                            dismissProgressFavoriteDialog();
                            listener.onResponse("NONE", type, itemId);
                            return;
                        }
                        // The dialog is closed before the listener runs, so the listener can open
                        // a new dialog without it being closed right away.
                        dismissProgressFavoriteDialog();
                        listener.onResponse(item, type, itemId);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures also close the dialog; otherwise it would stay open after a failed
                // removal.
                dismissProgressFavoriteDialog();
                listener.onError(error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }

        };

        jsObjRequest.setParams(hashMap);
        return jsObjRequest;
    }


    /**
     * Builds a POST that likes one item. It first checks the user's status for event_id: status 0
     * shows a registration alert, status 1 shows a not-attendee alert, and only status 2 goes on.
     * url_api takes the user id and itemId as with the delete request.
     */
    public static StringRequest getPostLikeRequest(String event_id, final Context context, final ExtendedResponseListener listener, final String itemId, String url_api, final int type, UserRegistrationListener registrationListener) {
        final User user = UserDao.getInstance(context).getUser();
        // The status comes from UserDao for this event and decides every branch below, while the
        // user object is read separately above.
        int status = UserDao.getInstance(context).statusOfUserForThisEvent(event_id, context);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        StringRequest jsObjRequest = null;

        if (status == 0) {
            listener.onError("USER ERROR");
            // The registration alert gets registrationListener, so the caller can react to the
            // user's choice. The listener has already received "USER ERROR".
            showAlertUserLogged(context.getString(R.string.user_registration_required), registrationListener, context);
            return null;
        } else if (status == 1) {
            listener.onError("USER ERROR");
            showAlertNotAttendee(context);
            return null;
        }
        // Any status other than 0, 1 or 2 returns null without telling the listener or showing an
        // alert.
        if (status != 2) {
            return null;
        }

        final String url = String.format(url_api, user.getId(), itemId);


        hashMap.put("user_id", user.getId());
        // Offline, only types 2, 6 and 9 record the like locally, through FavouritesManager with
        // "1". Every other type is dropped, and all types report "NOT CONNECTION ERROR" and return
        // null.
        if (!AppUtils.isOnline(context)) {
            if (type == 2) {
                FavouritesManager.getInstance(context).addPonentToFavorites(itemId, "1");
            } else if (type == 6) {
                FavouritesManager.getInstance(context).addAttendeeToFavorites(itemId, "1");
            } else if (type == 9) {
                FavouritesManager.getInstance(context).addExhibitorToFavorites(itemId, "1");
            }


            listener.onError("NOT CONNECTION ERROR");
            return null;
        } else {
            jsObjRequest = new StringRequest(context, Request.Method.POST, url,
                    new Listener<String>() {

                        @Override
                        public void onResponse(String response) {


                            final Gson gson = new Gson();

                            // Types pair up by model: 0 and 1 parse a Session, 2 and 3 a Ponent, 4
                            // and 5 a Sponsor, 6 and 7 an Attendee, 8 and 9 an Exhibitor.
                            if (type == 0) {

                                Session session = gson.fromJson(String.valueOf(response), Session.class);
                                dismissSessionProgress();
                                listener.onResponse(session, type, itemId);

                            } else if (type == 1) {

                                Session session = gson.fromJson(String.valueOf(response), Session.class);
                                dismissSessionLikeProgress();
                                listener.onResponse(session, type, itemId);

                            } else if (type == 2) {


                                Ponent ponent = gson.fromJson(String.valueOf(response), Ponent.class);
                                dismissProgressFavoriteDialog();
                                // For type 2 the favourite is recorded with "0" before the
                                // listener runs, so the listener already sees it in
                                // FavouritesManager.
                                FavouritesManager.getInstance(context).addPonentToFavorites(itemId, "0");
                                listener.onResponse(ponent, type, itemId);

                            } else if (type == 3) {


                                Ponent ponent = gson.fromJson(String.valueOf(response), Ponent.class);
                                dismissProgressFavoriteDialog();
                                listener.onResponse(ponent, type, itemId);

                            } else if (type == 4) {


                                Sponsor sponsor = gson.fromJson(String.valueOf(response), Sponsor.class);
                                dismissProgressFavoriteDialog();
                                listener.onResponse(sponsor, type, itemId);

                            } else if (type == 5) {


                                Sponsor sponsor = gson.fromJson(String.valueOf(response), Sponsor.class);
                                dismissProgressFavoriteDialog();
                                listener.onResponse(sponsor, type, itemId);

                            } else if (type == 6) {


                                Attendee attendee = gson.fromJson(String.valueOf(response), Attendee.class);
                                dismissProgressFavoriteDialog();
                                listener.onResponse(attendee, type, itemId);
                                // For type 6 the listener runs first and the favourite is recorded
                                // afterwards, so a listener reading FavouritesManager will not yet
                                // see this attendee.
                                FavouritesManager.getInstance(context).addAttendeeToFavorites(itemId, "0");

                            } else if (type == 7) {


                                Attendee attendee = gson.fromJson(String.valueOf(response), Attendee.class);
                                dismissProgressFavoriteDialog();
                                listener.onResponse(attendee, type, itemId);

                            } else if (type == 8) {

                                Exhibitor exhibitor = gson.fromJson(String.valueOf(response), Exhibitor.class);
                                dismissProgressFavoriteDialog();
                                listener.onResponse(exhibitor, type, itemId);

                            } else if (type == 9) {

                                Exhibitor exhibitor = gson.fromJson(String.valueOf(response), Exhibitor.class);
                                dismissProgressFavoriteDialog();
                                listener.onResponse(exhibitor, type, itemId);
                                // Type 9 also updates favourites only after the listener, the same
                                // ordering as type 6.
                                FavouritesManager.getInstance(context).addExhibitorToFavorites(itemId, "0");

                            } else {
                                dismissProgressFavoriteDialog();
                                // Unknown types get "NONE", matching the delete request's
                                // fallback.
                                listener.onResponse("NONE", type, itemId);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every failure closes the progress dialog, including for types 0 and 1, whose
                    // success paths use the session helpers.
                    dismissProgressFavoriteDialog();
                    listener.onError(error.toString());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return AppUtils.getHeaders(user, context);
                }

            };


            // Only the online path reaches this point, so a non-null return always means a built
            // POST.
            jsObjRequest.setParams(hashMap);
            return jsObjRequest;
        }
    }

}
