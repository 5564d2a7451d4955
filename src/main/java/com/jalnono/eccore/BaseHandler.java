/*
 * Holds the event-id argument key and the numbered screen states that saveState writes under the
 * "state" preference.
 */
package com.jalnono.eccore;

/**
 * Keys and screen states shared by the screens.
 */
public class BaseHandler {

    /** Argument key of the event id. */
    public static final String EVENT_ID = "eventId";

    /** Screen states recorded by saveState. */
    public static final int MENU_STATE = 1;
    public static final int CHAT_LIST_STATE = 2;
    public static final int STATE_PROFILE = 3;
}
