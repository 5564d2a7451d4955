package com.jalnono.config;

/**
 * Build-time switches of the app's sections.
 */
public class AppConfig {

    /** Exhibitors are loaded from their own list; when false, speakers of type exhibitor are. */
    public static boolean exhibitorsEnabled = true;

    /** Exhibitor category rows are stored and used for filtering. */
    public static boolean exhibitorCategoriesEnabled = true;
}
