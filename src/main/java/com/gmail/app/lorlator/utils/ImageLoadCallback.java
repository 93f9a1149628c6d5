package com.gmail.app.lorlator.utils;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs on the looper of the thread that created the view's Handler. what 0 means a bitmap loaded,
 * any other value means failure; obj is the ImageLoadThread that sent the message.
 */
class ImageLoadCallback implements Handler.Callback {
    final ImageViewEx imageView;

    /*package*/ ImageLoadCallback(ImageViewEx source) {
        this.imageView = source;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only a load of the current source gives the bitmap to show, whichever load ends last.
        ImageLoadThread load = (ImageLoadThread) msg.obj;
        if (load.argument == imageView.currentSource) {
            imageView.bitmap = load.bitmap;
        }
        // A null currentSource means the image was set directly, so the result is dropped.
        if (imageView.currentSource == null) {
            imageView.pendingLoads--; // discard this load, the others still report
        } else if (--imageView.pendingLoads <= 0) {
            imageView.pendingLoads = 0;
            imageView.currentSource = null; // all loads complete
            if (imageView.defaultImage == null) {
                imageView.progressBar.setVisibility(View.GONE);
            }
            if (imageView.bitmap != null) {
                // Fades in from the placeholder, or from transparent when there is none.
                Drawable firstDrawable = imageView.defaultImage == null ? new
                        ColorDrawable(Color.TRANSPARENT) : imageView.defaultImage;
                TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                        firstDrawable,
                        new BitmapDrawable(imageView.bitmap)
                });
                if (imageView.defaultImage != null) {
                    // Cross-fade also fades the placeholder out, so it does not show through
                    // transparent pixels of the bitmap.
                    transition.setCrossFadeEnabled(true);
                }
                transition.startTransition(imageView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
                imageView.imageView.setImageDrawable(transition);
            } else {
                // On failure the default image is shown, which may be null.
                imageView.imageView.setImageDrawable(imageView.defaultImage);
            }
        }
        return true;
    }
}
