/*
 * One string field read from show_survey; callers compare the text, since it is not converted to a
 * boolean here.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped survey flag. showSurvey is the text "true" or "false".
 */
public class Survey {

    @SerializedName("show_survey")
    String showSurvey;

    public Survey(String showSurvey) {
        this.showSurvey = showSurvey;
    }

    public String getShowSurvey() {
        return showSurvey;
    }
}
