/*
 * Lists one event's leads. Each row shows the lead's attendee name, role, company and photo,
 * looked up from the attendee database, plus an icon when the lead carries a note. Callers push
 * data through refresh, which replaces the lead list. refreshFav reloads the attendee ids that
 * have notes from the note store; it runs on construction, on every refresh and after each
 * favourites response. Each of these paths notifies the list to redraw.
 */
package com.jalnono.myleads.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.customviews.CircleTransform;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.NoteStore;
import com.jalnono.eccore.listeners.ExtendedResponseListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.manager.FavouritesManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.Lead;
import com.jalnono.main.R;
import com.jalnono.main.ui.Navigator;

import java.util.ArrayList;

public class LeadListAdapter extends BaseAdapter implements UserRegistrationListener, ExtendedResponseListener {

    private LayoutInflater inflater;
    private Context context;
    private ExtendedResponseListener responseListener;
    private UserRegistrationListener registrationListener;
    private String eventId = "";
    private boolean favouritesEnabled = true;
    /**
     * Rows in display order; refresh empties and refills this same list object instead of
     * assigning a new one.
     */
    ArrayList<Lead> leads = new ArrayList<Lead>();
    /**
     * Resource ids the note store reports under "user"; getView checks each lead's attendee id
     * against it, so it must be reloaded through refreshFav when notes change.
     */
    ArrayList<String> resourcesWithNotes = new ArrayList<String>();
    public LeadListAdapter(Context context, String eventId){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.eventId = eventId;
        this.responseListener = this;
        this.registrationListener = this;
        // Loads the note ids before any leads exist, so the first getView after refresh already
        // sees them.
        refreshFav();
    }
    @Override
    public int getCount() {
        return leads.size();
    }
    @Override
    public Lead getItem(int i){
        return leads.get(i);
    }
    @Override
    public long getItemId(int i){
        // The id comes from the lead's hashCode, not its position, so two leads with equal hashes
        // share an id.
        return leads.get(i).hashCode();
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {
        final Lead lead = getItem(position);
        // A fresh row is inflated on every call; the view passed in is not reused, and the holder
        // is only stored as a tag.
        view = inflater.inflate(R.layout.item_user_view, null);
        final ViewHolder holder = new ViewHolder();
        holder.imageView = (CustomImageView) view.findViewById(R.id.item_image);
        holder.nameText = (TextView) view.findViewById(R.id.item_text1);
        holder.roleText = (TextView) view.findViewById(R.id.item_text2);
        holder.companyText = (TextView) view.findViewById(R.id.item_text3);
        holder.favouriteIcon = (CustomImageView) view.findViewById(R.id.item_favourite);
        view.setTag(holder);

        holder.favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_description_black_24dp),eventId);

        // The icon shows for a lead with a non-empty note or a note on its attendee; getNote must
        // not return null, since equals is called on its result.
        if(!lead.getNote().equals("") || resourcesWithNotes.contains(lead.getAttendeeId())){
            holder.favouriteIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.favouriteIcon.setVisibility(View.GONE);
        }
        // Attendee details are read from the database for every row drawn; with no match, the
        // texts keep their layout values and no photo is loaded.
        Attendee attendee = AttendeeDatabase.getInstance(context).getAttendeeInfoFromAttendeeId(lead.getAttendeeId(),eventId);
        if(attendee != null) {
            holder.nameText.setText(attendee.getFullName());
            holder.roleText.setText(attendee.getRoleString());
            holder.companyText.setText(attendee.getCompanyString());
            holder.nameText.setMaxLines(2);
            holder.roleText.setMaxLines(2);
            holder.companyText.setMaxLines(2);
            // Concatenating with "" turns a null photo URL into the string "null" instead of
            // passing null to Glide.
            Glide.with(context).load("" + attendee.getPhoto_url())
                    .placeholder(ThemeManager.getInstance().getDrawableColorEvent(context.getResources().getDrawable(R.drawable.img_user_default),eventId))
                    .bitmapTransform(new CircleTransform(context)).into(holder.imageView);
        }
        return view;
    }

    // ViewHolder
    static class ViewHolder{
        CustomImageView imageView;
        TextView nameText;
        TextView roleText;
        TextView companyText;
        CustomImageView favouriteIcon;

    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Uses the context passed in by the caller, not the adapter's own context.
        Navigator.getInstance().openMainActivityAndLogin(context, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onResponse(Object response, int requestId, String id) {
        FavouritesManager fm = FavouritesManager.getInstance(context);
        // Id 7 removes the attendee from favourites and id 6 adds it with "0" as the second
        // argument; any other id skips both, but note ids are still reloaded below.
        if(requestId == 7){
            fm.removeAttendeeFromFavorites(id);
        }
        else if(requestId == 6){
            fm.addAttendeeToFavorites(id, "0");
        }
        refreshFav();
    }

    public void refresh(ArrayList<Lead> items){
        // A null list keeps the current leads but still reloads note ids and redraws.
        if(items != null) {
            if (leads != null)
                leads.clear();
            else leads = new ArrayList<Lead>();
            leads.addAll(items);
        }
        refreshFav();
        notifyDataSetChanged();
    }

    public void refreshFav(){
        if (resourcesWithNotes != null) {
            this.resourcesWithNotes.clear();
            this.resourcesWithNotes.addAll(NoteStore.getInstance(context).getResourcesWithNotes("user"));
        }
        // Notifies even from the constructor, when the list is still empty.
        notifyDataSetChanged();
    }
}
