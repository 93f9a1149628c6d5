/*
 * Dialog button handler that deletes the editor's current note. On failure it shows the note's
 * status message as a long toast, logging it first when debug info is on, and it closes the note
 * either way.
 */
package com.lorlator.papyrusex;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

class DeleteClickListener implements DialogInterface.OnClickListener
	{
	final PEEditor editor;

	DeleteClickListener(PEEditor editor)
		{
		this.editor = editor;
		}

	public void onClick(DialogInterface dialog, int which)
		{
		if (!editor.note.delete())
			{
			if (editor.settings.getDebugInfo())
				Log.w("PEEditor", "delete(): " + editor.note.getStatusMessage());

			Toast.makeText(editor, editor.note.getStatusMessage(), Toast.LENGTH_LONG).show();
			}
		editor.closeNote();
		}
	}
