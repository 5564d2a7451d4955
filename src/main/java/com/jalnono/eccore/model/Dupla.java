/*
 * Pairs an id with a display name. The constructor takes the id first, the reverse of the field
 * order.
 */
package com.jalnono.eccore.model;

/**
 * An id and name pair, as read back from the exhibitor filter tables.
 */
public class Dupla {

    String name;
    String id;

    public Dupla(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
