package app.draft;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.playerdata.PidInfoLoader;
import app.playerdata.PlayerLoader;
import draft.DraftDao;
import ralvelio.model.GameSettings;
import ralvelio.model.LabelSet;
import ralvelio.model.Measurement;
import ralvelio.model.Player;

/**
 * Utility functions for draft recap functionality.
 * Provides methods to build CSV data and the showRecapPrompt() method to orchestrate the process.
 */
public abstract class DraftRecapUtils {

    /**
     * Build a player picks CSV string.
     */
    public static String buildPlayerCsv(List myTeamPlayers, List pickedPlayers, int numTeams, int strategyCode,
                                       Map teamNamesMap, GameSettings settings, List allOtherPlayers) {
        // Writes one row per non-null entry of pickedPlayers, in list order. Only pickedPlayers,
        // teamNamesMap and each player's fields feed the output; rows follow the 11-column header.
        StringBuilder sb = new StringBuilder();
        sb.append("pick number, player name, position, team, bye week, team / manager that drafted player, overall rank, ADP (average draft position), steal or value (difference in pick num vs. ADP), projected points, projected ceiling points");
        sb.append("\n");
        int counter = 0;
        for (Object previewPlayer : pickedPlayers) {
            Player player = (Player) previewPlayer;
            if (player == null)
                continue;

            // The pick number advances before the id check, so an empty slot still uses up a
            // number and later picks keep their true position. Null entries are skipped without
            // using a number.
            counter++;
            sb.append(counter);
            // does pick exist
            if (player.playerId > 0) {
                sb.append(", ");
                sb.append(player.name);
                sb.append(player.keeper ? " (keeper)" : "");
                sb.append(player.rookie ? " (rookie)" : "");
                sb.append(player.sleeper ? " (sleeper)" : "");
                sb.append(player.bust ? " (bust)" : "");
                sb.append(", ");
                sb.append(player.position != null ? player.position : "");
                sb.append(", ");
                sb.append(player.team != null ? player.team : "");
                sb.append(", ");
                sb.append(player.byeWeek);
                sb.append(", ");

                // insert manager info
                if (teamNamesMap != null) {
                    // A teamId with no entry in the map writes the text "null" in this column.
                    sb.append((String) teamNamesMap.get(Integer.valueOf(player.teamSlot)));
                    sb.append(", ");
                } else {
                    sb.append("Team #" + player.teamSlot);
                    sb.append(", ");
                }

                // A rank of 0 or below leaves the column blank but keeps the separator, so the
                // later columns stay aligned.
                sb.append(((player.rank > 0) ? player.rank : ""));
                sb.append(", ");
                sb.append(player.adp != null ? player.adp: "");
                sb.append(", ");

                // check if pick is steal or reach
                if (player.adp != null && !"DEF".equals(player.position) && !"K".equals(player.position)) {
                    // adp must be a whole-number string, or parseInt throws. Example: pick 30 with
                    // ADP 15 gives 15, written as "steal (15)". Pick 5 with ADP 20 gives -15,
                    // written as "reach (-15)". Differences from -10 to 10 leave the column blank.
                    int difference = counter - Integer.parseInt(player.adp);
                    if (difference > 10) {
                        sb.append("steal" + " (" + difference + ")");
                        sb.append(", ");
                    } else if (difference < -10) {
                        sb.append("reach" + " (" + difference + ")");
                        sb.append(", ");
                    } else {
                        sb.append("");
                        sb.append(", ");
                    }
                } else {
                    sb.append("");
                    sb.append(", ");
                }

                // Projected points are truncated toward zero, so 187.9 is written as 187.
                sb.append(player.projectedPoints != null ? player.projectedPoints.intValue() : "");
                sb.append(", ");
                // The ceiling is the projection times ceilingFactor, rounded. For example, 200 ×
                // 1.25 gives 250. This last column has no trailing separator.
                sb.append(player.factor != null && player.projectedPoints != null
                    ? Math.round(player.projectedPoints * player.factor)
                    : "");
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Build a standings CSV string.
     */
    public static String buildStandingsCsv(List pickedPlayers, int maxRounds, Map teamNamesMap,
                                          GameSettings settings, List allOtherPlayers) {
        // Rank is only the position in the list returned by computeTeamScores, so row order
        // depends entirely on that ordering. meas.team is used as the team id, and meas.points is
        // truncated to an int.
        StringBuilder sb = new StringBuilder();

        sb.append("Rank,Team,Projected Points");
        sb.append("\n");

        List<Measurement> tempResults = DraftHelper.computeTeamScores(settings, pickedPlayers, allOtherPlayers);
        int counter = 0;
        for (Measurement meas : tempResults) {
            counter++;
            sb.append("" + counter);
            sb.append(", ");
            // insert manager info
            if (teamNamesMap != null) {
                sb.append((String) teamNamesMap.get(Integer.valueOf(meas.team)));
                sb.append(", ");
            } else {
                sb.append("Team #" + meas.team);
                sb.append(", ");
            }
            sb.append("" + (int) meas.points);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Build a summary string containing league structure, type, and roster requirements.
     * Dynamically extracts relevant information from GameSettings.
     */
    public static String buildSummary(GameSettings settings) {
        StringBuilder summary = new StringBuilder();
        
        // League Structure
        summary.append(buildLeagueStructure(settings));
        summary.append("\n");
        
        // League Type
        summary.append(buildLeagueType(settings));
        summary.append("\n");
        
        // Roster Requirements
        summary.append(buildRosterRequirements(settings));
        
        return summary.toString();
    }

    /**
     * Parse JSON response safely without requiring JSON libraries.
     * Simple implementation for our controlled API response format.
     */
    private static String findJsonValue(String json, String key) {
        // Only string values written exactly as "key":"value", with no whitespace around the
        // colon, are found. The value ends at the next double quote, and escape sequences are
        // returned undecoded. The first occurrence of the key anywhere in the text wins.
        String searchKey = "\"" + key + "\":\"";
        int start = json.indexOf(searchKey);
        if (start == -1) return null;

        start += searchKey.length();
        int end = json.indexOf("\"", start);
        if (end == -1) return null;

        return json.substring(start, end);
    }

    /**
     * Build the league structure portion of the summary.
     */
    public static String buildLeagueStructure(GameSettings settings) {
        StringBuilder structure = new StringBuilder();
        structure.append("League Structure:\n");
        structure.append("- Number of Teams: ").append(settings.teamCount).append("\n");
        structure.append("- Draft Style: ").append(settings.draftStyle).append("\n");
        structure.append("- Number of Rounds: ").append(settings.roundCount).append("\n");
        structure.append("- Total Players to Draft: ").append(settings.totalPicks).append("\n");
        return structure.toString();
    }

    /**
     * Build the league type portion of the summary.
     */
    public static String buildLeagueType(GameSettings settings) {
        StringBuilder type = new StringBuilder();
        type.append("League Type:\n");
        
        // Determine scoring type
        if (settings.pointsPerReception == 0.0f) {
            type.append("- Standard (Non-PPR)\n");
        } else if (settings.pointsPerReception == 0.5f) {
            type.append("- Half PPR\n");
        } else if (settings.pointsPerReception == 1.0f) {
            type.append("- Full PPR\n");
        } else {
            type.append("- Custom PPR (").append(settings.pointsPerReception).append(")\n");
        }
        
        // Determine league variants
        boolean hasQbRbWrTe = settings.superflexSlots > 0;
        // hasFlex is also true whenever superflexSlots > 0. The superflex branch is tested first, so it
        // takes precedence over the plain flex label.
        boolean hasFlex = settings.rbWrFlexSlots > 0 || settings.rbWrTeFlexSlots > 0 || settings.wrTeFlexSlots > 0 || settings.superflexSlots > 0;
        boolean hasIdp = settings.hasIdpSlots();
        
        if (hasQbRbWrTe) {
            type.append("- Superflex League\n");
        } else if (hasFlex) {
            type.append("- Flex League\n");
        } else {
            type.append("- No Flex Positions\n");
        }
        
        if (hasIdp) {
            type.append("- IDP League\n");
        } else {
            type.append("- Standard Defense Only\n");
        }
        
        // League size classification
        if (settings.teamCount <= 8) {
            type.append("- Small League (").append(settings.teamCount).append(" teams)\n");
        } else if (settings.teamCount <= 12) {
            type.append("- Standard League (").append(settings.teamCount).append(" teams)\n");
        } else if (settings.teamCount <= 16) {
            type.append("- Large League (").append(settings.teamCount).append(" teams)\n");
        } else {
            type.append("- Very Large League (").append(settings.teamCount).append(" teams)\n");
        }
        
        return type.toString();
    }

    /**
     * Build the roster requirements portion of the summary.
     */
    public static String buildRosterRequirements(GameSettings settings) {
        StringBuilder roster = new StringBuilder();
        roster.append("Roster Requirements:\n");
        
        // Core positions
        if (settings.qbSlots > 0) {
            roster.append("- QB: ").append(settings.qbSlots).append("\n");
        }
        if (settings.rbSlots > 0) {
            roster.append("- RB: ").append(settings.rbSlots).append("\n");
        }
        if (settings.wrSlots > 0) {
            roster.append("- WR: ").append(settings.wrSlots).append("\n");
        }
        if (settings.teSlots > 0) {
            roster.append("- TE: ").append(settings.teSlots).append("\n");
        }
        if (settings.kSlots > 0) {
            roster.append("- K: ").append(settings.kSlots).append("\n");
        }
        if (settings.defSlots > 0) {
            roster.append("- DEF: ").append(settings.defSlots).append("\n");
        }
        
        // IDP positions if applicable
        if (settings.dlSlots > 0) {
            roster.append("- DL: ").append(settings.dlSlots).append("\n");
        }
        if (settings.lbSlots > 0) {
            roster.append("- LB: ").append(settings.lbSlots).append("\n");
        }
        if (settings.dbSlots > 0) {
            roster.append("- DB: ").append(settings.dbSlots).append("\n");
        }
        
        // Flex positions
        if (settings.rbWrFlexSlots > 0) {
            roster.append("- Flex (RB/WR): ").append(settings.rbWrFlexSlots).append("\n");
        }
        if (settings.rbWrTeFlexSlots > 0) {
            roster.append("- Flex (RB/WR/TE): ").append(settings.rbWrTeFlexSlots).append("\n");
        }
        if (settings.wrTeFlexSlots > 0) {
            roster.append("- Flex (WR/TE): ").append(settings.wrTeFlexSlots).append("\n");
        }
        if (settings.superflexSlots > 0) {
            roster.append("- Superflex (QB/RB/WR/TE): ").append(settings.superflexSlots).append("\n");
        }
        if (settings.idpFlexSlots > 0) {
            roster.append("- IDP Flex: ").append(settings.idpFlexSlots).append("\n");
        }
        
        // The total comes from countStarters(), not from adding up the lines printed above.
        roster.append("- Total Starters: ").append(settings.countStarters()).append("\n");
        
        return roster.toString();
    }

    /**
     * Request a draft recap from the server without a model override.
     * 
     * @param draftTitle The draft title
     * @param summary The draft summary
     * @param standingsCsv The standings CSV string
     * @param resultsCsv The draft results (player picks) CSV string
     * @param callback Callback to handle the result
     */
    public static void requestRecap(String draftTitle, String summary, String standingsCsv,
                                   String resultsCsv, RecapCallback callback) {
        // A null model makes postRecapRequest leave the model field out of the request.
        requestRecapAsync(draftTitle, summary, standingsCsv, resultsCsv, null, callback);
    }

    /**
     * Request a draft recap from the server in the background.
     * 
     * @param draftTitle The draft title
     * @param summary The draft summary
     * @param standingsCsv The standings CSV string
     * @param resultsCsv The draft results (player picks) CSV string
     * @param model Optional model name sent to the server, may be null
     * @param callback Callback to handle the result
     */
    public static void requestRecapAsync(final String draftTitle, final String summary, final String standingsCsv,
                                        final String resultsCsv, final String model, final RecapCallback callback) {
        // doInBackground runs off the main thread. onPostExecute runs on the main thread, so
        // callbacks may touch UI. callback must not be null.
        new AsyncTask<Void, Void, RecapResult>() {
            @Override
            protected RecapResult doInBackground(Void... params) {
                try {
                    return postRecapRequest(draftTitle, summary, standingsCsv, resultsCsv, "https://recap-server.example/cgi-bin/draft_summary_api.php", model);
                } catch (Exception e) {
                    // Every exception becomes a failed result, so onPostExecute always receives a
                    // non-null result.
                    return new RecapResult(null, null, false, "Network error: " + e.getMessage());
                }
            }

            @Override
            protected void onPostExecute(RecapResult result) {
                if (result.success) {
                    callback.onSuccess(result.summary, result.fileId);
                } else {
                    callback.onError(result.errorMessage);
                }
            }
        }.execute();
    }

    /**
     * Data class to hold recap result information.
     */
    public static class RecapResult {
        /**
         * When success is true, summary and fileId are both non-null and errorMessage is null.
         * When it is false, only errorMessage is set.
         */
        public final String summary;
        public final String fileId;
        public final boolean success;
        public final String errorMessage;

        public RecapResult(String summary, String fileId, boolean success, String errorMessage) {
            this.summary = summary;
            this.fileId = fileId;
            this.success = success;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Data class to hold draft information retrieved from the database.
     */
    static class DraftData {
        /**
         * pickedPlayers is in pick order. otherPlayers holds the ranked players that are not among
         * the picks.
         */
        public final GameSettings settings;
        public final List pickedPlayers;
        public final List myTeamPlayers;
        public final List otherPlayers;
        public final Map teamNames;

        public DraftData(GameSettings settings, List pickedPlayers, List myTeamPlayers, List otherPlayers, Map teamNames) {
            this.settings = settings;
            this.pickedPlayers = pickedPlayers;
            this.myTeamPlayers = myTeamPlayers;
            this.otherPlayers = otherPlayers;
            this.teamNames = teamNames;
        }
    }

    /**
     * Interface for handling recap request results.
     */
    public interface RecapCallback {
        void onSuccess(String summary, String fileId);
        void onError(String errorMessage);
    }

    /**
     * Get the draft title from the database.
     * 
     * @param context The context to use for database access
     * @param draftId The ID of the draft
     * @return The draft title or "Unknown Draft" if not found
     */
    public static String getDraftTitle(Context context, long draftId) {
        DraftDao db = new DraftDao(context);
        db.open();
        try {
            Cursor cursor = db.getDraft(draftId);
            // A missing row, or a blank title, yields "Unknown Draft". Any other title is returned
            // trimmed.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                if (title == null || title.trim().length() <= 0) {
                    title = "Unknown Draft";
                }
                cursor.close();
                return title.trim();
            }
            cursor.close();
            return "Unknown Draft";
        } finally {
            db.close();
        }
    }

    /**
     * Static helper method to check if a context is still alive.
     * Can be called from external callback implementations.
     */
    static boolean isContextAlive(Context context) {
        if (context == null) return false;
        // Only an Activity can be reported dead, once it is finishing or destroyed. Any other
        // non-null context counts as alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean alive = !activity.isFinishing() && !activity.isDestroyed();
            return alive;
        }
        return true;
    }

    /**
     * Static helper method to save recap and open it.
     * Can be called from external callback implementations.
     */
    static void saveRecap(Context context, long draftId, String fileId) {
        // The file id is stored before the recap opens, so later calls to showRecapPrompt open the
        // stored recap instead of regenerating it.
        storeRecap(context, draftId, fileId);
        Navigator.openDraftRecap(context, fileId);
    }

    /**
     * Load draft data from the database.
     * 
     * @param context The context to use for database access
     * @param draftId The ID of the draft to load
     * @return DraftData containing all necessary draft information, or null if loading fails
     */
    private static DraftData loadDraftData(Context context, long draftId) throws IOException {
        // Returns null when the draft row is missing or the rankings fail to load. The keepers,
        // playeradds and excluded columns must be non-null, and an empty string means none.
        DraftDao db = new DraftDao(context);
        db.open();
        Cursor cursor = db.getDraft(draftId);
        
        try {
            if (!cursor.moveToFirst() || cursor.getCount() == 0) {
                return null; // No draftId found
            }

            String draftLine = cursor.getString(cursor.getColumnIndex("settings"));
            GameSettings settings = GameSettings.fromLine(draftLine);

            LinkedHashMap<String, Player> rankedPlayers = new LinkedHashMap<String, Player>();
            try {
                // rankedPlayers is keyed by player id as a string. Keepers, excludes, results and
                // myteam all look players up by that key.
                PlayerRanker.loadVorRankings(context, rankedPlayers, settings);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return null;
            }

            // Apply keepers
            String keepers = cursor.getString(cursor.getColumnIndex("keepers"));
            if (!keepers.equals("")) {
                String[] keepersSplit = keepers.split(",");
                for (String key : keepersSplit) {
                    Player selected = rankedPlayers.get(key);
                    if (selected != null) {
                        selected.keeper = true;
                    }
                }
            }

            // Apply player additions
            String playerAdds = cursor.getString(cursor.getColumnIndex("playeradds"));
            if (!playerAdds.equals("")) {
                // Additions are separated by "+", and each one has five comma-separated fields,
                // the first and third parsed as ints. An added player replaces any ranked player
                // with the same id, which drops a keeper flag set above.
                String[] addsSplit = playerAdds.split("\\+");
                for (String key : addsSplit) {
                    String[] player = key.split(",");
                    Player rankedPlayer = DraftHelper.createPlayer(Integer.parseInt(player[0]), player[1], Integer.parseInt(player[2]), player[3], player[4]);
                    rankedPlayers.put("" + rankedPlayer.playerId, rankedPlayer);
                }
            }

            // Remove excluded players
            String excludes = cursor.getString(cursor.getColumnIndex("excluded"));
            // Excludes run after additions, so an excluded id is removed even if it was just
            // added.
            if (!excludes.equals("")) {
                String[] excludesSplit = excludes.split(",");
                for (String key : excludesSplit) {
                    rankedPlayers.remove(key);
                }
            }

            // Get team names
            String allTeamNames = cursor.getString(cursor.getColumnIndex("teamnames"));
            Map<Integer, String> teamNamesMap = new LinkedHashMap<Integer, String>();
            DraftHelper.parseTeamNames(settings, allTeamNames, teamNamesMap, new ArrayList());

            // Process picked players
            List pickedPlayers = new ArrayList<>();
            String results = cursor.getString(cursor.getColumnIndex("results"));
            if (results != null && results.trim().length() > 0) {
                String[] splitResults = results.split(",");
                // The format is checked only on the first entry. When it has no ":", no picks are
                // loaded and the completion check later counts zero. Once the format matches,
                // every entry must have both a player and a team part.
                if (splitResults.length > 0 && splitResults[0].contains(":")) {
                    // Entries in "player:team" form
                    for (String key : splitResults) {
                        String[] bothTokens = key.split(":");
                        String playerToken = bothTokens[0];
                        String teamToken = bothTokens[1];
                        if (rankedPlayers.get(playerToken) != null) {
                            Player rankedPlayer = rankedPlayers.get(playerToken);
                            // This sets teamId on the shared ranked Player instance, which is the
                            // same object later tested against pickedPlayers.
                            rankedPlayer.teamSlot = Integer.parseInt(teamToken);
                            pickedPlayers.add(rankedPlayer);
                        } else {
                            // Check if it's in the player pool and not really missing
                            Map players = PlayerLoader.getPlayers(context, settings);
                            Player poolPlayer = (Player) players.get(playerToken);
                            if (poolPlayer == null) {
                                // Try to get info from pidInfos
                                Map pidInfos = PidInfoLoader.getPidInfos(context);
                                LabelSet pidInfo = (LabelSet) pidInfos.get(playerToken);
                                if (pidInfo != null) {
                                    poolPlayer = new Player();
                                    poolPlayer.playerId = Integer.parseInt(playerToken);
                                    poolPlayer.name = pidInfo.name;
                                } else {
                                    poolPlayer = new Player(); // Fallback
                                    poolPlayer.playerId = Integer.parseInt(playerToken);
                                    poolPlayer.name = "- Missing Player - ";
                                }
                            }
                            // Set the team and add it
                            poolPlayer.teamSlot = Integer.parseInt(teamToken);
                            pickedPlayers.add(poolPlayer);
                        }
                    }
                }
            }

            // Get user's team
            List myTeamPlayers = new ArrayList<>();
            String myTeam = cursor.getString(cursor.getColumnIndex("myteam"));
            if (myTeam != null && myTeam.trim().length() > 0) {
                String[] myTeamTokens = myTeam.split(",");
                for (String key : myTeamTokens) {
                    if (rankedPlayers.get(key) != null) {
                        // Ids in myteam that are not in rankedPlayers are dropped.
                        myTeamPlayers.add(rankedPlayers.get(key));
                    }
                }
            }

            // Pre-compute other players
            List otherPlayers = new ArrayList();
            for (Player p : rankedPlayers.values()) {
                // Picks found in rankedPlayers are the same instances added to pickedPlayers, so
                // they are excluded here. Fallback players never come from rankedPlayers.
                if (!pickedPlayers.contains(p)) {
                    otherPlayers.add(p);
                }
            }

            return new DraftData(settings, pickedPlayers, myTeamPlayers, otherPlayers, teamNamesMap);
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * Main method to show the recap prompt and handle user interaction.
     * 
     * @param context The context to use for UI operations
     * @param draftId The ID of the draft to recap
     */
    public static void showRecapPrompt(final Context context, long draftId) {
        // Check for existing recap first
        DraftDao db = new DraftDao(context);
        db.open();
        // An already stored recap is opened directly, with no completion check and no server
        // request.
        String fileId = db.getDraftSummaryFileId(draftId);
        db.close(); // Close after getting the data we need
        
        if (fileId != null && !fileId.isEmpty()) {
            Navigator.openDraftRecap(context, fileId);
            return;
        }
        
        // Load draft data before showing any dialog
        DraftData draftData;
        try {
            // Database and ranking loads run on the calling thread, before any dialog is shown.
            draftData = loadDraftData(context, draftId);
            if (draftData == null) {
                Toast.makeText(context, "Error loading draft data", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(context, "Error loading draft data: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        
        // Check if draft is at least 75% complete
        int totalPicks = 0;
        // Only non-null picks with id > 0 count toward completion.
        for (Object obj : draftData.pickedPlayers) {
            Player player = (Player) obj;
            if (player != null && player.playerId > 0) {
                totalPicks++;
            }
        }
        
        int totalSlots = draftData.settings.totalPicks;
        // Example: 120 of 160 slots gives exactly 0.75 and is allowed. 119 of 160 (74.4%) is
        // refused.
        double completionPercentage = (double) totalPicks / totalSlots;
        
        if (completionPercentage < 0.75) {
            String message = "Draft recap is only available when the draft is at least 75% complete. " +
                           "Current progress: " + totalPicks + "/" + totalSlots + " (" + 
                           String.format("%.1f", completionPercentage * 100) + "%)";
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        
        // Show confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_RalveLio_AlertDialog);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Generating a draft recap can take a few minutes. Ok to proceed?");
        
        // The snapshot loaded above is handed to the listener, so pressing OK does not reload the
        // draft.
        builder.setPositiveButton(android.R.string.ok, new RecapClickListener(context, draftId, draftData));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Parse recap response from the server.
     */
    private static RecapResult parseRecapResponse(String response) {
        try {
            // Success is detected by the literal text "success":true with no spaces. It also
            // requires both summary and file_id to be present, or the result is a failure.
            if (response.contains("\"success\":true")) {
                String summary = findJsonValue(response, "summary");
                String fileId = findJsonValue(response, "file_id");
                
                if (summary != null && fileId != null) {
                    return new RecapResult(summary, fileId, true, null);
                } else {
                    return new RecapResult(null, null, false, "Invalid response format");
                }
            } else {
                // Extract error message from JSON response
                String error = findJsonValue(response, "error");
                Log.e("DraftRecapUtils", "Recap error: " + error);
                // Without an error field, the message falls back to "Unknown server error".
                return new RecapResult(null, null, false, error != null ? error : "Unknown server error");
            }
        } catch (Exception e) {
            return new RecapResult(null, null, false, "Error parsing server response: " + e.getMessage());
        }
    }

    /**
     * Store the recap file ID in the database.
     */
    private static void storeRecap(Context context, long draftId, String fileId) {
        DraftDao db = new DraftDao(context);
        db.open();
        try {
            db.setSummaryFileId(draftId, fileId);
        } finally {
            db.close();
        }
    }

    /**
     * Post recap request to server and return result.
     * Returns an RecapResult object containing the result of the operation.
     */
    private static RecapResult postRecapRequest(String draftTitle, String summary, String standingsCsv, String resultsCsv, String urlString, String model) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoOutput(true);
            // The read timeout is long because generation can take minutes, as the confirmation
            // dialog warns.
            conn.setConnectTimeout(60000); // 60 seconds
            conn.setReadTimeout(180000);   // 180 seconds (3 minutes)

            // Build POST data
            StringBuilder postData = new StringBuilder();
            // Values are sent as UTF-8 form fields. URLEncoder.encode throws on null, so the
            // title, summary and both CSV strings must be non-null.
            postData.append("draft_name=").append(URLEncoder.encode(draftTitle, StandardCharsets.UTF_8.toString()));
            postData.append("&league_settings=").append(URLEncoder.encode(summary, StandardCharsets.UTF_8.toString()));
            postData.append("&projected_standings=").append(URLEncoder.encode(standingsCsv, StandardCharsets.UTF_8.toString()));
            postData.append("&draft_results=").append(URLEncoder.encode(resultsCsv, StandardCharsets.UTF_8.toString()));
            // A blank or null model is left out rather than sent empty.
            if (model != null && !model.trim().isEmpty()) {
                postData.append("&model=").append(URLEncoder.encode(model, StandardCharsets.UTF_8.toString()));
            }

            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = postData.toString().getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }

            int responseCode = conn.getResponseCode();
            // Only HTTP 200 is read. Any other code, including other 2xx codes, becomes a failure
            // carrying the code.
            if (responseCode == 200) {
                // Read response
                StringBuilder response = new StringBuilder();
                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    String responseLine;
                    while ((responseLine = br.readLine()) != null) {
                        // readLine strips line breaks, so lines are joined directly. The substring
                        // search above does not depend on them.
                        response.append(responseLine);
                    }
                }

                return parseRecapResponse(response.toString());
            } else {
                return new RecapResult(null, null, false, "Server error: HTTP " + responseCode);
            }
        } finally {
            conn.disconnect();
        }
    }
}
