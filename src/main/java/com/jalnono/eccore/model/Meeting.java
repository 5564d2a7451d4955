/*
 * Holds one scheduled meeting as read from JSON through Gson, with day and hours kept as raw
 * strings. Getters return stored values except getId, which adds a prefix, and getTimeStamp, which
 * parses the day into Unix seconds at UTC midnight.
 */
package com.jalnono.eccore.model;

import com.jalnono.eccore.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class Meeting implements Serializable{
    @SerializedName("id")
    String id;
    @SerializedName("day")
    String day;
    @SerializedName("hour_start")
    String timeStart;
    @SerializedName("hour_end")
    String timeEnd;
    @SerializedName("name")
    String name;
    @SerializedName("members")
    ArrayList<MeetingMember> members;
    @SerializedName("table_id")
    String tableId;

    /**
     * Parameter order differs from field order (name first, id sixth), so swapped arguments
     * compile without any warning.
     */
    public Meeting(String name, String timeStart, String timeEnd, ArrayList<MeetingMember> members, String day, String id, String tableId){
        this.name=name;
        this.timeStart=timeStart;
        this.timeEnd=timeEnd;
        this.members=members;
        this.day=day;
        this.id=id;
        this.tableId=tableId;
    }

    public String getDay() {
        return day;
    }

    /**
     * Prefixes the stored id, so id "42" gives "MT42". setId stores its argument unchanged, so
     * passing in a value already returned here yields "MTMT42".
     */
    public String getId() {
        return "MT"+id;
    }

    public ArrayList<MeetingMember> getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    // Start of the meeting day (UTC) in Unix seconds
    public String getTimeStamp() {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable parse state
        // and must not be shared across threads.
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // UTC makes the result independent of the device zone: the day parses to its midnight
            // in UTC, and dividing the milliseconds by 1000 gives whole seconds.
            d.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = d.parse(day);
            return String.valueOf(date.getTime()/1000);
        }catch (ParseException ex){
            AppUtils.printMessage(ex.getMessage());
            return "";
        }
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMembers(ArrayList<MeetingMember> members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }
}
