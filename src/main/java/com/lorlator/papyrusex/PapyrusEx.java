/*
 * Main list activity. openNotesDirectory reads the notes folder from PreferencesManager, points
 * the saved-search history at that folder and checks that the folder exists. currentNote is the
 * folder being shown, and items holds the sorted Notes in row order, so list positions and
 * context-menu positions index it directly. Folders open in place, while notes open in PEEditor
 * for a result, and on return the folder list or the search is refreshed. searchResults switches
 * Back, the editor extras and that refresh between the folder view and the search view. Helper
 * listener classes receive this activity and use its package-level fields and methods.
 */
package com.lorlator.papyrusex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Main screen: lists the notes and folders of the current folder, or the hits of a search.
 */
public class PapyrusEx extends ListActivity
{
    /** Saved searches, kept in the notes folder; not a note, so listChildren() skips it */
    static final String HISTORY_FILE = "requests.lst";
    /**
     * Request codes that onActivityResult uses to tell a returning editor from the settings
     * screen.
     */
    private static final int REQUEST_EDITOR = 1;
    private static final int REQUEST_PREFERENCES = 2;

    AndroidHelper host;
    PreferencesManager preferences;
    /**
     * Null until a folder has been shown, and openNotesDirectory leaves it null when the folder
     * cannot be used. The new-note, folder-menu and search paths check for that.
     */
    Note currentNote;
    Note selectedNote;
    String pendingName;
    /**
     * Read by actionButtonOnClick to choose between saving the field as a search and listing the
     * saved searches.
     */
    boolean hasText;
    ImageButton actionButton;
    ImageButton buttonDoSearch;
    EditText searchText;
    /**
     * Holds the same Note objects, in the same order, as the adapter rows.
     */
    private List<Note> items;
    /**
     * True while the list shows search hits rather than currentNote's children, even though
     * currentNote still names the folder that was searched.
     */
    private boolean searchResults;
    private RequestHistory requests;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        host = new AndroidHelper(this);
        preferences = new PreferencesManager(this);
        searchText = findViewById(R.id.searchText);
        actionButton = findViewById(R.id.actionButton);
        buttonDoSearch = findViewById(R.id.buttonDoSearch);
        searchText.addTextChangedListener(new SearchTextWatcher(this));
        searchText.setOnKeyListener(new SearchKeyListener(this));
        searchText.setOnFocusChangeListener(new SearchFocusListener(this));
        registerForContextMenu(getListView());
        preferences.loadPreferences();
        openNotesDirectory();
    }

    /**
     * Resolves the notes folder from the settings and shows it, offering to create it when it
     * does not exist yet.
     */
    void openNotesDirectory()
    {
        // Set again on every reopen, so a debug-info change made in the settings takes effect.
        Crypto.logger = preferences.getDebugInfo() ? host : null;
        String directory = preferences.getDirectory();
        if (directory == null)
        {
            Toast.makeText(this, host.getMessage(3), Toast.LENGTH_LONG).show();
            return;
        }
        // The history file sits directly in the notes folder.
        String historyPath = Note.withTrailingSeparator(directory) + HISTORY_FILE;
        // The history is loaded only once. Later reopens, such as after a settings change, keep
        // the same object and only give it the new path.
        if (requests == null)
        {
            requests = new RequestHistory(historyPath);
            requests.load();
        }
        else
            requests.changePath(historyPath);
        Note notesDirectory = new Note(host, preferences.getDebugInfo(), directory);
        // Location 0 shows the folder, 2 asks before creating it, and any other value shows the
        // Note's status message.
        int location = notesDirectory.validateLocation();
        if (location == 0)
            new DirectoryChangeListener(this).onValue(directory);
        else if (location == 2)
            new AlertDialog.Builder(this).setMessage(R.string.dlg_create_notes_dir)
                .setPositiveButton(R.string.dlg_yes, new CreateDirectoryListener(this, notesDirectory))
                .setNegativeButton(R.string.dlg_no, null).show();
        else
            Toast.makeText(this, notesDirectory.getStatusMessage(), Toast.LENGTH_LONG).show();
    }

    /** Makes the folder current and lists its notes */
    void showList(Note note)
    {
        currentNote = note;
        searchResults = false;
        showItems(note.listChildren(false));
    }

    private void showItems(List<Note> notes)
    {
        // Sorts the caller's list in place and keeps it, so row positions and items stay aligned.
        Collections.sort(notes, new ItemComparator(this));
        items = notes;
        List data = new ArrayList();
        for (Note item : notes)
        {
            Map map = new HashMap();
            // Type 1 items get the folder-style icon, type 3 the lock, and all others the edit
            // icon.
            map.put("image", item.getType() == 1 ? android.R.drawable.ic_menu_agenda :
                item.getType() == 3 ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_menu_edit);
            map.put("name", item.getName());
            map.put("date", item.getDisplayDate());
            data.add(map);
        }
        setListAdapter(new SimpleAdapter(this, data, R.layout.row, new String[] { "image", "name", "date" },
            new int[] { R.id.itemImage, R.id.itemName, R.id.itemDate }));
    }

    /** Lists the current folder again, keeping its scroll */
    void reloadList()
    {
        // Replacing the adapter would lose the scroll position, so it is saved before and restored
        // after.
        currentNote.saveScroll(getListView());
        showList(currentNote);
        currentNote.restoreScroll(getListView());
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        Note item = items.get(position);
        // Type 1 is a folder and opens in place, after the position in the folder being left is
        // saved. Type 3 first asks for a password, with action 0 opening the note with it. Every
        // other type opens directly.
        if (item.getType() == 1)
        {
            currentNote.saveScroll(getListView());
            showList(item);
        }
        else if (item.getType() == 3)
            new TextInputDialog(this, R.string.dlg_password, "", true, new PasswordListener(this, item, 0, null));
        else
            openNote(item, null);
    }

    void openNote(Note item, String password)
    {
        // The password extra is null for notes opened without one.
        Intent intent = new Intent(this, PEEditor.class).putExtra(PEEditor.EXTRA_PATH, item.getFullPath())
            .putExtra(PEEditor.EXTRA_PASSWORD, password);
        // In search view the editor receives the search text, so it opens on the first match.
        if (searchResults)
            intent.putExtra(PEEditor.EXTRA_SEARCH, searchText.getText().toString());
        startActivityForResult(intent, REQUEST_EDITOR);
    }

    public void buttonNewNoteOnClick(View view)
    {
        // Does nothing until a folder is current.
        if (currentNote != null)
            startActivityForResult(new Intent(this, PEEditor.class)
                .putExtra(PEEditor.EXTRA_DIR, currentNote.getFullPath()), REQUEST_EDITOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Settings are reloaded and the folder reopened only when unregisterListener() reports
        // true.
        if (requestCode == REQUEST_PREFERENCES && preferences.unregisterListener())
        {
            preferences.loadPreferences();
            openNotesDirectory();
        }
        else if (requestCode == REQUEST_EDITOR && currentNote != null)
        {
            // Refreshes after any editor return, whatever the result code. In search view the
            // search is run again, so an edited note can drop out of or join the hits.
            if (searchResults)
                buttonDoSearchOnClick(null);
            else
                reloadList();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Writes the search history whenever the activity pauses. requests is null if no notes
        // folder was ever resolved.
        if (requests != null)
            requests.save();
    }

    @Override
    public void onBackPressed()
    {
        // Back first leaves search view, then climbs folders, and only at the top closes the
        // activity.
        if (searchResults)
            showList(currentNote);
        else if (currentNote != null && currentNote.getParent() != null)
        {
            Note parent = currentNote.getParent();
            showList(parent);
            parent.restoreScroll(getListView());
        }
        else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The folder actions stay hidden while no folder is current.
        menu.setGroupVisible(R.id.groupFolder, currentNote != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menuNewNote:
                buttonNewNoteOnClick(null);
                return true;
            case R.id.menuNewDir:
                new TextInputDialog(this, R.string.dlg_dir_name, "", false, new MakeDirectoryListener(this));
                return true;
            case R.id.menuSearch:
                ((View)buttonDoSearch.getParent()).setVisibility(View.VISIBLE);
                searchText.requestFocus();
                return true;
            case R.id.menuPreferences:
                // Paired with unregisterListener() in onActivityResult, whose result decides
                // whether anything is reloaded.
                preferences.registerListener();
                startActivityForResult(new Intent(this, PEPreferences.class), REQUEST_PREFERENCES);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Offers each action only for the item types that Note supports it for */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The long-pressed row's position indexes items, the same way it does for clicks.
        selectedNote = items.get(((AdapterView.AdapterContextMenuInfo)menuInfo).position);
        getMenuInflater().inflate(R.menu.item_menu, menu);
        menu.setHeaderTitle(selectedNote.getName());
        // Copy is hidden for folders, Encrypt appears only for type 2 and Decrypt only for type 3.
        menu.findItem(R.id.menuCopyTo).setVisible(selectedNote.getType() != 1);
        menu.findItem(R.id.menuEncrypt).setVisible(selectedNote.getType() == 2);
        menu.findItem(R.id.menuDecrypt).setVisible(selectedNote.getType() == 3);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menuRename:
                new TextInputDialog(this, R.string.dlg_note_name, selectedNote.getName(), false,
                    new RenameItemListener(this, selectedNote));
                return true;
            case R.id.menuMoveTo:
            case R.id.menuCopyTo:
                // The chooser always starts at the notes root from the settings, not at the folder
                // being shown. The boolean tells TransferCallback whether to move or copy.
                new FolderChooser(this, new Note(host, preferences.getDebugInfo(), preferences.getDirectory()),
                    new TransferCallback(this, selectedNote, item.getItemId() == R.id.menuMoveTo)).show();
                return true;
            case R.id.menuDelete:
                new AlertDialog.Builder(this).setMessage(R.string.dlg_delete_confirmation)
                    .setPositiveButton(R.string.dlg_yes, new DeleteConfirmListener(this, selectedNote))
                    .setNegativeButton(R.string.dlg_no, null).show();
                return true;
            case R.id.menuEncrypt:
            case R.id.menuDecrypt:
                // Encrypt uses action 1, which asks for the password a second time and encrypts
                // only if both entries match. Decrypt uses action 3, which decrypts after a single
                // entry.
                new TextInputDialog(this, R.string.dlg_password, "", true,
                    new PasswordListener(this, selectedNote, item.getItemId() == R.id.menuEncrypt ? 1 : 3, null));
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /** Renames the note and lists the folder again, or shows why it failed */
    void saveNote(Note note, String name, boolean flag)
    {
        if (note.rename(name))
            reloadList();
        else
            showFailure("rename()", note);
    }

    void cryptNote(Note note, String password, boolean encrypt)
    {
        // The name-change and ellipsis settings are passed through, as in the editor's save.
        if (note.cryptFile(password, encrypt, preferences.getChangeName(), preferences.getEllipsis()))
            reloadList();
        else
            showFailure("cryptFile()", note);
    }

    private void showFailure(String operation, Note note)
    {
        // With debug info on, the operation name and status also go to the log.
        if (preferences.getDebugInfo())
            Log.w("PEMain", operation + ": " + note.getStatusMessage());
        Toast.makeText(this, note.getStatusMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Lists the notes under the current folder whose name or plain text matches the search field
     * as a case-insensitive regular expression.
     */
    public void buttonDoSearchOnClick(View view)
    {
        String text = searchText.getText().toString();
        Pattern pattern;
        try
        {
            // The pattern is compiled before the emptiness check, so an invalid expression is
            // reported even when there is no folder to search.
            pattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
        }
        catch (PatternSyntaxException ex)
        {
            Toast.makeText(this, R.string.err_reg_expr, Toast.LENGTH_LONG).show();
            return;
        }
        List<Note> hits = new ArrayList<Note>();
        // Empty text or no current folder leaves hits empty, which leads to the no-data message.
        if (!TextUtils.isEmpty(text) && currentNote != null)
        {
            for (Note item : currentNote.listChildren(true))
            {
                // Only type 2 notes are read, with no password. Folders and locked notes match by
                // name alone.
                String content = item.getType() == 2 ? item.readContent(null) : null;
                // && binds tighter than ||, so a name match is enough, and text is tested only
                // when some was read.
                if (pattern.matcher(item.getName()).find() || content != null && pattern.matcher(content).find())
                    hits.add(item);
            }
        }
        // With no hits the previous list stays on screen and searchResults keeps its old value.
        if (hits.isEmpty())
            Toast.makeText(this, R.string.err_no_data, Toast.LENGTH_LONG).show();
        else
        {
            showItems(hits);
            // currentNote is not changed, so Back returns to the folder that was searched.
            searchResults = true;
        }
    }

    /** With text in the field saves it as a search, else offers the saved searches */
    public void actionButtonOnClick(View view)
    {
        // A non-empty field saves its text as a search. An empty one lists the saved searches, or
        // says there are none.
        if (hasText)
        {
            requests.addItem(searchText.getText().toString());
            Toast.makeText(this, R.string.toast_search_saved, Toast.LENGTH_SHORT).show();
        }
        else if (requests.getCount() > 0)
            new RequestsDialog(this, requests, new RequestSelectedListener(this)).show();
        else
            Toast.makeText(this, R.string.toast_no_saved_searches, Toast.LENGTH_SHORT).show();
    }

    /** Shows the panel that holds the button while the panel setting is on or the field has focus */
    public void buttonSearchOnFocusChange(View button)
    {
        // The panel is the button's parent, and it is hidden only when the panel setting is off
        // and the field has lost focus.
        boolean visible = preferences.getPanel() || searchText.hasFocus();
        ((View)button.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
