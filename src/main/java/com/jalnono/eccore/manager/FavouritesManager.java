/*
 * Keeps the user's favourites for attendees, exhibitors, speakers (ponents), sessions and sponsors
 * in a local database and mirrors them to a remote service. One eagerly built instance shares a
 * static DatabaseHandler and Context, and every getInstance call replaces both, so getInstance
 * must run before any other method or the database field is still null. manageFavourites is the
 * interactive path: it checks the user's status, writes the local like row with a "1" or "2" flag,
 * queues the matching network request and updates the button icon. sincro later replays pending
 * likes and notes to the server, and getAllSincroFavs queues fetches of the event's stored
 * favourites.
 */
package com.jalnono.eccore.manager;

import android.content.Context;

import com.jalnono.eccore.R;
import com.jalnono.eccore.network.JsonArrayRequest;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.base.BaseRequestFactory;
import com.jalnono.eccore.customviews.FavouriteButton;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.NoteStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ExtendedResponseListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.model.LikeAttendees;
import com.jalnono.eccore.model.LikeExhibitors;
import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.LikePostSession;
import com.jalnono.eccore.model.LikeSession;
import com.jalnono.eccore.model.LikeSponsor;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.request.LikeRequests;
import com.jalnono.eccore.request.NoteRequests;

import java.util.ArrayList;

public class FavouritesManager implements ResponseListener, ExtendedResponseListener {
    /**
     * Created once at class load, so every caller shares the same object and, through the static
     * fields, the same database handler.
     */
    private static FavouritesManager instance = new FavouritesManager();

    /**
     * Static and reassigned on each getInstance call, so the handler built by the latest call
     * serves all later operations on the shared instance.
     */
    private static DatabaseHandler cache;

    /**
     * Set by getInstance and read by manageFavourites for status checks, requests, strings and
     * dialogs, so manageFavourites depends on an earlier getInstance call.
     */
    public static Context appContext;

    private FavouritesManager(){}

    /**
     * Builds a fresh DatabaseHandler on every call, even when the same context is passed again,
     * then returns the shared instance.
     */
    public static FavouritesManager getInstance(Context context){
        cache = new DatabaseHandler(context);
        appContext = context;
        return instance;
    }

    /**
     * Upserts the attendee like row: a new row is inserted when none counts as favourite,
     * otherwise the existing row's mustPost flag is overwritten, so calling twice never duplicates
     * a row. manageFavourites passes "1" here.
     */
    public void addAttendeeToFavorites(String id, String mustPost) {

        if(!cache.isAttendeeFavourite(id)) {
            LikeAttendees likeAttendees = new LikeAttendees(id);
            cache.insertAttendeeLike(likeAttendees, mustPost);

        }else{
            cache.updateAttendeeLike(id, mustPost);
        }


    }

    public void addExhibitorToFavorites(String id, String mustPost) {

        // Uses a different existence check from isFavouriteExhibitors, so the insert-or-update
        // choice here can differ from what the public favourite query reports for the same id.
        if(!cache.isExhibitortFavouriteForAddOfflineAndOnline(id)) {
            LikeExhibitors likeExhibitors = new LikeExhibitors(id);
            cache.insertExhibitorLike(likeExhibitors, mustPost);
        }else{
            cache.updateExhibitorLike(id, mustPost);
        }


    }

    public void addPonentToFavorites(String id, String mustPost) {

        // Same split as the exhibitor case: this existence check differs from the one
        // isFavouritePonents uses.
        if(!cache.isPonentFavouriteForAddOfflineAndOnline(id)) {
            LikePonents likePonents = new LikePonents(id);
            cache.insertPonentLike(likePonents, mustPost);
        }else{
            cache.updatePonentLike(id, mustPost);
        }


    }

    public void addSessionToFavorites(String id, String mustPost) {


        // For example, a second call for session "12" with mustPost "1" takes the else branch and
        // only rewrites the flag on the row the first call inserted.
        if(!cache.isSessionFavourite(id)) {
            LikeSession likeSession = new LikeSession(id);
            cache.insertSessionLike(likeSession, mustPost);
        }else{
            cache.updateSessionLike(id, mustPost);
        }


    }

    public void addSponsorToFavorites(String id, String mustPost) {

        if(!cache.isSponsorFavourite(id)){
            LikeSponsor likeSponsor = new LikeSponsor(id);
            cache.insertSponsorLike(likeSponsor, mustPost);
        }else{
            cache.updateSponsorLike(id, mustPost);
        }


    }

