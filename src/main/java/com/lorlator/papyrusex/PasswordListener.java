package com.lorlator.papyrusex;

import android.widget.Toast;

/**
 * Acts on an entered password: action 0 opens the note, 1 asks for the password again, 2
 * encrypts the note when both entries match, 3 decrypts it.
 */
class PasswordListener implements TextEnteredListener
{
    final PapyrusEx activity;
    private final Note item;
    private final int action;
    private final String firstEntry;

    PasswordListener(PapyrusEx activity, Note item, int action, String firstEntry)
    {
        this.activity = activity;
        this.item = item;
        this.action = action;
        this.firstEntry = firstEntry;
    }

    public void onTextEntered(TextInputDialog dialog, String enteredText)
    {
        // Action 0 opens the note, 1 asks again and passes the first entry on as action 2.
        if (action == 0)
            activity.openNote(item, enteredText);
        else if (action == 1)
            new TextInputDialog(activity, R.string.dlg_password, "", true,
                new PasswordListener(activity, item, 2, enteredText));
        else if (action == 2 && !enteredText.equals(firstEntry))
            Toast.makeText(activity, R.string.toast_password_match, Toast.LENGTH_LONG).show();
        else
            activity.cryptNote(item, enteredText, action == 2);
    }
}
