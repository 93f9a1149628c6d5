/*
 * Builds and shows an alert dialog during construction, so callers keep no handle to open it
 * later. The dialog has a single-line field, masked when isPassword is set and prefilled with
 * defaultValue. Cancel only dismisses it, while OK sends the text through OkClickListener to
 * listener, which is read at click time.
 */
package com.lorlator.papyrusex;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.widget.EditText;

public class TextInputDialog
	{
	/**
	 * Package-visible so OkClickListener can reach it; may be null, in which case OK does nothing.
	 */
	TextEnteredListener listener;

	public TextInputDialog(Context context, int labelId, String defaultValue, boolean isPassword, TextEnteredListener listener)
		{
		this.listener = listener;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(labelId);

		EditText input = new EditText(context);
		input.setSingleLine();

		if (isPassword)
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		input.setText(defaultValue);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// The field gets four fifths of the screen width; for example, a 1080-pixel width gives
		// 1080 - 216 = 864 pixels.
		input.setWidth(dm.widthPixels - dm.widthPixels / 5);

		builder.setView(input);

		builder.setNegativeButton(R.string.dlg_cancel, null);

		builder.setPositiveButton(R.string.dlg_ok, new OkClickListener(this, input));

		builder.show();
		}
	}