    /**
     * Builds one request each for cached sessions, attendees, speakers, exhibitors and sponsors
     * for the given event, then queues them. The listeners handed to the builders have empty
     * bodies, so this method itself does nothing with the responses.
     */
    public void getAllSincroFavs(Context context, String eventId){

        ResponseListener sessionsListener = new ResponseListener() {
        @Override
        public void onResponse(Object response, int responseCode) {

        }

        @Override
        public void onError(String response) {

        }
    };
        // The LikeRequests builder may return null, which the checks below handle by not queueing
        // that request.
        JsonArrayRequest getSessionRequest = com.jalnono.eccore.request.LikeRequests.getCachedSessionsRequest(context, sessionsListener, eventId);
        ResponseListener attendeesListener= new ResponseListener() {
            @Override
            public void onResponse(Object response, int responseCode) {

            }

            @Override
            public void onError(String response) {

            }
        };
        JsonArrayRequest getAttendeesRequest = com.jalnono.eccore.request.LikeRequests.getCachedAttendeesRequest(context,attendeesListener,eventId);
        ResponseListener speakersListener = new ResponseListener() {
            @Override
            public void onResponse(Object response, int responseCode) {

            }

            @Override
            public void onError(String response) {

            }
        };
        JsonArrayRequest getSpeakersRequest = com.jalnono.eccore.request.LikeRequests.getCachedSpeakersRequest(context,speakersListener,eventId);
        ResponseListener exhibitorsListener = new ResponseListener() {
            @Override
            public void onResponse(Object response, int responseCode) {

            }

            @Override
            public void onError(String response) {

            }
        };
        JsonArrayRequest getExhibitorsRequest = com.jalnono.eccore.request.LikeRequests.getCachedExhibitorsRequest(context,exhibitorsListener,eventId);

        ResponseListener sponsorsListener = new ResponseListener() {
            @Override
            public void onResponse(Object response, int responseCode) {

            }

            @Override
            public void onError(String response) {

            }
        };
        JsonArrayRequest getCachedSponsorsRequest = com.jalnono.eccore.request.LikeRequests.getCachedSponsorsRequest(context,sponsorsListener,eventId);

        // Only non-null requests are queued, in the order sessions, attendees, speakers,
        // exhibitors, sponsors. A null from one builder skips only that request.
        if (getSessionRequest != null){
            RequestQueueManager.getInstance(context).addToRequestQueue(getSessionRequest);
        }

        if (getAttendeesRequest != null){
            RequestQueueManager.getInstance(context).addToRequestQueue(getAttendeesRequest);
        }
        if (getSpeakersRequest != null){
            RequestQueueManager.getInstance(context).addToRequestQueue(getSpeakersRequest);
        }
        if (getExhibitorsRequest != null){
            RequestQueueManager.getInstance(context).addToRequestQueue(getExhibitorsRequest);
        }
        if (getCachedSponsorsRequest != null){
            RequestQueueManager.getInstance(context).addToRequestQueue(getCachedSponsorsRequest);
        }

        ResponseListener sponsorLikesListener = new ResponseListener() {
            @Override
            public void onResponse(Object response, int responseCode) {

            }

            @Override
            public void onError(String response) {

            }
        };
        // The sponsor-likes request is always queued, with no null check, after the five cached
        // requests.
        RequestQueueManager.getInstance(context).addToRequestQueue(com.jalnono.eccore.request.LikeRequests.getSponsorsLikeRequest(context,sponsorLikesListener,eventId));
    }


    /**
     * The getters below pass straight through to the current DatabaseHandler: the String lists
     * hold favourite ids, and the ToSincro lists are what sincro sends as add and delete batches.
     */
    public ArrayList<String> getFavouriteAttendeesArray(){
        return cache.getMyAttendeeString();
    }

    public ArrayList<LikeAttendees> getFavouriteAttendeesDeleteAsArrayToSincro(){
        return cache.getMyAttendeesDeleteStringToSincro();
    }

    public ArrayList<LikeAttendees> getFavouriteAttendeesPostAsArrayToSincro(){
        return cache.getMyAttendeesPostStringToSincro();
    }

    public ArrayList<String> getFavouriteExhibitorsAsArray(){
        return cache.getMyExhibitorsString();
    }

    public ArrayList<String> getFavouritePonentsAsArray(){
        return cache.getMyPonentsString();
    }

