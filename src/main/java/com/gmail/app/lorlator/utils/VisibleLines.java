package com.gmail.app.lorlator.utils;

/**
 * Helper to get indices of text lines that are completely visible in the ScrollView
 */
class VisibleLines {
    /**
     * Inclusive layout line indices, filled by getVisibleLines.
     */
    final EditTextEx editText;
    public int firstVisibleLine, lastVisibleLine;

    /*package*/ VisibleLines(EditTextEx pEditText) {
        this.editText = pEditText;
    }
}
