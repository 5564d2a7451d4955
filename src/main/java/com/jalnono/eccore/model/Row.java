/*
 * Holds a row title and its Item list; the title can be changed later, but the list reference can
 * only be set through the constructor.
 */
package com.jalnono.eccore.model;

import java.util.ArrayList;

/**
 * One row of the menu grid. It keeps the list it is given, so items added to that list later
 * belong to the row.
 */
public class Row {

    String title;
    ArrayList<Item> itemlist;

    public Row(String title, ArrayList<Item> itemlist) {
        this.title = title;
        this.itemlist = itemlist;
    }

    /**
     * The row's own list. With nonNull set, a null list is returned as a new empty list (not
     * stored), so the result can be iterated directly.
     */
    public ArrayList<Item> getItemlist(boolean nonNull) {
        if (nonNull && itemlist == null) {
            return new ArrayList<>();
        }
        // With nonNull false the stored reference comes back unchanged, which may be null.
        return itemlist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
