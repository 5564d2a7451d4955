/*
 * Gson fills id, name and color from JSON; there are no setters, so an instance made with the
 * default constructor keeps all three null.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped schedule stream (a category of sessions).
 */
public class Stream {

    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;
    @SerializedName("color")
    String color;

    public String getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
