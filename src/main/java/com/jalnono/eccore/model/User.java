/*
 * Models a user mapped from JSON by Gson, with every value kept as a String. Most getters replace
 * null with "": some use the public isNotNull helper, which keeps the value's case, others test
 * inline, and social links go through nonullurl, which also lowercases. The photo getter resolves
 * paths against a fixed base address, and getQr stores the "" it substitutes. Fields such as
 * first_name, phone and user_token are returned raw and may be null.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    @SerializedName("id")
    String id;
    @SerializedName("username")
    String username;
    @SerializedName("role")
    String role;
    @SerializedName("company")
    String company;
    @SerializedName("email")
    String email;
    @SerializedName("photo_url")
    String photo_url;
    @SerializedName("linkedin_url")
    String linkedin_url;
    @SerializedName("twitter_user")
    String twitter_user;
    @SerializedName("facebook_url")
    String facebook_url;
    @SerializedName("googleplus_url")
    String googleplus_url;
    @SerializedName("motto")
    String motto;
    @SerializedName("longitude")
    String longitude;
    @SerializedName("latitude")
    String latitude;
    @SerializedName("long_bio")
    String long_bio;
    @SerializedName("site_url")
    String site_url;
    @SerializedName("public_account")
    String public_account;

    @SerializedName("active")
    String active;
    @SerializedName("forgotten_password_time")
    String forgotten_password_time;
    @SerializedName("created_on")
    String created_on;
    @SerializedName("last_login")
    String last_login;
    @SerializedName("linkedin_id")
    String linkedin_id;
    @SerializedName("moderate")
    String moderate;
    @SerializedName("user_alias")
    String user_alias;
    @SerializedName("first_name")
    String first_name;
    @SerializedName("last_name")
    String last_name;
    @SerializedName("twitter_id")
    String twitter_id;
    String qr;
    /**
     * The JSON key "userToken" maps onto the snake_case field user_token.
     */
    @SerializedName("userToken")
    String user_token;
    @SerializedName("phone")
    String phone;
    String eventLoggedIn;
    String delegateType;
    String ticketId;


    /**
     * Takes 32 positional String parameters, one per field, in an order unlike the fields'.
     * user_token comes before qr, and ticketId before delegateType at the end, so callers must
     * match positions exactly.
     */
    public User(String id, String username, String email, String forgotten_password_time, String created_on, String last_login,
                String active, String linkedin_id, String twitter_id, String moderate, String user_alias, String first_name,
                String last_name, String role, String company, String linkedin_url, String twitter_user,
                String public_account, String facebook_url, String googleplus_url, String site_url, String photo_url,
                String motto, String longitude, String latitude, String long_bio, String user_token, String qr, String phone, String eventLoggedIn, String ticketId, String delegateType){
        this.id=id;
        this.username=username;
        this.email=email;
        this.forgotten_password_time=forgotten_password_time;
        this.created_on=created_on;
        this.last_login=last_login;
        this.active=active;
        this.linkedin_id=linkedin_id;
        this.twitter_id=twitter_id;
        this.moderate=moderate;
        this.user_alias=user_alias;
        this.first_name=first_name;
        this.last_name=last_name;
        this.role=role;
        this.company=company;
        this.linkedin_url=linkedin_url;
        this.twitter_user=twitter_user;
        this.public_account=public_account;
        this.facebook_url=facebook_url;
        this.googleplus_url=googleplus_url;
        this.site_url=site_url;
        this.photo_url=photo_url;
        this.motto=motto;
        this.longitude=longitude;
        this.latitude=latitude;
        this.long_bio=long_bio;
        this.qr=qr;
        this.user_token=user_token;
        this.phone=phone;
        this.eventLoggedIn = eventLoggedIn;
        this.delegateType=delegateType;
        this.ticketId = ticketId;
    }

    /**
     * Null and "" become "" and anything else is lowercased, so a twitter_user of "AbC" is
     * returned as "abc". The same applies to the Facebook, Google+ and LinkedIn links.
     */
    private String nonullurl(String value) {
        if (value == null || value.equals(""))
            return "";
        else
            return value.toLowerCase();
    }

    public String getActive() {
        return active;
    }

    public String getCompany() {
        // getCompany, getRole and getEventLoggedIn guard null inline, so they return "" where
        // getFirst_name, getLast_name and getPhone can return null.
        return company!=null?company:"";
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDelegateType() {
        return delegateType;
    }

    /**
     * isNotNull only swaps null for "" and leaves case alone, so email, id, username and the two
     * time fields keep their original text, unlike the lowercased links.
     */
    public String getEmail() {
        return isNotNull(this.email);
    }

    public String getEventLoggedIn(){
        return eventLoggedIn!=null?eventLoggedIn:"";
    }

    public String getFacebook_url() {
        return nonullurl(facebook_url);
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getForgotten_password_time() {
        return isNotNull(forgotten_password_time);
    }

    public String getGoogleplus_url() {
        return nonullurl(this.googleplus_url);
    }

    /**
     * A missing id comes back as "" rather than null, so a presence check has to test for
     * emptiness, not null.
     */
    public String getId() {
        return isNotNull(this.id);
    }

    public String getLast_login() {
        return isNotNull(last_login);
    }

    public String getLast_name() {
        return last_name;
    }

    /**
     * Returns "" rather than a number when no coordinate is stored, so callers that parse it must
     * treat "" as missing.
     */
    public String getLatitude() {
        if(latitude==null) return "";
        return this.latitude;
    }

    public String getLinkedin_id() {
        return this.linkedin_id;
    }

    public String getLinkedin_url() {
        return nonullurl(this.linkedin_url);
    }

    /**
     * long_bio, motto, site_url and public_account are returned raw, so a record read from JSON
     * without those keys gives null here.
     */
    public String getLong_bio() {
        return long_bio;
    }

    public String getLongitude() {
        if(longitude==null) return "";
        return this.longitude;
    }

    public String getModerate() {
        return moderate;
    }

    public String getMotto() {
        return motto;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto_url() {
        // Uses contains rather than an exact match, so any path that includes "/img/user2.png"
        // yields the bare base address. Values containing "http" then pass through, and the rest
        // are appended to the base, so "/up/a.png" becomes the base followed by "/up/a.png".
        if(photo_url == null || photo_url.contains("/img/user2.png")) return "https://app.example";
        if(photo_url.contains("http"))return photo_url;
        return "https://app.example"+photo_url;
    }

    public String getPublic_account() {
        return public_account;
    }

    public String getQr() {
        // Stores the "" back, so qr stays non-null from here until setQr(null) is called.
        if(qr==null) qr = "";
        return qr;
    }

    public String getRole() {
        return role!=null?role:"";
    }

    public String getSite_url() {
        return site_url;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTwitter_id() {
        return this.twitter_id;
    }

    public String getTwitter_user() {
        return nonullurl(this.twitter_user);
    }

    public String getUser_alias() {
        return user_alias;
    }

    public String getUser_token() {
        return user_token;
    }

    public String getUsername() {
        return isNotNull(username);
    }

    /**
     * Returns its argument unchanged unless it is null, so "" stays "" and case is kept. It is
     * public, unlike the private nonullurl.
     */
    public String isNotNull(String value) {
        if(value==null) return "";
        else
            return value;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDelegateType(String delegateType) {
        this.delegateType = delegateType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEventLoggedIn(String eventLoggedIn) {
        this.eventLoggedIn = eventLoggedIn;
    }

    public void setFacebook_url(String facebook_url) {
        this.facebook_url = facebook_url;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setForgotten_password_time(String forgotten_password_time) {
        this.forgotten_password_time = forgotten_password_time;
    }

    public void setGoogleplus_url(String googleplus_url) {
        this.googleplus_url = googleplus_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLinkedin_id(String linkedin_id) {
        this.linkedin_id = linkedin_id;
    }

    public void setLinkedin_url(String linkedin_url) {
        this.linkedin_url = linkedin_url;
    }

    public void setLong_bio(String long_bio) {
        this.long_bio = long_bio;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setModerate(String moderate) {
        this.moderate = moderate;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setPublic_account(String public_account) {
        this.public_account = public_account;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSite_url(String site_url) {
        this.site_url = site_url;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
    }

    public void setTwitter_user(String twitter_user) {
        this.twitter_user = twitter_user;
    }

    public void setUser_alias(String user_alias) {
        this.user_alias = user_alias;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
