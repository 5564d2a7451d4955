/*
 * Holds one banner as Gson reads it from JSON: the event it belongs to, its image path and two
 * times kept as text. Only id and type can change after construction.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped banner of an event. type tells how it is shown; "full" is the full-screen one.
 */
public class Banner {

    /**
     * Gson fills these fields by reflection from the keys below, not through the constructor, so a
     * key missing from the JSON leaves its field null.
     */
    @SerializedName("event_id")
    String eventId;
    @SerializedName("id")
    String id;
    @SerializedName("time_preview")
    String timePreview;
    /**
     * Kept as text; ServiceManager parses it as seconds, using 10 when it is not a number.
     */
    @SerializedName("time_rotation")
    String timeRotation;
    @SerializedName("image_path")
    String imagePath;
    @SerializedName("type")
    String type;

    /**
     * Positional, with type before imagePath, unlike the field order. BannerDao reads
     * bannerTable columns 0-3, 5, 4 into it.
     */
    public Banner(String eventId, String id, String timePreview, String timeRotation, String type, String imagePath) {
        this.eventId = eventId;
        this.id = id;
        this.timePreview = timePreview;
        this.timeRotation = timeRotation;
        this.type = type;
        this.imagePath = imagePath;
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTimePreview() {
        return timePreview;
    }

    public String getTimeRotation() {
        return timeRotation;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
