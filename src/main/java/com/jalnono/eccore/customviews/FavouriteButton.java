/*
 * Image view whose only addition is setButtonResource, which shows the image resource passed in.
 */
package com.jalnono.eccore.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The favourite toggle on a list row; FavouritesManager sets its image to the item's state.
 */
public class FavouriteButton extends CustomImageView {

    public FavouriteButton(Context context) {
        super(context);
    }

    public FavouriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonResource(int resource) {
        setImageResource(resource);
    }
}
