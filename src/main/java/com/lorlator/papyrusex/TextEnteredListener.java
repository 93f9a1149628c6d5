/*
 * Callback that receives the text confirmed with OK, together with the TextInputDialog it came
 * from.
 */
package com.lorlator.papyrusex;

public interface TextEnteredListener
	{
	void onTextEntered(TextInputDialog dialog, String value);
	}
