/*
 * Button whose setColor fills it with a solid colour, either the given hex string or the event's
 * primary colour from ThemeManager, and sets its text to white.
 */
package com.jalnono.eccore.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.jalnono.eccore.base.ThemeManager;

/**
 * The app's button, drawn in the event's colour.
 */
public class CustomButtom extends Button {

    public CustomButtom(Context context) {
        super(context);
    }

    public CustomButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the button with the given colour ("#RRGGBB"), or with the event's colour when it is
     * null, and writes its text in white.
     */
    public void setColor(String eventId, String color) {
        // A non-null colour goes through Color.parseColor, which throws for a malformed string.
        setBackgroundColor(color == null ? ThemeManager.getInstance().getPrimaryColor(eventId) : Color.parseColor(color));
        setTextColor(Color.WHITE);
    }
}
