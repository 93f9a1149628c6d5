/*
 * Tests the PapyrusEx main screen, which lists the notes folder and acts on its rows, by doing
 * what a user does: starting it, tapping rows, choosing menu and context-menu items, typing into
 * dialogs and pressing back. Results are read from the visible rows, dialogs, toasts and the files
 * in a temporary folder set as the notes folder before each test. Where an editor is started, the
 * test builds it from the started intent, works in it, then hands RESULT_OK back through
 * receiveResult so the list reloads as after a real return. Helpers such as startMain, rows, tap,
 * contextAction, enter and idle come from UserActions.
 */
package com.lorlator.papyrusex;

import static com.lorlator.papyrusex.UserActions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's jobs, driven as a user would */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    /**
     * Gives every test a fresh folder that is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;

    @Before
    public void setUp()
    {
        // Each test starts with the notes folder set to the empty temporary root.
        dir = tmp.getRoot();
        useNotesFolder(dir);
    }

    @Test
    public void startListsNotesFolderWithFoldersFirstThenNewest() throws Exception
    {
        // Ages are set through last-modified times: Old three days back, Mid one hour back, New
        // now.
        File old = write(dir, "Old.txt", "Old\nx");
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        write(dir, "Mid.txt", "Mid").setLastModified(System.currentTimeMillis() - 3600 * 1000L);
        write(dir, "New.txt", "New\ny");
        write(dir, "picture.png", "not a note");
        new File(dir, "Sub").mkdir();
        setting(R.string.pref_debug_info_key, true);
        PapyrusEx activity = startMain();
        // The folder Sub comes first, then notes from newest to oldest; picture.png is not a note
        // and is left out.
        assertEquals(Arrays.asList("Sub", "New", "Mid", "Old"), rows(activity));
        // With debug info on, the activity's host is expected to be the crypto logger.
        assertSame(activity.host, Crypto.logger);
        // Row 1 is New, written today, so its date text begins with the "today" string, and a
        // plain note shows the edit icon.
        Map row = (Map)activity.getListAdapter().getItem(1);
        assertTrue(((String)row.get("date")).startsWith(activity.getString(R.string.pe_today)));
        assertEquals(android.R.drawable.ic_menu_edit, row.get("image"));
    }

    @Test
    public void startOffersToCreateMissingFolderAndTellsWhenThereIsNone()
    {
        // Points the notes folder at a child of the temp root that does not exist yet, so start
        // offers to create it.
        File missing = new File(dir, "Notes");
        useNotesFolder(missing);
        PapyrusEx activity = startMain();
        assertEquals(activity.getString(R.string.dlg_create_notes_dir), shadowOf(dialog()).getMessage());
        // Accepting creates the folder and opens it as the current folder.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(missing.isDirectory());
        assertEquals("Notes", activity.currentNote.getName());

        // When even the folder's parent is missing, no creation is offered; a toast says so.
        useNotesFolder(new File(dir, "no/such"));
        startMain();
        assertEquals(activity.getString(R.string.pe_no_parent_dir), toast());
        // With the custom path setting cleared there is no notes folder at all, and start toasts
        // that.
        setting(R.string.pref_dir_custom_key, "");
        startMain();
        assertEquals(activity.getString(R.string.pe_no_notes_dir), toast());
    }

    @Test
    public void folderOpensOnTapAndBackReturnsToParentScroll() throws Exception
    {
        // 30 notes plus Sub give 31 rows, enough for the list to scroll.
        for (int i = 0; i < 30; i++)
            write(dir, "Note" + i + ".txt", "Note" + i);
        new File(dir, "Sub").mkdir();
        write(new File(dir, "Sub"), "Inner.txt", "Inner");
        PapyrusEx activity = startMain();
        // Scrolls to row 20 and idles so layout runs; the first visible row must then be past 0,
        // or the check after returning would prove nothing.
        activity.getListView().setSelectionFromTop(20, 0);
        idle();
        int top = activity.getListView().getFirstVisiblePosition();
        assertTrue(top > 0);
        // Opening Sub lists only Inner; back reloads the parent with all 31 rows and restores the
        // scroll position it had before leaving.
        tap(activity, "Sub");
        assertEquals(Arrays.asList("Inner"), rows(activity));
        activity.onBackPressed();
        idle();
        assertEquals(31, rows(activity).size());
        assertEquals(top, activity.getListView().getFirstVisiblePosition());
        // Back in the notes folder itself finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newNoteSavedInEditorAppearsInList()
    {
        PapyrusEx activity = startMain();
        activity.findViewById(R.id.buttonNewNote).performClick();
        // Peeking leaves the intent queued so startedEditor can still use it, and the intent is
        // kept to route the result back.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        PEEditor editor = startedEditor(activity);
        ((EditText)editor.findViewById(R.id.editor)).setText("Fresh\nbody");
        shadowOf(editor).clickMenuItem(R.id.menuSave);
        assertTrue(editor.isFinishing());
        // RESULT_OK for the editor's request makes the list reload and show the new note "Fresh".
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Fresh"), rows(activity));

        // The menu's New note starts an editor whose note sits in the current folder; its full
        // path ends with a slash.
        shadowOf(activity).clickMenuItem(R.id.menuNewNote);
        assertEquals(dir.getPath() + "/", startedEditor(activity).note.getParent().getFullPath());
    }

    @Test
    public void tappedNoteOpensInEditorAndEncryptedOneAsksPassword() throws Exception
    {
        write(dir, "Plain.txt", "Plain\ntext");
        write(dir, "Fixed.aes", FIXED_AES);
        PapyrusEx activity = startMain();
        // A plain note opens in the editor straight away with its text.
        tap(activity, "Plain");
        assertEquals("Plain\ntext", ((EditText)startedEditor(activity).findViewById(R.id.editor)).getText().toString());
        // An encrypted note first asks for a password, and "pw" opens the fixture decrypted.
        tap(activity, "Fixed");
        assertEquals(activity.getString(R.string.dlg_password), shadowOf(dialog()).getMessage());
        enter("pw");
        assertEquals("Fixed\nhidden words",
            ((EditText)startedEditor(activity).findViewById(R.id.editor)).getText().toString());
    }

    @Test
    public void newFolderIsMadeAndOpened()
    {
        PapyrusEx activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menuNewDir);
        // An empty name makes no folder and toasts.
        enter("");
        assertEquals(activity.getString(R.string.pe_no_name_entered), toast());
        shadowOf(activity).clickMenuItem(R.id.menuNewDir);
        // A valid name makes the folder and opens it.
        enter("Projects");
        assertTrue(new File(dir, "Projects").isDirectory());
        assertEquals("Projects", activity.currentNote.getName());
    }

    @Test
    public void renameChangesFileOrTellsWhy() throws Exception
    {
        write(dir, "Old.txt", "Old");
        write(dir, "Taken.txt", "Taken");
        PapyrusEx activity = startMain();
        // The rename dialog is filled in with the row's current name.
        contextAction(activity, "Old", R.id.menuRename);
        assertEquals("Old", ((EditText)shadowOf(dialog()).getView()).getText().toString());
        // A name whose file already exists is refused with a toast and nothing changes.
        enter("Taken");
        assertEquals(activity.getString(R.string.pe_exists), toast());
        contextAction(activity, "Old", R.id.menuRename);
        // The new name keeps the .txt extension, and the list shows it.
        enter("Renamed");
        assertTrue(new File(dir, "Renamed.txt").exists());
        assertTrue(rows(activity).contains("Renamed"));
    }

    @Test
    public void moveAndCopyGoThroughFolderChooser() throws Exception
    {
        new File(dir, "Sub").mkdir();
        write(dir, "Move.txt", "Move");
        write(dir, "Copy.txt", "Copy");
        PapyrusEx activity = startMain();
        // Move opens a folder chooser that lists Sub first; tapping it enters Sub, idle lets the
        // chooser refresh, and the positive button moves the note there and off this list.
        contextAction(activity, "Move", R.id.menuMoveTo);
        assertEquals(activity.getString(R.string.dlg_save_to), shadowOf(dialog()).getTitle());
        assertEquals("Sub", shadowOf(dialog()).getItems()[0]);
        shadowOf(dialog()).clickOnItem(0);
        idle();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(dir, "Sub/Move.txt").exists());
        assertFalse(rows(activity).contains("Move"));

        // Accepting the chooser without picking a folder keeps the current one, so the copy lands
        // beside the original as "Copy (copy 1)".
        contextAction(activity, "Copy", R.id.menuCopyTo);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(dir, "Copy.txt").exists());
        assertTrue(rows(activity).contains("Copy (copy 1)"));
    }

    @Test
    public void deleteAsksFirstAndKeepsFolderThatIsNotEmpty() throws Exception
    {
        write(dir, "Gone.txt", "Gone");
        new File(dir, "Full").mkdir();
        write(new File(dir, "Full"), "Kept.txt", "Kept");
        PapyrusEx activity = startMain();
        // Delete asks first; the positive button removes the note, leaving only the folder.
        contextAction(activity, "Gone", R.id.menuDelete);
        assertEquals(activity.getString(R.string.dlg_delete_confirmation), shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(dir, "Gone.txt").exists());
        assertEquals(Arrays.asList("Full"), rows(activity));
        // Deleting a folder that still holds a note is refused with a toast, and the folder stays.
        contextAction(activity, "Full", R.id.menuDelete);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.pe_not_empty), toast());
        assertTrue(new File(dir, "Full").isDirectory());
    }

    @Test
    public void encryptAsksTwiceAndDecryptNeedsRightPassword() throws Exception
    {
        write(dir, "Plain.txt", "Plain\nopen words");
        write(dir, "Fixed.aes", FIXED_AES);
        PapyrusEx activity = startMain();
        // Encrypt asks for the password twice; mismatched entries toast and leave the plain file
        // alone.
        contextAction(activity, "Plain", R.id.menuEncrypt);
        enter("pw");
        enter("other");
        assertEquals(activity.getString(R.string.toast_password_match), toast());
        assertTrue(new File(dir, "Plain.txt").exists());
        // Matching entries replace the plain note with Plain.aes, whose raw text no longer holds
        // the body.
        contextAction(activity, "Plain", R.id.menuEncrypt);
        enter("pw");
        enter("pw");
        assertFalse(read(new File(dir, "Plain.aes")).contains("open words"));

        // Decrypting with the wrong password toasts a failure.
        contextAction(activity, "Fixed", R.id.menuDecrypt);
        enter("wrong");
        assertEquals(activity.getString(R.string.pe_failed_decrypt), toast());
        // Decrypting with the right password restores Plain.txt with its exact text.
        contextAction(activity, "Plain", R.id.menuDecrypt);
        enter("pw");
        assertEquals("Plain\nopen words", read(new File(dir, "Plain.txt")));
    }

    @Test
    public void searchListsMatchingNotesBelowFolder() throws Exception
    {
        write(dir, "Alpha.txt", "Alpha\na needle here");
        write(dir, "Other.txt", "Other\nnothing");
        new File(dir, "Sub").mkdir();
        write(new File(dir, "Sub"), "Deep.txt", "Deep\nNEEDLE");
        PapyrusEx activity = startMain();
        // The search controls share one parent panel, hidden until Search is chosen from the menu.
        View panel = (View)activity.buttonDoSearch.getParent();
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.menuSearch);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // "[" fails as a regular expression, which shows that the search text is read as a
        // pattern.
        activity.searchText.setText("[");
        activity.buttonDoSearch.performClick();
        assertEquals(activity.getString(R.string.err_reg_expr), toast());
        // A pattern with no match toasts, and the list stays.
        activity.searchText.setText("zzz");
        activity.buttonDoSearch.performClick();
        assertEquals(activity.getString(R.string.err_no_data), toast());
        // "needle" matches Alpha and, ignoring case, "NEEDLE" in Sub/Deep, so the search reaches
        // subfolders; Other drops out.
        activity.searchText.setText("needle");
        activity.buttonDoSearch.performClick();
        assertEquals(2, rows(activity).size());
        assertTrue(rows(activity).containsAll(Arrays.asList("Alpha", "Deep")));
        tap(activity, "Deep");
        // Tapping a hit passes the search text to the editor through EXTRA_SEARCH.
        assertEquals("needle", shadowOf(activity).getNextStartedActivityForResult().intent
            .getStringExtra(PEEditor.EXTRA_SEARCH));
        // Back leaves the results for the folder listing again: Alpha, Other and Sub.
        activity.onBackPressed();
        assertEquals(3, rows(activity).size());

        // With the panel setting on, a fresh start shows the panel at once.
        setting(R.string.pref_panel_key, true);
        assertEquals(View.VISIBLE, ((View)startMain().buttonDoSearch.getParent()).getVisibility());
    }

    @Test
    public void searchHitChangedInEditorIsSearchedAgain() throws Exception
    {
        // Both notes match "apple"; fruit salad is then renamed in the editor by changing its
        // first line.
        write(dir, "fruit salad.txt", "fruit salad\napples, kiwi");
        File pie = write(dir, "pie.txt", "pie\napple pie");
        PapyrusEx activity = startMain();
        activity.searchText.setText("apple");
        activity.buttonDoSearch.performClick();
        tap(activity, "fruit salad");
        // The same intent is used below for both results, since receiveResult matches the editor
        // request by it.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        PEEditor editor = startedEditor(activity);
        ((EditText)editor.findViewById(R.id.editor)).setText("salad bowl\napples, kiwi");
        shadowOf(editor).clickMenuItem(R.id.menuSave);
        // After the save returns, the results show the note under its new name "salad bowl", next
        // to pie.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(rows(activity).containsAll(Arrays.asList("salad bowl", "pie")));
        tap(activity, "salad bowl");
        editor = startedEditor(activity);
        assertEquals("salad bowl\napples, kiwi", ((EditText)editor.findViewById(R.id.editor)).getText().toString());
        // Deleting the note in the editor and returning drops it from the results.
        shadowOf(editor).clickMenuItem(R.id.menuDelete);
        click(AlertDialog.BUTTON_POSITIVE);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("pie"), rows(activity));

        // A hit whose file was removed behind the list still shows; tapping it starts an editor
        // that fails to load, toasts and finishes.
        pie.delete();
        tap(activity, "pie");
        assertTrue(startedEditor(activity).isFinishing());
        assertEquals(activity.getString(R.string.pe_failed_load), toast());
    }

    @Test
    public void savedSearchSurvivesRestartAndCanBePicked() throws Exception
    {
        write(dir, "Alpha.txt", "Alpha\nneedle");
        write(dir, "Other.txt", "Other");
        ActivityController<PapyrusEx> controller = Robolectric.buildActivity(PapyrusEx.class).setup();
        PapyrusEx activity = controller.get();
        // With the search text empty the action button opens the saved searches, and with none
        // saved it toasts instead.
        activity.actionButton.performClick();
        assertEquals(activity.getString(R.string.toast_no_saved_searches), toast());
        // With text present, the same button saves that text as a search.
        activity.searchText.setText("needle");
        activity.actionButton.performClick();
        assertEquals(activity.getString(R.string.toast_search_saved), toast());
        // Destroying the activity writes the history file into the notes folder, one search per
        // line.
        controller.pause().stop().destroy();
        assertEquals("needle\n", read(new File(dir, PapyrusEx.HISTORY_FILE)));

        // A new activity loads the history, and the action button now opens the RequestsDialog.
        activity = startMain();
        activity.actionButton.performClick();
        RequestsDialog requests = (RequestsDialog)ShadowDialog.getLatestDialog();
        assertTrue(requests.isShowing());
        // Picking row 0 closes the dialog, fills in "needle" and runs it, listing only Alpha.
        requests.<android.widget.ListView>findViewById(R.id.listRequests).performItemClick(null, 0, 0);
        idle();
        assertFalse(requests.isShowing());
        assertEquals("needle", activity.searchText.getText().toString());
        assertEquals(Arrays.asList("Alpha"), rows(activity));

        activity.searchText.setText("");
        activity.actionButton.performClick();
        requests = (RequestsDialog)ShadowDialog.getLatestDialog();
        // Builds the dialog's context menu by hand with row 0's menu info, then picks Delete as a
        // long press would.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, 0);
        menu.setCurrentMenuInfo(info);
        requests.onCreateContextMenu(menu, requests.findViewById(R.id.listRequests), info);
        requests.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(R.id.contextDelete));
        // Deleting the only saved search closes the dialog, and the next press reports that none
        // are saved.
        assertFalse(requests.isShowing());
        activity.actionButton.performClick();
        assertEquals(activity.getString(R.string.toast_no_saved_searches), toast());
    }
}
