/*
 * List view that tracks whether it is flinging and pauses or resumes the ImageViewEx in each child
 * row to match. An ImageViewEx attached inside one registers its own view id through
 * setImageViewExResId and then reads isScrolling; both isScrolling and scroll-state callbacks
 * throw until that id is non-zero. The list sets itself as its scroll listener on attach,
 * replacing any listener set on it before.
 */
package com.gmail.app.lorlator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * List view that notifies {@link com.gmail.app.lorlator.utils.ImageViewEx} of its scrolling state.
 * ImageViewExResId must be set before use.
 */
public class ListViewEx extends ListView implements AbsListView.OnScrollListener {
    /**
     * True only while the state is SCROLL_STATE_FLING; touch scrolling and idle both count as not
     * scrolling.
     */
    private boolean scrolling;
    /** Resource ID of {@link com.gmail.app.lorlator.utils.ImageViewEx}, required before use */
    private int imageViewExResId;

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public ListViewEx(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context c, AttributeSet attrs, int defStyle) {
    }

    public void setImageViewExResId(int resId) {
        this.imageViewExResId = resId;
    }

    public boolean isScrolling() {
        if (imageViewExResId == 0) {
            throw new RuntimeException("Resource ID of ImageViewEx must be set");
        }
        return scrolling;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (imageViewExResId == 0) {
            throw new RuntimeException("Resource ID of ImageViewEx must be set");
        }
        boolean newScrollingValue = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // Children are told only on a change, so repeated callbacks with the same state do
        // nothing; for example, going from FLING to IDLE sets false once and resumes the paused
        // rows.
        if (scrolling != newScrollingValue) {
            scrolling = newScrollingValue;
            setChildrenPaused(view, newScrollingValue);
        }
    }

    private void setChildrenPaused(ViewGroup parent, boolean value) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View row = parent.getChildAt(i);
            // Searches each row by the registered id; findViewById also matches the row itself,
            // and rows without such a view are skipped.
            ImageViewEx imageViewEx = row.findViewById(imageViewExResId);
            if (imageViewEx != null) {
                imageViewEx.setPaused(value);
            }
        }
    }
}
