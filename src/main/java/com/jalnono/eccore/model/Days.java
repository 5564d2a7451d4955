/*
 * Holds one event day and turns its date text into the Unix-seconds value used to match other
 * timestamps to that day.
 */
package com.jalnono.eccore.model;

import com.jalnono.eccore.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Gson-mapped event day. day holds the date as "yyyy-MM-dd", the same form as Meeting's day.
 */
public class Days {

    @SerializedName("id")
    String id;
    @SerializedName("day")
    String day;

    public String getDay() {
        return day;
    }

    public String getId() {
        return id;
    }

    /**
     * Start of the day (UTC) in Unix seconds, computed the same way as Meeting.getTimeStamp, so a
     * meeting's timestamp finds its day. An unparseable day is logged and gives "".
     */
    public String getTimeStamp() {
        // A new formatter is made on each call because SimpleDateFormat keeps parse state and is
        // not thread-safe. The zone is set to UTC so the result does not depend on the device's
        // zone.
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        try {
            d.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = d.parse(day);
            // getTime is in milliseconds. Integer division by 1000 drops them, and the whole
            // seconds are returned as decimal text.
            return String.valueOf(date.getTime() / 1000);
        } catch (ParseException ex) {
            AppUtils.printMessage(ex.getMessage());
            return "";
        }
    }
}
