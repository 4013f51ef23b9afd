/*
 * Callback taking a slot number and a player; implementations must also be Serializable.
 */
package app.draft.ui;

import ralvelio.model.Player;

import java.io.Serializable;

public interface SlotChangeListener extends Serializable {
    void onSlotChanged(Integer num, Player player);
}
