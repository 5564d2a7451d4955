/*
 * Models a speaker record mapped from JSON by Gson, with every value kept as a String. Getters
 * normalise values for display: social URLs go through nonull (empty or lowercased), the photo
 * path is resolved against a fixed base address, and getId prefers translation_of so that a
 * translated record reports its source's id. getType ignores the stored type and always returns
 * "speaker".
 */
package com.jalnono.eccore.model;

import com.jalnono.eccore.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ponent implements Serializable {

    @SerializedName("id")
    String id;
    @SerializedName("event_id")
    String event_id;
    @SerializedName("first_name")
    String first_name;
    @SerializedName("last_name")
    String last_name;
    @SerializedName("created_on")
    String created_on;
    @SerializedName("email")
    String email;
    @SerializedName("description")
    String description;
    @SerializedName("company")
    String company;
    @SerializedName("role")
    String role;
    @SerializedName("photo_url")
    String photo_url;
    @SerializedName("link")
    String link;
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
    @SerializedName("type")
    String type;
    @SerializedName("languaje")
    String languaje;
    @SerializedName("translation_of")
    String translation_of;
    @SerializedName("order")
    String order;
    @SerializedName("country")
    String country;
    @SerializedName("company_logo")
    String company_logo;
    @SerializedName("num_sessions")
    String num_sessions;
    @SerializedName("translation_complete")
    String translation_complete;
    @SerializedName("email_send")
    String email_send;
    String searchableName;
    /**
     * This field is private, unlike the others, and the constructor never sets it, so it stays
     * null until Gson reads speaker_id or setSpeaker_id runs.
     */
    @SerializedName("speaker_id")
    private String speaker_id;
    String rate;


    /**
     * Parameters run in a different order from the fields: first_name comes first and id seventh.
     * created_on, country, company_logo, translation_complete, email_send and speaker_id are not
     * parameters, so they stay null when a record is built this way.
     */
    public Ponent(String first_name, String last_name, String role, String company, String photo_url, String email, String id, String type, String event_id, String languaje,
                  String translation_of, String order, String num_sessions, String description, String rate,String link, String facebook_url, String youtube_url,
                  String instagram_url, String twitter_url, String linkedin_url, String searchableName){
        this.id=id;
        this.event_id=event_id;
        this.first_name=first_name;
        this.last_name=last_name;
        this.email=email;
        this.description=description;
        this.company=company;
        this.role=role;
        this.photo_url=photo_url;
        this.link=link;
        this.facebook_url=facebook_url;
        this.youtube_url=youtube_url;
        this.instagram_url=instagram_url;
        this.twitter_url=twitter_url;
        this.linkedin_url=linkedin_url;
        this.type=type;
        this.languaje=languaje;
        this.translation_of=translation_of;
        this.order=order;
        this.num_sessions=num_sessions;
        this.rate=rate;
        this.searchableName=searchableName;
    }

    /**
     * Maps null and "" to "" and lowercases anything else, so the social getters never return
     * null; a stored "ABC/Def" comes back as "abc/def".
     */
    private  String nonull(String value) {
        if (value == null || value.equals(""))
            return "";
        else
            return value.toLowerCase();
    }

    public String getCompany() {
        return company;
    }

    /**
     * Null handling is left to AppUtils.getStringNotNull, while the raw getCompany can still
     * return null.
     */
    public String getCompanyString() {
        return AppUtils.getStringNotNull(getCompany());
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getCountry() {
        return country;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_send() {
        return email_send;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getFacebook_url() {
        return nonull(facebook_url);
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getFullName(){
        return AppUtils.getNameString(getFirst_name(),getLast_name());
    }

    public String getId() {
        // A non-empty translation_of wins over id: translation_of "12" with id "30" returns "12",
        // so an original and its translations share one id. Both null and "" fall through to id.
        if(translation_of!=null && !translation_of.equals("")){
            return  translation_of;
        }
        return id;
    }

    public String getInstagram_url() {
        return nonull(instagram_url);
    }

    public String getLanguaje() {
        return languaje;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getLink() {
        // Replaces null with "" but keeps the original case, unlike the social URLs, which nonull
        // lowercases.
        return link!=null?link:"";
    }

    public String getLinkedin_url() {
        return nonull(linkedin_url);
    }

    public String getNum_sessions() {
        return num_sessions;
    }

    public String getOrder() {
        return order;
    }

    public String getPhoto_url() {
        // Resolution order: null and the exact "/img/user2.png" path give the bare base address.
        // Any value containing "http" is taken as already absolute. Everything else is appended to
        // the base, so "/uploads/a.jpg" becomes the base followed by "/uploads/a.jpg".
        if(photo_url==null) return "https://app.example";
        if(photo_url.equals("/img/user2.png")) return  "https://app.example";
        // The test is contains, not startsWith, so a relative path with "http" anywhere in it is
        // also returned unchanged.
        if(photo_url.contains("http")) return photo_url;
        return "https://app.example"+photo_url;
    }

    public String getRate() {
        return rate;
    }

    public String getRole() {
        return role;
    }

    public String getRoleString() {
        return AppUtils.getStringNotNull(getRole());
    }

    public String getSearchableName() {
        return searchableName;
    }

    public String getSpeaker_id() {
        return speaker_id;
    }

    public String getTranslation_complete() {
        return translation_complete;
    }

    public String getTranslation_of() {
        return translation_of;
    }

    public String getTwitter_url() {
        return nonull(twitter_url);
    }

    /**
     * Returns this constant whatever the type field holds. setType changes only the stored value,
     * which no getter here reads.
     */
    public String getType() {
        return "speaker";
    }

    public String getYoutube_url() {
        return nonull(youtube_url);
    }
    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_send(String email_send) {
        this.email_send = email_send;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setFacebook_url(String facebook_url) {
        this.facebook_url = facebook_url;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstagram_url(String instagram_url) {
        this.instagram_url = instagram_url;
    }

    public void setLanguaje(String languaje) {
        this.languaje = languaje;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkedin_url(String linkedin_url) {
        this.linkedin_url = linkedin_url;
    }

    public void setNum_sessions(String num_sessions) {
        this.num_sessions = num_sessions;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSearchableName(String searchableName) {
        this.searchableName = searchableName;
    }

    public void setSpeaker_id(String speaker_id) {
        this.speaker_id = speaker_id;
    }

    public void setTranslation_complete(String translation_complete) {
        this.translation_complete = translation_complete;
    }

    public void setTranslation_of(String translation_of) {
        this.translation_of = translation_of;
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
