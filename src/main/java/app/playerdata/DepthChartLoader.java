/*
 * Reads each team's depth chart from depth.txt, or the bundled copy, and keeps two static maps:
 * team to an ordered Player list, and player id to a slot label such as QB1. Either lookup calls
 * loadDepthCharts when its own map is null, so either one can be called first. Load errors are
 * sent to Crashlytics and the lookup then returns null. Both maps are assigned before reading
 * starts, so an error partway leaves them partly filled, and later lookups do not reload them.
 */
package app.playerdata;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import ralvelio.model.Player;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DepthChartLoader extends BaseLoader {
    private static HashMap slotLabelsById;
    private static HashMap depthChartsByTeam;

    /**
     * Returns null when a non-empty id is not an integer, which makes the caller stop reading that
     * team's line. An empty id gives playerId -1 and records no slot label. A repeated id keeps
     * the later label.
     */
    private static Player createDepthEntry(String playerName, String playerId, String slotLabel) {
        Player player = new Player();
        player.name = playerName;
        if (playerId != null && playerId.length() > 0) {
            try {
                int pId = Integer.parseInt(playerId);
                player.playerId = pId;
                slotLabelsById.put(pId, slotLabel);
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            player.playerId = -1;
        }
        player.position = slotLabel;
        return player;
    }

    public static List getDepthChart(String team, Context context) {
        if (depthChartsByTeam == null) {
            try {
                loadDepthCharts(context);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        HashMap map = depthChartsByTeam;
        return map != null ? (List) map.get(team) : null;
    }

    public static String getSlotLabel(int playerId, Context context) {
        if (slotLabelsById == null) {
            try {
                loadDepthCharts(context);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        HashMap map = slotLabelsById;
        return map != null ? (String) map.get(playerId) : null;
    }

    public static void loadDepthCharts(Context context) throws IOException {
        slotLabelsById = new HashMap();
        depthChartsByTeam = new HashMap(32);
        BufferedReader reader = BaseLoader.openReader(context, "depth.txt", R.raw.depth);
        while (true) {
            String line = reader.readLine();
            if (line != null) {
                List<Player> players = new ArrayList<>();
                String[] tokens = line.split(",");
                String team = tokens[0];
                int tokenIndex = 1;
                // Numbering restarts at 1 whenever the position changes. For example, entries with
                // positions QB, QB, RB get the labels QB1, QB2 and RB1.
                String currPos = "QB";
                int i = 1;
                // Each entry is a triple of name, position and player id
                while (tokenIndex < tokens.length) {
                    String playerName = tokens[tokenIndex++];
                    String pos = tokens[tokenIndex++];
                    String playerId = tokens[tokenIndex++];
                    if (!currPos.equals(pos)) {
                        i = 1;
                        currPos = pos;
                    }
                    // i moves on only when an entry is kept; a failed entry ends the line instead.
                    int next = i + 1;
                    Player player = createDepthEntry(playerName, playerId, currPos + i);
                    if (player != null) {
                        players.add(player);
                        i = next;
                    } else {
                        break;
                    }
                }
                // A repeated team line replaces the earlier list. A line holding only a team name
                // stores an empty list.
                depthChartsByTeam.put(team, players);
            } else {
                reader.close();
                return;
            }
        }
    }
}
