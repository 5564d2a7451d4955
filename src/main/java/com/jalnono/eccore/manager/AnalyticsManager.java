/*
 * Holds the screen names that callers pass as the first argument of logEvent, along with a lazily
 * created singleton. logEvent only writes one log line through AppUtils.printMessageLog, with
 * "Analytics" as its first argument.
 */
package com.jalnono.eccore.manager;

import android.content.Context;

import com.jalnono.eccore.AppUtils;

/**
 * Names of the screens the app reports, and the report itself. No analytics service is reached:
 * a report is written to the log (the app's analytics stand-in).
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;

    /**
     * These names are public instance fields, so callers reach them through getInstance. A field
     * name can differ from its value: ponentsEvent is "speakers".
     */
    public final String leadsEvent = "leads";
    public final String attendeesEvent = "attendees";
    public final String ponentsEvent = "speakers";
    public final String exhibitorsEvent = "exhibitors";
    public final String sponsorsEvent = "sponsors";
    public final String qrEvent = "qr";
    public final String postSurveyEvent = "post_survey";
    public final String scheduleEvent = "agenda";
    public final String myScheduleEvent = "my_schedule";
    public final String myProfileEvent = "my_profile";
    public final String eventsEvent = "events";
    public final String favoritesEvent = "my_favourites";
    public final String mapsEvent = "floor_map";
    public final String feedEvent = "feeds";
    public final String chatEvent = "chats";
    public final String tabsEvent = "tabs";
    public final String oneTwoOneEvent = "one_to_one";
    public final String loginEvent = "login";
    public final String meetingDetailEvent = "meeting_detail";

    /**
     * Synchronized so that two threads cannot both create the instance; the context is neither
     * used nor kept.
     */
    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Reports that a screen was opened for the event, and for which item if any.
     */
    public void logEvent(String screen, String eventId, String itemId) {
        // Concatenation turns a null id into the text "null": logEvent("qr", "5", null) logs "qr
        // event=5 item=null".
        AppUtils.printMessageLog("Analytics", screen + " event=" + eventId + " item=" + itemId);
    }
}
