package com.gmail.app.lorlator.utils;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * EditText that filters its own input and handles its own touches. It keeps a modified flag and
 * switches between modes: 0 shows links with no cursor and no keyboard, 1 is read-only with a
 * cursor, any other value is editable.
 */
public class EditTextEx extends EditText implements InputFilter, View.OnTouchListener {
    private boolean skipLinkify, settingText;
    private boolean readOnly, editable;
    private boolean linksEnabled;
    private ScrollView scrollView;
    /** Flag: on screen keyboard is visible */
    boolean keyboardVisible;
    /** Flag: device API level is 9 or 10 */
    private boolean compatibility23x;
    private boolean modified;
    private int mode;
    private ModificationListener modificationListener;

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every change to the text passes through filter() below, including text set by code.
        setFilters(new InputFilter[] {this});
        setOnTouchListener(this);
        // A null context skips hiding the keyboard. The mode field starts at 0, so this call also
        // runs setLinksEnabled(false).
        setMode(null, 3);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Only a direct ScrollView parent enables tap-to-place and cursor tracking. Any other
        // parent leaves scrollView null.
        if (parent instanceof ScrollView) {
            this.scrollView = (ScrollView) parent;
        }
    }

    /** Return null to pass all changes through, or the replaced text to reject the change */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = null;
        // In read-only mode, every change is undone by returning the text it replaces: the
        // removed text for a deletion or a typed-over selection, "" for an insertion. Text set
        // through setText passes because settingText is true then.
        if (readOnly && !settingText) {
            result = dest.subSequence(dstart, dend);
        } else {
            // The listener hears true only on the change from unmodified to modified.
            if (!modified && modificationListener != null) { // notify once on 1st modification
                modificationListener.onModificationChanged(true);
            }
            modified = true;
        }
        return result;
    }

    /**
     * On touch release places the cursor at the tapped point if the cursor is outside the visible lines.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (scrollView != null) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // Only on finger release and only when a cursor is shown. Returning false lets
            // EditText handle the touch normally afterwards.
            if (mode != 0 && action == MotionEvent.ACTION_UP) {
                final int tappedX = Math.round(event.getX());
                final int tappedY = Math.round(event.getY());
                selectIfOutsideVisible(tappedX, tappedY);
            }
        }
        return false;
    }

    public void setCompatibility23x(View rootView) {
        compatibility23x = Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1;

        // On API levels 9 and 10 the on-screen keyboard is detected through layout changes of the root view.
        if (compatibility23x) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new EditTextLayoutListener(this, rootView));
        }
    }

    public boolean isModified() {
        return modified;
    }

    public void setModificationFlagChangeListener(ModificationListener listener) {
        modificationListener = listener;
    }

    public void clearModified() {
        // Notifies false only when the flag was actually set.
        if (modified && modificationListener != null) {
            modificationListener.onModificationChanged(false);
        }
        modified = false;
    }

    public void setMode(Context context, int mode) {
        setReadOnly(mode == 1);
        setEditable(context, mode != 0);
        // Links are toggled only when the mode changes, so calling setMode again with the same
        // mode does not re-linkify.
        if (mode != this.mode) {
            setLinksEnabled(mode == 0);
        }
        setCursorVisible(mode != 0);
        this.mode = mode;
    }

    protected void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    protected void setEditable(Context context, boolean value) {
        // The keyboard is hidden only on the change from editable to not editable, and only when a
        // context is given.
        if (editable && !value && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        editable = value;
    }

    /**
     * Stop building input context when value set to false.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        // Returning false keeps the input method from attaching to the view.
        return editable && super.onCheckIsTextEditor();
    }

    /**
     * Get indices of text lines that are completely visible in the ScrollView
     */
    private VisibleLines getVisibleLines() {
        // Callers must check scrollView first. onTouch and moveCursorToVisibleOffset do.
        if (scrollView == null) {
            throw new RuntimeException("Visible lines query without ScrollView set");
        }
        VisibleLines result = new VisibleLines(this);
        Layout layout = getLayout();
        int padding = getPaddingTop();
        int scrollY = scrollView.getScrollY();
        int parentHeight = scrollView.getHeight();
        // Scroll coordinates are shifted by the top padding into layout coordinates.
        result.firstVisibleLine = layout.getLineForVertical(scrollY - padding);
        result.lastVisibleLine = layout.getLineForVertical(scrollY + parentHeight - padding);
        // Edge lines that are only partly shown are excluded, so both indices name fully visible
        // lines.
        if (scrollY > padding) {
            result.firstVisibleLine++; // scrolled beyond top, increase by 1
        }
        if (scrollY + parentHeight < layout.getHeight() + padding) {
            result.lastVisibleLine--; // scrolled beyond bottom, decrease by 1
        }
        return result;
    }

    /**
     * Place edit cursor at point x,y
     */
    private void selectAtPoint(int x, int y) {
        x -= getPaddingLeft();
        y -= getPaddingTop();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int offset = 0;
        // A tap above the first line puts the cursor at 0. A tap below the last line puts it at
        // the end of the text.
        if (line == 0 && y < layout.getLineTop(line)) {
            ; // above first line
        } else if (line >= layout.getLineCount() - 1 && y >= layout.getLineTop(line + 1)) {
            offset = layout.getText().length(); // below last line
        } else {
            offset = layout.getOffsetForHorizontal(line, x); // offset at X on the line
        }
        setSelection(offset);
    }

    /**
     * Place edit cursor at point x,y if current position is outside the visible lines.
     *
     * @return cursor was placed
     */
    private boolean selectIfOutsideVisible(int x, int y) {
        boolean result = false;
        int cursorLine = getLayout().getLineForOffset(getSelectionEnd());
        VisibleLines visibleArea = getVisibleLines();
        // On API 9/10 with the keyboard hidden, the cursor always follows the tap.
        if (cursorLine < visibleArea.firstVisibleLine || cursorLine > visibleArea.lastVisibleLine || (compatibility23x && !keyboardVisible)) {
            selectAtPoint(x, y);
            result = true;
        }
        return result;
    }

    /**
     * @see TextView#moveCursorToVisibleOffset()
     */
    @Override
    public boolean moveCursorToVisibleOffset() {
        boolean result;
        if (scrollView == null) {
            result = super.moveCursorToVisibleOffset();
        } else {
            Layout layout = getLayout();
            int cursorPosition = getSelectionEnd();
            // The cursor keeps its horizontal position when it moves to the nearest visible line.
            float horizontal = layout.getPrimaryHorizontal(cursorPosition);
            int line = layout.getLineForOffset(cursorPosition);
            result = false;
            // Check if cursor is in visible area of the scroll area
            final VisibleLines visibleArea = getVisibleLines();
            int newLine = -1;
            if (line < visibleArea.firstVisibleLine) {
                newLine = visibleArea.firstVisibleLine;
            } else if (line > visibleArea.lastVisibleLine) {
                newLine = visibleArea.lastVisibleLine;
            }
            if (newLine >= 0) { // Move cursor
                int newOffset = layout.getOffsetForHorizontal(newLine, horizontal);
                setSelection(newOffset);
                result = true;
            }
        }
        return result;
    }

    /**
     * Set flag for links to be processed
     * <p/>
     * If links enabled - make text 'linkified', otherwise - reset the movement method and the text to drop the links,
     * keeping cursor and scroll position.
     */
    protected void setLinksEnabled(boolean value) {
        // Keeps the setText override from re-entering this method while links are added or the
        // text is reset.
        skipLinkify = true;
        if (value) {
            Linkify.addLinks(this, Linkify.ALL);
        } else if (value != linksEnabled) {
            // Lets the text replacement through the read-only filter.
            settingText = true;
            moveCursorToVisibleOffset(); // place cursor before changing selection if it is hidden
            View scroller = scrollView == null ? this : scrollView;
            int scrollY = scroller.getScrollY(); // save current scroll position
            int cursorPos = getSelectionEnd(); // save current cursor position
            setMovementMethod(getDefaultMovementMethod());
            // The filter marks the text modified on this replacement, so an unmodified text is
            // cleared again afterwards, which also tells the listener.
            boolean wasModified = modified;
            super.setText(getText().toString()); // plain text drops the links
            if (!wasModified)
                clearModified();
            setSelection(cursorPos); // restore cursor position
            // Posted so the scroll is restored after the new text has been laid out.
            scroller.post(new ScrollRestoreRunnable(this, scroller, scrollY));
            settingText = false;
        }
        linksEnabled = value;
        skipLinkify = false;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // New text passes the read-only filter and gets the current link state applied, except
        // when called from setLinksEnabled.
        settingText = true;
        super.setText(text, type);
        if (!skipLinkify) {
            setLinksEnabled(linksEnabled);
        }
        settingText = false;
    }
}
