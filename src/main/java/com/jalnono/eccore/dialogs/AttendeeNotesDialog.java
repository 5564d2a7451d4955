/*
 * Dialog that shows and edits the current user's note on one resource of an event, with its title,
 * icons, hint and frame colored in the event's primary color. newInstance puts the resource type,
 * resource id, event id and a has-notes flag into the fragment arguments, and onCreateView reads
 * them back. onCreateView then loads any stored note into the text field and wires the cancel and
 * save buttons. Save either writes to NoteStore when offline or queues a NoteRequests call with
 * this dialog as its ResponseListener. setListener must be called before either button is pressed,
 * because both click handlers call the refresh listener directly.
 */
package com.jalnono.eccore.dialogs;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.R;
import com.jalnono.eccore.base.BaseDialogFragment;
import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.customviews.CustomButtom;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.database.NoteStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.RefreshListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.UserRegistrationListener;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.NoteRequests;

public class AttendeeNotesDialog extends BaseDialogFragment implements ResponseListener{

    /**
     * Set to this dialog in onCreateView so the anonymous save handler can pass the dialog, rather
     * than the click listener, to the request builders.
     */
    ResponseListener responseListener;
    /**
     * Copied from the arguments in onCreateView; userId holds the logged-in user's id, or the
     * empty string when there is no usable user.
     */
    String resourceType, resourceId,userId,eventId;
    EditText noteEditText;
    /**
     * The stored note for this resource, or null when there is none; null sends save down the
     * create path, non-null down the edit path.
     */
    Note note;
    Context context;
    RefreshListener refreshListener;
    CustomImageView noteIcon;
    private CustomImageView cancelIcon;
    /**
     * Only chooses between the read title with the note-added icon and the plain title with the
     * plain note icon.
     */
    Boolean hasNotes;

    UserRegistrationListener registrationListener;

    public AttendeeNotesDialog() {
    }

    /**
     * The values go into the arguments Bundle, which Android restores when the fragment is
     * recreated, so onCreateView can read them back.
     */
    public static AttendeeNotesDialog newInstance(String resourceType, String resourceId,String event_id,
                                           int iProviderIndex,boolean hasNotes) {

        AttendeeNotesDialog f = new AttendeeNotesDialog();
        Bundle bdl = new Bundle();
        bdl.putString("resourceType", resourceType);
        bdl.putString("resourceId", resourceId);
        bdl.putString("eventId", event_id);
        bdl.putBoolean("hasNotes", hasNotes);
        f.setArguments(bdl);
        return f;
   }

