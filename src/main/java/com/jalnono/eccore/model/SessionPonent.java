/*
 * Gson fills the only field, id, by reflection; no constructor argument or setter sets it.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped session of a speaker, as listed by the speaker's sessions endpoint. Only the session
 * id is kept, to link the speaker to the session.
 */
public class SessionPonent {

    @SerializedName("id")
    String id;

    public String getId() {
        return id;
    }
}
