/*
 * Marks a player as interested in saved drafts that are not mocks. markInterested opens a DraftDao
 * and reads the draft list. It then either offers to create a draft, marks the only draft
 * directly, or shows a dialog whose first choice is all drafts. Each draft's interest list is a
 * comma-separated string of player ids, which addInterest reads through getDraft and rewrites with
 * setInterested. The DAO is closed at once when no dialog is shown, or later when the dialog is
 * dismissed.
 */
package draft;

import ralvelio.model.Player;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.draft.Navigator;

import com.google.android.material.snackbar.Snackbar;
import com.joshclemm.android.ralvelio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for marking a player as interested
 */
public abstract class InterestMarker {

    /**
     * Show dialog for which saved draft to mark the player interested.
     * @param coordinatorLayout Main layout view
     * @param player Highlighted player
     */
    public static void markInterested(final View coordinatorLayout, final Player player) {
        // The DAO stays open because the dialog's click handler uses it after this method returns;
        // it is closed once the player is marked or the dialog is dismissed.
        final DraftDao draftDao = new DraftDao(coordinatorLayout.getContext());
        draftDao.open();
        showInterestDialog(coordinatorLayout, draftDao, player);
    }

    private static void showInterestDialog(final View coordinatorLayout,
            final DraftDao draftDao, final Player player) {
        // Titles and row ids are added in matching order, so position i in drafts and ids refers
        // to the same row until "All drafts" is inserted.
        final List<CharSequence> drafts = new ArrayList<>();
        final List<Long> ids = new ArrayList<>();
        Cursor cursor = draftDao.getDrafts();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String mockSpeedStr = cursor.getString(cursor.getColumnIndex("mockspeed"));
                // Mock drafts are not offered
                boolean isMock = (mockSpeedStr != null && !mockSpeedStr.isEmpty());
                if (title != null && !isMock) {
                    ids.add(rowId);
                    drafts.add(title);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        if (drafts.size() == 0) {
            Snackbar.make(coordinatorLayout, "No drafts created yet", Snackbar.LENGTH_SHORT)
                    .setAction("Create", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.openNewDetailedSetup(coordinatorLayout.getContext());
                        }
                    }).show();
        } else if (drafts.size() == 1) {
            // With one draft no dialog appears. The snackbar shows only when the player was newly
            // added, so a player who is already marked gets no message.
            if (addInterest(ids.get(0), player, draftDao)) {
                Snackbar.make(coordinatorLayout, player.getDisplayName() + " marked as interested",
                        Snackbar.LENGTH_SHORT).show();
            }
        } else if (drafts.size() > 1) {
            // Inserting at index 0 shifts every title by one. Dialog item n therefore maps to
            // ids.get(n-1), and item 0 means every id.
            drafts.add(0, "All drafts");
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    coordinatorLayout.getContext(), R.style.Theme_RalveLio_AlertDialog
            );
            builder.setTitle("Mark interested for which draft?");
            builder.setItems(drafts.toArray(new CharSequence[0]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            for (Long id : ids) {
                                addInterest(id, player, draftDao);
                            }
                            Snackbar.make(coordinatorLayout, player.getDisplayName()
                                    + " marked as interested for all drafts", Snackbar.LENGTH_SHORT).show();
                        } else {
                            addInterest(ids.get(item-1), player, draftDao);
                            Snackbar.make(coordinatorLayout, player.getDisplayName()
                                    + " marked as interested", Snackbar.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
            // In this case the DAO outlives the method. The dismiss listener closes it, and
            // dialog.dismiss() in the click handler fires that listener.
            builder.setOnDismissListener(dialog -> draftDao.close());
            builder.show();
        }
        // After the "All drafts" insert, the dialog case has at least three entries, so this
        // closes the DAO only when there are zero drafts or one.
        if (drafts.size() <= 1) {
            draftDao.close();
        }
    }

    /**
     * Update the database for this player and add to the interest.
     * @param player Player flagged as interested
     * @return True if the player was added, false if already interested or the draft was not found
     */
    private static boolean addInterest(long rowId, Player player, DraftDao draftDao) {
        // getDraft filters by _id, so the loop sees at most one row. For example, interested
        // "12,40" with player 7 becomes "12,40,7" and returns true. Player 40 leaves the list
        // unchanged and returns false. An empty list becomes "7".
        Cursor draft = draftDao.getDraft(rowId);
        boolean added = false;
        if (draft.moveToFirst() && (draft.getCount() > 0)) {
            while (!draft.isAfterLast()) {
                String interested = draft.getString(draft.getColumnIndex("interested"));
                if ((interested != null) && (interested.length() > 0) && (player != null)) {
                    String playerId = "" + player.playerId;
                    String[] interests = interested.split(",");
                    boolean containsPlayer = false;
                    for (String i : interests) {
                        // Ids are compared as whole strings, so "7" does not match "17".
                        if (i.equals(playerId)) {
                            containsPlayer = true;
                            break;
                        }
                    }
                    if (!containsPlayer) {
                        interested = interested + ",";
                        interested = interested + player.playerId;
                        draftDao.setInterested(rowId, interested);
                        added = true;
                    }
                } else {
                    draftDao.setInterested(rowId, "" + player.playerId);
                    added = true;
                }
                draft.moveToNext();
            }
        }
        draft.close();
        return added;
    }
}
