/*
 * Shows event category names from EventDatabase in a plain list. onCreate queues a category
 * request when online. onCreateView creates the adapter and fills it from the database. Each reply
 * only rereads the database through refresh, so the list shows what is stored, not the reply
 * itself; failed requests leave the stored list as it is.
 */
package com.jalnono.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.database.EventDatabase;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.EventCategory;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.EventRequests;
import com.jalnono.main.R;
import com.jalnono.main.ui.Navigator;

import java.util.ArrayList;

/**
 * The stored event categories; online they are fetched again and the reply redraws the list. A
 * category opens its events.
 */
public class CategoryEventsFragment extends BaseFragment implements ResponseListener, AdapterView.OnItemClickListener {

    private ArrayAdapter<String> adapter;
    /**
     * Kept in adapter order so that a clicked position indexes the same category; refresh replaces
     * it on each reload.
     */
    private ArrayList<EventCategory> categories = new ArrayList<EventCategory>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.isOnline(getContext())) {
            // Queued before any view exists, so the list is first drawn from stored data and
            // redrawn when the reply arrives.
            RequestQueueManager.getInstance(getContext()).getRequestQueue().add(
                    EventRequests.getEventCategoryListRequest(getContext(), this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must be a ListView, because it is cast and returned as the whole
        // fragment view.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_agenda_list, container, false);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        refresh();
        return list;
    }

    private void refresh() {
        categories = EventDatabase.getInstance(getContext()).getEventCategoryList();
        adapter.clear();
        for (EventCategory category : categories) {
            adapter.add(category.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Navigator.getInstance().openEventsFragment(getActivity().getSupportFragmentManager(), categories.get(position).getId(), getActivity());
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
