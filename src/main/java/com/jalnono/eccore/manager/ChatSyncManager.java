package com.jalnono.eccore.manager;

import android.content.Context;

import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.database.ChatStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.EventDatabase;
import com.jalnono.eccore.database.UserDao;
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
     * Each call replaces the shared static handler with one built from the given context, then
     * returns the single instance.
     */
    public static ChatSyncManager getInstance(Context context) {

        database = new DatabaseHandler(context);

        return instance;

    }

    /**
     * Sends pending chat messages only when a user is stored, that user has an event id, and
     * ChatStore reports unsent messages.
     */
    public void sincro(Context context) {

        String eventId = "";
        User user = UserDao.getInstance(context).getUser();

        if (user != null) {
            eventId = user.getEventLoggedIn();
        }

        if (eventId!=""&&eventId!=null&&ChatStore.getInstance(context).isAnyChatNotSent()) {

            ArrayList<MessageToSend> messages = ChatStore.getInstance(context).getAllMessagesToSend(eventId);
            Event event = EventDatabase.getInstance(context).getEventById(eventId);

            for (MessageToSend message : messages) {

                RequestQueueManager.getInstance(context).addToRequestQueue(
                        PushRequests.getPostRequest(
                                context, null, message.getTopic(), message.getBody(), null, event
                        )
                );

            }

            // Runs right after the requests are queued, not after they complete, so the stored
            // messages are removed whatever the outcome of the requests.
            ChatStore.getInstance(context).deleteAllMessagesSent(eventId);

        }

    }

}
