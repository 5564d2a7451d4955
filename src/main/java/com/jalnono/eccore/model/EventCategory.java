/*
 * Describes one event category by id, status and name. Gson fills it from JSON or code builds it
 * with the constructor, and only the id can be changed afterwards.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped category of events.
 */
public class EventCategory {

    @SerializedName("id")
    String id;
    @SerializedName("status")
    String status;
    @SerializedName("name")
    String name;

    public EventCategory(String id, String status, String name) {
        this.id = id;
        this.status = status;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }
}
