/*
 * Keeps draft records in one SQLite table named draft. Each row holds a title, serialized
 * settings, timestamps and many text columns that carry encoded lists. A caller creates a
 * DraftDao, calls open() to get a writable database through the nested helper, then runs inserts,
 * queries and updates keyed by the _id row id, and calls close() when done. Every data method uses
 * the database field that open() sets. exportDraft writes one row as newline-separated lines
 * ending in a marker line. importDraft reads that same line order back into a new row. The helper
 * creates the table, or adds columns when an older schema version is opened.
 */
package draft;

import ralvelio.model.Player;
import ralvelio.model.PlayerProfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

public class DraftDao {

    /**
     * Kept so that each call to open() can build a new helper; the DAO can therefore be opened
     * again after close().
     */
    private final Context context;
    /**
     * Null until open() runs, so calling close() first throws a NullPointerException.
     */
    private DatabaseHelper dbHelper;
    /**
     * Writable handle from the helper. Every insert, query, update and delete goes through it, so
     * open() must be called before any of them.
     */
    private SQLiteDatabase database;

    public DraftDao(Context ctx) {
        this.context = ctx;
    }

    /**
     * Builds a new helper on each call and asks it for a writable database. On first use this
     * creates the table or upgrades it. Returns this, so a caller can write new
     * DraftDao(ctx).open().
     */
    public DraftDao open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper also closes the database it handed out. Cursors returned earlier are
     * closed by their callers.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Takes the title, ranking text, serialized settings and position from the profile. Every list
     * column starts empty, and both timestamps are the current time in milliseconds. Returns the
     * new row id, or -1 if SQLite rejects the insert.
     */
    public long insertDraft(PlayerProfile profile) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", profile.getTitle());
        initialValues.put("prerank",  profile.getPreRankings());
        initialValues.put("settings", profile.getSettings().serialize());
        // onCreate declares these columns NOT NULL with no default, so each must receive a value,
        // here the empty string. draft_summary_file_id is left out and takes its '' default.
        initialValues.put("results", "");
        initialValues.put("myteam", "");
        initialValues.put("teamnames", "");
        initialValues.put("interested", "");
        initialValues.put("draftstats", "");
        initialValues.put("keepers", "");
        initialValues.put("playeradds", "");
        initialValues.put("excluded", "");
        // A null position is stored as '' to satisfy the NOT NULL column.
        initialValues.put("myposition", profile.getMyPosition() != null ? profile.getMyPosition() : "");
        // An empty mockspeed is what InterestMarker treats as a non-mock draft, so a new draft is
        // offered there.
        initialValues.put("mockspeed", "");
        initialValues.put("mockpersonas", "");
        initialValues.put("teamviewed", "");
        // created and modified each take their own Date reading, so they can differ by a
        // millisecond.
        initialValues.put("created", new Date().getTime());
        initialValues.put("modified", new Date().getTime());
        return database.insert("draft", null, initialValues);
    }

    public long importDraft(String line) {
        // String.split drops trailing empty strings, so the newline after the marker adds no
        // entry. A full export of 16 fields plus the marker gives 17 entries, with the marker at
        // index 16.
        String entries[] = line.split("\n");
        // The marker picks the title suffix: 23 adds " (mock)", 22 adds " (copy)" and 21 adds "
        // (import)". For example, title Home League with marker 22 becomes "Home League (copy)".
        if ("23".equals(entries[entries.length-1]) || "22".equals(entries[entries.length-1]) || "21".equals(entries[entries.length-1])) {
            ContentValues initialValues = new ContentValues();
            if ("23".equals(entries[entries.length-1])) {
                initialValues.put("title", entries[0] + " (mock)");
            } else if ("22".equals(entries[entries.length-1])) {
                initialValues.put("title", entries[0] + " (copy)");
            } else {
                initialValues.put("title", entries[0] + " (import)");
            }
            // Indexes 1 to 11 are read without a length check, so input with fewer than 12 entries
            // throws ArrayIndexOutOfBoundsException.
            initialValues.put("settings", entries[1]);
            initialValues.put("prerank", entries[2]);
            initialValues.put("results", entries[3]);
            initialValues.put("myteam", entries[4]);
            initialValues.put("myposition", entries[5]);
            initialValues.put("teamnames", entries[6]);
            initialValues.put("interested", entries[7]);
            initialValues.put("playeradds", entries[8]);
            initialValues.put("keepers", entries[9]);
            initialValues.put("excluded", entries[10]);

            // A mock gets a fresh creation date instead of the exported one
            if ("23".equals(entries[entries.length-1])) {
                initialValues.put("created", new Date().getTime());
            } else {
                // Copies and plain imports keep the exported created value.
                initialValues.put("created", entries[11]);
            }

            // Later fields are read only when enough lines exist. With 13 entries (12 fields plus
            // the marker), teamviewed and mockspeed become ''. A non-empty imported mockspeed
            // keeps the new row a mock as far as InterestMarker is concerned.
            if (entries.length > 13) {
                initialValues.put("teamviewed", entries[12]);
                initialValues.put("mockspeed", entries[13]);
            } else {
                initialValues.put("teamviewed", "");
                initialValues.put("mockspeed", "");
            }

            // In the full 17-entry form, index 14 is mockpersonas and index 15 is the summary file
            // id, matching the exportDraft append order.
            if (entries.length > 15) {
                initialValues.put("mockpersonas", entries[14]);
            } else {
                // Set default
                initialValues.put("mockpersonas", "");
            }

            if (entries.length > 16) {
                initialValues.put("draft_summary_file_id", entries[15]);
            } else {
                // Set default
                initialValues.put("draft_summary_file_id", "");
            }

            // modified is always set to now, so the imported row sorts first in getDrafts.
            initialValues.put("modified", new Date().getTime());
            // draftstats is derived from results rather than imported. For example, results
            // "4:1,0:2,9:3" store 2. Empty results store '', because countNonZero would count an
            // empty string as one item.
            if (entries[3].length() > 0) {
                int count = countNonZero(entries[3]);
                initialValues.put("draftstats", count);
            } else {
                initialValues.put("draftstats", "");
            }
            return database.insert("draft", null, initialValues);
        } else {
            return -1;
        }
    }

    /**
     * Count the comma separated items whose first colon separated field is not "0"
     * @param s Comma separated items, fields separated by colon
     * @return Count of items whose first field is not "0"
     */
    private int countNonZero(String s) {
        // "a:1,0:2" splits into two items. An item with no colon uses the whole item as its first
        // field. An empty s yields one empty item, which is not "0", so the result is 1.
        String[] split = s.split(",");
        int count = 0;
        for (String str : split) {
            String[] entry = str.split(":");
            if (!entry[0].equals("0")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true only when a row with that id was removed; an unknown id returns false.
     */
    public boolean deleteDraft(long rowId) {
        return database.delete("draft", "_id=" + rowId, null) > 0;
    }

    /**
     * Lists every draft, most recently modified first, with only the columns a list needs.
     * mockspeed is included so that InterestMarker can leave out mocks. The caller owns the cursor
     * and must close it.
     */
    public Cursor getDrafts() {
        return database.query("draft", new String[] { "_id", "title", "modified", "created", "prerank", "draftstats", "settings", "mockspeed" }, null, null, null, null,
                "modified DESC");
    }

    /**
     * Positions the cursor on the row. For an unknown id the cursor is empty and moveToFirst
     * leaves it unpositioned, so callers check before reading and then close it.
     * draft_summary_file_id is not in this projection; getDraftSummaryFileId reads it.
     */
    public Cursor getDraft(long rowId) {
        Cursor cursor = database.query(true, "draft", new String[]{"_id", "title", "settings", "prerank", "results",
                        "draftstats", "myteam", "teamnames", "myposition", "teamviewed", "interested",
                        "playeradds", "keepers", "excluded", "mockspeed", "mockpersonas", "created"}, "_id=" + rowId, null, null, null, null,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Export the selected draft data as one newline separated string,
     * ending with a marker for a mock, a copy or a plain export.
     *
     * @param draftId Draft ID
     * @param isCopy True if this is a copy
     * @param isMock True if this is a mock
     * @return Exported string, or null if the draft was not found
     */
    public String exportDraft(long draftId, boolean isCopy, boolean isMock) {
        // Columns are later looked up by name with getColumnIndex, so this projection order does
        // not affect the output order.
        Cursor cursor = database.query(true, "draft", new String[] { "_id", "title",
                "settings", "prerank", "results", "myteam", "myposition", "teamnames",
                "interested", "playeradds", "keepers", "excluded", "created", "teamviewed",
                "mockspeed", "mockpersonas", "draft_summary_file_id" },
                "_id=" + draftId, null, null, null, null, null);
        // moveToFirst returns false on an empty result, so an unknown id falls through to the
        // close and the null return below.
        if ((cursor != null) && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                StringBuilder sb = new StringBuilder();
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String settings = cursor.getString(cursor.getColumnIndex("settings"));
                String prerank = cursor.getString(cursor.getColumnIndex("prerank"));
                String results = cursor.getString(cursor.getColumnIndex("results"));
                String myteam = cursor.getString(cursor.getColumnIndex("myteam"));
                String teamnames = cursor.getString(cursor.getColumnIndex("teamnames"));
                String interested = cursor.getString(cursor.getColumnIndex("interested"));
                String playeradds = cursor.getString(cursor.getColumnIndex("playeradds"));
                String keepers = cursor.getString(cursor.getColumnIndex("keepers"));
                String excluded = cursor.getString(cursor.getColumnIndex("excluded"));
                String created = cursor.getString(cursor.getColumnIndex("created"));

                String myposition = cursor.getString(cursor.getColumnIndex("myposition"));
                String teamviewed = cursor.getString(cursor.getColumnIndex("teamviewed"));
                String mockspeed = cursor.getString(cursor.getColumnIndex("mockspeed"));
                String mockPersonas = cursor.getString(cursor.getColumnIndex("mockpersonas"));
                String draftSummaryFileId = cursor.getString(cursor.getColumnIndex("draft_summary_file_id"));

                // This append order is the index order that importDraft reads, from title at 0
                // through draft_summary_file_id at 15. Changing one method means changing the
                // other.
                sb.append(title).append("\n");
                sb.append(settings).append("\n");
                sb.append(prerank).append("\n");
                sb.append(results).append("\n");
                sb.append(myteam).append("\n");
                sb.append(myposition).append("\n");
                sb.append(teamnames).append("\n");
                sb.append(interested).append("\n");
                sb.append(playeradds).append("\n");
                sb.append(keepers).append("\n");
                sb.append(excluded).append("\n");
                sb.append(created).append("\n");
                sb.append(teamviewed).append("\n");
                sb.append(mockspeed).append("\n");
                sb.append(mockPersonas).append("\n");
                sb.append(draftSummaryFileId).append("\n");
                // When both flags are set, mock wins over copy. This marker line is the last entry
                // that importDraft checks.
                if (isMock) {
                    sb.append("23").append("\n");
                } else if (isCopy) {
                    sb.append("22").append("\n");
                } else {
                    sb.append("21").append("\n");
                }
                // The cursor is closed on this success path and also on the not-found path below.
                cursor.close();
                return sb.toString();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Restore draft information to starting conditions.
     * @param rowId Draft row
     * @return Success or failure
     */
    public boolean resetDraft(long rowId) {
        // Empties results, myteam, interested, draftstats, keepers and teamviewed. Non-null '' is
        // passed for interested and keepers, so they are cleared rather than kept. The summary
        // file id is cleared only after that update succeeds. Title, settings, rankings, player
        // adds and exclusions stay as they are.
        boolean updateSuccess = saveDraftState(rowId, "", "", "", "", "", "");
        if (updateSuccess) {
            setSummaryFileId(rowId, "");
        }
        return updateSuccess;
    }

    /**
     * A kept list is passed as null, which makes saveDraftState leave it alone; otherwise ''
     * clears it. myteam and teamviewed are always cleared, and the summary file id is cleared on
     * success. For example, results "3:1,0:2,8:3" save draftstats "2".
     */
    public boolean saveResults(long rowId, String results, boolean interestedKept, boolean keepersKept) {
        boolean updateSuccess;
        String idInterested = interestedKept ? null : ""; // reset
        String idKeepers = keepersKept ? null : ""; // reset
        int draftedCount = countNonZero(results);
        updateSuccess = saveDraftState(rowId, results, "", idInterested, ""+draftedCount, idKeepers, "");
        if (updateSuccess) {
            setSummaryFileId(rowId, "");
        }
        return updateSuccess;
    }

    /**
     * Leaves modified unchanged, so the draft keeps its place in the getDrafts order.
     */
    public boolean clearRankings(long rowId) {
        ContentValues args = new ContentValues();
        args.put("prerank", "");
        args.put("excluded", "");
        return database.update("draft", args, "_id=" + rowId, null) > 0;
    }

    /**
     * Update basic info about the draft settings and title
     * @param rowId Row to update
     * @param profile Updated profile model
     * @return True if draft was updated
     */
    public boolean updateDraftInfo(long rowId, PlayerProfile profile) {
        // A null position becomes '' for the NOT NULL column. modified is bumped, which moves the
        // draft to the top of getDrafts.
        ContentValues args = new ContentValues();
        args.put("title", profile.getTitle());
        args.put("settings", profile.getSettings().serialize());
        args.put("myposition", profile.getMyPosition() != null ? profile.getMyPosition() : "");
        args.put("modified", new Date().getTime());
        return database.update("draft", args, "_id=" + rowId, null) > 0;
    }

    /**
     * Set the prerank and excluded values
     * @param rowId Row to update
     * @param prerank String prerank values
     * @param excluded String excluded values
     * @return True if update successful
     */
    public boolean updatePrerankExcluded(long rowId, String prerank, String excluded) {
        ContentValues args = new ContentValues();
        // Null arguments become '' for the NOT NULL columns. modified is not changed here.
        args.put("prerank", prerank == null ? "" : prerank);
        args.put("excluded", excluded == null ? "" : excluded);
        return database.update("draft", args, "_id=" + rowId, null) > 0;
    }

    /**
     * Wholesale update of the results, stats, etc.
     * @param rowId Row to update
     * @param results String of results
     * @param myteam String of my drafted team
     * @param interested String of players or null to leave values as is
     * @param draftStats String of draft stats
     * @param keepers String of keepers or null to leave values as is
     * @param teamviewed String of the viewed team
     * @return True if draft state updated
     */
    public boolean saveDraftState(long rowId, String results, String myteam, String interested,
            String draftStats, String keepers, String teamviewed) {
        // Only interested and keepers are skipped when null. The other four values are always
        // written, into columns declared NOT NULL. modified is bumped, which reorders getDrafts.
        ContentValues args = new ContentValues();
        args.put("results", results);
        args.put("myteam", myteam);
        if (interested != null) {
            args.put("interested", interested);
        }
        args.put("draftstats", draftStats);
        if (keepers != null) {
            args.put("keepers", keepers);
        }
        args.put("teamviewed", teamviewed);
        args.put("modified", new Date().getTime());
        return database.update("draft", args, "_id=" + rowId, null) > 0;
    }

    /**
     * resetDraft and saveResults call this with '' to clear the id after their own update
     * succeeds.
     */
    public boolean setSummaryFileId(long rowId, String fileId) {
        ContentValues args = new ContentValues();
        args.put("draft_summary_file_id", fileId);
        args.put("modified", new Date().getTime());
        return database.update("draft", args, "_id=" + rowId, null) > 0;
    }

    /**
     * Returns the stored id, '' when none has been set, or null when no row has that id.
     */
    public String getDraftSummaryFileId(long rowId) {
        Cursor cursor = database.query("draft",
                new String[] { "draft_summary_file_id" }, "_id=" + rowId, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String fileId = cursor.getString(cursor.getColumnIndex("draft_summary_file_id"));
            cursor.close();
            return fileId;
        }
        if (cursor != null) cursor.close();
        return null;
    }

    /**
     * Set the opponent team names
     * @param rowId Row to update
     * @param names String of opponent team names
     * @return True if draft state updated
     */
    public boolean setTeamNames(long rowId, String names) {
        // Null names are stored as ''. Neither this method nor setInterested changes modified.
        ContentValues args = new ContentValues();
        args.put("teamnames", names == null ? "" : names);
        return database.update("draft", args, "_id=" + rowId, null) > 0;
    }

    /**
     * Set the interested players for the draft, comma delimited
     * @param rowId Row to update
     * @param interested String of players
     * @return True if draft state updated
     */
    public boolean setInterested(long rowId, String interested) {
        // Replaces the whole value rather than appending. InterestMarker builds the full
        // comma-separated list and passes it in.
        ContentValues args = new ContentValues();
        args.put("interested", interested == null ? "" : interested);
        return database.update("draft", args, "_id=" + rowId, null) > 0;
    }

    /**
     * Add a new player add
     * @param rowId Row to update
     * @param player Addition to add to list
     * @return Success or not
     */
    public boolean addPlayerAdd(long rowId, Player player) {
        // Reads the current list, then writes it back with one record added. Returns false when no
        // row has that id.
        ContentValues args = new ContentValues();
        Cursor cursor = database.query(true, "draft", new String[] { "_id", "playeradds" }, "_id=" + rowId, null, null, null, null,
                null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            String playeradds = cursor.getString(cursor.getColumnIndex("playeradds"));
            cursor.close();
            // A record is id,name,rank,position,team, as the readers parse it. Records are joined by
            // "+", so an existing A and a new B become "A+B". The first record is stored alone.
            String insert = player.playerId + "," + player.name + "," + player.rank + "," + player.position + "," + player.team;
            if (!playeradds.equals("")) {
                insert = playeradds + "+" + insert;
            }
            args.put("playeradds", insert);
            return database.update("draft", args, "_id=" + rowId, null) > 0;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Position and speed are written on every call; mockpersonas is written only when non-null.
     * The column is TEXT, so even a speed of 0 is stored as the text '0'. That value is non-empty,
     * which InterestMarker treats as a mock draft.
     */
    public boolean updateMockSettings(long rowId, Integer myPosition, long mockSpeed, String mockPersonas) {
        ContentValues args = new ContentValues();
        args.put("myposition", myPosition);
        args.put("mockspeed", mockSpeed);
        if (mockPersonas != null) {
            args.put("mockpersonas", mockPersonas);
        }
        args.put("modified", new Date().getTime());
        return database.update("draft", args, "_id=" + rowId, null) > 0;
    }

    /**
     * Opens the database named data at schema version 7. SQLiteOpenHelper calls onCreate for a new
     * database and onUpgrade when the stored version is lower.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "data", null, 7);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Builds the version-7 table in one statement. created and modified are declared long,
            // which SQLite gives NUMERIC affinity, so the digit text that importDraft puts into
            // created is stored as a number.
            db.execSQL(
                    "create table draft (_id integer primary key autoincrement, title text not null, prerank text not null, settings text not null, " +
                            "results text not null," +
                            "myteam text not null," +
                            " interested text not null," +
                            "teamnames text not null," +
                            " draftstats text not null,created long, modified long," +
                            "keepers text not null, playeradds text not null," +
                            "excluded text not null, myposition text not null," +
                            "teamviewed text not null, mockspeed text not null, mockpersonas text not null," +
                            "draft_summary_file_id text not null default '');");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int version, int newVersion) {
            // Each branch adds, in one step, every column that is newer than the stored version,
            // so the result matches onCreate. For example, 3 to 7 adds myposition, teamviewed,
            // mockspeed, mockpersonas and draft_summary_file_id. Raising the version past 7 needs
            // a branch for each older version; without one, those upgrades reach the drop below.
            if (version == 1 && newVersion == 2) {
                // SQLite requires a non-null default when adding a NOT NULL column, and existing
                // rows receive ''.
                db.execSQL("ALTER TABLE draft ADD COLUMN keepers text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN playeradds text not null default '';");
            } else if (version == 1 && newVersion == 3) {
                db.execSQL("ALTER TABLE draft ADD COLUMN keepers text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN playeradds text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN excluded text not null default '';");
            } else if (version == 1 && newVersion == 4) {
                db.execSQL("ALTER TABLE draft ADD COLUMN keepers text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN playeradds text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN excluded text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
            } else if (version == 1 && newVersion == 5) {
                db.execSQL("ALTER TABLE draft ADD COLUMN keepers text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN playeradds text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN excluded text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
            } else if (version == 1 && newVersion == 6) {
                db.execSQL("ALTER TABLE draft ADD COLUMN keepers text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN playeradds text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN excluded text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockpersonas text not null default '';");
            } else if (version == 1 && newVersion == 7) {
                db.execSQL("ALTER TABLE draft ADD COLUMN keepers text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN playeradds text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN excluded text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockpersonas text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN draft_summary_file_id text not null default '';");
            } else if (version == 2 && newVersion == 3) {
                db.execSQL("ALTER TABLE draft ADD COLUMN excluded text not null default '';");
            } else if (version == 2 && newVersion == 4) {
                db.execSQL("ALTER TABLE draft ADD COLUMN excluded text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
            } else if (version == 2 && newVersion == 5) {
                db.execSQL("ALTER TABLE draft ADD COLUMN excluded text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
            } else if (version == 2 && newVersion == 6) {
                db.execSQL("ALTER TABLE draft ADD COLUMN excluded text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockpersonas text not null default '';");
            } else if (version == 2 && newVersion == 7) {
                db.execSQL("ALTER TABLE draft ADD COLUMN excluded text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockpersonas text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN draft_summary_file_id text not null default '';");
            } else if (version == 3 && newVersion == 4) {
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
            } else if (version == 3 && newVersion == 5) {
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
            } else if (version == 3 && newVersion == 6) {
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockpersonas text not null default '';");
            } else if (version == 3 && newVersion == 7) {
                db.execSQL("ALTER TABLE draft ADD COLUMN myposition text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockpersonas text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN draft_summary_file_id text not null default '';");
            } else if (version == 4 && newVersion == 5) {
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
            } else if (version == 4 && newVersion == 6) {
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockpersonas text not null default '';");
            } else if (version == 4 && newVersion == 7) {
                db.execSQL("ALTER TABLE draft ADD COLUMN teamviewed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockspeed text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN mockpersonas text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN draft_summary_file_id text not null default '';");
            } else if (version == 5 && newVersion == 6) {
                db.execSQL("ALTER TABLE draft ADD COLUMN mockpersonas text not null default '';");
            } else if (version == 5 && newVersion == 7) {
                db.execSQL("ALTER TABLE draft ADD COLUMN mockpersonas text not null default '';");
                db.execSQL("ALTER TABLE draft ADD COLUMN draft_summary_file_id text not null default '';");
            } else if (version == 6 && newVersion == 7) {
                db.execSQL("ALTER TABLE draft ADD COLUMN draft_summary_file_id text not null default '';");
            } else {
                // Any other version pair drops the table and recreates it empty, which loses every
                // stored draft.
                db.execSQL("DROP TABLE IF EXISTS draft");
                onCreate(db);
            }
        }
    }
}
