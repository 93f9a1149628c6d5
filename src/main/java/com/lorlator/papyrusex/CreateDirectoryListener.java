/*
 * Click handler for the prompt that openNotesDirectory shows when validateLocation() returns 2. If
 * makeDirectory() succeeds, the folder opens through DirectoryChangeListener, the same way
 * location 0 does. Otherwise the Note's status message is shown.
 */
package com.lorlator.papyrusex;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Creates the missing notes folder after the user agreed, then shows it.
 */
class CreateDirectoryListener implements DialogInterface.OnClickListener
{
    final PapyrusEx activity;
    private final Note directory;

    CreateDirectoryListener(PapyrusEx activity, Note directory)
    {
        this.activity = activity;
        this.directory = directory;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if (directory.makeDirectory())
            new DirectoryChangeListener(activity).onValue(directory.getFullPath());
        else
            Toast.makeText(activity, directory.getStatusMessage(), Toast.LENGTH_LONG).show();
    }
}
