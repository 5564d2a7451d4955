/*
 * Holds one group chat of an event for one attendee. Gson fills id, image_url and name from JSON,
 * and the constructor is used when a row is read back from the table.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped group chat. eventId and attendeeId have no JSON key; the store fills them.
 */
public class ChatGroup {

    String eventId;
    @SerializedName("id")
    String id;
    @SerializedName("image_url")
    String imageUrl;
    @SerializedName("name")
    String name;
    String attendeeId;

    /**
     * Arguments follow the chatGrupalTable column order, which ChatGroupStore reads by
     * position.
     */
    public ChatGroup(String eventId, String id, String imageUrl, String name, String attendeeId) {
        this.eventId = eventId;
        this.id = id;
        this.imageUrl = imageUrl;
        this.name = name;
        this.attendeeId = attendeeId;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * setId is the only mutator; the other fields stay as the constructor or Gson set them.
     */
    public void setId(String id) {
        this.id = id;
    }
}
