/*
 * Handles a click in the delete confirmation dialog by deleting one note item. It then either
 * redraws the activity's current listing or tells the user why the delete failed.
 */
package com.lorlator.papyrusex;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final PapyrusEx activity;
    private final Note item;

    DeleteConfirmListener(PapyrusEx activity, Note item)
    {
        this.activity = activity;
        this.item = item;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if (item.delete())
        {
            // The scroll position is saved before showList and restored after it, so the rebuilt
            // list stays where the user was.
            activity.currentNote.saveScroll(activity.getListView());
            activity.showList(activity.currentNote);
            activity.currentNote.restoreScroll(activity.getListView());
        }
        else
        {
            // The failure text goes to the log only when the debug preference is on, but it is
            // always shown as a long toast.
            if (activity.preferences.getDebugInfo())
                Log.w("PEMain", "delete(): " + item.getStatusMessage());
            Toast.makeText(activity, item.getStatusMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
