/*
 * Sends the chat messages ChatStore holds for the event the current user is logged into, as one
 * push request per message on the shared request queue. sincro reads the user from UserDao, the
 * pending list from ChatStore and the Event from EventDatabase. It queues the requests and then
 * asks ChatStore to delete the batch. A push that fails has its listener write the message back
 * into ChatStore for a later call.
 */
package com.jalnono.eccore.manager;

import android.content.Context;

import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.database.ChatStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.MessageToSend;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.request.PushRequests;

import java.util.ArrayList;

public class ChatSyncManager {

    //Database
    private static DatabaseHandler database;

    //Manager
    private static ChatSyncManager instance = new ChatSyncManager();

    /**
     * Each call builds a new DatabaseHandler into the static field and returns the one shared
     * instance.
     */
    public static ChatSyncManager getInstance(Context context) {

        database = new DatabaseHandler(context);

        return instance;

    }

    public void sincro(Context context) {

        // Starts empty, so a missing user fails the guard below in the same way as a user with no
        // event.
        String eventId = "";
        User user = UserDao.getInstance(context).getUser();

        if (user != null) {
            eventId = user.getEventLoggedIn();
        }

        // A null or empty event id, or nothing unsent, ends the call without touching the network
        // or the store.
        if (eventId!=null&&!eventId.equals("")&&ChatStore.getInstance(context).isAnyChatNotSent()) {

            ArrayList<MessageToSend> messages = ChatStore.getInstance(context).getAllMessagesToSend(eventId);
            Event event = EventDatabase.getInstance(context).getEventById(eventId);

            for (final MessageToSend message : messages) {

                RequestQueueManager.getInstance(context).addToRequestQueue(
                        PushRequests.getPostRequest(
                                context, new ResponseListener() {
                                    @Override
                                    public void onResponse(Object object, int requestCode) {
                                    }

                                    @Override
                                    public void onError(String error) {
                                        // Stores the message again under the loaded Event's own
                                        // id, not under the user's eventId string.
                                        ChatStore.getInstance(context).insertChatTOSEND(message.getTopic(), message.getBody(), event.getId());
                                    }
                                }, message.getTopic(), message.getBody(), null, event
                        )
                );

            }

            // Runs right after the requests are queued, not after they complete. A push that
            // fails (no network, or refused by the server) is stored again by its listener above,
            // so the next sync sends it.
            ChatStore.getInstance(context).deleteAllMessagesSent(eventId);

        }

    }

}
