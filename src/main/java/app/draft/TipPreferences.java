/*
 * Stores and reads one-time tip and notice flags as booleans in the app's default
 * SharedPreferences, one key per tip.
 */
package app.draft;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class TipPreferences {
        public static void resetTipFlags(Context context) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // Each flag is written through its own editor and committed synchronously, so every
            // key is back to unseen before resetTipFlags returns.
            sp.edit().putBoolean("draftTipInterestedSeen", false).commit();
            sp.edit().putBoolean("draftTipBestAvailableUpsellSeen", false).commit();
            sp.edit().putBoolean("viewPlayersUpsellSeen", false).commit();
            sp.edit().putBoolean("draftTipResultsSeen", false).commit();
            sp.edit().putBoolean("draftTipInterestedEmpty", false).commit();
            sp.edit().putBoolean("billboardHowItWorks", false).commit();
            sp.edit().putBoolean("announcementLatest", false).commit();
        }

        public static void markTipUnseen(String tipName, Context context) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(tipName, false).commit();
        }

        public static boolean isTipSeen(String tipName, Context context) {
            // With no context there are no preferences to read, so a tip is reported as already
            // seen, which suppresses it.
            if (context != null) {
                // A key that has never been written reads as false, meaning unseen.
                return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(tipName, false);
            } else {
                return true;
            }
        }

        public static void markTipSeen(String tipName, Context context) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(tipName, true).commit();
        }
    }
