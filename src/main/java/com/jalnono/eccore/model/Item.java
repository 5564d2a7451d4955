/*
 * Describes one entry of an event menu: how it looks, what action it triggers and with what
 * parameter, its order value, whether it is private, and which tickets or delegate types it is
 * limited to. Gson fills it from menu JSON, including a nested Item for the alternative state, or
 * the positional constructor rebuilds it from stored values. The rights lists are kept as given
 * and turned into fresh maps on each request for membership checks.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gson-mapped entry of an event menu. action names the section it opens and object carries its
 * parameter (a URL or an id). The spelling "backgorund" is kept as it is.
 */
public class Item implements Serializable {

    @SerializedName("title_color")
    String titleColor;
    /**
     * For the "main" item this is the header image URL, loaded as an image.
     */
    @SerializedName("backgorund_color")
    String backgorundColor;
    @SerializedName("title")
    String title;
    @SerializedName("icon")
    String icon;
    @SerializedName("width")
    String width;
    @SerializedName("action")
    String action;
    @SerializedName("object")
    String object;
    @SerializedName("is_private")
    Boolean isPrivate;
    /**
     * order is a primitive int, so an entry without an order key gets 0.
     */
    @SerializedName("order")
    int order;
    @SerializedName("tint_color")
    String tintColor;
    /**
     * Has no JSON key. Read back from menuTable; getSecondTitle falls back to secondStatus.
     */
    String secondTitle;
    /**
     * The alternative state of the item (e.g. logout for the login item). Only its title is used.
     */
    @SerializedName("second_status")
    Item secondStatus;
    @SerializedName("ticket_rights")
    ArrayList<String> alTicketRights;
    @SerializedName("delegate_rights")
    ArrayList<String> alDelegateRights;

    /**
     * Positional, in the order MenuDatabase reads menuTable: color, color, title, icon, witdh,
     * action, object, is_private, withorder, colortxt, secondTitle.
     */
    public Item(String titleColor, String backgorundColor, String title, String icon, String width, String action,
                String object, boolean isPrivate, int order, String tintColor, String secondTitle) {
        // The boolean isPrivate argument is boxed, so an item built here always has a non-null
        // flag. The rights lists and secondStatus stay null.
        this.titleColor = titleColor;
        this.backgorundColor = backgorundColor;
        this.title = title;
        this.icon = icon;
        this.width = width;
        this.action = action;
        this.object = object;
        this.isPrivate = isPrivate;
        this.order = order;
        this.tintColor = tintColor;
        this.secondTitle = secondTitle;
    }

    /**
     * Builds an id-to-id map of a rights list; null gives an empty map.
     */
    private HashMap<String, String> toMap(ArrayList<String> ids) {
        // Each id maps to itself, so containsKey or get answers membership. A duplicate id just
        // overwrites its own entry; for example, ["a","a","b"] gives a map of two entries.
        HashMap<String, String> map = new HashMap<>();
        if (ids != null) {
            for (String id : ids) {
                map.put(id, id);
            }
        }
        return map;
    }

    public String getAction() {
        return action;
    }

    /**
     * Delegate types the item is restricted for. Null when the menu sent no list.
     */
    public ArrayList<String> getAlDelegateRights() {
        return alDelegateRights;
    }

    /**
     * Ticket ids the item is restricted for. Null when the menu sent no list.
     */
    public ArrayList<String> getAlTicketRights() {
        return alTicketRights;
    }

    public String getBackgorundColor() {
        return backgorundColor;
    }

    /**
     * getAlDelegateRights keyed by value, for lookups. Never null.
     */
    public HashMap<String, String> getHmDelegateRights() {
        // A new map is built on every call, so changes to it do not reach alDelegateRights, and
        // each call copies the whole list.
        return toMap(alDelegateRights);
    }

    /**
     * getAlTicketRights keyed by value, for lookups. Never null.
     */
    public HashMap<String, String> getHmTicketRights() {
        return toMap(alTicketRights);
    }

    public String getIcon() {
        return icon;
    }

    public String getObject() {
        return object;
    }

    public int getOrder() {
        return order;
    }

    public Item getSecondStatus() {
        return secondStatus;
    }

    /**
     * The stored second title, else the title of secondStatus, else "".
     */
    public String getSecondTitle() {
        // A stored secondTitle wins even when it is empty, because only null falls through to
        // secondStatus.
        if (secondTitle != null) {
            return secondTitle;
        }
        if (secondStatus != null && secondStatus.getTitle() != null) {
            return secondStatus.getTitle();
        }
        return "";
    }

    public String getTintColor() {
        return tintColor;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getWidth() {
        return width;
    }

    /**
     * A missing flag reads as true, since a private item is the safe default.
     */
    public Boolean isPrivate() {
        // Gson leaves this Boolean null when is_private is absent.
        if (isPrivate == null) {
            return Boolean.TRUE;
        }
        return isPrivate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
