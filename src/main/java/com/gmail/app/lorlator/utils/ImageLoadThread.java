package com.gmail.app.lorlator.utils;

final class ImageLoadThread extends Thread {
    private Object argument;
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
            // The bitmap is stored before the message is sent, so the handler can read it. Any
            // exception from the loader becomes a failure message.
            imageView.bitmap = imageView.imageLoader.load(argument);
            imageView.handler.sendEmptyMessage(imageView.bitmap == null ? 1 : 0);
        } catch (Exception e) {
            imageView.handler.sendEmptyMessage(1);
        }
    }
}
