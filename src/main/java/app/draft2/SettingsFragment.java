/*
 * Shows the app's settings screen from an XML resource and acts on a few preferences. Clicks on
 * three keys are handled directly: showing the purchase history, resetting tip flags and clearing
 * stored player notes. While the screen is resumed, it listens for shared-preference changes and
 * applies the "darkMode" choice as the app-wide night mode. The listener is removed again in
 * onPause.
 */
package app.draft2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import app.draft.Dialogs;
import app.draft.TipPreferences;

import draft.NotesStore;

import com.joshclemm.android.ralvelio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Converts an in-app product ID "dppro" + suffix into a printable string: "Draft Punk Pro for X"
     * when the suffix has no underscore, "Draft Punk Pro 2-year pack (X-Y)" for "X_Y" and
     * "Draft Punk Pro 3-year pack (X-Z)" for "X_Y_Z". Other underscore suffixes return the ID
     * unchanged; IDs not starting with "dppro" return null.
     */
    private String formatProPack(String productId) {
        if (productId == null || productId.isEmpty() || !productId.startsWith("dppro")) {
            return null;
        }
        // replace removes every "dppro", not only the prefix. A suffix that splits into one part,
        // such as "24_", where split drops the trailing empty string, falls through and returns
        // the ID unchanged.
        String leagueYears = productId.replace("dppro", "");
        if (leagueYears.contains("_")) {
            String[] parts = leagueYears.split("_");
            if (parts.length == 2) {
                return "Draft Punk Pro 2-year pack (" + parts[0] + "-" + parts[1] + ")";
            } else if (parts.length == 3) {
                return "Draft Punk Pro 3-year pack (" + parts[0] + "-" + parts[2] + ")";
            }
        } else {
            return "Draft Punk Pro for " + leagueYears;
        }
        return productId;
    }

    private void showPurchaseHistory() {
        // The history is one comma-separated string. Entries are trimmed and any that do not
        // format are dropped, so an empty history gives an empty dialog.
        String prefValueString = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pro_history", "");
        List<String> products = new ArrayList<>();
        for (String pack : prefValueString.split(",")) {
            String desc = formatProPack(pack.trim());
            if (desc != null) {
                products.add(desc);
            }
        }
        // Sorting and then reversing orders the labels by their full text in descending order, not
        // by year alone.
        Collections.sort(products);
        Collections.reverse(products);
        Dialogs.showInfoDialog(getActivity(), "Purchase History", products.toArray(new String[products.size()]));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String prefName = preference.getKey();
        if ("purchaseHistory".equals(prefName)) {
            showPurchaseHistory();
        } else if ("forceTips".equals(prefName)) {
            TipPreferences.resetTipFlags(getActivity());
            Toast.makeText(getActivity(), "Success!", Toast.LENGTH_SHORT).show();
        } else if ("clearPlayerNotes".equals(prefName)) {
            NotesStore notesStore = new NotesStore(getActivity());
            notesStore.open();
            int count = notesStore.clearAll();
            notesStore.close();
            Toast.makeText(getActivity(), "Cleared " + count + " player notes", Toast.LENGTH_SHORT).show();
        }
        // The default handling still runs for every key, including the three handled above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so changes are acted on only while the screen is
        // in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("darkMode".equals(key)) {
            String lightTheme = preferences.getString(key, "Default (follows system)");
            // Any value other than "On" or "Off", including the default string, follows the system
            // setting.
            int mode;
            if ("On".equals(lightTheme)) {
                mode = AppCompatDelegate.MODE_NIGHT_YES;
            } else if ("Off".equals(lightTheme)) {
                mode = AppCompatDelegate.MODE_NIGHT_NO;
            } else {
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
            }
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }
}
