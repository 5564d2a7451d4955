/*
 * Holds one event as Gson parses it from the annotated JSON keys; the full constructor takes every
 * field in declaration order. Most getters return raw values. Id, title, description and venue
 * address pass through AppUtils.checkForNull, and the image becomes a full URL. ChatSyncManager
 * hands an Event to PushRequests and reads getId from it when it stores a failed message again.
 */
package com.jalnono.eccore.model;

import com.jalnono.eccore.AppUtils;
import com.google.gson.annotations.SerializedName;

public class Event {

    @SerializedName("id")
    String id;
    @SerializedName("owner_id")
    String owner_id;
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;
    @SerializedName("image")
    String image;
    @SerializedName("start_time")
    String start_time;
    @SerializedName("end_time")
    String end_time;
    /**
     * This serialized name, like those on venue_addess and default_languaje, must match the JSON
     * key exactly as spelled, or Gson leaves the field null.
     */
    @SerializedName("webisite")
    String webisite;
    @SerializedName("closed")
    String closed;
    @SerializedName("timezone")
    String timezone;
    @SerializedName("venue_addess")
    String venue_addess;
    @SerializedName("venue_name")
    String venue_name;
    /**
     * Latitude and longitude are kept as Strings, so no numeric check happens here.
     */
    @SerializedName("latitude")
    String latitude;
    @SerializedName("longitude")
    String longitude;
    @SerializedName("default_languaje")
    String default_languaje;
    @SerializedName("url")
    String url;
    /**
     * The key private_event fills isprivate, which is a String and not a boolean, as closed is
     * too.
     */
    @SerializedName("private_event")
    String isprivate;
    @SerializedName("category_id")
    String categoryId;
    @SerializedName("twitter_tag")
    String twitterTag;

    /**
     * Takes nineteen String arguments in field order. Swapping two of them still compiles, so call
     * sites must keep this order.
     */
    public Event(String id, String owner_id, String title, String description, String image, String start_time, String end_time, String webisite, String closed, String timezone, String venue_addess, String venue_name, String latitude, String longitude, String default_languaje, String url, String isprivate, String categoryId, String twitterTag) {
        this.id = id;
        this.owner_id = owner_id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.start_time = start_time;
        this.end_time = end_time;
        this.webisite = webisite;
        this.closed = closed;
        this.timezone = timezone;
        this.venue_addess = venue_addess;
        this.venue_name = venue_name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.default_languaje = default_languaje;
        this.url = url;
        this.isprivate = isprivate;
        this.categoryId = categoryId;
        this.twitterTag = twitterTag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getClosed() {
        return closed;
    }

    public String getDefault_languaje() {
        return default_languaje;
    }

    public String getDescription() {
        return AppUtils.checkForNull(description);
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * Goes through AppUtils.checkForNull like title, description and venue address.
     * ChatSyncManager uses this value when it stores a failed message again.
     */
    public String getId() {

        return AppUtils.checkForNull(id);

    }

    public String getImage() {

        String newImageString = "";

        // Null gives the base URL alone. A value containing "http" anywhere is kept as it is. Any
        // other value, such as "/events/5.jpg", is appended to the base.
        if (image == null) {

            newImageString = "https://media.example";

        } else if (image.contains("http")) {

            newImageString = image;

        } else {

            newImageString = "https://media.example" + image;

        }

        return newImageString;

    }

    public String getIsprivate() {
        return isprivate;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTitle() {

        return AppUtils.checkForNull(title);

    }

    public String getTwitterTag() {
        return twitterTag;
    }

    public String getUrl() {
        return url;
    }

    public String getVenue_addess() {
        return AppUtils.checkForNull(venue_addess);
    }

    /**
     * Unlike getVenue_addess, this returns the raw field without checkForNull.
     */
    public String getVenue_name() {
        return venue_name;
    }

    public String getWebisite() {
        return webisite;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public void setDefault_languaje(String default_languaje) {
        this.default_languaje = default_languaje;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsprivate(String isprivate) {
        this.isprivate = isprivate;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTwitterTag(String twitterTag) {
        this.twitterTag = twitterTag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVenue_addess(String venue_addess) {
        this.venue_addess = venue_addess;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public void setWebisite(String webisite) {
        this.webisite = webisite;
    }
}
