/*
 * Declares the String accessors shared by person-like models (names, company, role, email, photo
 * and QR code, ids and flags), so other code can handle any of them through one type while
 * subclasses supply every body. The one concrete helper, checkforNull, lets a subclass getter turn
 * a missing value into an empty string.
 */
package com.jalnono.eccore.base;

/**
 * Common base of person-like models. It declares the accessors that subclasses override, and the
 * null helper they share. It holds no state.
 */
public abstract class BaseModel {

    /**
     * Null gives "". Any other value, "" included, is returned unchanged.
     */
    protected String checkforNull(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    public abstract String getCompany();

    public abstract String getConfirmed();

    public abstract String getEmail();

    public abstract String getFirst_name();

    public abstract String getFullName();

    public abstract String getFullNameLastNameFirst();

    public abstract String getGuest_of();

    public abstract String getId();

    public abstract String getLast_name();

    public abstract String getLong_bio();

    public abstract String getPhoto_url();

    public abstract String getPublic_account();

    public abstract String getQr_code();

    public abstract String getRole();

    public abstract String getUpdated();

    public abstract String getUser_id();

    /**
     * Only company, email and QR code can be changed through the base type; every other value is
     * read-only here.
     */
    public abstract void setCompany(String company);

    public abstract void setEmail(String email);

    public abstract void setQr_code(String qr_code);
}
