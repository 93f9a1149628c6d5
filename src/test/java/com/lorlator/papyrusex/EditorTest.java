/*
 * Drives the PEEditor activity under Robolectric the way a user would. Each test writes note files
 * into a temporary folder that is set as the notes folder, then opens the editor with path,
 * password or search extras. It acts through menu items, key events and back presses. Results are
 * checked on the edit view, the window title, toasts, dialogs, the files left on disk and whether
 * the activity is finishing; helpers such as write, read, setting, toast and click come from
 * UserActions.
 */
package com.lorlator.papyrusex;

import static com.lorlator.papyrusex.UserActions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gmail.app.lorlator.utils.EditTextEx;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's jobs, driven as a user would */
@RunWith(RobolectricTestRunner.class)
public class EditorTest
{
    /**
     * Gives every test a fresh folder that is removed afterwards, so files made by one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;

    @Before
    public void setUp()
    {
        // Before each test the app's notes folder points at the temporary root, so saves without a
        // given folder land here.
        dir = tmp.getRoot();
        useNotesFolder(dir);
    }

    /**
     * Builds the editor for one note in dir and runs it through create, start and resume; password
     * and search may be null for a plain note with no search.
     */
    private PEEditor open(String name, String password, String search)
    {
        Intent intent = new Intent(context(), PEEditor.class).putExtra(PEEditor.EXTRA_PATH, new File(dir, name).getPath())
            .putExtra(PEEditor.EXTRA_PASSWORD, password).putExtra(PEEditor.EXTRA_SEARCH, search);
        return Robolectric.buildActivity(PEEditor.class, intent).setup().get();
    }

    /**
     * Looks the view up on each call, so it matches whichever editor instance the test has just
     * opened.
     */
    private static EditTextEx text(PEEditor editor)
    {
        return (EditTextEx)editor.findViewById(R.id.editor);
    }

