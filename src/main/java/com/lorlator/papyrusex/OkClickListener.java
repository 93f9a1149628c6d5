/*
 * Positive-button handler for TextInputDialog. When OK is pressed it reads the field's current
 * text and hands it, along with the dialog, to the dialog's listener; with no listener set,
 * nothing happens.
 */
package com.lorlator.papyrusex;

import android.content.DialogInterface;
import android.widget.EditText;

class OkClickListener implements DialogInterface.OnClickListener
	{
	final TextInputDialog dialog;
	private final EditText input;

	OkClickListener(TextInputDialog dialog, EditText input)
		{
		this.dialog = dialog;
		this.input = input;
		}


	public void onClick(DialogInterface dialogInterface, int which)
		{
		if (dialog.listener != null)
			dialog.listener.onTextEntered(dialog, input.getText().toString());
		}
	}