    /**
     * Reads the note by resource id and type and overwrites note with the result; when nothing is
     * found, note becomes null and the field keeps its current text.
     */
    private void refreshNotesText(){
        note= NoteStore.getInstance(context).getNoteByResourceId(resourceId,resourceType);
        if(note!=null){
            noteEditText.setText(note.getNote());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_notes, container, false);
        // Resizes the dialog window while the soft keyboard is shown, so the text field and
        // buttons stay above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        resourceType = getArguments().getString("resourceType");
        resourceId = getArguments().getString("resourceId");
        eventId = getArguments().getString("eventId");
        hasNotes = getArguments().getBoolean("hasNotes");

        context = inflater.getContext();

        TextView title = (TextView) v.findViewById(R.id.notes_title);
        final CustomImageView cancel = (CustomImageView) v.findViewById(R.id.notes_fragment_cancel);
        CustomButtom saveButtom = (CustomButtom) v.findViewById(R.id.notes_fragment_send);
        noteEditText = (EditText) v.findViewById(R.id.et_message);
        // This themed background is replaced further down by the framed shape taken from the
        // layered drawable.
        noteEditText.setBackground(ThemeManager.getInstance().getShapeColorEvent(eventId));
        noteEditText.setHint(getString(R.string.message_hint_note));
        cancelIcon = (CustomImageView) v.findViewById(R.id.notes_fragment_cancel);
        saveButtom.setColor(eventId,null);
        noteEditText.setHintTextColor(ThemeManager.getInstance().getPrimaryColor(eventId));
        noteIcon = (CustomImageView) v.findViewById(R.id.icon_addnotedialog);
        cancelIcon.setImageColorDrawable(getResources().getDrawable(R.drawable.ic_clear_black_24dp), ThemeManager.getInstance().getPrimaryColorAsString(eventId));
        title.setTextColor(ThemeManager.getInstance().getPrimaryColor(eventId));

        if(hasNotes){
            title.setText(getString(R.string.notes_read));
            noteIcon.setImageColorDrawable(getResources().getDrawable(R.drawable.ic_detail_note_added), ThemeManager.getInstance().getPrimaryColorAsString(eventId));
        }else{
            title.setText(getString(R.string.notes));
            noteIcon.setImageColorDrawable(getResources().getDrawable(R.drawable.ic_note), ThemeManager.getInstance().getPrimaryColorAsString(eventId));
        }


        // Recolors two layers of the layered background: the filled layer with the primary color,
        // and the frame layer with a 1-pixel stroke of the same color, which then becomes the text
        // field's background.
        LayerDrawable bg = (LayerDrawable) getResources().getDrawable(R.drawable.bg_notes_leave_message);
        GradientDrawable hole = (GradientDrawable) bg.findDrawableByLayerId(R.id.bgnotes);
        hole.setColor(ThemeManager.getInstance().getPrimaryColor(eventId));
        GradientDrawable edittextshape = (GradientDrawable) bg.findDrawableByLayerId(R.id.bgnotesframe);
        edittextshape.setStroke(1,ThemeManager.getInstance().getPrimaryColor(eventId));
        noteEditText.setBackground(edittextshape);

        // Must run before the handlers can fire, because save picks its path from whether note is
        // null.
        refreshNotesText();
        responseListener = this;
        // The id is used only when the user also has a token; otherwise offline inserts store the
        // empty string as the user id.
        User user= UserDao.getInstance(context).getUser();
        if(user!=null && user.getId()!=null && user.getUser_token()!=null){
            userId=user.getId();
        }else{
            userId="";
        }

        // Asks for a refresh before closing, so the caller's screen updates even though nothing
        // was saved.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshListener.onRefreshRequest();
                dismiss();
            }
        });

        saveButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Removing spaces rejects input made only of spaces: "   " becomes "" and shows the
               // missing-content alert. Tabs and newlines are not removed, so text made only of
               // them passes.
               if(!noteEditText.getText().toString().replace(" ","").equals("")) {
                   if (note == null) {
                       // Offline create builds a new Note from the text, stores it with flag "1"
                       // and closes. Online create queues a post request and leaves the dialog
                       // open until onResponse or onError.
                       if (!AppUtils.isOnline(v.getContext())) {
                           Note mNote = new Note(noteEditText.getText().toString(), resourceType, resourceId);
                           NoteStore.getInstance(v.getContext()).insertNote(mNote,userId,"1");
                           dismiss();
                       } else {
                           RequestQueueManager.getInstance(v.getContext()).addToRequestQueue(
                                   NoteRequests.getPostRequest(v.getContext(), responseListener, noteEditText.getText().toString(), resourceType, resourceId,registrationListener)
                           );
                       }

                   } else {
                       // Offline edit changes the text on the loaded note. A note whose id is the
                       // empty string is inserted rather than updated, and both calls pass flag
                       // "2".
                       if (!AppUtils.isOnline(v.getContext())) {
                           note.setNote(noteEditText.getText().toString());
                           if(!note.getId().equals("")){
                               NoteStore.getInstance(v.getContext()).updateNote(note,"2");
                           }else {
                               NoteStore.getInstance(v.getContext()).insertNote(note,userId,"2");
                           }
                       } else {
                           // The put request targets the server note by the loaded note's id.
                           RequestQueueManager.getInstance(v.getContext()).addToRequestQueue(
                                   NoteRequests.getPutRequest(v.getContext(), responseListener, noteEditText.getText().toString(), resourceType, resourceId,note.getId())
                           );
                       }

                       // The edit path closes here, like an offline create above. An online
                       // create closes in onResponse.
                       dismiss();
                   }
               }else{
                   AppUtils.showAlert(getString(R.string.missing_note_content),context);
               }
                // Runs after every save click, including the empty-text alert and an online create
                // whose response has not arrived yet; onResponse then requests a second refresh.
                refreshListener.onRefreshRequest();
            }
        });
        return v;

    }

    /**
     * Only hides the progress indicator, so the dialog stays open and the typed text is kept.
     */
    @Override
    public void onError(String error) {
        dismissProgress();
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        dismissProgress();
        // The note is reloaded from the store only when the response is a Note with a non-null id.
        // The refresh request and the dismiss happen for any response.
        if(response instanceof Note){
            if(((Note)response).getId()!=null) {
                refreshNotesText();
            }
        }
        if(refreshListener!=null){
            refreshListener.onRefreshRequest();
        }
        dismiss();
    }

    public void setListener(RefreshListener refreshListener){
        this.refreshListener=refreshListener;
    }

}
