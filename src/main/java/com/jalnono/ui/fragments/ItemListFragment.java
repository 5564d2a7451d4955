/*
 * Provides a shared list screen; subclasses fill it by supplying readItems and refreshRequests.
 * onCreateView reads the event id, sets up the list and its empty text, and draws the stored
 * items. When online, it then queues an attendee request and the subclass's requests, and every
 * reply reruns reload to refill items. RowAdapter draws any Session, Ponent, Attendee, Sponsor or
 * Exhibitor through favouriteType, itemId and rowTexts. Each row's favourite button toggles
 * through FavouritesManager, whose answer returns to the three-argument onResponse.
 */
package com.jalnono.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.customviews.CircleTransform;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.customviews.FavouriteButton;
import com.jalnono.eccore.listeners.ExtendedResponseListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.manager.FavouritesManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.AttendeeRequests;
import com.jalnono.main.R;
import com.jalnono.main.ui.Navigator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A list screen of the event: its stored items in item_user_view rows, refreshed through its
 * requests when online and redrawn as each answer is stored. Each row's FavouriteButton toggles
 * the item through FavouritesManager.manageFavourites.
 */
public abstract class ItemListFragment extends BaseFragment implements ResponseListener, ExtendedResponseListener,
        UserRegistrationListener, AdapterView.OnItemClickListener {

    /**
     * Argument key for the event id: withArguments writes it, and onCreateView reads it.
     */
    public static final String EVENT_ID = "eventId";

    protected String eventId;
    /**
     * RowAdapter reads this one list. reload clears and refills it in place instead of replacing
     * it.
     */
    private final ArrayList<Object> items = new ArrayList<Object>();
    private BaseAdapter adapter;
    private TextView emptyText;

    /** The items to list, read from the stores. */
    protected abstract ArrayList<?> readItems();

    /** The requests that refresh the stores; a null one is skipped. */
    protected abstract Request<?>[] refreshRequests();

    /**
     * Generic so that each subclass's newInstance can return its own type without a cast.
     */
    protected static <T extends ItemListFragment> T withArguments(T fragment, String eventId) {
        Bundle arguments = new Bundle();
        arguments.putString(EVENT_ID, eventId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // eventId is set here, before reload, because subclasses' readItems and refreshRequests
        // both read it.
        eventId = getArguments().getString(EVENT_ID);
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        emptyText = (TextView) view.findViewById(R.id.item_list_empty);
        adapter = new RowAdapter();
        ListView listView = (ListView) view.findViewById(R.id.item_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // emptyText and adapter must exist before this first reload. The reload draws the stored
        // items before any request answers.
        reload();
        if (AppUtils.isOnline(getContext())) {
            // The attendees too: the favourite button's check of the user's status reads them.
            RequestQueueManager.getInstance(getContext()).addToRequestQueue(AttendeeRequests.getCachedRequest(getContext(), this, eventId));
            for (Request<?> request : refreshRequests()) {
                if (request != null) {
                    RequestQueueManager.getInstance(getContext()).addToRequestQueue(request);
                }
            }
        }
        return view;
    }

    /** Reads the items again and redraws the list. */
    protected void reload() {
        // Replies can arrive after the fragment is detached, when getContext is null and readItems
        // could not read the stores, so reload stops here.
        if (!isAdded()) {
            return;
        }
        items.clear();
        // Any element type is accepted here, but RowAdapter treats every item as a Session,
        // Ponent, Attendee, Sponsor or Exhibitor.
        items.addAll(readItems());
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        // The answer is not read; the data it stored is read again.
        reload();
    }

    @Override
    public void onError(String error) {
    }

    /**
     * A toggle's answer: a removed item's row is deleted and a sponsor's like marked as sent (the
     * like request does so for the others).
     */
    @Override
    public void onResponse(Object response, int requestCode, String id) {
        FavouritesManager favourites = FavouritesManager.getInstance(getActivity());
        // Codes 1, 3, 5, 7 and 8 remove the session, speaker, sponsor, attendee or exhibitor with
        // this id. Codes 0 and 4 add a session or sponsor with "0". Any other code changes nothing
        // before the reload.
        if (requestCode == 1) {
            favourites.removeSessionFromFavorites(id);
        } else if (requestCode == 3) {
            favourites.removePonentFromFavorites(id);
        } else if (requestCode == 5) {
            favourites.removeSponsorFromFavorites(id);
        } else if (requestCode == 7) {
            favourites.removeAttendeeFromFavorites(id);
        } else if (requestCode == 8) {
            favourites.removeExhibitorFromFavorites(id);
        } else if (requestCode == 0) {
            favourites.addSessionToFavorites(id, "0");
        } else if (requestCode == 4) {
            favourites.addSponsorToFavorites(id, "0");
        }
        // Redraws so the button icons match the favourites as stored after this change.
        reload();
    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        Navigator.getInstance().openMainActivityAndLogin(context, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {
    }

    /** The manageFavourites type of an item: 0 session, 1 speaker, 2 attendee, 4 sponsor, 5 exhibitor. */
    private static int favouriteType(Object item) {
        // Anything that is none of the first four types maps to 5, meaning exhibitor; type 3 is
        // never produced.
        return item instanceof Session ? 0 : item instanceof Ponent ? 1 : item instanceof Attendee ? 2 : item instanceof Sponsor ? 4 : 5;
    }

    private static String itemId(Object item) {
        // Follows the same type order as favouriteType. An item of none of the five types fails
        // the final Exhibitor cast.
        return item instanceof Session ? ((Session) item).getId() : item instanceof Ponent ? ((Ponent) item).getId()
                : item instanceof Attendee ? ((Attendee) item).getId() : item instanceof Sponsor ? ((Sponsor) item).getId()
                : ((Exhibitor) item).getId();
    }

    /** The image URL and the three texts of an item's row. */
    private String[] rowTexts(Object item) {
        // Slot 0 holds the image URL and slots 1 to 3 the row's texts. A session has no image, so
        // its slot 0 is null.
        if (item instanceof Session) {
            Session s = (Session) item;
            // The hours use the device's default language here.
            return new String[]{null, s.getTitle(), s.getFormattedDate(), s.getFormattedOpeningCLose(Locale.getDefault().getLanguage())};
        } else if (item instanceof Ponent) {
            Ponent p = (Ponent) item;
            return new String[]{p.getPhoto_url(), p.getFullName(), p.getRoleString(), p.getCompanyString()};
        } else if (item instanceof Attendee) {
            Attendee a = (Attendee) item;
            return new String[]{a.getPhoto_url(), a.getFullName(), a.getRoleString(), a.getCompanyString()};
        } else if (item instanceof Sponsor) {
            Sponsor s = (Sponsor) item;
            // A sponsor without a category shows an empty second text instead of failing on the
            // null.
            return new String[]{s.getImage(), s.getTitle(), s.getCategory() == null ? "" : s.getCategory().getName(), s.getDescription()};
        }
        Exhibitor e = (Exhibitor) item;
        return new String[]{e.getPhoto_url(), e.getName(), e.getCompanyString(), e.getStand()};
    }

    /**
     * Picks the FavouritesManager check by the same codes as favouriteType; any code other than 0,
     * 1, 2 and 4 is treated as exhibitor.
     */
    private boolean isFavourite(int type, String id) {
        FavouritesManager favourites = FavouritesManager.getInstance(getContext());
        return type == 0 ? favourites.isFavouriteSession(id) : type == 1 ? favourites.isFavouritePonents(id)
                : type == 2 ? favourites.isFavouriteAttendees(id) : type == 4 ? favourites.isFavouriteSponsor(id)
                : favourites.isFavouriteExhibitors(id);
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so the same item can get a different id after a reload.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row view is reused as is. Every field below is rebound, including the
            // click listener, so the row never keeps an earlier item's data.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_user_view, parent, false);
            }
            Object item = items.get(position);
            String[] texts = rowTexts(item);
            ((TextView) view.findViewById(R.id.item_text1)).setText(texts[1]);
            ((TextView) view.findViewById(R.id.item_text2)).setText(texts[2]);
            ((TextView) view.findViewById(R.id.item_text3)).setText(texts[3]);
            // Concatenating with "" turns a null URL, as for sessions, into the text "null", so
            // Glide is never handed null. The placeholder is the default user drawable passed
            // through ThemeManager for this event.
            Glide.with(getContext()).load("" + texts[0])
                    .placeholder(ThemeManager.getInstance().getDrawableColorEvent(getResources().getDrawable(R.drawable.img_user_default), eventId))
                    .bitmapTransform(new CircleTransform(getContext()))
                    .into((CustomImageView) view.findViewById(R.id.item_image));

            // type and id are final so the click listener captures this row's values at bind time.
            final int type = favouriteType(item);
            final String id = itemId(item);
            final FavouriteButton button = (FavouriteButton) view.findViewById(R.id.item_favourite);
            // The pressed icon marks items already in the favourites.
            button.setButtonResource(isFavourite(type, id) ? R.drawable.ic_detail_favs_presses : R.drawable.ic_detail_favs);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavouritesManager.getInstance(getActivity()).manageFavourites(eventId, type, id,
                            ItemListFragment.this, ItemListFragment.this, button);
                    // Redraws at once. The server's answer, arriving through the three-argument
                    // onResponse, redraws again once the favourites are updated.
                    reload();
                }
            });
            return view;
        }
    }
}
