/*
 * Displays the user's QR code for the event and refreshes it from the server. onCreate finds the
 * user's attendee id for the event through AttendeeDatabase. When online, it queues an
 * attendee-info request for that id. The reply is not read; refresh simply reads the user again
 * from UserDao. The view fields are set in onCreateView before the first refresh, and later
 * redraws rely on them.
 */
package com.jalnono.qr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.BaseHandler;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.AttendeeRequests;
import com.jalnono.main.R;
import com.squareup.picasso.Picasso;

/**
 * The logged-in user's QR code for the event, as stored with the user: its text, and its image
 * when the code is a web address. Online, the user's attendee record is fetched again, which
 * stores the code, and the reply redraws it.
 */
public class QRFragment extends BaseFragment implements ResponseListener {

    private String eventId;
    private TextView qrText;
    private ImageView qrImage;

    public static QRFragment newInstance(String eventId) {
        QRFragment fragment = new QRFragment();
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
            User user = UserDao.getInstance(getContext()).getUser();
            // The attendee id ties the stored user to this event, and the info request is built
            // for it.
            String attendeeId = AttendeeDatabase.getInstance(getContext()).getAttendeeId(user.getId(), eventId);
            RequestQueueManager.getInstance(getContext()).getRequestQueue().add(
                    AttendeeRequests.getAttendeeInfoRequest(getContext(), this, eventId, attendeeId));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_qr, container, false);
        qrText = (TextView) layout.findViewById(R.id.qr_text);
        qrImage = (ImageView) layout.findViewById(R.id.qr_image);
        refresh();
        return layout;
    }

    private void refresh() {
        String qr = UserDao.getInstance(getContext()).getUser().getQr();
        // The text is shown for every code, whatever its form.
        qrText.setText(qr);
        // Only a code starting with "http" is loaded as an image, and that includes "https". For
        // any other code, the image view keeps whatever it last showed.
        if (qr.startsWith("http")) {
            Picasso.with(getContext()).load(qr).into(qrImage);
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
