/*
 * Serves each event's theme colours from an in-memory map that setcolors fills from the event
 * configuration. Until then, and for any event without a main colour, lookups fall back to the
 * default. The colour getters feed the drawable helpers, which tint a mutated drawable or build
 * outlined shapes. Views across the app reach one process-wide instance through getInstance, so
 * colours set once are seen by every screen.
 */
package com.jalnono.eccore.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.EventStyle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps each event's colours, as the app configuration gives them to setcolors, and serves them
 * per event. An event with no colours gets the default blue.
 */
public class ThemeManager {

    private static final String DEFAULT_COLOR = "#004976";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ThemeManager instance;

    /**
     * Keyed by event id. Entries are only added or replaced, never removed.
     */
    private final HashMap<String, EventStyle> styles = new HashMap<String, EventStyle>();

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Events with a null style are skipped, so a style stored earlier for that id stays; when an
     * id appears twice, the later entry wins.
     */
    public void setcolors(ArrayList<EventConfig> events) {
        for (EventConfig event : events) {
            if (event.getStyle() != null) {
                styles.put(event.getEventId(), event.getStyle());
            }
        }
    }

    public String getPrimaryColorAsString(String eventId) {
        EventStyle style = styles.get(eventId);
        // Example: an unknown event, a null main colour or "" all give DEFAULT_COLOR; a stored
        // "#FF0000" is returned as it is.
        if (style == null || style.getMainColor() == null || style.getMainColor().equals("")) {
            return DEFAULT_COLOR;
        }
        return style.getMainColor();
    }

    public int getPrimaryColor(String eventId) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // malformed stored colour fails here and in every caller.
        return Color.parseColor(getPrimaryColorAsString(eventId));
    }

    public int getPrimaryColor(String eventId, Context context) {
        // Gives the same result as the one-argument form; the colour never depends on the context.
        return getPrimaryColor(eventId);
    }

    /**
     * The drawable tinted with the given colour; an empty or missing colour leaves it as it is.
     */
    public Drawable getDrawableSetColor(Drawable drawable, String color) {
        if (drawable == null || color == null || color.equals("")) {
            return drawable;
        }
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource.
        Drawable tinted = drawable.mutate();
        // SRC_IN paints the colour only where the drawable has pixels and keeps their alpha, so an
        // icon keeps its shape in the new colour.
        tinted.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        return tinted;
    }

    public Drawable getDrawableColorEvent(Drawable drawable, String eventId) {
        return getDrawableSetColor(drawable, getPrimaryColorAsString(eventId));
    }

    /**
     * The drawable in the event's action bar tint, for action bar icons.
     */
    public Drawable getDrawableBarTintColorEvent(Drawable drawable, String eventId, Context context) {
        EventStyle style = styles.get(eventId);
        // Without a stored style, or with an empty bar tint, the drawable comes back untinted. The
        // context is not read.
        return getDrawableSetColor(drawable, style == null ? null : style.getBarTintColor());
    }

    /**
     * A rounded outline in the event's colour, the background of its text fields.
     */
    public Drawable getShapeColorEvent(String eventId) {
        GradientDrawable shape = new GradientDrawable();
        // GradientDrawable takes these sizes in pixels, not dp: an 8 px corner radius and a 2 px
        // stroke.
        shape.setCornerRadius(8);
        shape.setStroke(2, getPrimaryColor(eventId));
        return shape;
    }
}
