/*
 * Describes one downloadable file by id, title, URL and MIME type. Gson fills it from JSON or code
 * builds it, and only id and title can be changed afterwards.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped file attached to a sponsor, speaker, session or exhibitor.
 */
public class Files {

    @SerializedName("id")
    String id;
    @SerializedName("title")
    String title;
    @SerializedName("url")
    String url;
    @SerializedName("mime")
    String mime;

    public Files(String id, String title, String url, String mime) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.mime = mime;
    }

    public String getId() {
        return id;
    }

    /**
     * The content type is kept as text, such as application/pdf, and its form is not checked.
     */
    public String getMime() {
        return mime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
