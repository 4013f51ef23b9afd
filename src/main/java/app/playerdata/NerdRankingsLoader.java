/*
 * Builds the ranking list from nerd_rankings.txt once and caches it in a static LinkedHashMap
 * keyed by the id string, in file order. Each row becomes a Player carrying its consensus rank,
 * bye week, team, optional alias and rank within its position, plus ADP from AdpLoader and injury
 * text from InjuryLoader. PlayerLoader reads this map to copy team, alias and consensus rank onto
 * its own players.
 */
package app.playerdata;

import android.content.Context;

import app.draft.ViewUtils;

import com.joshclemm.android.ralvelio.R;

import draft.AdpLoader;

import ralvelio.model.Player;
import ralvelio.model.TextPair;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class NerdRankingsLoader extends BaseLoader {
    private static LinkedHashMap nerdRankings;

    /**
     * A parse error propagates and leaves the cache null, so the next call tries again.
     */
    public static LinkedHashMap getNerdRankings(Context context) throws IOException {
        if (nerdRankings == null) {
            nerdRankings = parseNerdRankings(context);
        }
        return nerdRankings;
    }

    private static LinkedHashMap parseNerdRankings(Context context) throws IOException {
        BufferedReader reader = BaseLoader.openReader(context, "nerd_rankings.txt", R.raw.nerd_rankings);
        LinkedHashMap rankings = new LinkedHashMap(1050);
        Map adpRanks = AdpLoader.getAdpRanks(context);
        boolean xp = ViewUtils.isFirstOpen(context);
        // positionRank is the row's order among rows of the same position in the file, so the
        // third WR row gets 3. A position other than these six keeps the Player default.
        int qbPos = 1;
        int rbPos = 1;
        int wrPos = 1;
        int tePos = 1;
        int kPos = 1;
        int defPos = 1;
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            // Columns are id, consensus rank, bye week, name, position, team, an alias marker and
            // the alias. rankSecondary starts out equal to consensusRank.
            String[] ranking = line.split(",", -1);
            Player player = new Player();
            String pid = ranking[0];
            player.playerId = Integer.parseInt(pid);
            player.consensusRank = Integer.parseInt(ranking[1]);
            player.rankSecondary = player.consensusRank;
            player.byeWeek = Integer.parseInt(ranking[2]);
            player.name = ranking[3];
            player.position = ranking[4];
            if ("QB".equals(player.position)) {
                player.positionRank = qbPos;
                qbPos++;
            }
            if ("RB".equals(player.position)) {
                player.positionRank = rbPos;
                rbPos++;
            }
            if ("WR".equals(player.position)) {
                player.positionRank = wrPos;
                wrPos++;
            }
            if ("TE".equals(player.position)) {
                player.positionRank = tePos;
                tePos++;
            }
            if ("K".equals(player.position)) {
                player.positionRank = kPos;
                kPos++;
            }
            if ("DEF".equals(player.position)) {
                player.positionRank = defPos;
                defPos++;
            }
            player.team = ranking[5];
            // Column 7 is read as the alias only when column 6 holds the marker "a".
            if (ranking[6].equals("a")) {
                player.alias = ranking[7];
            }
            // ADP is looked up by the id text exactly as it appears in the file.
            Long adp = (Long) adpRanks.get(pid);
            if (adp != null) {
                player.adp = String.valueOf(adp);
            }
            TextPair injury = InjuryLoader.getInjury(player.playerId, context);
            if (injury != null) {
                player.injuryDescription = injury.first;
                player.injuryStatus = injury.second;
            }
            player.teamSlot = -2;
            // This is the same as !xp: only Pro users see the data columns.
            player.active = true ^ xp;
            // The key is rebuilt from the parsed int, so an id written as 007 is stored under "7",
            // while the ADP lookup above used "007".
            rankings.put("" + player.playerId, player);
        }
        reader.close();
        return rankings;
    }

    public static void resetNerdRankings(Context context) throws IOException {
        nerdRankings = null;
        parseNerdRankings(context);
    }
}
