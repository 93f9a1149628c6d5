/*
 * Scrolls a given view to a saved vertical position with horizontal offset zero; EditTextEx posts
 * it after replacing its text, so the restore runs later.
 */
package com.gmail.app.lorlator.utils;

import android.view.View;

class ScrollRestoreRunnable implements Runnable {
    final EditTextEx editText;
    private final View view;
    private final int scrollY;

    /*package*/ ScrollRestoreRunnable(EditTextEx target, View scroller, int scrollPosition) {
        this.editText = target;
        this.view = scroller;
        this.scrollY = scrollPosition;
    }

    @Override
    public void run() {
        view.scrollTo(0, scrollY);
    }
}
