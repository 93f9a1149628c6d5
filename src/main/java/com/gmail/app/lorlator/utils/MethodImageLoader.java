package com.gmail.app.lorlator.utils;

import android.graphics.Bitmap;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Image loader bound to a method of the view's context.
 * <p>
 * This is a custom implementation of 'android:onClick' binding, but for loading images. Looks for a 'public Bitmap
 * (String)' method in the context of the view and invokes it to get the bitmap for displaying. The argument type cannot
 * be customized, all image 'identifiers' have to be Strings.
 */
/*package*/ class MethodImageLoader implements ImageLoader {
    /**
     * Binds the onImageLoad attribute to a public method of the view's context that takes one
     * String and returns a Bitmap or null.
     */
    final ImageViewEx imageView;
    private final String methodName;
    private Method method;

    /*package*/ MethodImageLoader(ImageViewEx target, String methodName) {
        this.imageView = target;
        this.methodName = methodName;
    }

    @Override
    public Bitmap load(Object source) {
        // Look up the method on first use
        if (method == null) {
            try {
                method = imageView.getContext().getClass().getMethod(methodName, String.class);
            } catch (NoSuchMethodException e) {
                int resId = imageView.getId();
                // The error message names the view's resource entry when the view has an ID.
                String idName = resId == View.NO_ID ? "" : " with id '" +
                        imageView.getContext().getResources().getResourceEntryName(resId) + "'";
                throw new IllegalStateException("Could not find a method " + methodName + "(String) in the activity "
                        + imageView.getContext().getClass() + " for onImageLoad handler" + idName, e);
            }
        }

        // Execute the method
        Object result;
        try {
            // Runs on ImageLoadThread. A source that is not a String makes invoke throw
            // IllegalArgumentException, which the thread reports as a failure.
            result = method.invoke(imageView.getContext(), source);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not execute non public method of the activity", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not execute method of the activity", e);
        }
        // null passes through and the view treats it as a failed load.
        if (result != null && !(result instanceof Bitmap)) {
            throw new ClassCastException("Return value of onImageLoad handler has invalid type");
        }
        return (Bitmap) result;
    }
}
