/*
 * Lists the event's speakers using ItemListFragment. readItems loads them from DatabaseHandler by
 * event id. A single SpeakerRequests short request refreshes them, after which the base class
 * reads them again and redraws.
 */
package com.jalnono.speakers;

import com.android.volley.Request;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.request.SpeakerRequests;
import com.jalnono.ui.fragments.ItemListFragment;

import java.util.ArrayList;

/**
 * The event's speakers.
 */
public class SpeakerListFragment extends ItemListFragment {

    public static SpeakerListFragment newInstance(String eventId) {
        return withArguments(new SpeakerListFragment(), eventId);
    }

    @Override
    protected ArrayList<?> readItems() {
        return new DatabaseHandler(getContext()).getPonentsList(eventId);
    }

    @Override
    protected Request<?>[] refreshRequests() {
        return new Request<?>[]{SpeakerRequests.getShortRequest(getContext(), this, "", "", "", eventId, true)};
    }
}
