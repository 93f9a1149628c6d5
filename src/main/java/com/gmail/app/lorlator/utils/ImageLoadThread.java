package com.gmail.app.lorlator.utils;

import android.graphics.Bitmap;

final class ImageLoadThread extends Thread {
    Object argument;
    Bitmap bitmap;
    final ImageViewEx imageView;

    /*package*/ ImageLoadThread(ImageViewEx imageViewEx) {
        this.imageView = imageViewEx;
    }

    public ImageLoadThread withArgument(Object source) {
        this.argument = source;
        return this;
    }

    @Override
    public void run() {
        try {
            // This load's bitmap goes with its message, so the handler picks the result to show on
            // the view's thread. Any exception from the loader becomes a failure message.
            bitmap = imageView.imageLoader.load(argument);
            imageView.handler.obtainMessage(bitmap == null ? 1 : 0, this).sendToTarget();
        } catch (Exception e) {
            imageView.handler.obtainMessage(1, this).sendToTarget();
        }
    }
}
