/*
 * Takes a destination path and calls transferTo on the note, passing keepName through. On success
 * the current listing is redrawn. On failure the status message is logged when debug is on and
 * always shown as a toast.
 */
package com.lorlator.papyrusex;

import android.util.Log;
import android.widget.Toast;

class TransferCallback implements StringListener
{
    final PapyrusEx activity;
    private final Note item;
    private final boolean keepName;

    TransferCallback(PapyrusEx activity, Note item, boolean keepName)
    {
        this.activity = activity;
        this.item = item;
        this.keepName = keepName;
    }

    public void onValue(String value)
    {
        if (!item.transferTo(value, keepName))
        {
            if (activity.preferences.getDebugInfo())
                Log.w("PEMain", "transferTo(" + keepName + "): " +
                        item.getStatusMessage());
            Toast.makeText(activity.getBaseContext(), item.getStatusMessage(),
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            activity.showList(activity.currentNote);
        }
    }
}
