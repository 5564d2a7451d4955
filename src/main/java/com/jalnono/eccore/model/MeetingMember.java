/*
 * Describes one person in a meeting: name parts, user id, company, role and photo, plus the
 * meeting the person belongs to. Gson fills the mapped fields and leaves meetingId null.
 * Rebuilding from stored values takes six values through the constructor and a seventh through
 * setPhoto, so both calls are needed for a complete member. Because it is Serializable, a member
 * can travel inside other serialized objects.
 */
package com.jalnono.eccore.model;

import com.jalnono.eccore.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped participant of a one-to-one meeting. meetingId has no JSON key; it is filled when
 * the member is read back from memberTable.
 */
public class MeetingMember implements Serializable {

    /**
     * meetingId has no getter, so only code in this package can read the link to the meeting.
     */
    String meetingId;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("real_user_id")
    String realUserId;
    @SerializedName("company")
    String company;
    @SerializedName("role")
    String role;
    @SerializedName("photo")
    String photo;

    /**
     * Positional, in memberTable column order 0-5. photo (column 6) is set apart with setPhoto.
     */
    public MeetingMember(String meetingId, String firstName, String lastName, String realUserId, String company, String role) {
        this.meetingId = meetingId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.realUserId = realUserId;
        this.company = company;
        this.role = role;
    }

    public String getCompany() {
        return company;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * "First Last", leaving out a missing part.
     */
    public String getFullName() {
        return AppUtils.getNameString(firstName, lastName);
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * The member's user id, stored in the userIs column.
     */
    public String getRealUserId() {
        return realUserId;
    }

    public String getRole() {
        return role;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
