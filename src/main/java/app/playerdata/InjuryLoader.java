/*
 * Loads per-team injury lists from injury.txt, or the bundled copy, into two static maps: team to
 * a Player list, and player id to a TextPair holding the description (first) and status (second).
 * getInjuries and getInjury each load the file when their map is null. They log an IOException to
 * Crashlytics and return null if no map was built. The other loaders call getInjury while they
 * build their own players, so the first of those calls reads this file.
 */
package app.playerdata;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import ralvelio.model.Player;
import ralvelio.model.TextPair;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class InjuryLoader extends BaseLoader {
    private static HashMap injuriesById;
    private static HashMap injuriesByTeam;

    /**
     * A player with an empty id gets -1 and is listed under the team but not indexed by id. A
     * repeated id keeps the later injury.
     */
    private static Player createInjury(String playerName, String position, String playerId, String injuryDescription, String injuryStatus) {
        Player player = new Player();
        player.name = playerName;
        if (playerId == null || playerId.length() <= 0) {
            player.playerId = -1;
        } else {
            player.playerId = Integer.parseInt(playerId);
            TextPair pair = new TextPair();
            pair.first = injuryDescription;
            pair.second = injuryStatus;
            injuriesById.put(player.playerId, pair);
        }
        player.position = position;
        player.injuryDescription = injuryDescription;
        player.injuryStatus = injuryStatus;
        return player;
    }

    public static List getInjuries(String team, Context context) {
        if (injuriesByTeam == null) {
            try {
                loadInjuries(context);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        HashMap map = injuriesByTeam;
        return map != null ? (List) map.get(team) : null;
    }

    public static TextPair getInjury(int playerId, Context context) {
        if (injuriesById == null) {
            try {
                loadInjuries(context);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        HashMap map = injuriesById;
        return map != null ? (TextPair) map.get(playerId) : null;
    }

    public static void loadInjuries(Context context) throws IOException {
        // The file is opened before the maps are replaced, so if opening throws, the earlier maps
        // stay in place.
        BufferedReader reader = BaseLoader.openReader(context, "injury.txt", R.raw.injury);
        injuriesById = new HashMap();
        injuriesByTeam = new HashMap(32);
        while (true) {
            String line = reader.readLine();
            if (line != null) {
                List<Player> injuries = new ArrayList<>();
                String[] tokens = line.split(",");
                int tokenIndex = 1;
                String team = tokens[0];
                // Each entry is name, position, player id, description and status
                while (tokens.length > 1 && tokenIndex < tokens.length) {
                    String playerName = tokens[tokenIndex++];
                    String posName = tokens[tokenIndex++];
                    String playerId = tokens[tokenIndex++];
                    String description = tokens[tokenIndex++];
                    String status = tokens[tokenIndex++];
                    injuries.add(createInjury(playerName, posName, playerId, description, status));
                }
                injuriesByTeam.put(team, injuries);
            } else {
                reader.close();
                return;
            }
        }
    }
}
