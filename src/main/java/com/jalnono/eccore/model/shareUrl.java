/*
 * Gson holder for the single url string of a share-link reply.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

public class shareUrl {

    @SerializedName("url")
    String url;

    public shareUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
