/*
 * Lists event titles from EventDatabase, filtered by the category id in the fragment arguments.
 * onCreate reads that id and, when online, requests the events whose ids EventConfigStore holds.
 * onCreateView builds the adapter and fills it, and each reply rereads the database through
 * refresh. A click stores the event as current in the application and in EventInfoStore, then
 * navigates.
 */
package com.jalnono.events;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.database.EventConfigStore;
import com.jalnono.eccore.database.EventDatabase;
import com.jalnono.eccore.database.EventInfoStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.EventRequests;
import com.jalnono.main.MainApplication;
import com.jalnono.main.R;
import com.jalnono.main.ui.Navigator;

import java.util.ArrayList;

/**
 * The stored events, all of them or those of one category ("" for all); online the app's events
 * are fetched again and the reply redraws the list. Choosing an event makes it the current event
 * and opens its menu.
 */
public class EventsFragment extends BaseFragment implements ResponseListener, AdapterView.OnItemClickListener {

    private static final String CATEGORY_ID = "categoryId";
    private String categoryId;
    private ArrayAdapter<String> adapter;
    private ArrayList<Event> events = new ArrayList<Event>();

    /**
     * onCreate reads categoryId from the arguments set here, so the fragment needs to be created
     * through this method.
     */
    public static EventsFragment newInstance(String categoryId) {
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getString(CATEGORY_ID);
        if (AppUtils.isOnline(getContext())) {
            // The configured ids go out as one comma-joined string: ["3", "8"] becomes "3,8", and
            // an empty list becomes "".
            String eventIds = TextUtils.join(",", EventConfigStore.getInstance(getContext()).getEventList());
            RequestQueueManager.getInstance(getContext()).getRequestQueue().add(
                    EventRequests.getEventListByIdRequest(getContext(), this, eventIds));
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
        // Runs again on each reply, so the category filter is reapplied to freshly stored events.
        if (categoryId.equals("")) {
            events = EventDatabase.getInstance(getContext()).getEventsList();
        } else {
            events = EventDatabase.getInstance(getContext()).getEventsListByCategoryId(categoryId);
        }
        adapter.clear();
        for (Event event : events) {
            adapter.add(event.getTitle());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match events because refresh fills the adapter in the same order and replaces
        // the list at the same time.
        Event event = events.get(position);
        // The event is recorded both in the application and as the current event id in
        // EventInfoStore before the menu opens.
        MainApplication.getCurrent().saveEvent(event);
        EventInfoStore.getInstance(getContext()).inserEventActual(event.getId());
        Navigator.getInstance().openMainActivityAndMenu(getActivity(), 2);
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
