/*
 * Builds Volley requests for the stored user's notes: a GET that fetches all of them, a POST that
 * creates one and a PUT that edits one by id, plus a cache-gated wrapper around the GET. Each
 * builder first reads the stored user and puts its id in the users/{id}/notes path, then returns
 * the request for the caller to queue. The success callbacks parse the body with Gson, write the
 * result through NoteStore, and then pass it to the ResponseListener tagged 10. Volley errors and
 * caught parse or storage exceptions reach the listener's onError as text.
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
import com.jalnono.eccore.database.CacheStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.NoteStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.ApiJsonObjectRequest;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.jalnono.eccore.network.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static factory methods and keeps no state between calls; each call opens its own
 * DatabaseHandler or store instances from the given context.
 */
public class NoteRequests extends BaseRequestFactory {

    /**
     * A user counts as present only when it, its id and its token are all non-null. Otherwise the
     * listener hears "USER ERROR" at once, and a request is still returned with an empty id in the
     * path.
     */
    public static JsonArrayRequest getRequest(final Context context, final ResponseListener listener) {
        JSONObject json = new JSONObject();
        DatabaseHandler db = new DatabaseHandler(context);
        User user = db.getUser();
        String user_id = "";
        if (!(user == null || user.getId() == null || user.getUser_token() == null)) {
            user_id = user.getId();
        } else {
            if(listener != null)
                listener.onError("USER ERROR");
        }
        String url = "https://api.example/api/v1/users/" + user_id + "/notes";
        // user_id is copied into a final local so the anonymous listener can capture it; the
        // fetched notes are stored under this owner id.
        final String owner_id = user_id;
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(context,Request.Method.GET, url, json, listener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic List<Note> type
                            // at runtime, which Gson needs in order to build Note objects instead
                            // of untyped maps.
                            Type listType = new TypeToken<List<Note>>() {}.getType();
                            ArrayList<Note> list = gson.fromJson(response.toString(), listType);
                            // Notes are saved before the listener is called, so a listener that
                            // reads NoteStore sees the new list. If the insert throws, the
                            // listener gets onError and never gets onResponse.
                            NoteStore.getInstance(context).insertNotesList(list, owner_id, "0");
                            if (listener != null)
                                listener.onResponse(list, 10);
                        } catch (Exception e) {
                            AppUtils.printMessage(e.toString());
                            if(listener != null)
                                listener.onError(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null)
                    listener.onError(error.toString());
            }
        });
        // HIGH priority lets Volley dispatch this request ahead of normal-priority requests
        // waiting in the same queue.
        jsObjRequest.setPriority(Request.Priority.HIGH);
        return jsObjRequest;
    }

    /**
     * Returns null when CacheStore says the "C_NOTES" entry for event_id does not need a refresh,
     * so callers must handle null. event_id serves only as a cache key here; the notes URL does
     * not use it.
     */
    public static JsonArrayRequest getCachedNotesRequest(final Context context, final ResponseListener listener, String event_id){
        JsonArrayRequest request = null;
        if(CacheStore.getInstance(context).doRefreshTable("C_NOTES", event_id)){
            request = getRequest(context, listener);
            // The refresh time is stamped as soon as the request is built, before it is sent or
            // answered. The next staleness check is therefore measured from build time, whatever
            // the request's outcome.
            CacheStore.getInstance(context).inserTimestampActual("C_NOTES", event_id);
        }
        return request;
    }
    /**
     * Builds the POST that creates a note on resource_type/resource_id. Without a complete stored
     * user it returns null, and it shows the registration alert only when registrationListener is
     * non-null. Callers must check for null before queueing.
     */
    public static StringRequest getPostRequest(final Context context, final ResponseListener listener,final String note,final String resource_type,final String resource_id,final  UserRegistrationListener registrationListener){
        final DatabaseHandler db = new DatabaseHandler(context);
        Map<String, String> params = null;
        params = new HashMap<>();
        // This user is read once from UserDao and captured by the callbacks: its id is the owner
        // of the stored note, and getHeaders builds the auth headers from it.
        User user = UserDao.getInstance(context).getUser();
        if(user == null || user.getId() == null || user.getUser_token() == null){
            if(registrationListener != null)
                showAlertUserLogged(context.getString(R.string.user_registration_required), registrationListener, context);
            return null;
        }
        // Only user_id goes into the map given to setParams; the note fields are supplied by the
        // getParams override below.
        params.put("user_id", user.getId() );
        String url = "https://api.example/api/v1/users/" + user.getId() + "/notes";
        StringRequest jsObjRequest = new StringRequest(context, Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Note noteServer = null;
                        try {
                            // A malformed or empty body is logged and the listener still gets
                            // onResponse, with a null note.
                            noteServer = new Gson().fromJson(String.valueOf(response), Note.class);
                            noteServer.setContext(context);
                            final DatabaseHandler db = new DatabaseHandler(context);

                            ArrayList<Note> listNotes= new ArrayList<>();
                            listNotes.add(noteServer);
                            // A single note goes through the no-delete insert, unlike the full
                            // fetch, which uses insertNotesList. A copy saved offline for the same
                            // resource (no id yet) is then dropped, so it is not posted again.
                            NoteStore.getInstance(context).insertNotesListWithNoDelete(listNotes, user.getId(), "0");
                            NoteStore.getInstance(context).deletePendingNote(resource_type, resource_id);
                        } catch (Exception ex) {
                            AppUtils.printMessage(ex.getMessage());
                        }
                        // If parsing works but a store step throws, the listener still gets the
                        // parsed note even though it may not be saved locally.
                        if (listener != null)
                            listener.onResponse(noteServer, 10);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null)
                    listener.onError(error.toString());
            }
        }){
            // getParams reads the user again, from DatabaseHandler rather than the UserDao user
            // captured above, when Volley asks for the form fields. If that user is incomplete, it
            // reports "USER ERROR" and sends an empty map.
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                User user = db.getUser();
                if(user == null || user.getId() == null || user.getUser_token() == null){
                    if(listener != null)
                        listener.onError("USER ERROR");
                    return params;
                }
                params.put("note", note);
                params.put("resource_type", resource_type);
                params.put("resource_id", resource_id);
                return params;
            }
            // Headers are built from the user captured when the request was created, not from the
            // one that getParams reads again.
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }

        };
        jsObjRequest.setParams(params);
        return jsObjRequest;
    }
    /**
     * Builds the PUT that edits note note_id, with the fields sent both as a JSON body and through
     * getParams. Without a complete user it calls onError("USER ERROR") directly, and the path
     * gets an empty user id.
     */
    public static ApiJsonObjectRequest getPutRequest(final Context context, final ResponseListener listener,final String note,final String resource_type,final String resource_id, final String note_id){
        final DatabaseHandler db = new DatabaseHandler(context);

        JSONObject json = new JSONObject();
        try {
            json.put("note", note);
            json.put("resource_type", resource_type);
            json.put("resource_id", resource_id);
        }catch (Exception e){listener.onError("params error");}
        String user_id = "";
        User user = db.getUser();
        if(!(user == null || user.getId() == null || user.getUser_token() == null)){
            user_id = user.getId();
        }
        else
            listener.onError("USER ERROR");
        // Example: user "7" and note_id "42" give .../users/7/notes/42.
        String url = "https://api.example/api/v1/users/" + user_id + "/notes/" + note_id;
        Map<String, String> params = new HashMap<>();
        // The same completeness test as above decides whether user_id is added to params.
        if(!(user == null || user.getId() == null || user.getUser_token() == null))
            params.put("user_id", user.getId());
        ApiJsonObjectRequest jsObjRequest = new ApiJsonObjectRequest(context, Request.Method.PUT, url, json,listener,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new com.google.gson.Gson();
                            Note note = gson.fromJson(String.valueOf(response), Note.class);
                            // The returned note replaces the stored copy through updateNote before
                            // the listener gets it. A parse or update exception goes to onError
                            // instead.
                            NoteStore.getInstance(context).updateNote(note, "0");
                            note.setContext(context);
                            if (listener != null)
                                listener.onResponse(note, 10);
                        } catch (Exception ex) {
                            AppUtils.printMessage(ex.toString());
                            if(listener != null)
                                listener.onError(ex.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.printMessage(error.toString());
                if(listener != null)
                    listener.onError(error.toString());
            }
        }){
            // The user is checked again at send time, as in the POST: an incomplete stored user
            // gives "USER ERROR" and an empty field map.
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                User user = db.getUser();
                if(user == null || user.getId() == null || user.getUser_token() == null){
                    if(listener != null)
                        listener.onError("USER ERROR");
                    return params;
                }
                params.put("note", note);
                params.put("resource_type", resource_type);
                params.put("resource_id", resource_id);
                return params;
            }
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                return AppUtils.getHeaders(user, context);
            }

        };
        jsObjRequest.setPriority(Request.Priority.HIGH);
        jsObjRequest.setParams(params);
        return jsObjRequest;
    }
}
