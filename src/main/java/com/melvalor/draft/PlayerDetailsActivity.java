/*
 * Shows a player's details in a PlayerDetailsFragment and, on closing, tells the caller whether
 * the player's note id changed. onCreate reads the Player from the intent and remembers its note
 * id. finish compares that with the current value and sets a result only when they differ.
 */
package com.melvalor.draft;

import android.content.Intent;
import android.os.Bundle;

import app.draft2.PlayerDetailsFragment;
import base.BaseActivity;
import ralvelio.model.Player;

/**
 * A player's profile (extra "player"). When the player's note was added or changed here, the
 * result is RESULT_OK with the player id ("PID") and the note id ("NID").
 */
public class PlayerDetailsActivity extends BaseActivity {
    private Player player;
    private long initialNoteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing. No title or note tracking is then set up, and the
        // fragment is still created with null.
        player = (Player) getIntent().getSerializableExtra("player");
        if (player != null) {
            initialNoteId = player.noteId;
            setTitle(player.getName());
        }
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, PlayerDetailsFragment.newInstance(player), "details").commit();
        }
    }

    @Override
    public void finish() {
        // Closing through finish, including the up arrow handled in BaseActivity, sets the result
        // before the activity ends. An unchanged note leaves the default result.
        if (player != null && player.noteId != initialNoteId) {
            setResult(RESULT_OK, new Intent().putExtra("PID", player.playerId).putExtra("NID", player.noteId));
        }
        super.finish();
    }
}
