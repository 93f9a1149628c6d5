/*
 * Lets the user pick where a folder lives and turns that choice back into a path. The dialog has
 * four radio buttons and a text field. Closing it with OK persists the choice as an int under this
 * preference's key and commits the trimmed text as the custom path in the same shared preferences.
 * The static resolvePath later reads both values: it either appends a folder name to a storage
 * root or uses the custom path unchanged, and findRemovableVolume supplies the root for the
 * removable case.
 */
package com.gmail.app.lorlator.directorypicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Environment;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;

/**
 * Chooses where a folder lives: 0 disabled, 1 external storage, 2 a removable volume, 3 a custom
 * path. The choice is stored as an int under the preference key, the custom path under
 * pref_dir_custom_key.
 */
public class DirectoryPickerPreference extends DialogPreference {
	/**
	 * The array index is the stored choice, so this order must stay in step with the values 1 to 3
	 * that resolvePath tests.
	 */
	private static final int[] labels = {AppResources.radio_disabled, AppResources.radio_external,
			AppResources.radio_removable, AppResources.radio_custom};
	/**
	 * The last persisted choice. On a new object it is still 0 when onSetInitialValue passes it as
	 * the fallback for a missing persisted value.
	 */
	private int choice;
	private RadioGroup radioGroup;
	private EditText pathText;

	public DirectoryPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A default attribute that is missing or not an int gives 0, the disabled choice.
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		choice = restorePersistedValue ? getPersistedInt(choice) : (Integer) defaultValue;
	}

	/** Radio button ids are the choice plus 1, as a view id may not be 0 */
	@Override
	protected View onCreateDialogView() {
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		radioGroup = new RadioGroup(context);
		for (int i = 0; i < labels.length; i++) {
			RadioButton button = new RadioButton(context);
			button.setId(i + 1);
			button.setText(labels[i]);
			radioGroup.addView(button);
		}
		pathText = new EditText(context);
		pathText.setSingleLine();
		pathText.setHint(AppResources.custom_path_hint);
		layout.addView(radioGroup);
		layout.addView(pathText);
		return layout;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Maps the choice to its button id, so choice 2 checks the button with id 3.
		radioGroup.check(choice + 1);
		pathText.setText(getSharedPreferences().getString(getContext().getString(AppResources.pref_dir_custom_key),
				getContext().getString(AppResources.pref_dir_custom_def)));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// With no button checked the id is -1, which gives -2 here, and the test below rejects it.
		// Checking the second button (id 2) gives choice 1.
		int checked = radioGroup.getCheckedRadioButtonId() - 1;
		// A change listener that returns false drops everything, including the edited custom path.
		if (positiveResult && checked >= 0 && callChangeListener(checked)) {
			// The path is written whichever button is checked. commit() writes it synchronously
			// before the choice itself is persisted.
			getSharedPreferences().edit().putString(getContext().getString(AppResources.pref_dir_custom_key),
					pathText.getText().toString().trim()).commit();
			choice = checked;
			persistInt(choice);
		}
	}

	/**
	 * @return the folder the stored choice points at, or null for disabled or when there is none
	 */
	public static String resolvePath(Context context, boolean debug, int keyId, int defaultId,
			int customKeyId, int customDefaultId, int dirNameId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Resources resources = context.getResources();
		// The stored choice, falling back to the integer resource defaultId when nothing has been
		// saved yet.
		int stored = preferences.getInt(resources.getString(keyId), resources.getInteger(defaultId));
		File root = null;
		String path = null;
		// Choices 1 and 2 set a root, and choice 3 takes the custom path as typed. Any other
		// value, such as 0, leaves both root and path null.
		if (stored == 1)
			root = Environment.getExternalStorageDirectory();
		else if (stored == 2)
			root = findRemovableVolume(context);
		else if (stored == 3)
			path = preferences.getString(resources.getString(customKeyId), resources.getString(customDefaultId));
		// Only roots get the folder name appended. A root R and a name N give R/N, while a custom
		// path is never extended.
		if (root != null)
			path = new File(root, resources.getString(dirNameId)).getPath();
		// This catches a null root as well as an empty custom path.
		if (TextUtils.isEmpty(path)) {
			if (debug)
				Log.w("DirectoryPicker", "resolvePath(): no folder for choice " + stored);
			return null;
		}
		return path;
	}

	/** The root of the first removable volume that has app storage, found above its Android folder */
	private static File findRemovableVolume(Context context) {
		// An entry can be null when its volume is not available, which is why it is checked before
		// use.
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir != null && Environment.isExternalStorageRemovable(dir)) {
				String path = dir.getPath();
				// Cuts the app-specific path down to the volume root. For example,
				// /storage/ABCD-1234/Android/data/pkg/files becomes /storage/ABCD-1234, and a path
				// without an Android segment is kept whole.
				int android = path.indexOf(File.separator + "Android" + File.separator);
				return new File(android < 0 ? path : path.substring(0, android));
			}
		}
		return null;
	}
}
