/*
 * Plain Gson data holder for a room: three strings mapped from the JSON keys id, name and event_id
 * and read through getters; only the id can be replaced after construction.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped room of an event.
 */
public class Room {

    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;
    @SerializedName("event_id")
    String event_id;

    public Room(String id, String name, String event_id) {
        this.id = id;
        this.name = name;
        this.event_id = event_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
