/*
 * Holds everything configured for one event: its style, its privacy text, where its menu comes
 * from and in which languages, the menu JSON itself, its feature privileges and the wl value. Gson
 * fills the fields from the JSON keys, or the positional constructor rebuilds one from stored
 * values. There are no setters, so a built EventConfig is read-only outside this package.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped configuration of one event of the app: style, privacy, menu source and privileges.
 * isprivate is the text "true" or "false".
 */
public class EventConfig {

    /**
     * Kept as text rather than a boolean, so callers compare the string. A missing key leaves it
     * null.
     */
    @SerializedName("isprivate")
    String isprivate;
    @SerializedName("style")
    EventStyle style;
    @SerializedName("event_id")
    String eventId;
    @SerializedName("menuurl")
    String menuurl;
    @SerializedName("multilanguage")
    String multilanguage;
    /**
     * multilanguage and defaultlanguage have no getters, so only code in this package can read
     * them.
     */
    @SerializedName("defaultlanguage")
    String defaultlanguage;
    @SerializedName("jsonmenu_string")
    String jsonmenuString;
    @SerializedName("privileges")
    EventPrivileges privileges;
    @SerializedName("wl")
    String wl;

    /**
     * Positional. The third argument is the event id. EventConfigStore reads configTable columns
     * 0, 1, 2, 3, 4, 5 and 13 into the String arguments, so that table must hold private,
     * eventId, urlmenu, multilanguage, defaultlanguage and jsonmenu_string at 0-5 and wl at 13.
     * privileges may be null.
     */
    public EventConfig(String isprivate, EventStyle style, String eventId, String menuurl, String multilanguage,
                       String defaultlanguage, String jsonmenuString, EventPrivileges privileges, String wl) {
        this.isprivate = isprivate;
        this.style = style;
        this.eventId = eventId;
        this.menuurl = menuurl;
        this.multilanguage = multilanguage;
        this.defaultlanguage = defaultlanguage;
        this.jsonmenuString = jsonmenuString;
        this.privileges = privileges;
        this.wl = wl;
    }

    public String getEventId() {
        return eventId;
    }

    public String getIsprivate() {
        return isprivate;
    }

    /**
     * The menu is kept as a raw, unparsed JSON string, and callers decide how to read it.
     */
    public String getJsonmenuString() {
        return jsonmenuString;
    }

    /**
     * URL the event menu is fetched from.
     */
    public String getMenuurl() {
        return menuurl;
    }

    /**
     * May be null, as on the app-wide row EventConfigStore appends.
     */
    public EventPrivileges getPrivileges() {
        return privileges;
    }

    public EventStyle getStyle() {
        return style;
    }

    public String getWl() {
        return wl;
    }
}
