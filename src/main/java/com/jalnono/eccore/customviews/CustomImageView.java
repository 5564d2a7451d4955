/*
 * ImageView with helpers that tint drawables through ThemeManager, either in an event's primary
 * colour or in a given hex colour, and that draw a round outline in the event's colour as the
 * view's background.
 */
package com.jalnono.eccore.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalnono.eccore.base.ThemeManager;

/**
 * The app's image view: icons drawn in the event's colours.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable in the event's colour.
     */
    public void setImageDrawable(Drawable drawable, String eventId) {
        // Overloads ImageView's one-argument setImageDrawable, which this call reaches with the
        // tinted drawable.
        setImageDrawable(ThemeManager.getInstance().getDrawableColorEvent(drawable, eventId));
    }

    /**
     * Shows the drawable in the given colour ("#RRGGBB").
     */
    public void setImageColorDrawable(Drawable drawable, String color) {
        // An empty or null colour shows the drawable untinted.
        setImageDrawable(ThemeManager.getInstance().getDrawableSetColor(drawable, color));
    }

    /**
     * Puts a round outline in the event's colour behind the view.
     */
    public void setShapeBorder(String eventId) {
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.OVAL);
        // The stroke is 4 px wide. The new background replaces any the view had.
        border.setStroke(4, ThemeManager.getInstance().getPrimaryColor(eventId));
        setBackground(border);
    }
}
