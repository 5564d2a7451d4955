/*
 * Shows each stored map of the event as an image, stacked in a vertical list. newInstance puts the
 * event id in the arguments, and onCreate reads it back. When online, onCreate also queues a
 * MapRequest with this fragment as its listener. The view is drawn from MapStore when it is
 * created. Every reply redraws it from the store again, so the store, not the reply object,
 * supplies the images.
 */
package com.jalnono.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.BaseHandler;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.database.MapStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Maps;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.MapRequest;
import com.jalnono.main.R;
import com.squareup.picasso.Picasso;

/**
 * The event's floor maps, one image under the other, from the store; online they are fetched
 * again and the reply redraws them.
 */
public class MapsFragment extends BaseFragment implements ResponseListener {

    private String eventId;
    private LinearLayout mapsList;

    public static MapsFragment newInstance(String eventId) {
        MapsFragment fragment = new MapsFragment();
        Bundle args = new Bundle();
        args.putString(BaseHandler.EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a fragment whose arguments were never set
        // gets null from getArguments.
        eventId = getArguments().getString(BaseHandler.EVENT_ID);
        if (AppUtils.isOnline(getContext())) {
            RequestQueueManager.getInstance(getContext()).getRequestQueue().add(MapRequest.getRequest(getContext(), this, eventId));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_maps, container, false);
        mapsList = (LinearLayout) layout.findViewById(R.id.maps_list);
        refresh();
        return layout;
    }

    private void refresh() {
        // Clears the images of the earlier pass, so each reply replaces the list instead of
        // appending a second copy.
        mapsList.removeAllViews();
        for (Maps map : MapStore.getInstance(getContext()).getMapList(eventId)) {
            ImageView image = new ImageView(getContext());
            // Lets the image keep its picture's aspect ratio, so each map takes the height its
            // width calls for.
            image.setAdjustViewBounds(true);
            mapsList.addView(image);
            // Picasso fills the view later and asynchronously. The view is added first, so it
            // keeps its place in the order of the store's list.
            Picasso.with(getContext()).load(map.getImage()).into(image);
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
