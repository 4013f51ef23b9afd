/*
 * Exercises the settings screen hosted by PreferencesActivity. Changing the darkMode list
 * preference must switch AppCompat's default night mode at once. The clearPlayerNotes entry must
 * delete every stored note and report the count in a toast. Both tests reach SettingsFragment
 * through the platform fragment manager, under android.R.id.content.
 */
package com.melvalor.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.draft2.SettingsFragment;
import draft.NotesStore;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private static SettingsFragment settings(PreferencesActivity activity) {
        // The platform getFragmentManager is used, not the support one, because SettingsFragment
        // is a platform fragment.
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void darkModeOnSwitchesTheAppToNightMode() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ListPreference darkMode = (ListPreference) settings(activity).findPreference("darkMode");
        // No click or looper step follows, so setValue alone must carry the change through to the
        // night mode.
        darkMode.setValue("On");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        darkMode.setValue("Off");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void clearPlayerNotesRemovesThemAndSaysHowMany() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Two notes are saved first, so the toast's count has a known value of 2. The store is
        // closed before the click and reopened afterwards to read the cleared state.
        NotesStore store = new NotesStore(activity).open();
        store.saveNote(100, "Rushing upside");
        store.saveNote(200, "Workhorse");
        store.close();
        SettingsFragment fragment = settings(activity);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // Calling onPreferenceTreeClick directly stands in for a tap on the entry.
        fragment.onPreferenceTreeClick(screen, fragment.findPreference("clearPlayerNotes"));
        assertEquals("Cleared 2 player notes", ShadowToast.getTextOfLatestToast());
        store.open();
        assertNull(store.getNote(100));
        store.close();
    }
}
