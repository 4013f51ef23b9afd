/*
 * A callback that hands the implementer the Player that a tap refers to.
 */
package app.draft.ui;

import ralvelio.model.Player;

/**
 * A player's star (interested) button was tapped.
 */
public interface ItemClickListener {
    void onPlayerClicked(Player player);
}
