/*
 * Builds the main player map, keyed by id string, from all_players.txt or its bundled copy, and
 * caches it statically until clearCache. Each line becomes a Player with a bye week from
 * NflSchedule, ADP, injury text and a visibility flag. Rows for positions the league settings give
 * no slot are dropped, and the rows kept take team, alias and consensus rank from
 * NerdRankingsLoader. NotesStore then marks the finished set. getPlayers ignores its settings once
 * the cache is filled, so the first call's settings decide which positions are kept.
 */
package app.playerdata;

import android.content.Context;

import app.draft.ViewUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import draft.AdpLoader;
import draft.NotesStore;

import ralvelio.model.GameSettings;
import ralvelio.model.Player;
import ralvelio.model.Record;
import ralvelio.model.TextPair;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PlayerLoader extends BaseLoader {
    private static HashMap cachedPlayers;

    /**
     * A line needs at least four fields: id, name, position and team. Shorter lines are logged and
     * skipped, but a non-numeric id still throws NumberFormatException out through loadPlayers.
     */
    private static Player parsePlayer(String line, Map adpRanks, boolean showExperimentalColumns, Context context) {
        String[] fields = line.split(",", -1);
        if (fields.length < 4) {
            FirebaseCrashlytics.getInstance().log("Invalid player line format: " + line + " (expected 4+ tokens, got " + fields.length + ")");
            return null;
        }
        String playerKey = fields[0];
        Player player = new Player();
        player.playerId = Integer.parseInt(fields[0]);
        player.name = fields[1];
        player.position = fields[2];
        player.team = fields[3];
        // Free agents skip the team lookup. For an unknown team the miss is logged and byeWeek
        // keeps its default.
        if (!"FA".equals(player.team)) {
            Record team = NflSchedule.getTeam(player.team);
            if (team != null) {
                player.byeWeek = team.byeWeek;
            } else {
                FirebaseCrashlytics.getInstance().log("Null team: " + player.team);
            }
        }
        // ADP is keyed by the id text exactly as written in the file.
        Long adp = (Long) adpRanks.get(playerKey);
        if (adp != null) {
            player.adp = String.valueOf(adp);
        }
        TextPair injury = InjuryLoader.getInjury(player.playerId, context);
        if (injury != null) {
            player.injuryDescription = injury.first;
            player.injuryStatus = injury.second;
        }
        player.teamSlot = -2;
        // Only Pro users (no longer a first open) see the data columns.
        player.active = !showExperimentalColumns;
        return player;
    }

    public static HashMap getPlayers(Context context, GameSettings gameSettings) throws IOException {
        if (cachedPlayers == null) {
            cachedPlayers = loadPlayers(context, gameSettings);
        }
        return cachedPlayers;
    }

    /**
     * This method has no cache of its own: calling it directly builds a fresh map and does not
     * replace cachedPlayers.
     */
    public static HashMap loadPlayers(Context context, GameSettings gameSettings) throws IOException {
        // Tags later crash reports with whether the league has IDP slots.
        FirebaseCrashlytics.getInstance().setCustomKey("loadIDP", gameSettings.hasIdpSlots());
        HashMap players = new HashMap();
        Map adpRanks = AdpLoader.getAdpRanks(context);
        // The first call here can also read the ADP, nerd-ranking and injury files, since
        // NerdRankingsLoader pulls ADP and injuries itself.
        LinkedHashMap nerdRankings = NerdRankingsLoader.getNerdRankings(context);
        boolean showExperimentalColumns = ViewUtils.isFirstOpen(context);
        BufferedReader reader = BaseLoader.openReader(context, "all_players.txt", R.raw.all_players);
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            Player player = parsePlayer(line, adpRanks, showExperimentalColumns, context);
            // Each position is kept only when at least one setting listed with it is non-zero. For
            // example, K rows are dropped while kSlots is 0, and QB rows while qbSlots and
            // superflexSlots are both 0. DB, DL and LB rows are also kept whenever idpFlexSlots is non-zero.
            if (player != null && ((gameSettings.defSlots != 0 || !player.position.equals("DEF")) && ((gameSettings.kSlots != 0 || !player.position.equals("K")) && ((gameSettings.dbSlots != 0 || gameSettings.idpFlexSlots != 0 || !player.position.equals("DB")) && ((gameSettings.dlSlots != 0 || gameSettings.idpFlexSlots != 0 || !player.position.equals("DL")) && ((gameSettings.lbSlots != 0 || gameSettings.idpFlexSlots != 0 || !player.position.equals("LB")) && ((gameSettings.teSlots != 0 || gameSettings.wrTeFlexSlots != 0 || gameSettings.rbWrTeFlexSlots != 0 || gameSettings.superflexSlots != 0 || !player.position.equals("TE")) && ((gameSettings.rbSlots != 0 || gameSettings.rbWrFlexSlots != 0 || gameSettings.rbWrTeFlexSlots != 0 || gameSettings.superflexSlots != 0 || !player.position.equals("RB")) && ((gameSettings.wrSlots != 0 || gameSettings.rbWrFlexSlots != 0 || gameSettings.rbWrTeFlexSlots != 0 || gameSettings.superflexSlots != 0 || gameSettings.wrTeFlexSlots != 0 || !player.position.equals("WR")) && (gameSettings.qbSlots != 0 || gameSettings.superflexSlots != 0 || !player.position.equals("QB"))))))))))) {
                // The team from the nerd row replaces the one read from all_players.txt, but
                // byeWeek was already set from the original team.
                Player nerdPlayer = (Player) nerdRankings.get("" + player.playerId);
                if (nerdPlayer != null) {
                    String alias = nerdPlayer.alias;
                    if (alias != null) {
                        player.alias = alias;
                    }
                    player.team = nerdPlayer.team;
                    player.consensusRank = nerdPlayer.consensusRank;
                }
                // A repeated id keeps the later line.
                players.put("" + player.playerId, player);
            }
        }
        reader.close();
        // Notes are applied only to the players that passed the position filter.
        NotesStore.markNotes(context, players.values());
        return players;
    }

    public static Player getPlayer(Context context, String playerId) {
        try {
            // Fills the cache with default settings if it is empty. Both an IOException and an
            // unknown id give null.
            return (Player) getPlayers(context, GameSettings.create()).get(playerId);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    public static void clearCache() {
        // The next getPlayers call rereads and refilters the file. The nerd rankings cache is left
        // as it is.
        cachedPlayers = null;
    }
}
