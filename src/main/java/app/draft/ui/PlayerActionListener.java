/*
 * Two row callbacks: one gets the tapped view and the row position, and the other gets only the
 * view.
 */
package app.draft.ui;

import android.view.View;

/**
 * Row actions of a player list: the row's action icon and its overflow (options) icon.
 */
public interface PlayerActionListener {
    void onPlayerClick(View view, int position);

    void onItemOptionsClick(View view);
}
