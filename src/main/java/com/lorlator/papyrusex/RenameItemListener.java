/*
 * Saves the note given at construction under the entered name, then records that name as the
 * activity's pending name. Unlike NewNameListener, it does not read activity.selectedNote.
 */
package com.lorlator.papyrusex;

class RenameItemListener implements TextEnteredListener
{
    final PapyrusEx activity;
    private final Note item;

    RenameItemListener(PapyrusEx activity, Note item)
    {
        this.activity = activity;
        this.item = item;
    }

    public void onTextEntered(TextInputDialog dialog, String enteredText)
    {
        activity.saveNote(item, enteredText, false);
        activity.pendingName = enteredText;
    }
}
