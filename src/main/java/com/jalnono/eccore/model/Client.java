/*
 * Bundles what is parsed from the app's configuration JSON: a list of per-event settings, one
 * style for the whole app and two switches. Gson fills the fields by their serialized names, or
 * the constructor sets them. The getters only read, except getEventsConfig, which may create the
 * list.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson-mapped app configuration: one EventConfig per event, the app-wide style and two flags.
 */
public class Client {

    @SerializedName("events_config")
    ArrayList<EventConfig> eventsConfig;
    @SerializedName("style")
    EventStyle style;
    @SerializedName("private_app")
    boolean privateApp;
    @SerializedName("has_categories")
    boolean hasCategories;

    /**
     * The fields are package-private and have no setters. After construction, only code in this
     * package or the list returned by getEventsConfig can change them.
     */
    public Client(ArrayList<EventConfig> eventsConfig, EventStyle style, boolean privateApp, boolean hasCategories) {
        this.eventsConfig = eventsConfig;
        this.style = style;
        this.privateApp = privateApp;
        this.hasCategories = hasCategories;
    }

    /**
     * Never null: a missing list is replaced by an empty one, stored back in the field, so items
     * added by the caller stay in this object.
     */
    public ArrayList<EventConfig> getEventsConfig() {
        if (eventsConfig == null) {
            eventsConfig = new ArrayList<>();
        }
        return eventsConfig;
    }

    public EventStyle getStyle() {
        return style;
    }

    /**
     * When Gson finds no has_categories key, the primitive keeps its default of false, and the
     * same holds for private_app.
     */
    public boolean isHasCategories() {
        return hasCategories;
    }

    public boolean isPrivateApp() {
        return privateApp;
    }
}
