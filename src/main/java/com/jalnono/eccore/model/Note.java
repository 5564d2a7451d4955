/*
 * Holds one note of the user on a resource, identified by resource type and id. Gson fills it from
 * server JSON, and the five-argument constructor rebuilds a stored row. The three-argument
 * constructor makes a note created on the device; its user_id stays null and its id stays empty
 * until setId replaces it. A Context can be attached without being serialized.
 */
package com.jalnono.eccore.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped note of the user on an attendee, speaker, session or other resource.
 */
public class Note {

    @SerializedName("id")
    String id;
    @SerializedName("note")
    String note;
    @SerializedName("resource_id")
    String resource_id;
    @SerializedName("resource_type")
    String resource_type;
    @SerializedName("user_id")
    String user_id;
    /**
     * Set by the request code after parsing. transient, so Gson leaves it out.
     */
    transient Context context;

    /**
     * Positional, in notesTable column order 0-4.
     */
    public Note(String id, String note, String resource_id, String resource_type, String user_id) {
        this.id = id;
        this.note = note;
        this.resource_id = resource_id;
        this.resource_type = resource_type;
        this.user_id = user_id;
    }

    /**
     * A new note written offline. The type comes before the id here. The id is "", which marks a
     * note the server does not know yet.
     */
    public Note(String note, String resource_type, String resource_id) {
        // Only this constructor sets id to the empty string; the other keeps whatever id it is
        // given.
        this.id = "";
        this.note = note;
        this.resource_type = resource_type;
        this.resource_id = resource_id;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getResource_id() {
        return resource_id;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
