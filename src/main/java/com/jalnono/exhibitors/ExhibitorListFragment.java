/*
 * Shows every exhibitor of the event from the local database and fetches them again on refresh.
 * ItemListFragment decides when to call readItems and when to send refreshRequests, and this
 * fragment gets the responses.
 */
package com.jalnono.exhibitors;

import com.android.volley.Request;
import com.jalnono.eccore.database.ExhibitorDatabase;
import com.jalnono.eccore.request.ExhibitorCategoryRequest;
import com.jalnono.eccore.request.ExhibitorListRequest;
import com.jalnono.ui.fragments.ItemListFragment;

import java.util.ArrayList;

/**
 * The event's exhibitors, with no category filter.
 */
public class ExhibitorListFragment extends ItemListFragment {

    public static ExhibitorListFragment newInstance(String eventId) {
        return withArguments(new ExhibitorListFragment(), eventId);
    }

    @Override
    protected ArrayList<?> readItems() {
        // The null and empty arguments are passed as they are. FavouritesFragment makes the same
        // call to read the event's whole exhibitor list before it picks out the favourites.
        return ExhibitorDatabase.getInstance(getContext()).getExhibitorsList(eventId, null, "");
    }

    @Override
    protected Request<?>[] refreshRequests() {
        // The exhibitor categories are fetched together with the short exhibitor list, and both
        // responses come back to this fragment.
        return new Request<?>[]{ExhibitorCategoryRequest.getRequest(getContext(), this, eventId),
                ExhibitorListRequest.getShortRequest(getContext(), this, "", "", "", eventId, false)};
    }
}
