/*
 * Records one lead: which attendee the user scanned, the rate given and an optional note, tied to
 * the lead's own id and the owning user. Gson fills it from JSON or the positional constructor
 * rebuilds it, and the id and note can be changed later.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped lead: an attendee scanned by the user, with a rate and a note.
 */
public class Lead {

    @SerializedName("id")
    String id;
    @SerializedName("user_id")
    String userId;
    @SerializedName("attendee_id")
    String attendeeId;
    /**
     * rate is kept as text, not a number, so callers parse or compare strings.
     */
    @SerializedName("rate")
    String rate;
    @SerializedName("note")
    String note;

    /**
     * Positional: LeadStore passes leadsTable columns 0, 5, 1, 2, 3 (id, userId, attendeeId, rate,
     * note).
     */
    public Lead(String id, String userId, String attendeeId, String rate, String note) {
        this.id = id;
        this.userId = userId;
        this.attendeeId = attendeeId;
        this.rate = rate;
        this.note = note;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public String getId() {
        return id;
    }

    /**
     * Never null: a missing note reads as "".
     */
    public String getNote() {
        if (note == null) {
            return "";
        }
        return note;
    }

    public String getRate() {
        return rate;
    }

    public String getUserId() {
        return userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
