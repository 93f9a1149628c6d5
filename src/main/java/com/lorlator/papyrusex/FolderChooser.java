/*
 * Folder picker for moving and copying. show() lists the subfolders the filter accepts. Tapping a
 * row opens a new chooser one level down, and every level passes on the same StringListener. Only
 * the positive button ends the walk, handing the path of the folder shown at that level to the
 * listener.
 */
package com.lorlator.papyrusex;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

/**
 * Lists the subfolders of a folder; tapping one shows its own subfolders, and the Here button
 * hands the shown folder's path to the listener.
 */
class FolderChooser implements DialogInterface.OnClickListener
{
    final PapyrusEx activity;
    private final Note folder;
    private final StringListener listener;
    private File[] subfolders;

    FolderChooser(PapyrusEx activity, Note folder, StringListener listener)
    {
        this.activity = activity;
        this.folder = folder;
        this.listener = listener;
    }

    void show()
    {
        // listFiles() returns null when the path cannot be listed. The empty array then gives a
        // dialog with only its buttons.
        subfolders = new File(folder.getFullPath()).listFiles(new DirectoryFilter(folder));
        if (subfolders == null)
            subfolders = new File[0];
        String[] names = new String[subfolders.length];
        for (int i = 0; i < names.length; i++)
            names[i] = subfolders[i].getName();
        new AlertDialog.Builder(activity).setTitle(R.string.dlg_save_to).setItems(names, this)
            .setPositiveButton(R.string.dlg_here, this).setNegativeButton(R.string.dlg_cancel, null).show();
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Row taps pass an index of 0 or more into subfolders, in the same order names was built.
        // The positive button passes the negative BUTTON_POSITIVE constant, so the two cases
        // cannot clash.
        if (which == DialogInterface.BUTTON_POSITIVE)
            listener.onValue(folder.getFullPath());
        else
            new FolderChooser(activity, new Note(activity.host, activity.preferences.getDebugInfo(),
                subfolders[which].getPath()), listener).show();
    }
}
