/*
 * The login screen, pushed over the menu. A filled-in user and password become a login request,
 * and a successful response reopens the menu. The LinkedIn button starts the linking flow with the
 * event and the user's status. The activity's title is swapped while the screen is shown and
 * restored when its view goes.
 */
package com.jalnono.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.UserRequests;
import com.jalnono.linkedin.LinkedinLinkActivity;
import com.jalnono.main.MainApplication;
import com.jalnono.main.R;
import com.jalnono.main.ui.Navigator;

/**
 * Logs the user in (user and password) and goes back to the menu; also offers LinkedIn linking.
 */
public class LoginFragment extends BaseFragment implements ResponseListener {

    /** The app's id, as in the app configuration's url (AppRequests). */
    private static final String APP_ID = "182";

    private String eventId;
    private EditText userText;
    private EditText passwordText;
    /**
     * The title is saved when the view is created and restored in onDestroyView, so each pair of
     * calls keeps the menu's title.
     */
    private CharSequence previousTitle;

    public static LoginFragment newInstance(String eventId) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_login, container, false);
        // The event id is read here and not in onCreate, so it is set before either click can use
        // it.
        eventId = getArguments().getString("eventId");
        previousTitle = getActivity().getTitle();
        getActivity().setTitle(R.string.login);
        userText = (EditText) layout.findViewById(R.id.login_user);
        passwordText = (EditText) layout.findViewById(R.id.login_password);
        layout.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed but the password is not, so spaces in a password are
                // kept. Either one left empty only shows the alert.
                String user = userText.getText().toString().trim();
                String password = passwordText.getText().toString();
                if (user.equals("") || password.equals("")) {
                    showAlert(getString(R.string.login_fields_required));
                    return;
                }
                // The request reports to this fragment, and the result arrives in onResponse or
                // onError.
                RequestQueueManager.getInstance(getContext()).getRequestQueue()
                        .add(UserRequests.getRequest(getContext(), LoginFragment.this, user, password, eventId, APP_ID));
            }
        });
        layout.findViewById(R.id.login_linkedin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LinkedinLinkActivity.class);
                intent.putExtra("eventId", eventId);
                // The status is sent as text, so LinkedinLinkActivity has to read a string extra.
                intent.putExtra("status", String.valueOf(MainApplication.getCurrent().userStatus));
                startActivity(intent);
            }
        });
        return layout;
    }

    /**
     * The screen below (the menu) gets its title back.
     */
    @Override
    public void onDestroyView() {
        // This runs before super so the activity is still attached when its title is set.
        getActivity().setTitle(previousTitle);
        super.onDestroyView();
    }

    /**
     * The user is stored (UserRequests); the menu opens again for them.
     */
    @Override
    public void onResponse(Object object, int requestCode) {
        // Code 2 opens the menu with no section over it. MainActivity clears its back stack, so
        // this screen goes away.
        Navigator.getInstance().openMainActivityAndMenu(getActivity(), 2);
    }

    @Override
    public void onError(String error) {
        // A failed login leaves the screen open with its fields so the user can try again.
        showAlert(error);
    }
}