    @Test
    public void showsNoteInSettingsAppearanceOrClosesOnFailure() throws Exception
    {
        write(dir, "Plain.txt", "Plain\ntext");
        write(dir, "Fixed.aes", FIXED_AES);
        // Colors choice "2" is expected to give white text below, and the text size is stored as
        // the string "24" and applied in scaled pixels.
        setting(R.string.pref_colors_key, "2");
        setting(R.string.pref_text_size_key, "24");
        setting(R.string.pref_monospace_font_key, true);
        PEEditor editor = open("Plain.txt", null, null);
        assertEquals("Plain\ntext", text(editor).getText().toString());
        // The title is the file name without its .txt extension.
        assertEquals("Plain", editor.getTitle());
        assertEquals(Color.WHITE, text(editor).getCurrentTextColor());
        // 24 sp is converted with the editor's own display metrics; the small delta allows for
        // float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
            editor.getResources().getDisplayMetrics()), text(editor).getTextSize(), 0.01);
        assertEquals(Typeface.MONOSPACE, text(editor).getTypeface());

        // A wrong password for the encrypted fixture never shows the note: the editor toasts the
        // failure and finishes.
        editor = open("Fixed.aes", "wrong", null);
        assertEquals(editor.getString(R.string.pe_failed_decrypt), toast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveRenamesFromFirstLineOrStaysOnFailure() throws Exception
    {
        write(dir, "Plain.txt", "Plain\ntext");
        write(dir, "Taken.txt", "Taken");
        PEEditor editor = open("Plain.txt", null, null);
        // Changing the first line and pressing back saves and renames the file after the new first
        // line, so Plain.txt becomes Renamed.txt and the old file is gone.
        text(editor).setText("Renamed\ntext");
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.toast_note_saved), toast());
        assertTrue(editor.isFinishing());
        assertFalse(new File(dir, "Plain.txt").exists());
        assertEquals("Renamed\ntext", read(new File(dir, "Renamed.txt")));

        editor = open("Renamed.txt", null, null);
        text(editor).setText("Dropped");
        // Cancel leaves without saving, so the file keeps the text from the first save.
        shadowOf(editor).clickMenuItem(R.id.menuCancel);
        assertTrue(editor.isFinishing());
        assertEquals("Renamed\ntext", read(new File(dir, "Renamed.txt")));

        // With EXTRA_DIR and no path, the editor starts a new, unsaved note in that folder.
        editor = Robolectric.buildActivity(PEEditor.class,
            new Intent(context(), PEEditor.class).putExtra(PEEditor.EXTRA_DIR, dir.getPath())).setup().get();
        assertEquals(editor.getString(R.string.editor_new_note_title), editor.getTitle());
        // The first line "Taken" would name the file Taken.txt, which exists, so saving fails with
        // a toast and the editor stays open for another try.
        text(editor).setText("Taken\nother");
        shadowOf(editor).clickMenuItem(R.id.menuSave);
        assertEquals(editor.getString(R.string.pe_failed_exists), toast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void encryptedNoteIsSavedWithItsPassword() throws Exception
    {
        write(dir, "Fixed.aes", FIXED_AES);
        // Saving a note opened with a password writes it encrypted again: the new body is absent
        // from the raw file, and reopening with "pw" shows it.
        PEEditor editor = open("Fixed.aes", "pw", null);
        text(editor).setText("Fixed\nnew secret");
        shadowOf(editor).clickMenuItem(R.id.menuSave);
        assertFalse(read(new File(dir, "Fixed.aes")).contains("new secret"));
        assertEquals("Fixed\nnew secret", text(open("Fixed.aes", "pw", null)).getText().toString());
    }

    @Test
    public void shortcutWritesNewNoteInNotesFolder() throws Exception
    {
        // Names the NewNote component while building PEEditor; with no path or folder extra, the
        // saved note must land in the notes folder from setUp.
        Intent intent = new Intent().setClassName(context(), "com.lorlator.papyrusex.NewNote");
        PEEditor editor = Robolectric.buildActivity(PEEditor.class, intent).setup().get();
        text(editor).setText("Quick\nidea");
        shadowOf(editor).clickMenuItem(R.id.menuSave);
        assertEquals("Quick\nidea", read(new File(dir, "Quick.txt")));
    }

    @Test
    public void menuCommandsDeleteLinkInsertAndSend() throws Exception
    {
        write(dir, "Plain.txt", "Plain\nsee www.example.com");
        PEEditor editor = open("Plain.txt", null, null);
        shadowOf(editor).clickMenuItem(R.id.menuLinksShow);
        assertFalse(text(editor).onCheckIsTextEditor());
        assertTrue(text(editor).getUrls().length > 0);
        shadowOf(editor).clickMenuItem(R.id.menuLinksHide);
        assertTrue(text(editor).onCheckIsTextEditor());
        assertEquals(0, text(editor).getUrls().length);

        // With the cursor at 0 the stamp goes at the very start, as day, a space and time,
        // formatted by AndroidHelper.
        text(editor).setSelection(0);
        shadowOf(editor).clickMenuItem(R.id.menuInsertDate);
        AndroidHelper host = new AndroidHelper(editor);
        Date now = new Date();
        assertTrue(text(editor).getText().toString().startsWith(host.formatDay(now) + " " + host.formatTime(now)));

        // Send starts a chooser with the app's title, whose EXTRA_INTENT carries the whole note
        // text.
        shadowOf(editor).clickMenuItem(R.id.menuSend);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(editor.getString(R.string.send_chooser), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(editor).getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));

        // Delete asks first, and only the positive button removes the file and closes the editor.
        shadowOf(editor).clickMenuItem(R.id.menuDelete);
        assertEquals(editor.getString(R.string.dlg_delete_confirmation), shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(dir, "Plain.txt").exists());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void searchContextStepsThroughMatches() throws Exception
    {
        write(dir, "Words.txt", "Words\none two One three");
        // Opening with search "one" in "Words\none two One three" selects the first match right
        // after "Words\n", from 6 to 9.
        PEEditor editor = open("Words.txt", null, "one");
        EditTextEx text = text(editor);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.contextPanel).getVisibility());
        assertEquals(6, text.getSelectionStart());
        assertEquals(9, text.getSelectionEnd());
        // Enter steps to the next match, "One" at 14, so matching ignores case.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(14, text.getSelectionStart());
        // Stepping forward past the last match toasts a failure; reverse then goes back to the
        // match at 6.
        editor.buttonContextForwardOnClick(null);
        assertEquals(editor.getString(R.string.note_search_failed), toast());
        editor.buttonContextReverseOnClick(null);
        assertEquals(6, text.getSelectionStart());

        // Losing and regaining focus must bring the soft keyboard back up.
        text.clearFocus();
        text.requestFocus();
        assertTrue(shadowOf((InputMethodManager)editor.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }
}
