/*
 * Shows an event menu item's icon, preferring a local drawable from the map passed in and falling
 * back to loading the icon text as an image address with Picasso, while the progress bar marks the
 * download.
 */
package com.jalnono.eccore.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.model.Item;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * The icon of an event menu item.
 */
public class MenuItemImageView extends CustomImageView {

    public MenuItemImageView(Context context) {
        super(context);
    }

    public MenuItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the item's icon: the app's own icon named by the item (or, for an item without one,
     * the icon of its action, "ic_" + action) in the item's title colour; otherwise the icon's
     * URL is loaded, with the progress bar shown until it arrives.
     */
    public void setItemImageDrawable(Context context, Item item, HashMap<String, Drawable> drawables, final ProgressBar progressBar) {
        Drawable drawable = drawables.get(item.getIcon());
        // The action fallback applies only when the icon is empty. Example: icon "" and action
        // "agenda" look up "ic_agenda".
        if (drawable == null && item.getIcon().equals("")) {
            drawable = drawables.get("ic_" + item.getAction());
        }
        if (drawable != null) {
            // A null or empty title colour leaves the local drawable untinted.
            setImageDrawable(ThemeManager.getInstance().getDrawableSetColor(drawable, item.getTitleColor()));
            progressBar.setVisibility(View.GONE);
        } else if (!item.getIcon().equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            // Both callbacks hide the progress bar, so it never stays visible after a failed load.
            Picasso.with(context).load(item.getIcon()).into(this, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
