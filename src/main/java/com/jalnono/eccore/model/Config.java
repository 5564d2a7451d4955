/*
 * Carries the colours and images of an event menu, read by Gson from JSON keys or built
 * positionally from stored values. Because it is Serializable and every field is a String, a whole
 * Config can be passed where Java serialization is needed.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped look of an event menu: colours and images. The key and getter spelling
 * "backgorund" is kept as it is.
 */
public class Config implements Serializable {

    @SerializedName("header_image")
    String headerImage;
    @SerializedName("header_color")
    String headerColor;
    @SerializedName("backgorund_color")
    String backgorundColor;
    @SerializedName("background_image")
    String backgroundImage;
    @SerializedName("tint_color")
    String tintColor;

    /**
     * Positional, in the order MenuDatabase reads menuconfigTable (header, "", color, backimage,
     * colortext). headerColor is not stored there, so it comes back as "".
     */
    public Config(String headerImage, String headerColor, String backgorundColor, String backgroundImage, String tintColor) {
        this.headerImage = headerImage;
        this.headerColor = headerColor;
        this.backgorundColor = backgorundColor;
        this.backgroundImage = backgroundImage;
        this.tintColor = tintColor;
    }

    /**
     * A colour such as "#RRGGBB", or "" for none.
     */
    public String getBackgorundColor() {
        return backgorundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * headerColor has no getter. The value given to the constructor or read from header_color is
     * kept, but only code in this package can read it.
     */
    public String getHeaderImage() {
        return headerImage;
    }

    /**
     * Colour the menu icons and arrows are tinted with.
     */
    public String getTintColor() {
        return tintColor;
    }
}
