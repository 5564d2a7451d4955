/*
 * Builds the event's agenda as a flat list of text rows: a day header followed by that day's
 * sessions. When online, onCreate passes four cached requests through queue, which drops any that
 * come back null. Each stored reply triggers onResponse, so the list can be redrawn up to four
 * times. refresh reads the sessions from SessionStore and looks up each room's name through
 * RoomStore.
 */
package com.jalnono.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.BaseHandler;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.database.RoomStore;
import com.jalnono.eccore.database.SessionStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.DayRequests;
import com.jalnono.eccore.request.RoomRequests;
import com.jalnono.eccore.request.SessionRequests;
import com.jalnono.eccore.request.StreamRequests;
import com.jalnono.main.R;

/**
 * The event's agenda: the stored sessions by day, each with its hours and room. Online, the days,
 * sessions, rooms and streams are refreshed, and each reply redraws the list.
 */
public class ScheduleFragment extends BaseFragment implements ResponseListener {

    private String eventId;
    private ArrayAdapter<String> adapter;

    public static ScheduleFragment newInstance(String eventId) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString(BaseHandler.EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventId = getArguments().getString(BaseHandler.EVENT_ID);
        if (AppUtils.isOnline(getContext())) {
            // Replies may arrive in any order. Each one redraws from the stores, so the last
            // redraw reflects everything stored so far.
            queue(DayRequests.getCachedRequest(getContext(), this, eventId));
            queue(SessionRequests.getCachedRequest(getContext(), this, eventId));
            queue(RoomRequests.getCachedRequest(getContext(), this, eventId));
            queue(StreamRequests.getCachedRequest(getContext(), this, eventId));
        }
    }

    /**
     * The cached requests are null while their table is fresh.
     */
    private void queue(Request request) {
        if (request != null) {
            RequestQueueManager.getInstance(getContext()).getRequestQueue().add(request);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_agenda_list, container, false);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        refresh();
        return list;
    }

    /**
     * A line with the day before the first session of each day.
     */
    private void refresh() {
        String isoLanguage = AppUtils.getISOLanguage(getContext());
        // Starting from null makes the first session's date differ, so the list always opens with
        // a day header.
        String day = null;
        adapter.clear();
        for (Session session : SessionStore.getInstance(getContext()).getSessionList(eventId)) {
            // A header is added whenever the date differs from the previous session's, so the
            // store's order matters. Dates A, A, B give rows A, s1, s2, B, s3, while A, B, A would
            // show header A twice.
            if (!session.getFormattedDate().equals(day)) {
                day = session.getFormattedDate();
                adapter.add(day);
            }
            adapter.add(session.getFormattedOpeningCLose(isoLanguage) + "  " + session.getTitle() + "  "
                    + RoomStore.getInstance(getContext()).getRoomName(session.getRoom(), eventId));
        }
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        // A reply can arrive after the fragment has left.
        if (getContext() != null) {
            refresh();
        }
    }

    @Override
    public void onError(String msg) {
    }
}
