/*
 * Merges extra ranking columns into Player objects already built by PlayerLoader, reading
 * picks.txt or the bundled extra_rankings resource. The first line is a header, so the pid, ecr,
 * risk, uppct and sleeper fields are found by column name rather than by fixed position. Rows
 * whose pid is not in the given map are skipped.
 */
package app.playerdata;

import android.content.Context;

import com.joshclemm.android.ralvelio.R;

import ralvelio.model.Player;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class PickLoader extends BaseLoader {
    public static void applyPicks(Context context, HashMap players) {
        try (BufferedReader reader = BaseLoader.openReader(context, "picks.txt", R.raw.extra_rankings)) {
            LinkedHashMap header = BaseLoader.parseHeader(reader.readLine());
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                String[] ranking = line.split(",", -1);
                Player player = (Player) players.get(ranking[((Integer) header.get("pid")).intValue()]);
                if (player != null) {
                    // An empty ecr or risk leaves the player's current value unchanged.
                    String rank = ranking[((Integer) header.get("ecr")).intValue()];
                    if (!"".equals(rank)) {
                        player.ecr = Integer.parseInt(rank);
                    }
                    String risk = ranking[((Integer) header.get("risk")).intValue()];
                    if (!"".equals(risk)) {
                        player.risk = Float.parseFloat(risk);
                    }
                    player.factor = Float.parseFloat(ranking[((Integer) header.get("uppct")).intValue()]);
                    // Any non-empty sleeper text, even "0", sets sleeper to true; an empty field
                    // leaves it unchanged.
                    if (!"".equals(ranking[((Integer) header.get("sleeper")).intValue()])) {
                        player.sleeper = true;
                    }
                }
            }
        } catch (Throwable th) {
            // Every failure, including an IOException from reading, is rethrown unchanged without
            // a throws clause.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts rethrowing a
        // checked exception. The return type only lets callers write throw.
        throw (T) thrown;
    }
}