    public ArrayList<LikePonents> getFavouritePonentsDeleteAsArrayToSincro(){
        return cache.getMyPonentsDeleteStringToSincro();
    }
    public ArrayList<LikePonents> getFavouritePonentsPostAsArrayToSincro(){
        return cache.getMyPonentsPostStringToSincro();
    }

    public ArrayList<String> getFavouriteSessionAsArray(){
        return cache.getMySessionsString();
    }

    public ArrayList<LikePostSession> getFavouriteSessionDeleteAsArrayToSincro(){
        return cache.getMySessionDeleteStringToSincro();
    }
    public ArrayList<LikePostSession> getFavouriteSessionPostAsArrayToSincro(){
        return cache.getMySessionsPostStringToSincro();
    }

    public ArrayList<String> getFavouriteSponsorsAsArray(){

        return cache.getMySponsorsString();
    }

    public ArrayList<LikeSponsor> getFavouriteSponsorsDeleteAsArrayToSincro(){
        return cache.getMySponsorsDeleteStringToSincro();
    }
    public ArrayList<LikeSponsor> getFavouriteSponsorsPostAsArrayToSincro(){
        return cache.getMySponsorsPostStringToSincro();
    }

    /**
     * The favourite checks below answer from the local database only, with no network call, so
     * they reflect changes that manageFavourites has made but the server has not yet confirmed.
     */
    public boolean isFavouriteAttendees(String id){

        return cache.isAttendeeFavourite(id);
    }

    public boolean isFavouriteExhibitors(String id){
        return cache.isExhibitorFavourite(id);
    }

    public boolean isFavouritePonents(String id){
        return cache.isPonentFavourite(id);
    }

    public boolean isFavouriteSession(String id){

        return cache.isSessionFavourite(id);
    }

    public boolean isFavouriteSponsor(String id){
        return cache.isSponsorFavourite(id);
    }

