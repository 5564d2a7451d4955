package com.jalnono.config;

/**
 * Switches of the app's background features.
 */
public class FeatureFlags {

    /** Beacon ranging for the event's game pieces; with it off the scanner is never bound. */
    public static boolean beaconsEnabled = true;
}
