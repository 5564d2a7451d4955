/*
 * Pairs a language id with its display name. Gson fills both, and only the id has a setter. The
 * constructor takes the id, then the name.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped language of an event. Only the id is kept locally.
 */
public class Languages {

    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;

    public Languages(String id, String name) {
        this.id = id;
        this.name = name;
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
