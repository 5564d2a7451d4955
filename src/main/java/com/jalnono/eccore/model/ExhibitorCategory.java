/*
 * Describes one filter option for exhibitors: its own id, display name, description and the group
 * it belongs to. Options are matched to groups by comparing this groupId with ExhibitorGroup's
 * groupId, both taken from the group_id key.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped exhibitor filter option. groupId links it to its ExhibitorGroup.
 */
public class ExhibitorCategory {

    @SerializedName("group_id")
    String groupId;
    @SerializedName("name")
    String name;
    @SerializedName("category_id")
    String categoryId;
    @SerializedName("description")
    String description;

    /**
     * The argument order is group, name, category id, description. Both ids are Strings, so
     * swapping them would still compile.
     */
    public ExhibitorCategory(String groupId, String name, String categoryId, String description) {
        this.groupId = groupId;
        this.name = name;
        this.categoryId = categoryId;
        this.description = description;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
