/*
 * Handles the name typed into the new-folder dialog. An empty name is rejected with a toast.
 * Otherwise a subdirectory is created under the activity's current note, and the list switches to
 * it or the failure is reported.
 */
package com.lorlator.papyrusex;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

class MakeDirectoryListener implements TextEnteredListener
{
    final PapyrusEx activity;

    MakeDirectoryListener(PapyrusEx activity)
    {
        this.activity = activity;
    }

    public void onTextEntered(TextInputDialog dialog, String enteredText)
    {
        // TextUtils.isEmpty treats null and "" alike, so both get the no-name toast and no Note is
        // built.
        if (TextUtils.isEmpty(enteredText))
            Toast.makeText(activity.getBaseContext(), R.string.pe_no_name_entered, Toast.LENGTH_LONG).show();
        else
        {
            Note newItem = new Note(activity.host, activity.preferences.getDebugInfo(),
                activity.currentNote, enteredText);
            // On failure the status message is logged only when the debug preference is on, but it
            // is always shown as a long toast.
            if (!newItem.makeDirectory())
            {
                if (activity.preferences.getDebugInfo())
                    Log.w("PEMain", "makeDirectory(): " + newItem.getStatusMessage());
                Toast.makeText(activity.getBaseContext(), newItem.getStatusMessage(), Toast.LENGTH_LONG).show();
            }
            else
            {
                activity.showList(newItem); // this is "current directory" BTW
            }
        }
    }
}
