package com.gmail.app.lorlator.utils;

/**
 * Helper to get indices of text lines that are completely visible in the ScrollView
 */
class VisibleLines {
    final EditTextEx editText;
    /**
     * Inclusive layout line indices, filled by getVisibleLines.
     */
    public int firstVisibleLine, lastVisibleLine;

    /*package*/ VisibleLines(EditTextEx editText) {
        this.editText = editText;
    }
}