    // type: 0 session, 1 speaker, 2 attendee, 4 sponsor, 5 exhibitor
    // user status: 2 may like, 0 not logged in, 1 not an attendee
    public void manageFavourites(String eventId, int type, String itemId, ExtendedResponseListener listener, UserRegistrationListener registerListener, FavouriteButton favouriteButton){
        // The status is read per event, so the same user can be allowed to like items in one event
        // and not in another. Any status other than 0, 1 or 2 does nothing.
        int userStatus = UserStatusManager.getInstance(appContext).userStatus(eventId);

        if (userStatus == 2){

            // Each type branch toggles: a current favourite is written with flag "2" and a delete
            // request is queued, otherwise the row gets flag "1" and a post request is queued.
            // Type 3 and any unlisted type change nothing.
            if (type == 0) {

                // isFavouriteSession returns a primitive boolean, which is boxed for
                // Boolean.TRUE.equals, so the test equals a plain true check.
                if (Boolean.TRUE.equals(FavouritesManager.getInstance(appContext).isFavouriteSession(itemId))) {
                    // The local row is written before the request is queued, so the stored state
                    // and the button change at once, without waiting for the server. The "2" flag
                    // keeps the row instead of deleting it.
                    FavouritesManager.getInstance(appContext).removeSessionFromFavorites(itemId, "2");

                    // The URL template has two %s slots that the request builder fills in. The
                    // trailing number is passed on to the listener and tells this delete apart
                    // from the other kinds: 1 session, 3 speaker, 7 attendee, 5 sponsor, 8
                    // exhibitor.
                    RequestQueueManager.getInstance(appContext).addToRequestQueue(LikeRequests.getDeleteLikeRequest(appContext, listener, itemId, "https://service.example/api/v1/users/%s/like_session/%s", 1));

                    // The button is optional: a null button still updates the database and sends
                    // the request, and only the icon change is skipped.
                    if (favouriteButton != null) {
                        favouriteButton.setButtonResource(R.drawable.ic_detail_favs);
                   }
                } else {
                    FavouritesManager.getInstance(appContext).addSessionToFavorites(itemId, "1");

                    // Post requests also take the event id and the registration listener. Their
                    // codes are 0 session, 2 speaker, 6 attendee, 4 sponsor, 9 exhibitor, so every
                    // post and delete code in this method is distinct.
                    RequestQueueManager.getInstance(appContext).addToRequestQueue(LikeRequests.getPostLikeRequest(eventId, appContext, listener, itemId, "https://service.example/api/v1/users/%s/like_session/%s", 0, registerListener));

                    if (favouriteButton != null) {
                        favouriteButton.setButtonResource(R.drawable.ic_detail_favs_presses);


                    }
                }
            } else if (type == 1) {

                if (Boolean.TRUE.equals(FavouritesManager.getInstance(appContext).isFavouritePonents(itemId))) {
                    FavouritesManager.getInstance(appContext).removePonentFromFavorites(itemId, "2");

                    RequestQueueManager.getInstance(appContext).addToRequestQueue(LikeRequests.getDeleteLikeRequest(appContext, listener, itemId, "https://service.example/api/v1/users/%s/like_speaker/%s", 3));

                    if (favouriteButton != null) {
                        favouriteButton.setButtonResource(R.drawable.ic_detail_favs);

                    }
                } else {
                    FavouritesManager.getInstance(appContext).addPonentToFavorites(itemId, "1");

                    RequestQueueManager.getInstance(appContext).addToRequestQueue(LikeRequests.getPostLikeRequest(eventId, appContext, listener, itemId, "https://service.example/api/v1/users/%s/like_speaker/%s", 2, registerListener));

                    if (favouriteButton != null) {
                        favouriteButton.setButtonResource(R.drawable.ic_detail_favs_presses);

                    }
                }
            } else if (type == 2) {

                // Attendees are followed rather than liked, through the follow_user template, but
                // they use the same local flag scheme as the other types.
                if (Boolean.TRUE.equals(FavouritesManager.getInstance(appContext).isFavouriteAttendees(itemId))) {
                    FavouritesManager.getInstance(appContext).removeAttendeeFromFavorites(itemId, "2");

                    RequestQueueManager.getInstance(appContext).addToRequestQueue(LikeRequests.getDeleteLikeRequest(appContext, listener, itemId, "https://service.example/api/v1/users/%s/follow_user/%s", 7));

                    if (favouriteButton != null) {
                        favouriteButton.setButtonResource(R.drawable.ic_detail_favs);

                    }
                } else {
                    FavouritesManager.getInstance(appContext).addAttendeeToFavorites(itemId, "1");

                    RequestQueueManager.getInstance(appContext).addToRequestQueue(LikeRequests.getPostLikeRequest(eventId, appContext, listener, itemId, "https://service.example/api/v1/users/%s/follow_user/%s", 6, registerListener));

                    if (favouriteButton != null) {
                        favouriteButton.setButtonResource(R.drawable.ic_detail_favs_presses);
                    }
                }
            } else if (type == 4) {

                if (Boolean.TRUE.equals(FavouritesManager.getInstance(appContext).isFavouriteSponsor(itemId))) {
                    FavouritesManager.getInstance(appContext).removeSponsorFromFavorites(itemId, "2");

                    RequestQueueManager.getInstance(appContext).addToRequestQueue(LikeRequests.getDeleteLikeRequest(appContext, listener, itemId, "https://service.example/api/v1/users/%s/like_sponsor/%s", 5));

                    if (favouriteButton != null) {
                        favouriteButton.setButtonResource(R.drawable.ic_detail_favs);

                    }
                } else {
                    FavouritesManager.getInstance(appContext).addSponsorToFavorites(itemId, "1");

                    RequestQueueManager.getInstance(appContext).addToRequestQueue(LikeRequests.getPostLikeRequest(eventId, appContext, listener, itemId, "https://service.example/api/v1/users/%s/like_sponsor/%s", 4, registerListener));

                    if (favouriteButton != null) {
                        favouriteButton.setButtonResource(R.drawable.ic_detail_favs_presses);
                    }
                }
            } else if (type == 5) {

                // Exhibitors are checked with isFavouriteExhibitors here, while
                // addExhibitorToFavorites uses a different existence check, so the two can
                // disagree for the same id.
                if (Boolean.TRUE.equals(FavouritesManager.getInstance(appContext).isFavouriteExhibitors(itemId))) {
                    FavouritesManager.getInstance(appContext).removeExhibitorFromFavorites(itemId, "2");

                    RequestQueueManager.getInstance(appContext).addToRequestQueue(LikeRequests.getDeleteLikeRequest(appContext, listener, itemId, "https://service.example/api/v1/users/%s/like_speaker/%s", 8));

                    if (favouriteButton != null) {
                        favouriteButton.setButtonResource(R.drawable.ic_detail_favs);

                    }
                } else {
                    FavouritesManager.getInstance(appContext).addExhibitorToFavorites(itemId, "1");

                    RequestQueueManager.getInstance(appContext).addToRequestQueue(LikeRequests.getPostLikeRequest(eventId, appContext, listener, itemId, "https://service.example/api/v1/users/%s/like_speaker/%s", 9, registerListener));

                    if (favouriteButton != null) {
                        favouriteButton.setButtonResource(R.drawable.ic_detail_favs_presses);

                    }
                }
            }

        }else if (userStatus == 0) {

            // A user who is not logged in gets a login alert wired to the registration listener,
            // and nothing is written or sent.
            BaseRequestFactory.showAlertUserLogged(appContext.getString(R.string.you_must_be_logged), registerListener, appContext);

        }else if (userStatus == 1) {

            // A logged-in user who is not an attendee of the event only gets an alert, and nothing
            // is written or sent.
            BaseRequestFactory.showAlertNotAttendee(appContext);

        }
    }

