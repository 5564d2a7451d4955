/*
 * A message value that is written to and read from Firebase. It also carries addMessageToAdapter,
 * which decides from the message's topic whether a given attendee should see it; chat screens can
 * call it to filter the messages they show.
 */
package com.jalnono.eccore.model;

/**
 * A chat message as written to Firebase with setValue. The getters give the child names that the
 * readers use: user, message, timeStamp, read, topic and topic_id. timeStamp is in Unix seconds.
 *
 * Messages of the organizer thread carry their audience: topic names the kind of audience and
 * topic_id the id within it, with the kinds of the push topics in TopicManager ("public_event",
 * "event", "user", "ticket", "attendee", "delegateType"). Messages written in the app (dialogs)
 * have an empty topic.
 */
public class ChatMessage {

    private String user;
    private String message;
    /**
     * A long in seconds, so it must be multiplied by 1000 before use as a millisecond time.
     */
    private long timeStamp;
    private boolean read;
    private String topic;
    private String topic_id;

    public ChatMessage(String user, String message, long timeStamp, boolean read, String topic, String topic_id) {
        this.user = user;
        this.message = message;
        this.timeStamp = timeStamp;
        this.read = read;
        this.topic = topic;
        this.topic_id = topic_id;
    }

    /**
     * Whether the message is meant for the given attendee, who is null when nobody (or no attendee
     * of the event) is logged in. A message without a topic, or with "public_event", is for
     * everyone. The other audiences need an attendee: "event" takes every attendee, and "user",
     * "ticket", "attendee" and "delegateType" take the attendee whose user id, ticket id, attendee
     * id or category id equals topic_id. Any other topic is not shown.
     */
    public boolean addMessageToAdapter(Attendee attendee) {
        // This check comes before the attendee check, so public messages show even when nobody is
        // logged in: topic "" with a null attendee returns true.
        if (topic == null || topic.equals("") || topic.equals("public_event")) {
            return true;
        }
        // From here on every audience needs an attendee, so a null attendee hides the message.
        if (attendee == null) {
            return false;
        }
        if (topic.equals("event")) {
            return true;
        } else if (topic.equals("user")) {
            // topic_id is compared as text, so "7" matches a user id of "7" but not "07". A null
            // topic_id never matches, and neither does a null id on the attendee.
            return topic_id != null && topic_id.equals(attendee.getUser_id());
        } else if (topic.equals("ticket")) {
            return topic_id != null && topic_id.equals(attendee.getTicket_id());
        } else if (topic.equals("attendee")) {
            return topic_id != null && topic_id.equals(attendee.getId());
        } else if (topic.equals("delegateType")) {
            return topic_id != null && topic_id.equals(attendee.getCategory_id());
        }
        // An unknown topic, such as "group", is hidden from everyone, logged in or not.
        return false;
    }

    public String getMessage() {
        return message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getUser() {
        return user;
    }

    /**
     * Firebase maps this getter to the child "read".
     */
    public boolean isRead() {
        return read;
    }
}
