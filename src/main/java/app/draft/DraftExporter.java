/*
 * Builds comma-separated draft text and hands it to an email chooser through an ACTION_SEND intent
 * with subject and body extras. exportResults formats picks in draft order. It starts the
 * formatting thread and joins it before launching the intent, so the caller waits for the text.
 * exportRankings reads the stored draft row through DraftDao and merges its keepers, exclusions
 * and personal ranking order into the ranked player map. It then posts the intent launch back to
 * the main looper once the text is built. Both show a progress dialog first and dismiss it just
 * before the chooser opens.
 */
package app.draft;

import ralvelio.model.GameSettings;
import ralvelio.model.Player;

import draft.DraftDao;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DraftExporter {

	// Format and email the players in draftPlayers
	public static void exportResults(final List players, final List draftPlayers, final Context context, int teamCount, int roundCount, final Map teamsMap) {
		final Dialog dialog = ProgressDialog.show(context, "", "Creating Draft Results Email", true);
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		final StringBuilder sb = new StringBuilder();
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				sb.append("Pick,  Name,  Position,  Team,  Drafted By").append("\n");
				Player p;
				// pick counts only non-null entries, so a null slot does not use up a pick number;
				// for example [A, null, B] numbers A as 1 and B as 2.
				for (int i = 0, pick = 0; i < draftPlayers.size(); i++) {
					p = (Player) draftPlayers.get(i);
					if (p == null) {
						continue;
					}
					sb.append(++pick);
					// An entry whose playerId is not positive still gets its pick number, but its
					// row holds only that number.
					if (p.playerId > 0) {
						sb.append(",  ").append(p.name + (p.keeper ? " (K) " : "")).append(",  ").append(p.position == null ? "" : p.position).append(",  ")
								.append(p.team == null ? "" : p.team).append(",  ");
						// teamsMap is looked up by the player's teamSlot; without a map, a generic
						// label with the slot number is written instead.
						if (teamsMap != null) {
							sb.append((String) teamsMap.get(p.teamSlot));
						} else {
							sb.append("Team #" + p.teamSlot);
						}
					}
					sb.append("\n");
				}
			}
		});

		try {
			thread.start();
			// join blocks the calling thread until the text is complete, so sb is read only after
			// the worker has finished writing it.
			thread.join();
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Draft Punk Results");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
			// The message/rfc822 type limits the chooser to apps that handle email messages.
			emailIntent.setType("message/rfc822");
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			context.startActivity(Intent.createChooser(emailIntent, "Draft Punk Results"));
		} catch (ActivityNotFoundException e) {
			// If no app can take the chooser intent, or the wait is interrupted, a short error
			// toast is shown instead of the chooser.
			Toast.makeText(context, context.getText(R.string.feedback_error), Toast.LENGTH_SHORT).show();
		} catch (InterruptedException e) {
			Toast.makeText(context, context.getText(R.string.feedback_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns at once; the worker thread does the database and ranking work, and the main-thread
	 * post opens the chooser.
	 */
	public static void exportRankings(final Context context, final long draftId) {
		final Dialog dialog = ProgressDialog.show(context, "", "Draft Rankings", true);
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		final StringBuilder sb = new StringBuilder();

		final Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// Keyed by playerId as a string, matching the comma-separated ids in the
					// keepers, excluded and prerank columns; insertion order sets the order of
					// unranked players later on.
					LinkedHashMap<String, Player> positionMap = new LinkedHashMap<>();
					DraftDao draftDao = new DraftDao(context);
					draftDao.open();
					Cursor c = draftDao.getDraft(draftId);
					// If the draft row is missing, sb stays empty and the email is still offered
					// with no body.
					if (c.moveToFirst() && c.getCount() > 0) {
						FirebaseCrashlytics.getInstance().log("Loading Draft Rankings for Export");
						GameSettings settings = GameSettings.fromLine(c.getString(c.getColumnIndex("settings")));
						PlayerRanker.loadVorRankings(context, positionMap, settings);
						// Assign keepers to respective players
						String keepers = c.getString(c.getColumnIndex("keepers"));
						// An empty keepers column is skipped; ids not present in the map are
						// ignored.
						if (!keepers.equals("")) {
							String[] tokens = keepers.split(",");
							for (String strPlayerId : tokens) {
								Player p = positionMap.get(strPlayerId);
								if (p != null) {
									p.keeper = true;
								}
							}
						}
						// Move excluded player to end of map
						String excluded = c.getString(c.getColumnIndex("excluded"));
						if (!excluded.equals("")) {
							// Removing each excluded player and putting it back moves it after all
							// others, because LinkedHashMap keeps insertion order and a fresh put
							// appends; map order 1,2,3 with excluded "1" becomes 2,3,1.
							ArrayList<Player> excludedList = new ArrayList<>();
							String[] tokens = excluded.split(",");
							for (String strPlayerId : tokens) {
								Player p = positionMap.remove(strPlayerId);
								if (p != null) {
									p.excluded = true;
									excludedList.add(p);
								}
							}
							for (Player p : excludedList) {
								positionMap.put(p.playerId + "", p);
							}
						}

						List playersList = new ArrayList();
						// Assign ranks from prerankings
						String preranking = c.getString(c.getColumnIndex("prerank"));
						// personalRank is the 1-based position of the id in the prerank list, so
						// "7,3" gives player 7 rank 1 and player 3 rank 2; unknown or non-positive
						// ids are skipped but still use up their position.
						if (preranking != null && preranking.trim().length() > 0) {
							String[] tokens = preranking.split(",");
							for (int i = 0; i < tokens.length; i++) {
								Player p = positionMap.get(tokens[i]);
								if (p == null || p.playerId <= 0) {
									continue;
								}
								p.personalRank = i + 1;
								playersList.add(p);
							}
						}

						// Gather leftover (unranked) players
						for (Object obj : positionMap.values()) {
							Player p = (Player) obj;
							// Players still at personalRank 0 follow the prerank ones in map
							// order, which puts excluded players last among them.
							if (p.personalRank == 0 && p.playerId > 0) {
								playersList.add(p);
							}
						}
						// Highlight the first 30 players on first open
						if (ViewUtils.isFirstOpen(context)) {
							for (int i = 0; i < 30 && i < playersList.size(); i++) {
								((Player) playersList.get(i)).highlighted = true;
							}
						}
						// Create comma separated rows of rank, name, position, team and projected points
						sb.append("Rank,  Name,  Position,  Team,  Projected Points").append("\n");
						Player p;
						for (int i = 0, pick = 0; i < playersList.size(); i++) {
							p = (Player) playersList.get(i);
							if (p == null) {
								continue;
							}
							// Projected points are written with one decimal, or left empty when
							// null.
							sb.append(++pick).append(",  ").append(p.name + (p.keeper ? " (K) " : "")).append(",  ").append(p.position == null ? "" : p.position).append(",  ")
									.append(p.team == null ? "" : p.team).append(",  ").append(p.projectedPoints == null ? "" : String.format("%.1f", p.projectedPoints));
							sb.append("\n");
						}
					}
					c.close();
					draftDao.close();
				} catch (IOException e) {
					// An IOException is only recorded; the chooser below is still posted with
					// whatever text was built.
					FirebaseCrashlytics.getInstance().recordException(e);
				}
				// The email is offered from the main thread once the text is built, so the progress
				// dialog shows while the rankings load.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						try {
							emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Draft Punk Rankings");
							emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
							emailIntent.setType("message/rfc822");
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							context.startActivity(Intent.createChooser(emailIntent, "Draft Punk Rankings"));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(context, context.getText(R.string.feedback_error), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		thread.start();
	}
}
