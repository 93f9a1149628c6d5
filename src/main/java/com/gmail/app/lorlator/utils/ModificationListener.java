package com.gmail.app.lorlator.utils;

/**
 * status is true after the first edit and false after clearModified on a modified view.
 */
public interface ModificationListener {
    /**
     * Report modification status changes from modified to unmodified and vice versa.
     * <p/>
     * This function is called only on 1st modification or when status is cleared (must be handled at caller level)
     *
     * @param status new status of the flag
     */
    void onModificationChanged(boolean status);
}
