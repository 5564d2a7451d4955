/*
 * Value holder for one beacon together with its event and id. All fields are strings, and only id
 * can change after construction.
 */
package com.jalnono.eccore.model;

/**
 * A game piece beacon seen nearby. Not Gson-mapped; built from the ranging result and stored in
 * beaconTable. Not the AltBeacon class of the same simple name.
 */
public class Beacon {

    String uuid;
    String major;
    String minor;
    String id;
    String eventId;
    /**
     * uuid, major and minor joined with "_", the key the pieces are matched by.
     */
    String uuidmm;

    /**
     * The constructor does not build uuidmm from the other three values; callers must pass it
     * already joined, e.g. "u_1_2" for uuid "u", major "1" and minor "2".
     */
    public Beacon(String uuid, String major, String minor, String id, String eventId, String uuidmm) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.id = id;
        this.eventId = eventId;
        this.uuidmm = uuidmm;
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return id;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUuidmm() {
        return uuidmm;
    }

    public void setId(String id) {
        this.id = id;
    }
}
