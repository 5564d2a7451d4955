/*
 * Lists the event's sponsors through ItemListFragment, reading them from DatabaseHandler by event
 * id. Two requests refresh them: the sponsor categories, whose names the rows show, and the
 * sponsors themselves. Each reply reloads the list, so it is redrawn twice.
 */
package com.jalnono.sponsors;

import com.android.volley.Request;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.request.SponsorRequests;
import com.jalnono.ui.fragments.ItemListFragment;

import java.util.ArrayList;

/**
 * The event's sponsors by priority, each with its category.
 */
public class SponsorListFragment extends ItemListFragment {

    public static SponsorListFragment newInstance(String eventId) {
        return withArguments(new SponsorListFragment(), eventId);
    }

    @Override
    protected ArrayList<?> readItems() {
        return new DatabaseHandler(getContext()).getSponsorList(eventId);
    }

    @Override
    protected Request<?>[] refreshRequests() {
        return new Request<?>[]{SponsorRequests.getSponsorCategoriesRequest(getContext(), this, eventId),
                SponsorRequests.getRequest(getContext(), this, eventId)};
    }
}
