/*
 * Gives callers no-op hooks for logging events and setting a profile listener; each call returns
 * immediately without doing anything.
 */
package app.draft;

import ralvelio.model.PlayerProfile;

public abstract class Analytics {
    // Intentionally empty.
    public static void logEvent(String category, String action, String label) {
    }

    // Intentionally empty.
    public static void setListener(PlayerProfile profile) {
    }
}
