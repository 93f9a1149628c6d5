/*
 * Marks the owning PreferencesManager as changed on any shared preference change, whatever the
 * key; the manager resets and reports that flag.
 */
package com.lorlator.papyrusex;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    final PreferencesManager owner;

    PreferenceChangeListener(PreferencesManager owner)
    {
        this.owner = owner;
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        owner.changed = true;
    }
}