    /**
     * sincro passes this object as the listener for every sync request, so the callbacks below
     * receive those responses. Their bodies are empty, so this class does not act on them.
     */
    @Override
    public void onError(String response) {

    }

    @Override
    public void onResponse(Object response, int callBackCode, String id) {

    }

    @Override
    public void onResponse(Object response, int responseCode) {

    }

    /**
     * The one-argument removals delete the row outright, and only when it currently counts as
     * favourite, so an unknown id is a no-op. The two-argument overloads instead keep the row with
     * a new flag.
     */
    public void removeAttendeeFromFavorites(String id) {
        if (cache.isAttendeeFavourite(id)){

            cache.deleteAttendeeLike(id);
        }

    }

    /**
     * Same body as addAttendeeToFavorites: the id is upserted with the given flag rather than
     * deleted. manageFavourites passes "2" here to mark a removal.
     */
    public void removeAttendeeFromFavorites(String id, String mustPost) {
        if(!cache.isAttendeeFavourite(id)) {
            LikeAttendees likeAttendees = new LikeAttendees(id);
            cache.insertAttendeeLike(likeAttendees, mustPost);

        }else{
            cache.updateAttendeeLike(id, mustPost);
        }

    }

    public void removeExhibitorFromFavorites(String id) {
        if (cache.isExhibitorFavourite(id)){

            cache.deleteExhibitorsLike(id);
        }
    }

    /**
     * Unlike addExhibitorToFavorites, this overload decides between insert and update with
     * isExhibitorFavourite.
     */
    public void removeExhibitorFromFavorites(String id, String mustPost) {
        if(!cache.isExhibitorFavourite(id)) {
            LikeExhibitors likeExhibitors = new LikeExhibitors(id);
            cache.insertExhibitorLike(likeExhibitors, mustPost);
        }else{
            cache.updateExhibitorLike(id, mustPost);
        }
    }

    public void removePonentFromFavorites(String id) {
        if (cache.isPonentFavourite(id)){

            cache.deletePonentsLike(id);
        }
    }

    /**
     * Upserts with the given flag. manageFavourites uses "2" to mark a removed speaker.
     */
    public void removePonentFromFavorites(String id, String mustPost) {

        if(!cache.isPonentFavourite(id)) {
            LikePonents likePonents = new LikePonents(id);
            cache.insertPonentLike(likePonents, mustPost);
        }else{
            cache.updatePonentLike(id, mustPost);
        }
    }

    /**
     * Deletes the session row only when it is currently a favourite.
     */
    public void removeSessionFromFavorites(String id) {

        if (cache.isSessionFavourite(id)){

        cache.deleteSessionLike(id);
        }


    }

    /**
     * Upserts the session row with the given flag instead of deleting it.
     */
    public void removeSessionFromFavorites(String id, String mustPost) {
        if(!cache.isSessionFavourite(id)) {
            LikeSession likeSession = new LikeSession(id);
            cache.insertSessionLike(likeSession, mustPost);
        }else{
            cache.updateSessionLike(id, mustPost);
        }
    }

    public void removeSponsorFromFavorites(String id) {
        // Without braces, only the delete is guarded by this check, so a non-favourite id deletes
        // nothing.
        if (cache.isSponsorFavourite(id))
        cache.deleteSponsorLike(id);
    }

    /**
     * Upserts the sponsor row with the given flag. manageFavourites passes "2".
     */
    public void removeSponsorFromFavorites(String id, String mustPost) {

        if(!cache.isSponsorFavourite(id)){
            LikeSponsor likeSponsor = new LikeSponsor(id);
            cache.insertSponsorLike(likeSponsor, mustPost);
        }else{
            cache.updateSponsorLike(id, mustPost);
        }
    }

