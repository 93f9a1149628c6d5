/*
 * Test helpers that act as a user would. They store settings in the default SharedPreferences,
 * read and write note files as UTF-8, answer the latest AlertDialog, start activities, read list
 * rows, and fire item clicks and context menu picks. The latest dialog and toast are global
 * Robolectric state, so a helper always acts on whatever was shown last. Each action that triggers
 * app work idles the main looper, so posted effects have finished before the next check.
 */
package com.lorlator.papyrusex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app the way a user does, and reads and writes the files behind it */
class UserActions
{
    /** A note "Fixed" whose text "hidden words" is encrypted with the password "pw" */
    static final String FIXED_AES = "Fixed\nAF02ED596000A475D5 CC388F2CC85F31673E51 255797C8BDC94B60A849 A6EB41";

    static Context context()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores what the notes folder setting stores for a custom folder */
    static void useNotesFolder(File dir)
    {
        // The path goes under the custom key and the int goes under pref_dir_key. commit writes
        // synchronously, so an activity set up next sees both values.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
            .putString(context().getString(R.string.pref_dir_custom_key), dir.getPath())
            .putInt(context().getString(R.string.pref_dir_key), 3).commit();
    }

    static void setting(int keyId, Object value)
    {
        String key = context().getString(keyId);
        // A value that is not a Boolean is cast to String, so an Integer would throw
        // ClassCastException.
        if (value instanceof Boolean)
            PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean(key, (Boolean)value).commit();
        else
            PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(key, (String)value).commit();
    }

    static File write(File dir, String name, String content) throws IOException
    {
        File file = new File(dir, name);
        // The file is created or truncated. Its folder must already exist.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws IOException
    {
        // Decodes with the same UTF-8 charset that write uses, so text round-trips unchanged.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog()
    {
        // This can be a dialog that was already dismissed, or null when no dialog has been created
        // yet.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button)
    {
        // Throws NullPointerException when no dialog exists yet.
        dialog().getButton(button).performClick();
        idle();
    }

    /** Types into the latest text prompt and presses OK */
    static void enter(String text)
    {
        ((EditText)shadowOf(dialog()).getView()).setText(text);
        // Assumes the dialog's custom view is itself the EditText. Any other view fails the cast.
        click(AlertDialog.BUTTON_POSITIVE);
    }

    static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    static PapyrusEx startMain()
    {
        // setup drives the activity through create, start and resume, so its list is filled before
        // the helper returns.
        return Robolectric.buildActivity(PapyrusEx.class).setup().get();
    }

    /** Opens the editor that the main screen asked for */
    static PEEditor startedEditor(PapyrusEx activity)
    {
        // getNextStartedActivityForResult removes the intent it returns. A second call yields the
        // next started activity, or null, which would throw here.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PEEditor.class, intent).setup().get();
    }

    static List<String> rows(PapyrusEx activity)
    {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = activity.getListAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            names.add((String)((Map)adapter.getItem(i)).get("name"));
        return names;
    }

    static void tap(PapyrusEx activity, String name)
    {
        // indexOf gives -1 for an unknown name, and that value is passed on unchecked. For rows
        // [a, b], tapping b clicks position 1 with id 1.
        int position = rows(activity).indexOf(name);
        activity.getListView().performItemClick(null, position, position);
        idle();
    }

    /** Long-presses a row and picks an item of its context menu, which must be offered */
    static void contextAction(PapyrusEx activity, String name, int itemId)
    {
        // Builds the menu directly instead of through a real long-press. The menu info carries
        // only the row position, with a null view and id 0.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        activity.onCreateContextMenu(menu, activity.getListView(),
            new AdapterView.AdapterContextMenuInfo(null, rows(activity).indexOf(name), 0));
        // findItem returns null for an item that was never added, which throws here, before the
        // visibility assertion runs.
        assertTrue(menu.findItem(itemId).isVisible());
        activity.onContextItemSelected(menu.findItem(itemId));
        idle();
    }
}
