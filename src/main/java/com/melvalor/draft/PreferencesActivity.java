/*
 * Displays the settings screen as one fragment filling the content area.
 */
package com.melvalor.draft;

import android.os.Bundle;

import app.draft2.SettingsFragment;
import base.BaseActivity;

/**
 * Settings: hosts the framework SettingsFragment.
 */
public class PreferencesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        // Only on first creation. After recreation the framework fragment manager restores the
        // fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
