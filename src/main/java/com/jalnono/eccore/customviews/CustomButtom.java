package com.jalnono.eccore.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.jalnono.eccore.base.ThemeManager;

/**
 * The app's button, coloured for the event.
 */
public class CustomButtom extends Button {

    public CustomButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours the button with the event's colour. The callers pass null as the second argument,
     * which is not used.
     */
    public void setColor(String eventId, Object unused) {
        setBackgroundColor(ThemeManager.getInstance().getPrimaryColor(eventId));
        setTextColor(Color.WHITE);
    }
}
