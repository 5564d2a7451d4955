/*
 * Pairs the user's ticket id with their category id so both can be read together. The constructor
 * takes the ticket first.
 */
package com.jalnono.eccore.model;

/**
 * The ticket and category ids of the logged-in user's attendee record. Not Gson-mapped.
 */
public class MyAttendee {

    String ticketId;
    String categoryId;

    public MyAttendee(String ticketId, String categoryId) {
        this.ticketId = ticketId;
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTicketId() {
        return ticketId;
    }
}
