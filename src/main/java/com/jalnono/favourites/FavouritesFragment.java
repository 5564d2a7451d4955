/*
 * Builds one mixed list of the event's favourites. It reads each type's full list from the local
 * databases and keeps only the items whose ids the FavouritesManager has stored. The list is
 * grouped by type: sessions, speakers, attendees, exhibitors, then sponsors, and each group keeps
 * its database order. On refresh it sends every like request and every list request together, so
 * the ids and the lists they are matched against are both fetched again.
 */
package com.jalnono.favourites;

import com.android.volley.Request;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ExhibitorDatabase;
import com.jalnono.eccore.manager.FavouritesManager;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.request.AttendeeRequests;
import com.jalnono.eccore.request.ExhibitorListRequest;
import com.jalnono.eccore.request.LikeRequests;
import com.jalnono.eccore.request.SessionRequests;
import com.jalnono.eccore.request.SpeakerRequests;
import com.jalnono.eccore.request.SponsorRequests;
import com.jalnono.ui.fragments.ItemListFragment;

import java.util.ArrayList;

/**
 * The user's favourite sessions, speakers, attendees, exhibitors and sponsors of the event; the
 * likes waiting to be removed are left out. Online, the likes and the lists they point into are
 * fetched again.
 */
public class FavouritesFragment extends ItemListFragment {

    public static FavouritesFragment newInstance(String eventId) {
        return withArguments(new FavouritesFragment(), eventId);
    }

    @Override
    protected ArrayList<?> readItems() {
        // Sessions, speakers and sponsors come from DatabaseHandler, while attendees and
        // exhibitors have their own singleton databases.
        DatabaseHandler db = new DatabaseHandler(getContext());
        FavouritesManager favourites = FavouritesManager.getInstance(getContext());
        // The element type is Object because the list holds several model types, and the item
        // views tell them apart.
        ArrayList<Object> items = new ArrayList<Object>();
        // The list is walked and the ids are checked, not the other way round. An id that is
        // stored twice still adds its session only once, and an id with no stored session adds
        // nothing. Each contains call scans the whole id list.
        ArrayList<String> ids = favourites.getFavouriteSessionAsArray();
        for (Session session : db.getSessionList(eventId)) {
            if (ids.contains(session.getId())) {
                items.add(session);
            }
        }
        ids = favourites.getFavouritePonentsAsArray();
        for (Ponent ponent : db.getPonentsList(eventId)) {
            if (ids.contains(ponent.getId())) {
                items.add(ponent);
            }
        }
        // Attendees are not matched against an id list here, because the attendee database returns
        // the favourite attendees itself.
        items.addAll(AttendeeDatabase.getInstance(getContext()).getMyFavsAttendeesList(eventId));
        ids = favourites.getFavouriteExhibitorsAsArray();
        // The exhibitor list is read with the same arguments as ExhibitorListFragment, which gives
        // the whole list, and is then filtered by the favourite exhibitor ids.
        for (Exhibitor exhibitor : ExhibitorDatabase.getInstance(getContext()).getExhibitorsList(eventId, null, "")) {
            if (ids.contains(exhibitor.getId())) {
                items.add(exhibitor);
            }
        }
        ids = favourites.getFavouriteSponsorsAsArray();
        for (Sponsor sponsor : db.getSponsorList(eventId)) {
            if (ids.contains(sponsor.getId())) {
                items.add(sponsor);
            }
        }
        return items;
    }

    @Override
    protected Request<?>[] refreshRequests() {
        // The first five requests fetch the likes and the last five fetch the lists they point
        // into, all reporting back to this fragment. The booleans and empty strings are passed
        // exactly as the single-list screens pass them.
        return new Request<?>[]{LikeRequests.getSessionLikeRequest(getContext(), this, eventId),
                LikeRequests.getPonentsLikeRequest(getContext(), this, eventId),
                LikeRequests.getAttendeeLikeRequest(getContext(), this, eventId),
                LikeRequests.getExhibitorsLikeRequest(getContext(), this, eventId),
                LikeRequests.getSponsorsLikeRequest(getContext(), this, eventId),
                SessionRequests.getRequest(getContext(), this, eventId),
                SpeakerRequests.getShortRequest(getContext(), this, "", "", "", eventId, true),
                AttendeeRequests.getAttRequest(getContext(), this, eventId),
                ExhibitorListRequest.getShortRequest(getContext(), this, "", "", "", eventId, false),
                SponsorRequests.getRequest(getContext(), this, eventId)};
    }
}
