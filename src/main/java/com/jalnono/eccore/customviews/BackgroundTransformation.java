/*
 * Gives Picasso a soft, low-detail copy of a photo for use behind other content; both scaling
 * steps use bilinear filtering, and the constant key lets every instance share cached results.
 */
package com.jalnono.eccore.customviews;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for a photo shown as a background: a blurred copy (shrunk to a tenth and
 * scaled back up with filtering).
 */
public class BackgroundTransformation implements Transformation {

    public BackgroundTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: 1000x600 becomes 100x60, then 1000x600 again. Math.max keeps each side at least
        // 1 for images under 10 pixels.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 10), Math.max(1, source.getHeight() / 10), true);
        Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        small.recycle();
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "background";
    }
}
