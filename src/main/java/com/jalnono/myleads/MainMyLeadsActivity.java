/*
 * Lists the user's leads for one event and opens an attendee's notes on a tap. onCreate reads the
 * event id from the intent, styles and titles the screen, and wires the adapter and click
 * listener. It then draws the stored leads and, when online, queues a LeadRequest. Both a network
 * reply and the notes dialog come back through onRefreshRequest, which rereads LeadStore and
 * updates the empty message.
 */
package com.jalnono.myleads;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.database.LeadStore;
import com.jalnono.eccore.database.NoteStore;
import com.jalnono.eccore.dialogs.AttendeeNotesDialog;
import com.jalnono.eccore.listeners.RefreshListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Lead;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.LeadRequest;
import com.jalnono.main.R;
import com.jalnono.myleads.adapters.LeadListAdapter;

/**
 * The user's leads of the event (extra "eventId"), refreshed through LeadRequest when online.
 * A tap opens the notes of the lead's attendee; the list follows the saved note.
 */
public class MainMyLeadsActivity extends BaseActivity implements ResponseListener, RefreshListener, AdapterView.OnItemClickListener {

    private String eventId;
    private LeadListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_item_list);
        eventId = getIntent().getStringExtra("eventId");
        setActionBarStyle(eventId, this);
        setTitle("leads", eventId);
        adapter = new LeadListAdapter(this, eventId);
        ListView listView = (ListView) findViewById(R.id.item_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Shows the stored leads at once, before any network request and whether or not one is
        // made; the reply later redraws them.
        onRefreshRequest();
        if (AppUtils.isOnline(this)) {
            RequestQueueManager.getInstance(this).addToRequestQueue(LeadRequest.getRequest(this, eventId, this));
        }
    }

    /** Reads the leads again and redraws the list. */
    @Override
    public void onRefreshRequest() {
        adapter.refresh(LeadStore.getInstance(this).getLeadByEventId(eventId));
        // The empty message is visible exactly when the adapter holds no leads, and this is
        // checked again on every refresh.
        findViewById(R.id.item_list_empty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        // The reply itself is not read; the leads it stored are read again from LeadStore.
        onRefreshRequest();
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String attendeeId = adapter.getItem(position).getAttendeeId();
        // A note stored for the attendee under the "user" type tells the dialog whether notes
        // already exist.
        boolean hasNotes = NoteStore.getInstance(this).getNoteByResourceId(attendeeId, "user") != null;
        AttendeeNotesDialog dialog = AttendeeNotesDialog.newInstance("user", attendeeId, eventId, 0, hasNotes);
        // Registers this activity as the dialog's RefreshListener, whose onRefreshRequest rereads
        // and redraws the leads.
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "notes");
    }
}
