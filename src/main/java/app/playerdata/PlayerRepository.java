/*
 * Reads the projections CSV into ItemInfo objects keyed by player id and keeps one shared copy in
 * a lazily created singleton. getInstance builds it on first use, reloadProjections replaces it
 * with a fresh copy, and get and loadStats read whichever copy is current. loadPositionStats
 * parses the file again instead of using the cache, so its callers get objects they can change
 * without touching the shared ones. Each row picks one stats class by position and sets that
 * class's fields by reflection, using the names in the header row.
 */
package app.playerdata;

import android.content.Context;

import com.joshclemm.android.ralvelio.R;

import ralvelio.model.GameSettings;
import ralvelio.model.ItemInfo;
import ralvelio.model.KickingStats;
import ralvelio.model.OffenseStats;
import ralvelio.model.PlayerDefense;
import ralvelio.model.PlayerPenalty;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Season projections. The file has a header row naming its columns: id, position (QB, RB, WR, TE,
 * K, DST, DL, LB, DB) and the stat fields of the position's stats class; other columns are empty.
 */
public class PlayerRepository extends BaseLoader {
    /**
     * Written only inside the two synchronized static methods, both of which hold the class lock.
     */
    private static PlayerRepository instance;
    private final Map<Integer, ItemInfo> items;

    private PlayerRepository(Map<Integer, ItemInfo> items) {
        this.items = items;
    }

    public static synchronized PlayerRepository getInstance(Context context) throws IOException {
        if (instance == null) {
            instance = new PlayerRepository(readProjections(context));
        }
        return instance;
    }

    public ItemInfo get(int id) {
        return items.get(id);
    }

    public static Map<Integer, ItemInfo> loadStats(Context context) throws IOException {
        // Returns the cached map itself, not a copy. A map held across reloadProjections stays the
        // old one.
        return getInstance(context).items;
    }

    /** Fresh items (the ranker writes its values into them), grouped by position. */
    public static Map<String, List<ItemInfo>> loadPositionStats(Context context) throws IOException {
        // LinkedHashMap orders positions by first appearance in the file and keeps file order
        // within each list.
        Map<String, List<ItemInfo>> byPosition = new LinkedHashMap<>();
        for (ItemInfo item : readProjections(context).values()) {
            if (!byPosition.containsKey(item.position)) {
                byPosition.put(item.position, new ArrayList<>());
            }
            byPosition.get(item.position).add(item);
        }
        return byPosition;
    }

    /** Called after a new projections file was downloaded. */
    public static synchronized void reloadProjections(Context context) throws IOException {
        instance = new PlayerRepository(readProjections(context));
    }

    /** The start-up load: players and projections. */
    public static void loadPlayers(Context context) throws IOException {
        // Players are loaded before projections. getInstance reads the projections file only if no
        // instance exists yet.
        PlayerLoader.getPlayers(context, GameSettings.create());
        getInstance(context);
    }

    private static Map<Integer, ItemInfo> readProjections(Context context) throws IOException {
        Map<Integer, ItemInfo> items = new LinkedHashMap<>();
        // try-with-resources closes the reader even when a row fails to parse.
        try (BufferedReader reader = openReader(context, "projections.txt", R.raw.projections)) {
            // The limit of -1 keeps trailing empty strings, so "id,position,passYds," yields four
            // names and column indices stay aligned with the values.
            String[] columns = reader.readLine().split(",", -1);
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] values = line.split(",", -1);
                ItemInfo item = new ItemInfo();
                // The id must parse as an int. A NumberFormatException is not caught here and ends
                // the whole load.
                item.playerId = Integer.parseInt(values[0]);
                item.position = values[1];
                Object stats;
                // Exactly one of kicking, teamDefense, idp or offense is set per item. QB, RB, WR,
                // TE and any unlisted position all get OffenseStats.
                if ("K".equals(item.position)) {
                    stats = item.kicking = new KickingStats();
                } else if ("DST".equals(item.position)) {
                    stats = item.teamDefense = new PlayerPenalty();
                } else if ("DL".equals(item.position) || "LB".equals(item.position) || "DB".equals(item.position)) {
                    stats = item.idp = new PlayerDefense();
                } else {
                    stats = item.offense = new OffenseStats();
                }
                // Starts at 2 to skip id and position. It stops at the shorter of header and row,
                // so a short row simply sets fewer fields.
                for (int i = 2; i < columns.length && i < values.length; i++) {
                    // An empty cell leaves the field as the new stats object set it.
                    if (!values[i].isEmpty()) {
                        try {
                            // getField finds only public fields, including inherited ones. A
                            // header name that the chosen class lacks is skipped by the catch
                            // below.
                            stats.getClass().getField(columns[i]).setFloat(stats, parseFloat(values[i]));
                        } catch (NoSuchFieldException | IllegalAccessException e) {
                            // a column that this position's stats do not have
                        }
                    }
                }
                // A repeated id replaces the earlier item, but LinkedHashMap keeps the slot where
                // that id first appeared.
                items.put(item.playerId, item);
            }
        }
        return items;
    }
}
