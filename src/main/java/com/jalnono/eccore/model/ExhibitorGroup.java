/*
 * Names one group of exhibitor filter options; ExhibitorCategory entries point to it by groupId.
 * The constructor takes the name first, then the id.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped group of exhibitor filter options.
 */
public class ExhibitorGroup {

    @SerializedName("name")
    String name;
    @SerializedName("group_id")
    String groupId;

    public ExhibitorGroup(String name, String groupId) {
        this.name = name;
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
