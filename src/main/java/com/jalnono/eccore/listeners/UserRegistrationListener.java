/*
 * Callbacks that ask for user registration, given a Context and, in one of them, an event id.
 */
package com.jalnono.eccore.listeners;

import android.content.Context;

public interface UserRegistrationListener{
    void onUserRegistrationRequest(Context context);

    void onUserRegistrationRequestWithEventId(Context context, String eventId);

}
