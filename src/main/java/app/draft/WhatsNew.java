/*
 * Shows release notes at most once when the app moves to a 25.x version, remembering the last seen
 * version in the "whatsnew" preferences file. checkAndShowWhatsNew compares the given version with
 * the stored one, calls showNotesForVersion when the major version is new, and stores the given
 * version so the same check does not pass again.
 */
package app.draft;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public abstract class WhatsNew {
  /**
   * Returns false when notes were handled during this call and true otherwise; with nothing
   * stored, the seen version defaults to "1.0.0".
   */
  public static boolean checkAndShowWhatsNew(Activity activity, String version) {
    SharedPreferences prefs = activity.getSharedPreferences("whatsnew", Context.MODE_PRIVATE);
    String previouslySeenVersion = prefs.getString("whatsnew.seen.version", "1.0.0");
    if (isNewMajorVersion(version, previouslySeenVersion)) {
      showNotesForVersion(activity, version);
      prefs.edit().putString("whatsnew.seen.version", version).commit();
      return false;
    }
    return true;
  }

  // True when the current version is a 25.x release and no 25.x release has been seen yet.
  private static boolean isNewMajorVersion(String version, String previouslySeenVersion) {
    // Example: "25.1.0" after "3.0.8" gives true, but once "25.1.0" is stored, "25.2.0" gives
    // false.
    return version.startsWith("25.") && !previouslySeenVersion.startsWith("25.");
  }

  public static void showNotesForVersion(Activity activity, String version) {
    // Matches exact strings only: "5.0.0" and "4.0.0" have empty branches, and any other version
    // string shows nothing.
    if ("5.0.0".equals(version)) {

    } else if ("4.0.0".equals(version)) {

    } else if ("3.0.8".equals(version)) {
      Dialogs.showWhatsNewDialog(activity,
        "Minor Updates like adding reordering to team names and bug fixes."
        );
    } else if ("3.0.7".equals(version)) {
      Dialogs.showWhatsNewDialog(activity,
        "Minor Updates like adding kicker points and points per carry, and some bug fixes"
      );
    } else if ("3.0.6".equals(version)) {
      Dialogs.showWhatsNewDialog(activity,
        "Minor Updates like adding bonus points to league settings and Q/R/T/W flex position",
        "Added a Flex position filter for your draft",
        "Updated depth charts for pro version, and made it refresh from the update button.",
         "<i>Thanks for all the positive feedback and suggestions so far.  Remember, most screens have a help menu.</i>");
    } else if ("3.0.5".equals(version)) {
      Dialogs.showWhatsNewDialog(activity,
         "Draft Punk just got better!",
         "Customize team names in the settings.",
        "View each team's drafted roster, injury icons, and \"deeper\" depth charts for pro version.",
        "<i>Thanks for all the positive feedback and suggestions so far.  Remember, most screens have a help menu.</i>");
    } else if ("3.0.4".equals(version)) {
      Dialogs.showWhatsNewDialog(activity,
        "Added results by round",
        "Added depth charts to pro version",
       "<i>Thanks for all the positive feedback and suggestions so far.  Remember, most screens have a help menu.</i>");
    }
  }
}
