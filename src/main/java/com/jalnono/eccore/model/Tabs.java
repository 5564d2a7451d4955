/*
 * Holds one event tab's id, event id, header image, content and name, from Gson or from the
 * constructor; only the id can be replaced later.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped additional tab of an event. Serializable, as it is passed as an Intent extra.
 */
public class Tabs implements Serializable {

    @SerializedName("id")
    String id;
    @SerializedName("event_id")
    String eventId;
    @SerializedName("header_image")
    String headerImage;
    /**
     * The tab's body text as received; this class does not interpret its format.
     */
    @SerializedName("content")
    String content;
    @SerializedName("name")
    String name;

    public Tabs(String id, String eventId, String headerImage, String content, String name) {
        this.id = id;
        this.eventId = eventId;
        this.headerImage = headerImage;
        this.content = content;
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public String getEventId() {
        return eventId;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The one mutable field; every other value is fixed once the tab is built or parsed.
     */
    public void setId(String id) {
        this.id = id;
    }
}
