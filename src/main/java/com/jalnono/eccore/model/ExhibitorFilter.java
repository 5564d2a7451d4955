/*
 * Bundles an event's filter groups with the options that belong to them. The two lists are
 * separate and linked only through each option's group id. Both getters create an empty list on
 * first call when none was set, so callers may iterate or add without a null check.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson-mapped exhibitor filters of an event: the groups and the options (categories) in them.
 */
public class ExhibitorFilter {

    @SerializedName("groups")
    ArrayList<ExhibitorGroup> groups;
    @SerializedName("categories")
    ArrayList<ExhibitorCategory> categories;

    /**
     * The lists are stored by reference, not copied, so later changes by the caller show here.
     */
    public ExhibitorFilter(ArrayList<ExhibitorGroup> groups, ArrayList<ExhibitorCategory> categories) {
        this.groups = groups;
        this.categories = categories;
    }

    /**
     * Never null: a missing list is replaced by an empty one, stored back in the field.
     */
    public ArrayList<ExhibitorCategory> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    /**
     * Never null, as getCategories.
     */
    public ArrayList<ExhibitorGroup> getGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }
}
