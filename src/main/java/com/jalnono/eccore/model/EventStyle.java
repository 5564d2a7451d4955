/*
 * Carries an event's colour settings as parsed from the annotated JSON keys, and returns each one
 * as stored except the main colour.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

public class EventStyle {

	@SerializedName("main_color")
	String mainColor;
    	@SerializedName("secondary_color")
	String secondaryColor;
    	@SerializedName("background_color")
	String backgroundColor;
    	@SerializedName("bar_tint_color")
	String barTintColor;
    	@SerializedName("bar_color")
	String barColor;

	/**
	 * All five values are stored as given, with no format check.
	 */
	public EventStyle(String mainColor, String secondaryColor, String backgroundColor, String barTintColor, String barColor){	
		this.mainColor = mainColor;
		this.secondaryColor = secondaryColor;
		this.backgroundColor = backgroundColor;
		this.barTintColor = barTintColor;
		this.barColor = barColor;
	}

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBarColor() {
        return barColor;
    }

    public String getBarTintColor() {
        return barTintColor;
    }

    /**
     * Compares the stored string exactly and case-sensitively with "#ffffff", so "#FFFFFF" or
     * "#fff" passes through unchanged. mainColor must be set, because equals is called on it.
     */
    public String getMainColor() {

		// A white main color is replaced by the default blue
        if(mainColor.equals("#ffffff")){
        	return "#004976";
	}

		return mainColor;

    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBarColor(String barColor) {
        this.barColor = barColor;
    }

    public void setBarTintColor(String barTintColor) {
        this.barTintColor = barTintColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }
}
