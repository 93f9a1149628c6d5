/*
 * Caches the app's settings from the default SharedPreferences in fields and tracks whether any
 * setting changed while a listener was registered. The getters return Java defaults (false, 0,
 * null) until loadPreferences has run. List-type settings are stored as strings and turned into
 * their position in a resource value array. registerListener and unregisterListener bracket a
 * period in which any change sets the changed flag, and unregisterListener reports that flag.
 */
package com.lorlator.papyrusex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gmail.app.lorlator.directorypicker.DirectoryPickerPreference;

public class PreferencesManager
{
    private String directory;
    private boolean debugInfo;
    private boolean changeName;
    private boolean ellipsis;
    private boolean panel;
    private boolean monospaceFont;
    private int sortOrder;
    private int dirOrder;
    private int colors;
    private int textSize;

    /**
     * Lets unregisterListener act only after a matching registerListener; otherwise it reports no
     * change.
     */
    private boolean listening;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    /**
     * Set by PreferenceChangeListener and reset only in registerListener.
     */
    boolean changed;

    private Context context;
    private Resources resources;
    private SharedPreferences preferences;

    public PreferencesManager(Context context)
    {
        this.context = context;
        resources = context.getResources();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getDirectory()
    {
        return directory;
    }

    public boolean getDebugInfo()
    {
        return debugInfo;
    }

    public boolean getChangeName()
    {
        return changeName;
    }

    public boolean getEllipsis()
    {
        return ellipsis;
    }

    public boolean getPanel()
    {
        return panel;
    }

    public boolean getMonospaceFont()
    {
        return monospaceFont;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }

    public int getDirOrder()
    {
        return dirOrder;
    }

    public int getColors()
    {
        return colors;
    }

    public int getTextSize()
    {
        return textSize;
    }

    /**
     * Reads a string setting, using the resource default when the key is unset, and returns its
     * index in the value array. The scan runs from the end, so a duplicated value yields its last
     * index. For example, with values {a, b, c}, a stored "b" gives 1. A value not in the array,
     * such as "x", logs a warning and returns defaultIndex.
     */
    private int findArrayIndex(int prefKeyResource, int prefDefValResource, int valsArrayResource, int defaultIndex)
    {
        String value = preferences.getString(
                resources.getString(prefKeyResource),
                resources.getString(prefDefValResource));
        String[] array = resources.getStringArray(valsArrayResource);
        int i;
        for (i = array.length - 1; i >= 0; i--)
            if (value.equals(array[i]))
                return i;
        Log.w("PEPrefManager", "Failed to parse preference: '" + value + "'");
        return defaultIndex; // just return the default value
    }

    public void loadPreferences()
    {
        // debugInfo is read first because resolvePath below takes it as an argument.
        debugInfo = preferences.getBoolean(resources.getString(R.string.pref_debug_info_key),
                resources.getBoolean(R.bool.pref_debug_info_def));

        // The directory is not read as a plain string. It is delegated to
        // DirectoryPickerPreference.resolvePath with the choice, custom-path and name resources.
        directory = DirectoryPickerPreference.resolvePath(context, debugInfo, R.string.pref_dir_key,
            R.integer.pref_dir_def, R.string.pref_dir_custom_key, R.string.pref_dir_custom_def,
            R.string.pref_dir_name);

        changeName = preferences.getBoolean(resources.getString(R.string.pref_change_name_key),
                resources.getBoolean(R.bool.pref_change_name_def));

        ellipsis = preferences.getBoolean(resources.getString(R.string.pref_ellipsis_key),
                resources.getBoolean(R.bool.pref_ellipsis_def));

        panel = preferences.getBoolean(resources.getString(R.string.pref_panel_key),
                resources.getBoolean(R.bool.pref_panel_def));

        monospaceFont = preferences.getBoolean(resources.getString(R.string.pref_monospace_font_key),
                resources.getBoolean(R.bool.pref_monospace_font_def));

        // Each fallback index is used only when the stored string matches no array entry.
        // ItemComparator reads sortOrder 1 as name order and dirOrder 1 as no directory grouping.
        sortOrder = findArrayIndex(R.string.pref_sort_order_key, R.string.pref_sort_order_def,
                R.array.pref_sort_order_val_arr, 0);

        dirOrder = findArrayIndex(R.string.pref_dir_order_key, R.string.pref_dir_order_def,
                R.array.pref_dir_order_val_arr, 2);

        colors = findArrayIndex(R.string.pref_colors_key, R.string.pref_colors_def,
                R.array.pref_colors_val_arr, 0);

        textSize = findArrayIndex(R.string.pref_text_size_key, R.string.pref_text_size_def,
                R.array.pref_text_size_val_arr, 1);
    }

    /**
     * Resets changed before registering, so only later edits count. SharedPreferences keeps only a
     * weak reference to its listeners, so the prefListener field is what keeps the listener alive
     * while registered.
     */
    public void registerListener()
    {
        changed = false;
        prefListener = new PreferenceChangeListener(this);
        preferences.registerOnSharedPreferenceChangeListener(prefListener);
        listening = true;
    }

    /**
     * Returns whether any preference changed since registerListener. It returns false when nothing
     * is registered, which includes a second call in a row.
     */
    public boolean unregisterListener()
    {
        if (listening)
        {
            preferences.unregisterOnSharedPreferenceChangeListener(prefListener);
            //noinspection AssignmentToNull
            prefListener = null;
            listening = false;
            return changed;
        }
        else
            return false;
    }
}
