/*
 * Keeps notes in a SQLite table keyed by a unique player id. open must be called before the
 * instance methods, which use the db it sets, and close releases the helper's database. markNotes
 * opens and closes a store itself. Saving replaces any existing row for the player, and markNotes
 * copies each player's row id into Player.noteId, so a changed noteId signals a changed note.
 */
package draft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

import ralvelio.model.Player;

/**
 * The user's own notes on players: one note per player id. A note's row id is its note id.
 */
public class NotesStore {
    private final Helper helper;
    private SQLiteDatabase db;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "notes", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // pid is unique, so a player has at most one row. Autoincrement ids start at 1, which
            // leaves 0 free to mean no note.
            db.execSQL("create table notes (_id integer primary key autoincrement, pid integer unique not null, note text not null)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public NotesStore(Context context) {
        helper = new Helper(context);
    }

    public NotesStore open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    /** The note of a player, or null. */
    public String getNote(int pid) {
        try (Cursor c = db.query("notes", new String[]{"note"}, "pid=?", new String[]{"" + pid}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Saves the player's note (an empty text deletes it) and returns its note id, 0 when deleted. */
    public long saveNote(int pid, String note) {
        // Whitespace-only text counts as empty: the row is deleted and 0 is returned, whether or
        // not a row existed.
        if (note.trim().isEmpty()) {
            db.delete("notes", "pid=?", new String[]{"" + pid});
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("pid", pid);
        values.put("note", note);
        // CONFLICT_REPLACE deletes the player's old row and inserts a new one, so each save gets a
        // new, larger _id. The result is -1 if the insert fails.
        return db.insertWithOnConflict("notes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Sets each player's note id from the stored notes, 0 for a player with none. */
    public static void markNotes(Context context, Iterable<Player> players) {
        NotesStore store = new NotesStore(context).open();
        Map<Integer, Long> noteIds = new HashMap<>();
        // Reads the whole table into a pid-to-id map before touching any player, then closes the
        // store.
        try (Cursor c = store.db.query("notes", new String[]{"pid", "_id"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                noteIds.put(c.getInt(0), c.getLong(1));
            }
        }
        store.close();
        for (Player player : players) {
            // Players without a row get 0, which clears a note id left from earlier.
            player.noteId = noteIds.getOrDefault(player.playerId, 0L);
        }
    }

    /** Deletes every note and returns how many there were. */
    public int clearAll() {
        // A where clause of "1" matches every row and makes delete report how many rows it
        // removed.
        return db.delete("notes", "1", null);
    }
}
