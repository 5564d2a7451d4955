/*
 * Holds four on/off features of one event plus that event's id. Gson sets only the flags. eventId
 * has no setter, so it is filled only through the constructor. Of the flags, only note can be
 * changed afterwards.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped feature switches of an event. eventId has no JSON key; it is set from the owning
 * EventConfig's row.
 */
public class EventPrivileges {

    /**
     * A missing key leaves a primitive flag false, so an absent feature reads as switched off.
     */
    @SerializedName("favs")
    boolean favs;
    @SerializedName("note")
    boolean note;
    @SerializedName("rate")
    boolean rate;
    @SerializedName("has_linkendin")
    boolean hasLinkendin;
    String eventId;

    /**
     * Positional: the four flags in privilegesTable column order 1-4, then the event id, column 0.
     */
    public EventPrivileges(boolean favs, boolean note, boolean rate, boolean hasLinkendin, String eventId) {
        this.favs = favs;
        this.note = note;
        this.rate = rate;
        this.hasLinkendin = hasLinkendin;
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public boolean getFavs() {
        return favs;
    }

    /**
     * LinkedIn linking allowed. The spelling "Linkendin" is kept as it is.
     */
    public boolean gethasLinkendin() {
        return hasLinkendin;
    }

    public boolean getNote() {
        return note;
    }

    public boolean getRate() {
        return rate;
    }

    public void setNote(boolean note) {
        this.note = note;
    }
}
