/*
 * Key listener that treats the Enter key as a press of the editor's forward context button,
 * passing null as the clicked view.
 */
package com.lorlator.papyrusex;

import android.view.KeyEvent;
import android.view.View;

class EditorKeyListener implements View.OnKeyListener
	{
	final PEEditor editor;

	EditorKeyListener(PEEditor editor)
		{
		this.editor = editor;
		}

	public boolean onKey(View view, int key, KeyEvent event)
		{
		boolean handled = false;

		// Only key-down triggers the action, so one press calls forward once; the matching key-up
		// returns false and passes on.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (key == KeyEvent.KEYCODE_ENTER))
			{
			editor.buttonContextForwardOnClick(null);

			handled = true;
			}
		return handled;
		}
	}
