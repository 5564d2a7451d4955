/*
 * Builds Firebase Cloud Messaging topic names from format templates and keeps the device's
 * subscriptions in step with a local SubscriptionStore record. Subscribing checks the store first,
 * so a topic that is already recorded is not subscribed again. Unsubscribing removes the topic
 * from both Firebase and the store.
 */
package com.jalnono.eccore.manager;

import android.content.Context;

import com.jalnono.eccore.database.SubscriptionStore;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class TopicManager {

    /**
     * These templates are filled by String.format. The fields are public and not final, so
     * reassigning one changes every name built after it.
     */
    public static String USER_TOPIC = "user_%s";
    public static String TICKET_TOPIC = "event_%s_ticket_%s";
    public static String ATTENDEE_TOPIC = "event_%s_attendee_%s";
    public static String DELEGATE_TOPIC = "event_%s_delegateType_%s";
    public static String EVENT_TOPIC = "event_%s";
    public static String PUBLIC_EVENT_TOPIC = "public_event_%s";

    private static TopicManager instance = new TopicManager();

    private TopicManager() {
    }

    public static String getAttendeeTopic(String eventId, String attendeeId) {

        return  String.format(ATTENDEE_TOPIC, eventId, attendeeId);

    }

    public static String getDelegateTopic(String eventId, String delegateType) {

        return String.format(DELEGATE_TOPIC, eventId, delegateType);

    }

    public static String getEventTopic(String eventId) {

        return String.format(EVENT_TOPIC, eventId);

    }

    public static TopicManager getInstance() {

        return instance;

    }

    public static String getPublicEventTopic(String eventId) {

        return String.format(PUBLIC_EVENT_TOPIC, eventId);

    }

    public static String getTicketTopic(String eventId, String ticketId) {

        // Example: eventId "12" and ticketId "7" give "event_12_ticket_7".
        return String.format(TICKET_TOPIC, eventId, ticketId);

    }

    public static String getUserTopic(String userId) {

        return String.format(USER_TOPIC, userId);

    }

    /**
     * A null context returns without doing anything, because the store lookups need one.
     */
    public void suscribreToTopic(String topic, Context context) {

        if (context == null) {
            return;
        }

        //Verifica si el topic ya le hizo sus suscribiciones
        if (Boolean.FALSE.equals(SubscriptionStore.getInstance(context).isSuscribedTo(topic))) {
            // Runs only when the store answers exactly Boolean.FALSE. A null answer is treated
            // like a subscribed topic and skips both steps.
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            // The topic is recorded right after Firebase is asked, without waiting for the
            // subscribe task to finish.
            SubscriptionStore.getInstance(context).insertSuscription(topic);
        }
    }

    public void unSubscribreToAllEvents(Context context) {

        ArrayList<String> topics = SubscriptionStore.getInstance(context).getSuscriptions();

        // Drops every recorded topic, whichever template built it, so user and ticket topics go
        // too, not only event topics.
        for (String topic : topics) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            SubscriptionStore.getInstance(context).deleteSubscription(topic);
        }

    }

    /**
     * Unlike subscribing, there is no store check and no null-context guard. Firebase is told to
     * unsubscribe even if the topic was never recorded.
     */
    public void unSubscribreToTopic(String topic, Context context) {

        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        SubscriptionStore.getInstance(context).deleteSubscription(topic);

    }

}
