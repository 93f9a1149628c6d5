/*
 * Focus listener that asks the input method service to show the soft keyboard when a view gains
 * focus; losing focus does nothing. SHOW_IMPLICIT marks the request as not made explicitly by the
 * user.
 */
package com.lorlator.papyrusex;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditorFocusListener implements View.OnFocusChangeListener
	{
	final PEEditor editor;

	EditorFocusListener(PEEditor editor)
		{
		this.editor = editor;
		}

	public void onFocusChange(View view, boolean hasFocus)
		{
		if (hasFocus)
			((InputMethodManager)editor.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
