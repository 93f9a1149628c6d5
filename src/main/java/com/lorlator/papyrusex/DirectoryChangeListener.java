/*
 * Takes a chosen directory path and makes it the activity's current note, then lists its contents
 * and refreshes the search button state.
 */
package com.lorlator.papyrusex;

class DirectoryChangeListener implements StringListener
{
    final PapyrusEx activity;

    DirectoryChangeListener(PapyrusEx activity)
    {
        this.activity = activity;
    }

    public void onValue(String directory)
    {
        activity.currentNote = new Note(activity.host, activity.preferences.getDebugInfo(), directory);
        activity.showList(activity.currentNote);
        activity.buttonSearchOnFocusChange(activity.buttonDoSearch);
    }
}
