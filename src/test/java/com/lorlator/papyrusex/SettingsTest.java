/*
 * Covers the settings screen and how the notes folder setting is resolved. Some tests open
 * PEPreferences from the main screen's menu, change a preference, then return a result so
 * PapyrusEx lists again under the new setting. Others call DirectoryPickerPreference.resolvePath
 * or PreferencesManager directly on stored values.
 */
package com.lorlator.papyrusex;

import static com.lorlator.papyrusex.UserActions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.gmail.app.lorlator.directorypicker.DirectoryPickerPreference;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The settings screen and the notes folder setting */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;

    @Before
    public void setUp()
    {
        dir = tmp.getRoot();
        useNotesFolder(dir);
    }

    /**
     * Clicks Preferences, checks that the started intent targets PEPreferences, and builds that
     * activity from it.
     */
    private static PEPreferences openPreferences(PapyrusEx activity)
    {
        shadowOf(activity).clickMenuItem(R.id.menuPreferences);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PEPreferences.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PEPreferences.class, intent).setup().get();
    }

    /**
     * Sends RESULT_OK for a new intent to PEPreferences, standing for the return from settings.
     */
    private static void returnFromPreferences(PapyrusEx activity)
    {
        shadowOf(activity).receiveResult(new Intent(activity, PEPreferences.class), Activity.RESULT_OK, null);
    }

    @Test
    public void changedSortOrderReordersListOnReturn() throws Exception
    {
        // Beta is newer, so it comes first under the default order.
        write(dir, "Alpha.txt", "Alpha").setLastModified(System.currentTimeMillis() - 3600 * 1000L);
        write(dir, "Beta.txt", "Beta");
        PapyrusEx activity = startMain();
        assertEquals(Arrays.asList("Beta", "Alpha"), rows(activity));
        PreferenceActivity preferences = openPreferences(activity);
        // Each of these keys must have a preference on the screen.
        for (int key : new int[] { R.string.pref_dir_key, R.string.pref_debug_info_key, R.string.pref_change_name_key,
            R.string.pref_ellipsis_key, R.string.pref_panel_key, R.string.pref_dir_order_key, R.string.pref_colors_key,
            R.string.pref_monospace_font_key, R.string.pref_text_size_key })
            assertNotNull(preferences.findPreference(activity.getString(key)));
        ((ListPreference)preferences.findPreference(activity.getString(R.string.pref_sort_order_key))).setValue("1");
        // With sort order "1", Alpha comes before Beta once the main screen gets the result.
        returnFromPreferences(activity);
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(activity));
    }

    @Test
    public void pickedCustomFolderIsListedOnReturn() throws Exception
    {
        File other = tmp.newFolder("Other");
        write(other, "There.txt", "There");
        PapyrusEx activity = startMain();
        PreferenceActivity preferences = openPreferences(activity);
        DialogPreference picker = (DialogPreference)preferences.findPreference(activity.getString(R.string.pref_dir_key));
        // In the picker dialog the custom choice is the radio button with id 4, and it is already
        // checked.
        picker.performClick(preferences.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog)picker.getDialog();
        RadioButton custom = (RadioButton)dialog.findViewById(4);
        assertEquals(activity.getString(R.string.radio_custom), custom.getText());
        assertTrue(custom.isChecked());
        custom.performClick();
        // The path field is the second child of the radio button's grandparent layout.
        EditText path = (EditText)((LinearLayout)custom.getParent().getParent()).getChildAt(1);
        assertEquals(activity.getString(R.string.custom_path_hint), path.getHint());
        path.setText(other.getPath());
        // Accepting and idling stores the typed path, and after the result the main screen lists
        // the other folder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        returnFromPreferences(activity);
        assertEquals(Arrays.asList("There"), rows(activity));
    }

    /**
     * Stores a folder choice as an int and resolves it with the custom path and the defaults from
     * resources.
     */
    private static String resolve(int choice)
    {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
            .putInt(context().getString(R.string.pref_dir_key), choice).commit();
        return DirectoryPickerPreference.resolvePath(context(), true, R.string.pref_dir_key, R.integer.pref_dir_def,
            R.string.pref_dir_custom_key, R.string.pref_dir_custom_def, R.string.pref_dir_name);
    }

    @Test
    public void resolvePathForEachChoice()
    {
        // Choice 0 gives null and 1 gives "Notes" under external storage; choice 2 gives null
        // until a removable volume exists.
        assertNull(resolve(0));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Notes").getPath(), resolve(1));
        assertNull(resolve(2));
        File appFiles = context().getExternalFilesDirs(null)[0];
        // Once the app's first external files dir is marked removable, the volume root is its path
        // cut at "/Android/", and choice 2 resolves to "Notes" there; choice 3 returns the custom
        // folder from setUp.
        ShadowEnvironment.setExternalStorageRemovable(appFiles, true);
        File volume = new File(appFiles.getPath().substring(0, appFiles.getPath().indexOf("/Android/")));
        assertEquals(new File(volume, "Notes").getPath(), resolve(2));
        assertEquals(dir.getPath(), resolve(3));
    }

    @Test
    public void storedValueMissingFromItsArrayFallsBackToDefaultIndex()
    {
        // "9" is in neither the folder-order nor the text-size array, so each falls back to its
        // default index, 2 and 1; sort order "1" is in its array and is kept as 1.
        setting(R.string.pref_dir_order_key, "9");
        setting(R.string.pref_text_size_key, "9");
        setting(R.string.pref_sort_order_key, "1");
        PreferencesManager manager = new PreferencesManager(context());
        manager.loadPreferences();
        assertEquals(2, manager.getDirOrder());
        assertEquals(1, manager.getTextSize());
        assertEquals(1, manager.getSortOrder());
    }
}
