/*
 * Shows the settings screen built from R.xml.preferences. PapyrusEx starts it for a result and
 * then reloads the settings and the notes folder.
 */
package com.lorlator.papyrusex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen; PreferencesManager reads what it stores.
 */
public class PEPreferences extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
