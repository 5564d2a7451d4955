/*
 * A LinearLayout subclass with no behaviour of its own; both constructors pass straight through to
 * the platform's.
 */
package com.jalnono.eccore.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of the event menu's grid, and the grid itself.
 */
public class MenuRowLayout extends LinearLayout {

    public MenuRowLayout(Context context) {
        super(context);
    }

    public MenuRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
