package com.gmail.app.lorlator.utils;

import android.graphics.Bitmap;

/**
 * Image load callback interface for {@link com.gmail.app.lorlator.utils.ImageViewEx}.
 * <p>
 * Implementers have to return {@link android.graphics.Bitmap} based on some kind of {@link Object} value.
 */
public interface ImageLoader {
    /**
     * Called on a background thread. Returning null shows the default image.
     */
    Bitmap load(Object value);
}
