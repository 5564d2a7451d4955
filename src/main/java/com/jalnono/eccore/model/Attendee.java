/*
 * Holds one event attendee as Gson parses it from the annotated JSON keys, and supplies values to
 * the getters it overrides from BaseModel. The getters shape raw values for display: social links
 * become lower case or empty, names are trimmed, a missing bio or motto becomes empty, and photo
 * paths become full URLs under a fixed base. Setters store values exactly as given, so this
 * cleanup happens on every read.
 */
package com.jalnono.eccore.model;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attendee extends BaseModel implements Serializable {

    @SerializedName("guest_of")
    String guest_of;
    @SerializedName("ticket_id")
    String ticket_id;
    @SerializedName("first_name")
    String first_name;
    @SerializedName("last_name")
    String last_name;
    @SerializedName("role")
    String role;
    @SerializedName("company")
    String company;
    @SerializedName("photo_url")
    String photo_url;
    @SerializedName("email")
    String email;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("id")
    String id;
    @SerializedName("confirmed")
    String confirmed;
    /**
     * This field has no annotation, so Gson matches it by its own name, "updated".
     */
    String updated;
    @SerializedName("qr_code")
    String qr_code;
    @SerializedName("category_id")
    String category_id;
    @SerializedName("motto")
    String motto;

    @SerializedName("long_bio")
    String long_bio;

    @SerializedName("public_account")
    String public_account;

    @SerializedName("linkedin_url")
    String linkedin;

    @SerializedName("googleplus_url")
    String googleplus;

    @SerializedName("facebook_url")
    String facebook;
    @SerializedName("twitter_user")
    String twitter;


    //--[Event id]--//
    String eventId;


    /**
     * Leaves every field null until Gson or the setters fill it.
     */
    public Attendee() {
    }

    /**
     * Parameter order differs from field order: eventId comes first, and twitter comes before
     * facebook and googleplus. Callers must follow this list, not the field declarations.
     */
    public Attendee(String eventId, String guest_of, String ticket_id, String first_name, String last_name, String role, String company, String photo_url,
                    String email, String user_id, String id, String confirmed, String updated, String qr_code, String category_id, String motto,
                    String long_bio, String public_account, String linkedin, String twitter, String facebook, String googleplus) {

        this.eventId = eventId;
        this.guest_of = guest_of;
        this.ticket_id = ticket_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.role = role;
        this.company = company;
        this.photo_url = photo_url;
        this.email = email;
        this.user_id = user_id;
        this.id = id;
        this.confirmed = confirmed;
        this.updated = updated;
        this.qr_code = qr_code;
        this.category_id = category_id;
        this.motto = motto;
        this.long_bio = long_bio;
        this.public_account = public_account;
        this.linkedin = linkedin;
        this.googleplus = googleplus;
        this.facebook = facebook;
        this.twitter = twitter;

    }

    /**
     * Null and empty both give "", and anything else is lower-cased, so "Twitter.com/Abc" becomes
     * "twitter.com/abc".
     */
    private String nonullLink(String link) {

        if (link == null || link.equals("")) {

            return "";

        } else {

            return link.toLowerCase();
        }

    }

    public String getAttendeeFacebook() {

        return nonullLink(facebook);

    }

    public String getAttendeeGoogleplus() {

        return nonullLink(googleplus);

    }

    public String getAttendeeTwitter() {

        return nonullLink(twitter);

    }

    public String getCategory_id() {
        return checkforNull(category_id);
    }

    @Override
    public String getCompany() {
        return checkforNull(company);
    }

    public String getCompanyString() {

        return AppUtils.getStringNotNull(getCompany());

    }

    @Override
    public String getConfirmed() {
        return confirmed;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public String getFirst_name() {

        // Trimmed on every read, so a stored " abc " comes back as "abc", and null comes back as
        // "".
        if (first_name != null) {
            return first_name.trim();
        } else {
            return "";
        }

    }

    @Override
    public String getFullName() {

        // Built from the trimmed, null-safe first and last names, with the first name first.
        return AppUtils.getNameString(getFirst_name(), getLast_name());

    }

    @Override
    public String getFullNameLastNameFirst() {

        // Passes the same two parts to AppUtils.getFormattedName, with the last name first.
        return AppUtils.getFormattedName(getLast_name(), getFirst_name());

    }

    @Override
    public String getGuest_of() {
        return guest_of;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLast_name() {

        if (last_name != null) {
            return last_name.trim();
        } else {
            return "";
        }

    }

    public String getLinkedin() {

        return nonullLink(linkedin);

    }

    @Override
    public String getLong_bio() {

        if (long_bio != null) {
            return long_bio;
        } else {
            // nonullLink turns null into "", so the field now holds "" and later calls take the
            // first branch.
            long_bio = nonullLink(long_bio);
            return "";
        }


    }

    public String getMotto() {

        if (motto != null) {
            return motto;
        } else {
            return "";
        }

    }

    @Override
    public String getPhoto_url() {

        String newPhototoURL = "";

        // There are three cases. Null gives the base URL alone. A value containing "http" anywhere
        // counts as already absolute and is kept. Any other value is appended to the base, so
        // "/img/a.png" becomes the base followed by "/img/a.png".
        if (photo_url == null) {

            newPhototoURL = "https://media.example";

        } else if (photo_url.contains("http")) {

            newPhototoURL = photo_url;

        } else {

            newPhototoURL = "https://media.example" + photo_url;

        }

        return newPhototoURL;
    }

    @Override
    public String getPublic_account() {
        return public_account;
    }

    @Override
    public String getQr_code() {
        return qr_code;
    }

    @Override
    public String getRole() {
        return role;
    }

    public String getRoleString() {

        return AppUtils.getStringNotNull(getRole());

    }

    public String getTicket_id() {
        return checkforNull(ticket_id);
    }

    @Override
    public String getUpdated() {

        return updated;

    }

    @Override
    public String getUser_id() {

        return user_id;

    }

    /**
     * Stores the link as given; lower-casing happens only in the getters.
     */
    public void setAttendeeFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setAttendeeGoogleplus(String googleplus) {
        this.googleplus = googleplus;
    }

    public void setAttendeeTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    @Override
    public void setCompany(String company) {
        this.company = company;
    }

    public void setConfirmed(String confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFirst_name(String first_name) {

        this.first_name = first_name;

    }

    public void setGuest_of(String guest_of) {

        this.guest_of = guest_of;

    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_name(String last_name) {

        this.last_name = last_name;

    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public void setLong_bio(String long_bio) {
        this.long_bio = long_bio;
    }

    public void setMotto(String motto) {

        this.motto = motto;

    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setPublic_account(String public_account) {
        this.public_account = public_account;
    }

    @Override
    public void setQr_code(String qr_code) {

        this.qr_code = qr_code;

    }

    public void setRole(String role) {

        this.role = role;

    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public void setUpdated(String updated) {

        this.updated = updated;

    }

    public void setUser_id(String user_id) {

        this.user_id = user_id;

    }
}
