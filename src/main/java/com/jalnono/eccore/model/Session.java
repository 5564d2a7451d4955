package com.jalnono.eccore.model;

import com.jalnono.eccore.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gson-mapped session of the event schedule. time is the start of the session's day (UTC) in Unix
 * seconds, and opening and closing are its hours ("HH:mm"), as stored for meetings in
 * sessionTable. Serializable because it travels as an Intent extra.
 */
public class Session implements Serializable {

    @SerializedName("id")
    String id;
    @SerializedName("event_id")
    String eventId;
    @SerializedName("event_day")
    String eventDay;
    @SerializedName("time")
    String time;
    @SerializedName("opening")
    String opening;
    @SerializedName("closing")
    String closing;
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;
    @SerializedName("short_description")
    String shortDescription;
    @SerializedName("room")
    String room;
    @SerializedName("order")
    String order;
    @SerializedName("stream")
    String stream;
    @SerializedName("num_speakers")
    String numSpeakers;
    @SerializedName("translation_of")
    String translationOf;

    /**
     * Positional, in sessionTable column order (SessionStore); the table's rate column is not a
     * session field.
     */
    public Session(String id, String eventId, String eventDay, String time, String opening, String description,
                   String shortDescription, String room, String title, String order, String stream, String closing,
                   String numSpeakers, String translationOf) {
        this.id = id;
        this.eventId = eventId;
        this.eventDay = eventDay;
        this.time = time;
        this.opening = opening;
        this.description = description;
        this.shortDescription = shortDescription;
        this.room = room;
        this.title = title;
        this.order = order;
        this.stream = stream;
        this.closing = closing;
        this.numSpeakers = numSpeakers;
        this.translationOf = translationOf;
    }

    /**
     * Parses "HH:mm" (any seconds after it are ignored) and formats it as the short time of the
     * locale. Null or empty gives "", and an unparseable hour is returned as it is.
     */
    private String formatHour(String hour, Locale locale) {
        if (hour == null || hour.equals(""))
            return "";
        DateFormat in = new SimpleDateFormat("HH:mm");
        DateFormat out = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return out.format(in.parse(hour));
        } catch (ParseException ex) {
            AppUtils.printMessage(ex.getMessage());
            return hour;
        }
    }

    public String getClosing() {
        return closing;
    }

    public String getDescription() {
        return description;
    }

    public String getEventDay() {
        return eventDay;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * The session's day in the device's date format, read in UTC like the stored timestamp. No
     * timestamp, or one that is not a number, gives "".
     */
    public String getFormattedDate() {
        if (time == null || time.equals(""))
            return "";
        try {
            DateFormat out = DateFormat.getDateInstance(DateFormat.MEDIUM);
            out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return out.format(new Date(Long.parseLong(time) * 1000));
        } catch (NumberFormatException ex) {
            AppUtils.printMessage(ex.getMessage());
            return "";
        }
    }

    /**
     * "opening - closing" in the short time format of the given ISO language, for example
     * "10:00 AM - 11:30 AM" for "en" and "10:00 - 11:30" for "es". With only one of the two
     * hours, that hour alone; with neither, "".
     */
    public String getFormattedOpeningCLose(String isoLanguage) {
        Locale locale = new Locale(isoLanguage);
        String start = formatHour(opening, locale);
        String end = formatHour(closing, locale);
        if (start.equals(""))
            return end;
        if (end.equals(""))
            return start;
        return start + " - " + end;
    }

    public String getId() {
        return id;
    }

    public String getNumSpeakers() {
        return numSpeakers;
    }

    public String getOpening() {
        return opening;
    }

    public String getOrder() {
        return order;
    }

    /**
     * Null becomes "", so callers can match on the room text directly.
     */
    public String getRoom() {
        return room != null ? room : "";
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getStream() {
        return stream;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslationOf() {
        return translationOf;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
