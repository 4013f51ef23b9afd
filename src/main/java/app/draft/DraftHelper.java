/*
 * Lays out a pick-order list into per-team columns by draft layout, serializes players to
 * comma-separated strings, builds undrafted players and scores drafted teams. computeTeamScores
 * gets each team's picks from getPlayersForRound and fills a lineup for each week. It tops up
 * empty starter slots with addPositionPlayers and averages projections into sorted Measurement
 * entries. showScores passes those entries to showScoresDialog, which builds a table and reads the
 * draft's recap id through DraftDao. It then uses getDraftProgress to choose which recap button to
 * offer.
 */
package app.draft;

import ralvelio.model.GameSettings;
import ralvelio.model.Measurement;
import ralvelio.model.Player;
import ralvelio.model.Record;

import app.draft3.DraftStrategy;
import app.playerdata.NflSchedule;
import draft.DraftDao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DraftHelper {

	// Fill the remaining slots of a position with the first matching draftable players
	private static void addPositionPlayers(String position, int slots, List projectedTeam, List draftablePlayers, int week) {
		// projectedTeam is topped up to `slots` entries. Players are taken in draftablePlayers
		// order, so the caller sorts that list best first. A player already in projectedTeam or
		// on bye that week is passed over.
		int slotsRemaining = slots - projectedTeam.size();
		// A list already at or over its slot count is left untouched.
		if (slotsRemaining > 0) {
			for (Object obj : draftablePlayers) {
				Player p = (Player) obj;
				if (!p.position.equals(position) || p.byeWeek == week || projectedTeam.contains(p)) {
					continue;
				}
				projectedTeam.add(p);
				slotsRemaining--;
				if (slotsRemaining == 0) {
					break;
				}
			}
		}
	}

	// Group players into draft columns following the draft order layout
	// (0 = linear, 1 = round trip, 2 = stair step, 3 = custom)
	public static LinkedHashMap arrangeByLayout(List players, int numColumns, int draftStrategy) {
		// Keys are 1-based column numbers mapped to lists in pick order; rows counts picks placed
		// in the current round, and a new round starts once it passes numColumns.
		LinkedHashMap ret = new LinkedHashMap<>();
		int roundCounter = 1;
		int col = 1;
		int rows = 1;
		for (int i = 0; i < players.size(); i++) {
			// Null entries are skipped without taking a column, so gaps in players do not shift
			// the layout.
			if (players.get(i) == null) {
				continue;
			}

			if (rows > numColumns) {
				// Round trip: even rounds start at the last column and walk left, odd rounds start
				// at column 1 and walk right; with 3 columns and 6 picks, column 1 gets picks 1
				// and 6, column 2 gets 2 and 5, column 3 gets 3 and 4.
				if (draftStrategy == 1) {
					roundCounter++;
					if (roundCounter % 2 == 0) {
						col = numColumns;
					} else {
						col = 1;
					}
				} else if (draftStrategy == 0) {
					roundCounter++;
					col = 1;
				} else if (draftStrategy == 2) {
					// Stair step: each round starts one column later than the one before, wrapping
					// around; with 3 columns, round 1 runs 1,2,3, round 2 runs 2,3,1 and round 3
					// runs 3,1,2.
					col = (roundCounter % numColumns) + 1;
					roundCounter++;
				}
				rows = 1;
			}

			if (!ret.containsKey(col)) {
				ret.put(col, new ArrayList<>());
			}
			((List) ret.get(col)).add((Player) players.get(i));
			rows++;
			if (draftStrategy == 1) {
				if (roundCounter % 2 == 0) {
					col--;
				} else {
					col++;
				}
			} else if (draftStrategy == 0) {
				col++;
			} else if (draftStrategy == 2) {
				if (col >= numColumns) {
					// At the last column, col becomes numColumns - (numColumns - 1) = 1, so the
					// next pick wraps to the first column.
					col--;
					col = (numColumns - col);
				} else {
					col++;
				}
			}
		}
		return ret;
	}

	public static LinkedHashMap arrangeByLayoutName(List players, int numColumns, String draftStrategy) {
		// The layout name is turned into its numeric code by strategyCode before arranging.
		return arrangeByLayout(players, numColumns, strategyCode(draftStrategy));
	}

	public static int strategyCode(String strategyName) {
		if ("Linear".equals(strategyName)) {
			return 0;
		} else if ("Stair Step".equals(strategyName)) {
			return 2;
		} else if ("Custom".equals(strategyName)) {
			return 3;
		}
		// Any other name, including null, maps to 1, the round-trip layout.
		return 1;
	}

	public static String joinPlayerIds(List players) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : players) {
			Player p = (Player) obj;
			if (p == null) {
				continue;
			}
			sb.append(p.playerId);
			sb.append(",");
		}
		// Ids are joined with commas and the trailing comma is cut; an empty or all-null list
		// yields an empty string.
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}

	public static String joinPlayerIdsAndRanks(List players) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : players) {
			Player p = (Player) obj;
			if (p == null) {
				continue;
			}
			sb.append(p.playerId);
			sb.append(":");
			sb.append(p.teamSlot);
			sb.append(",");
		}
		// Each entry is playerId:teamSlot; player 12 in slot 3 and player 40 in slot 1 give
		// "12:3,40:1".
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}

	public static Player createPlayer(int id, String name, int rank, String position, String team) {
		Player p = new Player();
		p.name = name;
		p.rankValue = "0";
		p.team = team;
		p.position = position;
		p.rank = rank;
		p.active = true;
		p.playerId = id;
		// getPlayersForRound checks for this marker to tell an undrafted pick list from a list of
		// drafted players.
		p.teamSlot = UNDRAFTED_TEAM_SLOT;
		Record teamRecord = NflSchedule.getTeam(p.team);
		if (teamRecord != null) {
			// When the schedule has no record for the team, byeWeek keeps the Player default and
			// only a Crashlytics log line is written.
			p.byeWeek = teamRecord.byeWeek;
		} else {
			FirebaseCrashlytics.getInstance().log("TeamLoader.getMap was null for " + p.team);
		}
		return p;
	}

	public static String buildEmptyScores(int numPlayers) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < numPlayers; i++) {
			sb.append("0:0,");
		}
		// numPlayers of 3 gives "0:0,0:0,0:0"; zero or less gives an empty string.
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}

	public static int positionColor(String position) {
		if ("O".equals(position)) {
			return Color.parseColor("#FFFF0000");
		} else if ("D".equals(position)) {
			return Color.parseColor("#FFCC6600");
		} else if ("Q".equals(position)) {
			return Color.parseColor("#FF8000FF");
		} else if ("P".equals(position)) {
			return Color.parseColor("#FF0066CC");
		} else if ("S".equals(position)) {
			return Color.parseColor("#FF4D0000");
		} else {
			// Unlisted positions, including null, fall back to black.
			return Color.BLACK;
		}
	}

	public static String intToCsv(int position) {
		StringBuilder sb = new StringBuilder();
		sb.append(position);
		sb.append(",");
		// The single trailing comma is trimmed again, so intToCsv(7) returns "7".
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}

	public static HashMap countPositions(Activity activity, GameSettings settings, List draftPlayers) {
		int pick = 0;
		// With 12 teams, counting stops after 120 non-null picks.
		int pickLimit = (settings.teamCount * 10);
		HashMap<String, Integer> mPositions = new HashMap<>();
		// Count the positions of the first teamCount * 10 drafted players, skipping empty slots
		mPlacements:
		for (int j = 0;; j++) {
			// j has no bound of its own: the loop ends only once pickLimit non-null entries have
			// been counted, so draftPlayers must hold that many.
			if (draftPlayers.get(j) != null) {
				String pos = ((Player) draftPlayers.get(j)).position;
				if (!mPositions.containsKey(pos)) {
					mPositions.put(pos, 0);
				}
				mPositions.put(pos, mPositions.get(pos) + 1);
				pick++;
			}

			if (pick >= pickLimit) {
				break mPlacements;
			}
		}
		return mPositions;
	}

	public static void showScores(final Activity activity, GameSettings settings, List draftPlayers, final List draftMode, final int userTeamNumber,
			final Map mTeamsMap, List allPlayers, final long draftId) {

		List teamScores = computeTeamScores(settings, draftPlayers, allPlayers);

		// teamScores arrives sorted by points, highest first, which the dialog relies on for its
		// rank numbers.
		showScoresDialog(activity, teamScores, draftMode, userTeamNumber, mTeamsMap, draftId);
	}

	public static void showScoresDialog(final Activity activity, List teamScores, final List draftMode, final int userTeamNumber,
			final Map mTeamsMap, final long draftId){
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Theme_RalveLio_AlertDialog);
		// A null draftMode selects the plain layouts; otherwise the mock layouts are used, which
		// add a strategy column read from draftMode at index team - 1.
		View layout = activity.getLayoutInflater().inflate(draftMode == null ? R.layout.draft_scores_dialog : R.layout.mock_draft_scores_dialog, null);
		TableLayout table = (TableLayout) layout.findViewById(R.id.scoresTable);
		for (int i = 0; i < teamScores.size(); i++) {
			TableRow row = (TableRow) activity.getLayoutInflater().inflate(draftMode == null ? R.layout.draft_scores_row : R.layout.mock_draft_scores_row, null);
			Measurement entry = (Measurement) teamScores.get(i);
			((TextView) row.findViewById(R.id.rank)).setText("#" + (i + 1));
			if (mTeamsMap != null) {
				((TextView) row.findViewById(R.id.team)).setText((CharSequence) mTeamsMap.get(entry.team));
			} else {
				((TextView) row.findViewById(R.id.team)).setText("Team #" + entry.team);
			}
			if (draftMode != null) {
				((TextView) row.findViewById(R.id.type)).setText(((DraftStrategy) draftMode.get(entry.team - 1)).toString());
			}
			((TextView) row.findViewById(R.id.score)).setText("" + (int) entry.points);

			// Highlight the selected team
			if (entry.team == (userTeamNumber + 1)) {
				row.setBackgroundColor(row.getResources().getColor(R.color.highlight));
				((TextView) row.findViewById(R.id.rank)).setTextColor(Color.BLACK);
				((TextView) row.findViewById(R.id.team)).setTextColor(Color.BLACK);
				if (draftMode != null) {
					((TextView) row.findViewById(R.id.type)).setText("You");
					((TextView) row.findViewById(R.id.type)).setTextColor(Color.BLACK);
				}
				((TextView) row.findViewById(R.id.score)).setTextColor(Color.BLACK);
			}

			table.addView(row);
		}

		dialog.setView(layout);
		dialog.setPositiveButton(android.R.string.ok, null);

		// The dao is opened and closed around this single recap lookup, which must finish before
		// the negative button is chosen.
		DraftDao draftDao = new DraftDao(activity);
		draftDao.open();
		final String recap = draftDao.getDraftSummaryFileId(draftId);
		draftDao.close();
		
		if (recap != null && !recap.isBlank()) {
			// If recap exists, show View Recap button
			dialog.setNegativeButton("View Recap", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Navigator.openDraftRecap(activity, recap);
				}
			});
		} else if (getDraftProgress(activity, draftId) > 0.75) {
			// If draft is > 75% complete, show Create Recap button
			dialog.setNegativeButton("Create Recap", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DraftRecapUtils.showRecapPrompt(activity, draftId);
				}
			});
		}

		// A finishing activity gets no dialog.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	public static double getDraftProgress(Context context, long draftId) {
		DraftDao draftDao = new DraftDao(context);
		draftDao.open();

		double progress = 0.0d;

		try {
			Cursor c = draftDao.getDraft(draftId);
			if (c != null && c.moveToFirst()) {
				// draftstats is comma-separated with the drafted count first; totalPicks comes
				// from the parsed settings line.
				String draftstats = c.getString(c.getColumnIndexOrThrow("draftstats"));
				String settingsStr = c.getString(c.getColumnIndexOrThrow("settings"));

				int draftedCount = 0;
				if (draftstats != null && !draftstats.isEmpty()) {
					String[] parts = draftstats.split(",");
					// A non-numeric first field throws into the outer catch, which leaves progress
					// at 0.0; draftDao.close still runs afterwards.
					draftedCount = Integer.parseInt(parts[0]);
				}

				if (settingsStr != null && !settingsStr.isEmpty()) {
					try {
						GameSettings settings = GameSettings.fromLine(settingsStr);
						int totalPicks = settings.totalPicks;
						// Capping at totalPicks keeps progress at or below 1.0; a totalPicks of
						// zero or less leaves progress at 0.
						draftedCount = Math.min(draftedCount, totalPicks);
						if (totalPicks > 0) {
							progress = (double) draftedCount / totalPicks;
						}
					} catch (Exception e) {
						// Leave progress at 0.0d on any parsing error
					}
				}
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			// Leave progress at 0.0d on any database error
		}

		draftDao.close();
		return progress;
	}

	public static List computeTeamScores(GameSettings settings, List draftPlayers, List allPlayers) {
		SparseArray<Double> teamScores = new SparseArray<>();
		// allPlayers is copied before sorting so the caller's list order is untouched; the sorted
		// copy is the pool used to fill empty starter slots.
		List sortedPlayers = new ArrayList(allPlayers);
		Collections.sort(sortedPlayers, SortComparators.valueOverReplacementComparator());

		for (int team = 1; team <= settings.teamCount; team++) {
			// Each team's players are picked by teamSlot, or by layout column when draftPlayers
			// starts with an undrafted-marker player.
			List<Player> teamPlayers = getPlayersForRound(team, draftPlayers, settings.teamCount, settings.draftStyle);

			Collections.sort(teamPlayers, SortComparators.valueOverReplacementComparator());
			// Starting week 1, add projection of best player then week two etc.
			for (int week = 1; week <= 17.0F; week++) {
				// The constructor arguments only set capacity; the size checks below enforce the
				// slot limits.
				List qbs = new ArrayList(settings.qbSlots);
				List rbs = new ArrayList(settings.rbSlots);
				List wrs = new ArrayList(settings.wrSlots);
				List tes = new ArrayList(settings.teSlots);
				List ks = new ArrayList(settings.kSlots);
				List def = new ArrayList(settings.defSlots);
				List dls = new ArrayList(settings.dlSlots);
				List lbs = new ArrayList(settings.lbSlots);
				List dbs = new ArrayList(settings.dbSlots);
				List wrTes = new ArrayList(settings.wrTeFlexSlots);
				List rbWrTes = new ArrayList(settings.rbWrTeFlexSlots);
				List rbwrs = new ArrayList(settings.rbWrFlexSlots);
				List fl = new ArrayList(settings.superflexSlots);
				List defl = new ArrayList(settings.idpFlexSlots);

				// Check player's bye week and add to corresponding position slot collection
				for (int p = 0; p < teamPlayers.size(); p++) {
					Player nextPlayer = teamPlayers.get(p);
					// Ignore invalid players and empty sets
					if (nextPlayer == null || nextPlayer.playerId == 0 || nextPlayer.position == null) {
						continue;
					}
					// A player on bye that week is skipped, so the next one at his position can
					// start in his place.
					if (nextPlayer.byeWeek == week) {
						continue;
					}
					if (nextPlayer.position.equals("QB") && qbs.size() < settings.qbSlots) {
						qbs.add(nextPlayer);
					} else if (nextPlayer.position.equals("RB") && rbs.size() < settings.rbSlots) {
						rbs.add(nextPlayer);
					} else if (nextPlayer.position.equals("WR") && wrs.size() < settings.wrSlots) {
						wrs.add(nextPlayer);
					} else if (nextPlayer.position.equals("TE") && tes.size() < settings.teSlots) {
						tes.add(nextPlayer);
					} else if (nextPlayer.position.equals("K") && ks.size() < settings.kSlots) {
						ks.add(nextPlayer);
					} else if (nextPlayer.position.equals("DEF") && def.size() < settings.defSlots) {
						def.add(nextPlayer);
					} else if (nextPlayer.position.equals("DL") && dls.size() < settings.dlSlots) {
						dls.add(nextPlayer);
					} else if (nextPlayer.position.equals("LB") && lbs.size() < settings.lbSlots) {
						lbs.add(nextPlayer);
					} else if (nextPlayer.position.equals("DB") && dbs.size() < settings.dbSlots) {
						dbs.add(nextPlayer);
					} else if ((nextPlayer.position.equals("WR") || nextPlayer.position.equals("TE"))
							&& wrTes.size() < settings.wrTeFlexSlots) {
						wrTes.add(nextPlayer);
					} else if ((nextPlayer.position.equals("WR") || nextPlayer.position.equals("RB") || nextPlayer.position.equals("TE"))
							&& rbWrTes.size() < settings.rbWrTeFlexSlots) {
						rbWrTes.add(nextPlayer);
					} else if ((nextPlayer.position.equals("WR") || nextPlayer.position.equals("RB"))
							&& rbwrs.size() < settings.rbWrFlexSlots) {
						rbwrs.add(nextPlayer);
					} else if ((nextPlayer.position.equals("QB") || nextPlayer.position.equals("RB") || nextPlayer.position.equals("WR") || nextPlayer.position
							.equals("TE")) && fl.size() < settings.superflexSlots) {
						fl.add(nextPlayer);
					} else if ((nextPlayer.position.equals("DL") || nextPlayer.position.equals("LB") || nextPlayer.position.equals("DB")) && defl.size() < settings.idpFlexSlots) {
						defl.add(nextPlayer);
					}
				}
				// Only QB, RB, WR, TE, K and DEF slots left empty are topped up from the sorted
				// allPlayers pool; IDP and flex slots are not.
				addPositionPlayers("QB", settings.qbSlots, qbs, sortedPlayers, week);
				addPositionPlayers("RB", settings.rbSlots, rbs, sortedPlayers, week);
				addPositionPlayers("WR", settings.wrSlots, wrs, sortedPlayers, week);
				addPositionPlayers("TE", settings.teSlots, tes, sortedPlayers, week);
				addPositionPlayers("K", settings.kSlots, ks, sortedPlayers, week);
				addPositionPlayers("DEF", settings.defSlots, def, sortedPlayers, week);

				List weeksBestPlayers = new ArrayList();
				weeksBestPlayers.addAll(qbs);
				weeksBestPlayers.addAll(rbs);
				weeksBestPlayers.addAll(wrs);
				weeksBestPlayers.addAll(tes);
				weeksBestPlayers.addAll(ks);
				weeksBestPlayers.addAll(def);
				weeksBestPlayers.addAll(dls);
				weeksBestPlayers.addAll(lbs);
				weeksBestPlayers.addAll(dbs);
				weeksBestPlayers.addAll(wrTes);
				weeksBestPlayers.addAll(rbWrTes);
				weeksBestPlayers.addAll(rbwrs);
				weeksBestPlayers.addAll(fl);
				weeksBestPlayers.addAll(defl);

				for (Iterator it2 = weeksBestPlayers.iterator(); it2.hasNext();) {
					Player next = (Player) it2.next();
					if (next == null || next.projectedPoints == null) {
						continue;
					}
					// Each starter adds a sixteenth of his projection for every week he starts;
					// 160 projected points over 16 non-bye weeks adds 16 × 10 = 160. Entries
					// without a projection add nothing.
					teamScores.put(team, (next.projectedPoints / 16) + teamScores.get(team, 0.0d));
				}

			}
		}

		List ret = new ArrayList();
		// SparseArray iterates keys in ascending order; only teams that received points appear
		// here.
		for (int i = 0; i < teamScores.size(); i++) {
			Measurement m = new Measurement();
			m.team = teamScores.keyAt(i);
			m.points = teamScores.valueAt(i);
			ret.add(m);
		}
		Collections.sort(ret, new Comparator<Measurement>() {
			public int compare(Measurement lhs, Measurement rhs) {
				// Arguments are swapped so higher points sort first.
				return Double.compare(rhs.points, lhs.points);
			}
		});
		if (ret.isEmpty()) {
			// If no team received any points, teams 1 to teamCount are listed with 0 points, so
			// the dialog still has a row per team.
			for (int team = 0; team < settings.teamCount; team++) {
				Measurement m = new Measurement();
				m.team = team + 1;
				m.points = 0d;
				ret.add(m);
			}
		}
		return ret;
	}

	/**
	 * Parses a comma separated team names list and populates the two collection params. Uses at most
	 * teamCount team names; when the list is empty, default team names are used for all teamCount teams.
	 * Modifies the results of mTeams and mTeamsMap.
	 * 
	 * @param settings - Draft settings providing the number of teams
	 * @param teamIn - Comma separated team names
	 * @param mTeamsMap - The full map of team names stored against their position numbers
	 * @param mTeams - List of team names for the draft order
	 */
	public static void parseTeamNames(GameSettings settings, String teamIn, Map mTeamsMap, List mTeams) {
		// teamIn must not be null. Names beyond teamCount are ignored. A shorter list leaves the
		// remaining teams without names or defaults.
		if (!teamIn.equals("")) {
			int i = 1;
			for (String tok : teamIn.split(",")) {
				if (i > settings.teamCount) {
					break;
				}
				if (mTeamsMap != null) {
					// Map keys are 1-based team positions; "A,B,C" with teamCount 2 gives {1=A,
					// 2=B} and [A, B].
					mTeamsMap.put(i, tok);
				}
				mTeams.add(tok);
				i++;
			}
		} else {
			for (int i = 1; i <= settings.teamCount; i++) {
				mTeams.add("Team #" + i);
				if (mTeamsMap != null) {
					mTeamsMap.put(i, "Team #" + i);
				}
			}
		}
	}

	/**
	 * Marker teamSlot given by createPlayer; a list whose first entry carries it is treated as an
	 * undrafted pick-order list.
	 */
	private static final int UNDRAFTED_TEAM_SLOT = -2;

	public static List getRoundPlayers(int roundNumber, List draftPlayers, int columns, String draftStrategy) {
		LinkedHashMap draftMap = DraftHelper.arrangeByLayoutName(draftPlayers, columns, draftStrategy);

		// roundNumber is used as a layout column key; a column with no players gives an empty list
		// rather than null.
		List roundPlayers = (List) draftMap.get(roundNumber);
		if (roundPlayers == null) {
			roundPlayers = new ArrayList();
		}
		return roundPlayers;
	}

	public static List getPlayersForRound(int roundPosition, List draftPlayers, int columns, String draftStrategy) {
		// Only the first entry is checked: if it carries the undrafted marker, the whole list is
		// grouped by layout column; otherwise entries are matched by teamSlot directly.
		if (!draftPlayers.isEmpty() && draftPlayers.get(0) != null && ((Player) draftPlayers.get(0)).teamSlot == UNDRAFTED_TEAM_SLOT) {
			return getRoundPlayers(roundPosition, draftPlayers, columns, draftStrategy);
		} else {
			List roundPlayers = new ArrayList();
			for (Object obj : draftPlayers) {
				Player p = (Player) obj;
				if (p == null) {
					continue;
				}
				if (p.teamSlot == roundPosition) {
					roundPlayers.add(p);
				}
			}
			return roundPlayers;
		}
	}

	public static boolean isTopPlaceholder(Player p) {
		// Both checks compare playerId with a fixed negative id; null is never a placeholder.
		return p != null && p.playerId == -22;
	}

	public static boolean isBottomPlaceholder(Player p) {
		return p != null && p.playerId == -23;
	}
}
