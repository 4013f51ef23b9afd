/*
 * Looks up stadium, headquarters and first season for a team defense by reading the team-info file
 * line by line. It returns an entry with empty texts when nothing matches or the read fails, so
 * callers can display the fields without checks.
 */
package app.playerdata;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import ralvelio.model.SaveEntry;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Team facts for a team defense, from lines of id,stadium,headquarters,first season.
 */
public abstract class TeamInfoLoader extends BaseLoader {

    /** Never null: an unknown team or a read error gives empty texts. */
    public static SaveEntry getTeamInfo(int defPlayerId, Context context) {
        SaveEntry entry = new SaveEntry();
        entry.playerId = defPlayerId;
        // Initialized first so that an unknown id or an IOException still leaves three empty
        // strings, never nulls.
        entry.firstSeason = entry.stadium = entry.headquarters = "";
        try (BufferedReader reader = openReader(context, "team_info.txt", R.raw.team_info)) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] fields = line.split(",", -1);
                // The id is compared as text, so "7" matches 7 but "07" does not. Lines with fewer
                // than four fields are skipped, and the loop has no break, so the last matching
                // line wins.
                if (fields.length >= 4 && fields[0].equals("" + defPlayerId)) {
                    entry.stadium = fields[1];
                    entry.headquarters = fields[2];
                    entry.firstSeason = fields[3];
                }
            }
        } catch (IOException e) {
            // Only recorded. The entry built so far is returned, keeping any match found before
            // the failure.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return entry;
    }
}
