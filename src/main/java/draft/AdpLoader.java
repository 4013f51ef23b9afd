/*
 * Static helpers: one reads the bundled raw adp resource into a map, and the others read and edit
 * a player's note through NotesStore. Each note helper opens its own NotesStore and closes it when
 * done, so no connection is kept between calls. The class is abstract, so it can't be instantiated
 * directly.
 */
package draft;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.draft2.PlayerDetailsFragment;
import ralvelio.model.Player;

import com.joshclemm.android.ralvelio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Average draft positions (lines of player id,adp), and the user's notes on players (NotesStore).
 */
public abstract class AdpLoader {

    public static Map<String, Long> getAdpRanks(Context context) throws IOException {
        Map<String, Long> ranks = new HashMap<>();
        // try-with-resources closes the reader on success or failure. A read error propagates as
        // IOException.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.adp)))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Each line is id,value: "123,45" maps key "123" to 45. A line without a comma
                // throws ArrayIndexOutOfBoundsException, and a later line for the same id replaces
                // an earlier one.
                String[] fields = line.split(",");
                ranks.put(fields[0], Long.parseLong(fields[1]));
            }
        }
        return ranks;
    }

    public static String getUserNotes(Context context, int playerId, long noteId, boolean loadExtraNotes) {
        NotesStore store = new NotesStore(context).open();
        // The finally block closes the store even if the query throws. The result is null for a
        // player without a note.
        try {
            return store.getNote(playerId);
        } finally {
            store.close();
        }
    }

    public static String getNote(Activity activity, int playerId, String name, boolean loadExtraNotes) {
        return getUserNotes(activity, playerId, 0, loadExtraNotes);
    }

    /** Asks for the player's note; saving stores it, sets the player's note id and refreshes. */
    public static void editNote(Activity activity, Player player, PlayerDetailsFragment.RefreshListener listener) {
        EditText input = new EditText(activity);
        String note = getNote(activity, player.playerId, player.name, false);
        // A missing note shows as an empty field.
        input.setText(note != null ? note : "");
        new AlertDialog.Builder(activity)
                .setTitle("Note on " + player.getDisplayName())
                .setView(input)
                .setPositiveButton("Save", (dialog, which) -> {
                    // Opens a fresh store for the save. saveNote returns 0 for blank text, so
                    // clearing the field deletes the note and sets noteId to 0.
                    NotesStore store = new NotesStore(activity).open();
                    player.noteId = store.saveNote(player.playerId, input.getText().toString());
                    store.close();
                    // The listener is optional. When given, it is told only after noteId has been
                    // updated.
                    if (listener != null) {
                        listener.refresh();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
