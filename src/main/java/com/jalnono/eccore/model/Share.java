/*
 * Holds four strings fixed by the constructor and exposed through getters only; there are no Gson
 * annotations, so the fields are filled from stored rows, not parsed from JSON.
 */
package com.jalnono.eccore.model;

/**
 * Share URL of one resource, kept in shareTable. Not Gson-mapped.
 */
public class Share {

    /**
     * Row key, the resource type prefix plus "_" plus the id, e.g. "sponsor_12".
     */
    String primKey;
    String url;
    /**
     * The id alone, without the type prefix that primKey carries.
     */
    String resourceId;
    String resourceType;

    public Share(String primKey, String url, String resourceId, String resourceType) {
        this.primKey = primKey;
        this.url = url;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }

    public String getPrimKey() {
        return primKey;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getUrl() {
        return url;
    }
}