    /**
     * Sends the locally pending likes for attendees, speakers, sponsors and sessions, then pending
     * notes, but only when the stored user is logged in to an event. Each batch goes through this
     * object as listener.
     */
    public void sincro(Context context){
        // Starts empty so that a missing user leads to the skip test below, the same as a user
        // with no event.
        String eventId = "";
        User user = UserDao.getInstance(context).getUser();
        if(user != null){
            eventId = user.getEventLoggedIn();
        }
        // Both null and "" skip the whole sync, so nothing is sent while the user is logged out of
        // every event.
        if(eventId != null && !eventId.equals("")) {
            // user is logged in to an event
            if (cache.isAnyFavoriteAttendeePending()) {
                //user needs to post
                ArrayList<LikeAttendees> listToPost = getFavouriteAttendeesPostAsArrayToSincro();
                // Both lists are built whenever any attendee change is pending, and both requests
                // are queued even if one list is empty.
                ArrayList<LikeAttendees> listToDelete = getFavouriteAttendeesDeleteAsArrayToSincro();

                // The attendee batch requests take no event id, unlike the speaker, sponsor and
                // session batches below.
                RequestQueueManager.getInstance(context).addToRequestQueue(LikeRequests.getPostAddSincroAttendeesRequest(context, this, listToPost));
                RequestQueueManager.getInstance(context).addToRequestQueue(LikeRequests.getPostDeleteSincroAttendeesRequest(context, this, listToDelete));


            }

            if (cache.isAnyFavoritePonentPending()) {
                //user needs to post
                ArrayList<LikePonents> listToPost = getFavouritePonentsPostAsArrayToSincro();
                ArrayList<LikePonents> listToDelete = getFavouritePonentsDeleteAsArrayToSincro();

                // For each category, the add batch is queued before the delete batch. Exhibitors
                // are not among the synced categories.
                RequestQueueManager.getInstance(context).addToRequestQueue(LikeRequests.getPostAddSincroPonentsRequest(context, this, listToPost, eventId));
                RequestQueueManager.getInstance(context).addToRequestQueue(LikeRequests.getPostDeleteSincroPonentsRequest(context, this, listToDelete, eventId));


            }

            if (cache.isAnyFavoriteSponsorPending()) {
                //user needs to post
                ArrayList<LikeSponsor> listToPost = getFavouriteSponsorsPostAsArrayToSincro();
                ArrayList<LikeSponsor> listToDelete = getFavouriteSponsorsDeleteAsArrayToSincro();

                RequestQueueManager.getInstance(context).addToRequestQueue(LikeRequests.getPostAddSincroSponsorsRequest(context, this, listToPost, eventId));
                RequestQueueManager.getInstance(context).addToRequestQueue(LikeRequests.getPostDeleteSincroSponsorsRequest(context, this, listToDelete, eventId));


            }

            if (cache.isAnyFavoriteSessionPending()) {
                //user needs to post
                ArrayList<LikePostSession> listToPost = getFavouriteSessionPostAsArrayToSincro();
                ArrayList<LikePostSession> listToDelete = getFavouriteSessionDeleteAsArrayToSincro();

                RequestQueueManager.getInstance(context).addToRequestQueue(LikeRequests.getPostAddSincroSessionsRequest(context, this, listToPost, eventId));
                RequestQueueManager.getInstance(context).addToRequestQueue(LikeRequests.getPostDeleteSincroSessionsRequest(context, this, listToDelete, eventId));


            }

            if (NoteStore.getInstance(context).isAnyNoteToSincro()){

                // New notes are posted without a server id, which is passed as null. Edited notes
                // are sent with PUT and carry their id.
                ArrayList<Note> listToPost = NoteStore.getInstance(context).getNotesPostToSincro();
                ArrayList<Note> listToPUT = NoteStore.getInstance(context).getNotesUpdateToSincro();

                for (Note n: listToPost){
                    // Each note is its own request with a null listener, so no callback here sees
                    // the result.
                    RequestQueueManager.getInstance(context).addToRequestQueue(NoteRequests.getPostRequest(context, null, n.getNote(), n.getResource_type(), n.getResource_id(), null));
                }

                for (Note n: listToPUT){
                    RequestQueueManager.getInstance(context).addToRequestQueue(NoteRequests.getPutRequest(context, null, n.getNote(), n.getResource_type(), n.getResource_id(), n.getId()));
                }

            }


        }
    }
}
