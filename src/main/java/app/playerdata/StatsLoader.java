/*
 * Loads each player's profile and last-season stats from stats_info.txt, or the bundled copy, into
 * a static map from player id to EntryRecord. getStats loads the file on first use, logs an
 * IOException to Crashlytics and then returns null. loadStats can also be called directly to
 * rebuild the map.
 */
package app.playerdata;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import ralvelio.model.EntryRecord;
import ralvelio.model.FormattedOffenseStats;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;

public abstract class StatsLoader extends BaseLoader {
    private static HashMap statsById;

    /**
     * Returns null when the file failed to load or the id has no line. A runtime parse error
     * inside loadStats is not caught here and reaches the caller.
     */
    public static EntryRecord getStats(int playerId, Context context) {
        if (statsById == null) {
            try {
                loadStats(context);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        HashMap map = statsById;
        if (map != null) {
            return (EntryRecord) map.get(playerId);
        }
        return null;
    }

    public static HashMap loadStats(Context context) throws IOException {
        // The map is shared only once the whole file has been read, so a failure partway leaves
        // the previous map, or null, in place.
        HashMap stats = new HashMap(625);
        try (BufferedReader reader = BaseLoader.openReader(context, "stats_info.txt", R.raw.stats_info)) {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    statsById = stats;
                    return stats;
                }
                // Fields are split on + because the ninth field holds its own comma-separated
                // values. The first eight fields are required: id, college, jersey number,
                // birthplace, birth date, height, weight and draft year.
                String[] parts = line.split("\\+", -1);
                EntryRecord record = new EntryRecord();
                record.playerId = Integer.parseInt(parts[0]);
                record.college = parts[1];
                record.jerseyNumber = parts[2];
                record.birthPlace = parts[3];
                record.birthDate = parts[4];
                record.height = parts[5];
                record.weight = parts[6];
                record.draftYear = parts[7];
                // The ninth field is optional; without it lastSeason keeps EntryRecord's default.
                // When it is present, it must hold ten comma-separated values in the order
                // assigned below.
                if (parts.length > 8) {
                    String[] lastSeasonValues = parts[8].split(",", -1);
                    FormattedOffenseStats lastSeason = new FormattedOffenseStats();
                    lastSeason.completions = lastSeasonValues[0];
                    lastSeason.passYards = lastSeasonValues[1];
                    lastSeason.passTouchdowns = lastSeasonValues[2];
                    lastSeason.rushAttempts = lastSeasonValues[3];
                    lastSeason.rushYards = lastSeasonValues[4];
                    lastSeason.rushTouchdowns = lastSeasonValues[5];
                    lastSeason.receptions = lastSeasonValues[6];
                    lastSeason.receivingYards = lastSeasonValues[7];
                    lastSeason.receivingTouchdowns = lastSeasonValues[8];
                    lastSeason.fieldGoals = lastSeasonValues[9];
                    record.lastSeason = lastSeason;
                }
                // Keyed by the boxed playerId. A repeated id keeps the later record.
                stats.put(record.playerId, record);
            }
        }
    }
}
