/*
 * Holds one exhibitor entry as Gson parses it from the annotated JSON keys, and is Serializable
 * along with its category list. Most getters return the stored value. Name and stand go through
 * AppUtils.checkForNull, company and role also have display forms, the photo becomes a full URL,
 * and the type is fixed.
 */
package com.jalnono.eccore.model;

import com.jalnono.eccore.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Exhibitor implements Serializable {

    @SerializedName("categories")
    ArrayList<String> categories;
    @SerializedName("company")
    String company;
    @SerializedName("company_logo")
    String company_logo;
    @SerializedName("country")
    String country;
    @SerializedName("created_on")
    String created_on;
    @SerializedName("email")
    String email;
    @SerializedName("email_send")
    String email_send;
    @SerializedName("event_id")
    String event_id;
    /**
     * The JSON key exhibitor_id is read into this field and is exposed through getSpeaker_id and
     * setSpeaker_id.
     */
    @SerializedName("exhibitor_id")
    String speaker_id;
    @SerializedName("translation_complete")
    String translation_complete;
    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;
    @SerializedName("last_name")
    String last_name;
    @SerializedName("description")
    String description;
    @SerializedName("role")
    String role;
    @SerializedName("photo_url")
    String photo_url;
    @SerializedName("type")
    String type;
    @SerializedName("languaje")
    String languaje;
    @SerializedName("translation_of")
    String translation_of;
    @SerializedName("order")
    String order;
    @SerializedName("num_sessions")
    String num_sessions;
    /**
     * This field has no annotation, so Gson matches it by its own name, "rate".
     */
    String rate;
    @SerializedName("twitter")
    String twitter;
    @SerializedName("linkedin")
    String linkedin;
    @SerializedName("youtube")
    String youtube;
    @SerializedName("instagram")
    String instagram;
    @SerializedName("stand")
    String stand;
    @SerializedName("link")
    String link;

    /**
     * Leaves categories, company_logo, country, created_on, email_send, speaker_id and
     * translation_complete null. The type argument is stored, but getType never reads it.
     */
    public Exhibitor(String name, String last_name, String role, String company, String photo_url, String email, String id, String type, String event_id, String languaje, String translation_of, String order, String num_sessions, String description, String rate, String twitter, String linkedin, String youtube, String instagram, String stand, String link) {
        this.id = id;
        this.event_id = event_id;
        this.name = name;
        this.last_name = last_name;
        this.email = email;
        this.description = description;
        this.company = company;
        this.role = role;
        this.photo_url = photo_url;
        this.type = type;
        this.languaje = languaje;
        this.translation_of = translation_of;
        this.order = order;
        this.num_sessions = num_sessions;
        this.rate = rate;
        this.twitter = twitter;
        this.linkedin = linkedin;
        this.youtube = youtube;
        this.instagram = instagram;
        this.stand = stand;
        this.link = link;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Gives the display form of the company through AppUtils.getStringNotNull, while getCompany
     * returns the raw field.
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

    public String getId() {
        return id;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getLanguaje() {
        return languaje;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getLink() {
        return link;
    }

    public String getLinkedin() {
        return linkedin;
    }

    /**
     * Unlike last_name, which is returned raw, the name goes through AppUtils.checkForNull.
     */
    public String getName() {
        return AppUtils.checkForNull(name);
    }

    public String getNum_sessions() {
        return num_sessions;
    }

    public String getOrder() {
        return order;
    }

    public String getPhoto_url() {

        String newphotoURL = "";

        // The cases are checked in order. Null, or exactly "/img/user2.png", gives the base URL
        // alone. A value containing "http" is kept. Anything else is appended to the base, so
        // "/img/logo.png" becomes the base followed by that path, and "/img/user3.png" is also
        // appended rather than replaced.
        if(photo_url == null){
            newphotoURL = "https://media.example";
        } else if(photo_url.equals("/img/user2.png")) {
            newphotoURL = "https://media.example";
        } else if(photo_url.contains("http")) {
            newphotoURL = photo_url;
        } else {
            newphotoURL = "https://media.example"+photo_url;
        }

        return newphotoURL;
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

    public String getSpeaker_id() {
        return speaker_id;
    }

    public String getStand() {

        return AppUtils.checkForNull(stand);

    }

    public String getTranslation_complete() {
        return translation_complete;
    }

    public String getTranslation_of() {
        return translation_of;
    }

    public String getTwitter() {
        return twitter;
    }

    /**
     * Returns the constant "exhibitor" whatever the type field holds, so setType and the
     * constructor's type argument never change it.
     */
    public String getType() {
        return "exhibitor";
    }

    public String getYoutube() {

        return youtube;

    }

    /**
     * The list is kept by reference, so later changes to the caller's list show up here.
     */
    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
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

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setSpeaker_id(String speaker_id) {
        this.speaker_id = speaker_id;
    }

    public void setStand(String stand) {
        this.stand = stand;
    }

    public void setTranslation_complete(String translation_complete) {
        this.translation_complete = translation_complete;
    }

    public void setTranslation_of(String translation_of) {
        this.translation_of = translation_of;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }
}
