/*
 * Models a sponsor read from JSON via Gson, and also serves as a list item. The two-argument
 * constructor builds a section header that carries only a title and the isSection flag. Getters
 * guard nulls on category id, description, link and title, lowercase social URLs, resolve image
 * paths against a fixed base address, and prefer translation_of over id.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sponsor implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("event_id")
    String eventId;
    @SerializedName("title")
    String title;
    @SerializedName("image")
    String image;
    @SerializedName("link")
    String link;
    @SerializedName("description")
    String description;
    @SerializedName("priority")
    String priority;
    @SerializedName("category_id")
    String categoryId;
    /**
     * Public and unannotated, so it is assigned directly or through setCategory. Neither
     * constructor sets it, so getCategory returns null until one of those does.
     */
    public SponsorCategory category;
    @SerializedName("type")
    String type;
    @SerializedName("facebook_url")
    String facebook_url;
    @SerializedName("youtube_url")
    String youtube_url;
    @SerializedName("instagram_url")
    String instagram_url;
    @SerializedName("twitter_url")
    String twitter_url;
    @SerializedName("linkedin_url")
    String linkedin_url;
    /**
     * Starts as "", so getId falls back to id unless a non-empty value arrives from JSON or
     * setTranslationOf.
     */
    @SerializedName("translation_of")
    String translationOf = "";
    /**
     * Stays false for entries built by the long constructor; only the header constructor or
     * setSection turns it on.
     */
    boolean isSection = false;

    /**
     * Neither category nor translationOf is a parameter, so category stays null and translationOf
     * keeps its "" default.
     */
    public Sponsor(String id,String eventId,String title,String image,String link,String facebook_url,String youtube_url,
                   String instagram_url,String twitter_url,String linkedin_url,String priority,String categoryId,String type,String description){
        this.id=id;
        this.eventId=eventId;
        this.title=title;
        this.image=image;
        this.link=link;
        this.priority=priority;
        this.categoryId=categoryId;
        this.type=type;

        this.facebook_url=facebook_url;
        this.youtube_url=youtube_url;
        this.instagram_url=instagram_url;
        this.twitter_url=twitter_url;
        this.linkedin_url=linkedin_url;


        this.description=description;
        this.translationOf = this.translationOf;
    }

    /**
     * Header rows leave every other field null, so getId returns null here. getTitle, getLink,
     * getCategoryId, getDescription and getImage still return non-null values through their
     * guards.
     */
    public Sponsor(String title, boolean isSection) {
        this.title = title;
        this.isSection = isSection;
    }

    private String nonull(String value) {
        if (value == null || value.equals(""))
            return "";
        else
            return value.toLowerCase();
    }

    public SponsorCategory getCategory() {
        return category;
    }

    public String getCategoryId() {
        if(categoryId==null) return "";
        return categoryId;
    }

    public String getDescription() {
        if(description==null) return  "";
        return description;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFacebook_url() {
        return nonull(this.facebook_url);
    }

    public String getId() {
        // Same precedence as the speaker model: translation_of "7" with id "20" yields "7". A
        // translationOf set to null through the setter also falls through to id.
        if(getTranslationOf()!=null && !getTranslationOf().equals("")){
            return  translationOf;
        }
        return id;
    }

    public String getImage() {
        // Null and the exact "/img/user2.png" path give the bare base address. Values containing
        // "http" pass through, and all others are appended to the base.
        if(image==null) return "https://app.example";
        if(image.equals("/img/user2.png")) return  "https://app.example";
        if(image.contains("http")) return image;
        return "https://app.example"+image;
    }

    public String getInstagram_url() {
        return nonull(this.instagram_url);
    }

    public String getLink() {
        // Writes "" back into the field, so after the first call link holds "" rather than null;
        // getTitle does the same for title.
        if(link==null) link = "";
        return link;
    }

    public String getLinkedin_url() {
        return nonull(this.linkedin_url);
    }

    public String getPriority() {
        return priority;
    }

    public String getTitle() {
        if(title==null) title = "";
        return title;
    }

    public String getTranslationOf() {
        return translationOf;
    }

    public String getTwitter_url() {
        return nonull(this.twitter_url);
    }

    public String getType() {
        return type;
    }

    public String getYoutube_url() {
        return nonull(this.youtube_url);
    }

    public boolean isSection() {
        return isSection;
    }

    public void setCategory(SponsorCategory category) {
        this.category = category;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFacebook_url(String facebook_url) {
        this.facebook_url = facebook_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInstagram_url(String instagram_url) {
        this.instagram_url = instagram_url;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkedin_url(String linkedin_url) {
        this.linkedin_url = linkedin_url;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranslationOf(String translationOf) {
        this.translationOf = translationOf;
    }

    public void setTwitter_url(String twitter_url) {
        this.twitter_url = twitter_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYoutube_url(String youtube_url) {
        this.youtube_url = youtube_url;
    }
}
