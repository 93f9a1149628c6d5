/*
 * Global layout listener that sets the editor's keyboardVisible flag from how much shorter the
 * watched view is than its root view.
 */
package com.gmail.app.lorlator.utils;

import android.view.View;
import android.view.ViewTreeObserver;

class EditTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditTextEx editText;
    private final View view;

    /*package*/ EditTextLayoutListener(EditTextEx target, View editView) {
        this.editText = target;
        this.view = editView;
    }

    @Override
    public void onGlobalLayout() {
        int height = view.getRootView().getHeight();
        int diff = height - view.getHeight();
        // For example, root 900 and view 500 give a diff of 400, which exceeds 300, so the flag
        // becomes true.
        editText.keyboardVisible = diff > height / 3;
    }
}
