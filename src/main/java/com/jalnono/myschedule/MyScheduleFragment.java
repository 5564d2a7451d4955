/*
 * Lists the user's meetings for the event, one text row each. newInstance carries the event id in
 * the arguments, and onCreate reads it. When online, onCreate queues a cached MeetingRequest built
 * for the stored user. refresh keeps the Session list in a field beside the adapter's strings, so
 * a tapped position indexes both the same way. Each reply rebuilds both from SessionStore.
 */
package com.jalnono.myschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.BaseHandler;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.database.SessionStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.MeetingRequest;
import com.jalnono.main.R;

import java.util.ArrayList;

/**
 * The user's meetings in the event, from the store; online they are fetched again and the reply
 * redraws the list. A meeting opens MeetingDetailActivity.
 */
public class MyScheduleFragment extends BaseFragment implements ResponseListener, AdapterView.OnItemClickListener {

    private String eventId;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the Session for each row, in adapter order. It is replaced on every refresh together
     * with the adapter's rows, so click positions match the list last drawn.
     */
    private ArrayList<Session> meetings = new ArrayList<Session>();

    public static MyScheduleFragment newInstance(String eventId) {
        MyScheduleFragment fragment = new MyScheduleFragment();
        Bundle args = new Bundle();
        args.putString(BaseHandler.EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventId = getArguments().getString(BaseHandler.EVENT_ID);
        // Offline, nothing is queued, and the list shows only what the store already holds.
        if (AppUtils.isOnline(getContext())) {
            RequestQueueManager.getInstance(getContext()).getRequestQueue().add(
                    MeetingRequest.getCachedRequest(getContext(), this, eventId, UserDao.getInstance(getContext()).getUser()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_agenda_list, container, false);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        refresh();
        return list;
    }

    private void refresh() {
        String isoLanguage = AppUtils.getISOLanguage(getContext());
        meetings = SessionStore.getInstance(getContext()).getMeetingList(eventId);
        adapter.clear();
        for (Session meeting : meetings) {
            // Each row joins the date, the opening and closing hours in the app's language, the
            // title and the raw room value, with two spaces between them.
            adapter.add(meeting.getFormattedDate() + "  " + meeting.getFormattedOpeningCLose(isoLanguage) + "  "
                    + meeting.getTitle() + "  " + meeting.getRoom());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
        // The position indexes meetings directly, because refresh added exactly one row per
        // meeting in the same order. The whole Session is passed as the "client" extra.
        intent.putExtra("client", meetings.get(position));
        intent.putExtra("eventId", eventId);
        intent.putExtra("fromfavs", false);
        startActivity(intent);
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
