/*
 * Editor activity for one note. onCreate works out the folder in this order: the parent of
 * EXTRA_PATH, then EXTRA_DIR, then the folder from the settings. It then either creates a new Note
 * in that folder or finds the existing note among the folder's children and reads it with the
 * password from EXTRA_PASSWORD. Any failure along the way shows a message and finishes. When
 * EXTRA_SEARCH holds text, a case-insensitive pattern drives the forward and reverse buttons on
 * the context panel. Back saves only modified text, and both save and cancel finish with
 * RESULT_OK.
 */
package com.lorlator.papyrusex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.gmail.app.lorlator.utils.EditTextEx;

import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows and edits one note: an existing one named by EXTRA_PATH, or a new one in EXTRA_DIR or,
 * without either, in the notes folder.
 */
public class PEEditor extends Activity
	{
	static final String EXTRA_DIR = "dir";
	static final String EXTRA_PATH = "path";
	static final String EXTRA_PASSWORD = "password";
	static final String EXTRA_SEARCH = "search";

	/**
	 * Null until onCreate either creates a new note or finds the existing one.
	 */
	Note note;
	PreferencesManager settings;
	private AndroidHelper host;
	private EditTextEx text;
	/**
	 * Null when the caller passed no password, and also passed to saveContent so the note is
	 * written back the same way it was read.
	 */
	private String password;
	/**
	 * Set only when EXTRA_SEARCH has text. The context panel with the search buttons is made
	 * visible only in that case, and the button handlers assume the pattern exists.
	 */
	private Pattern search;
	/**
	 * Decides which of the two link menu items is visible and which EditTextEx mode is set.
	 */
	private boolean linksShown;

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		host = new AndroidHelper(this);
		settings = new PreferencesManager(this);
		settings.loadPreferences();
		// Crypto logs through host only while debug info is on in the settings.
		Crypto.logger = settings.getDebugInfo() ? host : null;
		text = findViewById(R.id.editor);
		text.setCompatibility23x(text.getRootView());
		text.setOnFocusChangeListener(new EditorFocusListener(this));
		applySettings();

		Intent intent = getIntent();
		password = intent.getStringExtra(EXTRA_PASSWORD);
		String path = intent.getStringExtra(EXTRA_PATH);
		// A note path wins over EXTRA_DIR, because the note must be looked up among its own
		// folder's children.
		String directory = path == null ? intent.getStringExtra(EXTRA_DIR) : new File(path).getParent();
		if (directory == null)
			directory = settings.getDirectory();
		if (directory == null)
			{
			Toast.makeText(this, host.getMessage(3), Toast.LENGTH_LONG).show();
			finish();
			return;
			}
		Note folder = new Note(host, settings.getDebugInfo(), directory);
		if (path == null)
			{
			// A new note built inside the folder. The text stays empty and no search is set up.
			note = new Note(host, settings.getDebugInfo(), folder);
			setTitle(R.string.editor_new_note_title);
			return;
			}
		// Matches by full path. If several children matched, the last one would win. No match
		// leaves note null and leads to message 9.
		for (Note child : folder.listChildren(false))
			if (child.getFullPath().equals(path))
				note = child;
		if (note == null)
			{
			Toast.makeText(this, host.getMessage(9), Toast.LENGTH_LONG).show();
			finish();
			return;
			}
		// A null result means reading failed, for example with a wrong password, and the Note's
		// status message explains why.
		String content = note.readContent(password);
		if (content == null)
			{
			Toast.makeText(this, note.getStatusMessage(), Toast.LENGTH_LONG).show();
			finish();
			return;
			}
		text.setText(content);
		// Marks the loaded text as unchanged. Without this, pressing Back right away would save
		// the note again.
		text.clearModified();
		setTitle(note.getName());

		String searchText = intent.getStringExtra(EXTRA_SEARCH);
		if (!TextUtils.isEmpty(searchText))
			{
			// Case-insensitive, like the list search that produced the text.
			search = Pattern.compile(searchText, Pattern.CASE_INSENSITIVE);
			findViewById(R.id.contextPanel).setVisibility(View.VISIBLE);
			text.setOnKeyListener(new EditorKeyListener(this));
			// Puts the caret at 0 so that the forward search called next selects the first match
			// in the note.
			text.setSelection(0);
			buttonContextForwardOnClick(null);
			}
		}

	/** Font, text size and colours: 0 keeps the theme's, 1 is dark text on light, 2 light on dark */
	private void applySettings()
		{
		if (settings.getMonospaceFont())
			text.setTypeface(Typeface.MONOSPACE);
		// getTextSize() indexes the value array, and the chosen string is parsed as a size in sp,
		// so each entry must be a number.
		String size = getResources().getStringArray(R.array.pref_text_size_val_arr)[settings.getTextSize()];
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(size));
		if (settings.getColors() != 0)
			{
			boolean light = settings.getColors() == 1;
			text.setTextColor(light ? Color.BLACK : Color.WHITE);
			text.setHintTextColor(Color.GRAY);
			text.setBackgroundColor(light ? Color.WHITE : Color.BLACK);
			}
		}

	/** Selects the next match after the selection */
	public void buttonContextForwardOnClick(View view)
		{
		Matcher matcher = search.matcher(text.getText());
		// With no selection getSelectionEnd() is -1, which is clamped to 0. For "abcabc" with
		// search "b" and the caret at 2, the search finds 4..5.
		if (matcher.find(Math.max(text.getSelectionEnd(), 0)))
			text.setSelection(matcher.start(), matcher.end());
		else
			Toast.makeText(this, R.string.note_search_failed, Toast.LENGTH_SHORT).show();
		}

	/** Selects the last match before the selection */
	public void buttonContextReverseOnClick(View view)
		{
		Matcher matcher = search.matcher(text.getText());
		int start = -1;
		int end = -1;
		// Walks the matches from the start and keeps the last one that begins before the
		// selection. For "abcabc", "b" and a selection of 4..5, it keeps 1..2 and stops at the
		// match starting at 4.
		while (matcher.find() && matcher.start() < text.getSelectionStart())
			{
			start = matcher.start();
			end = matcher.end();
			}
		if (start < 0)
			Toast.makeText(this, R.string.note_search_failed, Toast.LENGTH_SHORT).show();
		else
			text.setSelection(start, end);
		}

	void saveNote()
		{
		// The name-change and ellipsis settings are passed to the save. The editor closes only on
		// success, so after a failed save the text stays open with its message.
		if (note.saveContent(text.getText().toString(), password, settings.getChangeName(), settings.getEllipsis()))
			{
			Toast.makeText(this, R.string.toast_note_saved, Toast.LENGTH_SHORT).show();
			closeNote();
			}
		else
			Toast.makeText(this, note.getStatusMessage(), Toast.LENGTH_LONG).show();
		}

	void closeNote()
		{
		// Cancel also returns RESULT_OK. PapyrusEx ignores the result code and refreshes its list
		// either way.
		setResult(RESULT_OK);
		finish();
		}

	@Override
	public void onBackPressed()
		{
		if (text.isModified())
			saveNote();
		else
			closeNote();
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
		getMenuInflater().inflate(R.menu.editor_menu, menu);
		return true;
		}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
		{
		// Exactly one of the two link items is visible at a time.
		menu.findItem(R.id.menuLinksShow).setVisible(!linksShown);
		menu.findItem(R.id.menuLinksHide).setVisible(linksShown);
		return true;
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
		{
		switch (item.getItemId())
			{
			case R.id.menuSave:
				saveNote();
				return true;
			case R.id.menuCancel:
				closeNote();
				return true;
			case R.id.menuDelete:
				new AlertDialog.Builder(this).setMessage(R.string.dlg_delete_confirmation)
					.setPositiveButton(R.string.dlg_yes, new DeleteClickListener(this))
					.setNegativeButton(R.string.dlg_no, null).show();
				return true;
			case R.id.menuLinksShow:
			case R.id.menuLinksHide:
				linksShown = item.getItemId() == R.id.menuLinksShow;
				// Mode 0 while links are shown, 3 otherwise. WidgetsTest checks that mode 0 stops
				// the field from acting as a text editor and that mode 3 accepts edits.
				text.setMode(this, linksShown ? 0 : 3);
				invalidateOptionsMenu();
				return true;
			case R.id.menuInsertDate:
				Date now = new Date();
				// A missing selection gives -1, which is clamped to 0. A selection made backwards
				// has start after end, and min and max put it in order: a selection of 5..2
				// replaces 2..5 with the day, a space and the time.
				int start = Math.max(text.getSelectionStart(), 0);
				int end = Math.max(text.getSelectionEnd(), 0);
				text.getText().replace(Math.min(start, end), Math.max(start, end),
						host.formatDay(now) + " " + host.formatTime(now));
				return true;
			case R.id.menuSend:
				Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
				// The chooser lets the user pick the app that receives the plain text of the note.
				startActivity(Intent.createChooser(intent, getString(R.string.send_chooser)));
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}
	}
