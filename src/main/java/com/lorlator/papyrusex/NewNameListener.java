/*
 * Saves the activity's selected note under the entered name, then records that name as the
 * activity's pending name, in that order.
 */
package com.lorlator.papyrusex;

class NewNameListener implements TextEnteredListener
{
    final PapyrusEx activity;

    NewNameListener(PapyrusEx activity)
    {
        this.activity = activity;
    }

    public void onTextEntered(TextInputDialog dialog, String enteredText)
    {
        activity.saveNote(activity.selectedNote, enteredText, false);
        activity.pendingName = enteredText;
    }
}
