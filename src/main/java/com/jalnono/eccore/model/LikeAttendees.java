/*
 * Wraps the id of one followed attendee in a single-field object, so a list of them serializes to
 * JSON objects that each have an event_attendee_id key.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped attendee follow. The same objects are sent back to the server as the "likes" form
 * field, so the field name is also the key that is sent.
 */
public class LikeAttendees {

    @SerializedName("event_attendee_id")
    String eventAttendeeId;

    public LikeAttendees(String eventAttendeeId) {
        this.eventAttendeeId = eventAttendeeId;
    }

    public String getEventAttendeeId() {
        return eventAttendeeId;
    }
}
