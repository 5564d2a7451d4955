/*
 * Two-field Gson holder, id and name, mapped from the JSON keys of the same names and also
 * buildable directly through the constructor.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped sponsor category. Serializable because Sponsor, which is Serializable, holds one.
 */
public class SponsorCategory implements Serializable {

    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;

    public SponsorCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
