/*
 * Keeps a draft board as a list of pick slots, drawn as drafted, upcoming or round-header rows,
 * with null entries in the visible list standing for the headers. Most methods that change or read
 * slots by pick index first strip the headers, then work on header-free indexes, then rebuild the
 * headers and notify the list. currentPick is the header-free index of the next slot to fill;
 * draftPlayer, skipFilledPicks, recountPicks and the insert and placement methods move or reset
 * it. Team ownership of a slot comes from a stored teamSlot when present, otherwise from the
 * linear, snake or stair-step order set through setSettings. getView turns each visible position
 * back into a pick index and round by subtracting the headers above it.
 */
package app.draft.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.draft.DraftHelper;
import app.draft.ViewUtils;
import app.playerdata.NflSchedule;
import com.joshclemm.android.ralvelio.R;
import ralvelio.model.GameSettings;
import ralvelio.model.MenuFactory;
import ralvelio.model.Player;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Custom adapter for draft results list
 */
public class DraftListAdapter extends PlayerListAdapter {

	/**
	 * Visible-list indexes of the null header rows; the ascending order of a TreeSet is what lets
	 * countHeadersBefore stop at the first index not below its argument.
	 */
	private TreeSet headerPositions = new TreeSet();
	/**
	 * Number of teams, taken from settings; every pick-to-round and pick-to-team calculation
	 * divides by it, so it must be positive.
	 */
	int picksPerRound = 2;
	// Draft styles: 0 linear, 1 snake, 2 stair step, 3 custom
	int draftStyle = 1;
	/**
	 * Header-free index of the slot the next draftPlayer fills; getView compares it with
	 * header-free indexes to mark the current pick.
	 */
	int currentPick = 0;
	private LayoutInflater inflater2;
	private boolean pickingEnabled = false;
	/**
	 * Looked up with an int team number, which autoboxes to Integer, so keys must be Integer team
	 * numbers starting at 1.
	 */
	private Map teamNames;
	/**
	 * One-based team number of the user, compared with the team numbers shown on rows.
	 */
	private int userSlot;
	/**
	 * Only used to tell when the board is full, so no header is added after the final round.
	 */
	private int numRounds = 16;

	public DraftListAdapter(Context context, int textviewrid,
			List<Player> players) {
		super(context, textviewrid, players);
		// Guarantee that players start empty
		if (players.size() > 0) {
			players.clear();
		}
		// Kept separately because getView inflates its own three row layouts rather than the
		// parent's.
		inflater2 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** Add empty player objects so we can insert later on */
	private void padTo(int desiredSize) {
		// Appends placeholder slots from MenuFactory until getCount() reaches desiredSize; a size
		// at or below the current count adds nothing.
		if (desiredSize > getCount()) {
			for (int i = getCount(); i < desiredSize; i++) {
				super.addPlayer(MenuFactory.createResultsMenu());
			}
		}
	}

	/**
	 * Expects headerPositions to be empty, as after removeRoundHeaders, because each insert index
	 * is offset by the headers already placed. Example with 2 teams and 5 picks: numToAdd is 2,
	 * the first header goes to index 2 and the second to 4 + 1 = 5, so headers sit before rounds 2
	 * and 3. If the count is an exact multiple of picksPerRound but the board is not full, the
	 * last header ends up at the very end, ahead of an empty round.
	 */
	private void insertRoundHeaders() {
		if (draftStyle == 3)
			return;
		int numToAdd = getCount() / picksPerRound;
		// No header after the last round when the board is full
		if (getCount() == (numRounds * picksPerRound)) {
			numToAdd--;
		}
		for (int i = 1; i <= numToAdd; i++) {
			int insertPosition = (i * picksPerRound) + headerPositions.size();
			getVisiblePlayers().add(insertPosition, null);
			headerPositions.add(insertPosition);
		}
	}

	/**
	 * Drops every null entry from the visible list, not only those recorded in headerPositions, so
	 * after this call the list indexes line up with pick numbers again.
	 */
	private void removeRoundHeaders() {
		if (draftStyle == 3)
			return;
		Iterator it = getVisiblePlayers().iterator();
		while (it.hasNext()) {
			Player player = (Player) it.next();
			if (player == null)
				it.remove();
		}

		headerPositions.clear();
	}

	/**
	 * Example: with headers at 10 and 21, position 23 has 2 headers before it, so it maps to pick
	 * index 21.
	 */
	private int countHeadersBefore(int i) {
		int result = 0;
		Iterator it = headerPositions.iterator();
		while (it.hasNext() && ((Integer) it.next()).intValue() < i) {
			result++;
		}
		return result;
	}

	/**
	 * The pad, the insert and the currentPick adjustment all use header-free indexes, so the
	 * headers must be off while they run.
	 */
	@Override
	public void insertPlayer(Player player, int pos) {
		removeRoundHeaders();
		padTo(pos);
		super.insertPlayer(player, pos);
		// Move the current pick back if the insert happened before it
		if (pos < currentPick) {
			currentPick = pos + 1;
			skipFilledPicks();
		}
		insertRoundHeaders();
		notifyDataSetChanged();
	}

	/**
	 * Removing a slot can shift later picks, so the cursor goes back to 0; the next draftPlayer
	 * walks it forward again with skipFilledPicks.
	 */
	@Override
	public boolean removePlayer(Player player) {
		removeRoundHeaders();
		boolean result = super.removePlayer(player);
		currentPick = 0;
		insertRoundHeaders();
		notifyDataSetChanged();
		return result;
	}

	/**
	 * Writes into the currentPick slot and moves the cursor one forward; draftPlayer, the caller
	 * here, passes currentPick as pick, so the two agree there.
	 */
	@Override
	public void replacePlayer(Player player, int pick) {
		super.replacePlayer(player, currentPick);
		currentPick++;
	}

	@Override
	public void setSettings(GameSettings settings) {
		// draftStyle holds the draft style name here. Any other name leaves draftStyle unchanged.
		if ("Snake".equals(settings.draftStyle))
			draftStyle = 1;
		else if ("Linear".equals(settings.draftStyle))
			draftStyle = 0;
		else if ("Stair Step".equals(settings.draftStyle))
			draftStyle = 2;
		else if ("Custom".equals(settings.draftStyle))
			draftStyle = 3;

		// The team count doubles as the number of picks per round, and the round count sets when
		// the board counts as full.
		picksPerRound = settings.teamCount;
		numRounds = settings.roundCount;
	}

	/**
	 * The parent's replacement may change which slots are filled, so the cursor is reset and
	 * headers rebuilt around it.
	 */
	@Override
	public void replacePlayerCopy(Player player) {
		removeRoundHeaders();
		super.replacePlayerCopy(player);
		currentPick = 0;
		insertRoundHeaders();
		notifyDataSetChanged();
	}

	/**
	 * Puts the player into the current pick and returns the team that owns it
	 */
	public int draftPlayer(Player player, boolean makeAutoTeam) {
		// Headers must be gone before skipFilledPicks, since a null header would be read as a
		// filled slot and skipped.
		removeRoundHeaders();
		skipFilledPicks();
		// Assign the owning team
		if (draftStyle == 3) {
			player.teamSlot = 0;
		} else if (makeAutoTeam && draftStyle != 3) {
			player.teamSlot = teamForPosition(currentPick);
		}
		// When no open slot exists the cursor equals getCount(), so the player is appended; in
		// that case currentPick is not advanced here, unlike the replacePlayer path.
		if (currentPick == getCount())
			super.addPlayer(player);
		else
			replacePlayer(player, currentPick);
		insertRoundHeaders();
		notifyDataSetChanged();
		return player.teamSlot;
	}

	/**
	 * Type 1 is a header, type 2 an open or upcoming slot (null or playerId not above 0), and type
	 * 0 a drafted player; getView relies on these same numbers.
	 */
	@Override
	public int getItemViewType(int position) {
		if (this.headerPositions.contains(position))
			return 1;
		Player p = getItem(position);
		if (p == null || p.playerId <= 0)
			return 2;
		else
			return 0;
	}

	/**
	 * Must match the three type values from getItemViewType so the list only hands back a recycled
	 * row of the same layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Inflates and caches a row per view type when there is no recycled row, then fills it;
	 * optional views are null-checked because each layout fills only part of the ViewHolder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View rowView = convertView;
		ViewHolder holder = null;
		if (rowView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				rowView = inflater2.inflate(R.layout.player_row3, null);
				holder.topView = rowView.findViewById(R.id.player_top_view);
				holder.name = (TextView) rowView.findViewById(R.id.name);
				holder.status = (TextView) rowView.findViewById(R.id.status);
				holder.rank = (TextView) rowView.findViewById(R.id.rank);
				holder.team = (TextView) rowView.findViewById(R.id.team);
				holder.bottomText = (TextView) rowView.findViewById(R.id.bottomText);
				holder.bonusText = (TextView) rowView.findViewById(R.id.bonusText);
				holder.byeWeek = (TextView) rowView.findViewById(R.id.byeWeek);
				holder.adp = (TextView) rowView.findViewById(R.id.adp);
				holder.points = (TextView) rowView.findViewById(R.id.points);
				holder.block = (TextView) rowView.findViewById(R.id.block);
				holder.circle = rowView.findViewById(R.id.circle);
				holder.circleText = (TextView) rowView.findViewById(R.id.circleText);
				holder.note = (ImageView) rowView.findViewById(R.id.note);
				holder.keeper = (ImageView) rowView.findViewById(R.id.keeper);
				holder.actionIcon = (ImageView) rowView.findViewById(R.id.actionIcon);
				holder.dragHandle = (ImageView) rowView.findViewById(R.id.drag_handle);
				rowView.findViewById(R.id.starred).setVisibility(View.GONE);
				rowView.findViewById(R.id.depth).setVisibility(View.GONE);
				rowView.findViewById(R.id.adp).setVisibility(View.GONE);
				rowView.findViewById(R.id.cr).setVisibility(View.GONE);
				rowView.findViewById(R.id.draftedWarning).setVisibility(
						View.GONE);
				rowView.findViewById(R.id.swipeText).setBackground(null);
				((TextView) rowView.findViewById(R.id.swipeText)).setText("");
				rowView.setTag(holder);
				break;
			case 1:
				rowView = inflater2.inflate(R.layout.results_round_row, null);
				holder.headerTitle = (TextView) rowView
						.findViewById(R.id.list_header_title);
				break;
			case 2:
				rowView = inflater2.inflate(R.layout.results_upcoming_row, null);
				holder.bottomText = (TextView) rowView.findViewById(R.id.bottomText);
				holder.circle = rowView.findViewById(R.id.circle);
				holder.circleText = (TextView) rowView.findViewById(R.id.circleText);
				holder.status = (TextView) rowView.findViewById(R.id.status);
				holder.rank = (TextView) rowView.findViewById(R.id.rank);
				holder.actionIcon = (ImageView) rowView.findViewById(R.id.actionIcon);
				break;
			}
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// Example with 10 teams and headers at 10 and 21: position 23 gives i = 21, round 3, and
		// pick 2 of that round.
		int i = position - countHeadersBefore(position);
		int round = (i / picksPerRound) + 1;
		switch (type) {
		case 0:
			if (holder.block != null) {
				holder.block.setBackgroundResource(R.color.soft_gray);
				holder.block.setText((i + 1) + "");
			}
			if (holder.circle != null) {
				holder.circle.setBackgroundDrawable(ViewUtils.tintDrawableFromResources(getContext(),
						R.drawable.circle_drawable, R.color.soft_gray));
			}
			if (holder.circleText != null) {
				holder.circleText.setText((i + 1) + "");
			}

			final Player player = getItem(position);
			if (player != null && player.playerId > 0) {
				holder.name.setText(player.getName());
				/**
				 * If injury status is set, then display and format an injury
				 * tag
				 */
				if (player.injuryStatus != null) {
					holder.status.setText(ViewUtils.shortenInjuryStatus(player.injuryStatus));
					holder.status.setVisibility(View.VISIBLE);
					String pos = player.injuryStatus.substring(0, 1);
					holder.status.setBackground(ViewUtils.tintDrawable(getContext(),
							R.drawable.team_pill_bg,
							DraftHelper.positionColor(pos)));
				} else {
					holder.status.setText("");
					holder.status.setVisibility(View.GONE);
				}
				holder.rank.setVisibility(View.VISIBLE);
				if (player.rank > 0) {
					holder.rank.setVisibility(View.VISIBLE);
					holder.rank.setText("Rank: " + player.rank);

				} else {
					holder.rank.setVisibility(View.GONE);
				}
				holder.team.setText(player.team);
				holder.team.setBackground(ViewUtils
						.tintDrawable(getContext(), R.drawable.team_pill_bg,
								NflSchedule.getTeamColor(player.team)));

				if (player.keeper && holder.keeper != null) {
					holder.keeper.setVisibility(View.VISIBLE);
				} else if (holder.keeper != null) {
					holder.keeper.setVisibility(View.GONE);
				}
				holder.note.setVisibility(player.noteId > 0 ? View.VISIBLE : View.GONE);
				holder.bonusText.setText(player.position);
				holder.bonusText.setTextColor(getContext().getResources().getColor(
						R.color.white));
				holder.bonusText.setBackground(ViewUtils.tintDrawableFromResources(getContext(),
						R.drawable.pos_bg,
						ViewUtils.positionColorResource(player.position)));
				holder.bonusText.setVisibility(View.VISIBLE);

				if (holder.actionIcon != null) {
					holder.actionIcon.setVisibility(View.VISIBLE);
					holder.actionIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onOverflowClick(v);
						}
					});
				}

			} else {
				holder.name.setText("");
				holder.status.setVisibility(View.GONE);
				holder.rank.setVisibility(View.GONE);
				holder.team.setText("");
				holder.note.setVisibility(View.GONE);
				holder.keeper.setVisibility(View.GONE);
				holder.actionIcon.setVisibility(View.GONE);
				holder.bonusText.setVisibility(View.GONE);
			}

			holder.points.setText("");

			// Figure out correct team
			int autoTeam = -1;
			// col is the zero-based place in the round and pickOfRound its one-based form; snake
			// rounds that are even run in reverse, so round 2, col 0 of 10 teams belongs to team
			// 10.
			int col = i % picksPerRound;
			int origTeam = player.teamSlot;
			int pickOfRound = col + 1;

			// -2 means no team is stored: derive it from the draft order
			if (origTeam == -2) {
				// Stair step shifts the starting team by one each round and wraps. Example with 4
				// teams, round 2, col 3: 1 + 4 = 5, which wraps to 5 % 4 = 1. The sum never
				// exceeds 2 × teams − 1, so the result stays within 1 to the team count.
				if (draftStyle == 2) {
					origTeam = ((i / picksPerRound) % picksPerRound)
							+ pickOfRound;
					if (origTeam > picksPerRound)
						origTeam = origTeam % picksPerRound;
				} else if (draftStyle == 1)
					origTeam = round % 2 == 0 ? picksPerRound - col
							: pickOfRound;
				else if (draftStyle == 0)
					origTeam = pickOfRound;
				else
					origTeam = 1;
			}

			// Swap
			if (draftStyle != 3) {
				if (draftStyle == 1)
					autoTeam = round % 2 == 0 ? picksPerRound - col
							: pickOfRound;
				else if (draftStyle == 2) {
					autoTeam = ((i / picksPerRound) % picksPerRound)
							+ pickOfRound;
					if (autoTeam > picksPerRound)
						autoTeam = autoTeam % picksPerRound;
				} else if (draftStyle == 0)
					autoTeam = pickOfRound;
				// A stored team that differs from the one the draft order gives marks the pick as
				// changing hands, shown by the swap icon; custom drafts skip this and keep
				// whatever icon the recycled row had.
				if (autoTeam != origTeam)
					holder.bottomText.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.baseline_swap_horiz_16, 0, 0, 0);
				else
					holder.bottomText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			// Team 0 means no owner, so the team line is hidden; without a name map the number is
			// shown as "Team #n".
			if (origTeam != 0) {
				if (teamNames != null) {
					holder.bottomText.setText((CharSequence) teamNames.get(origTeam));
				} else
					holder.bottomText.setText("Team #" + origTeam);
				// userSlot is stored one-based, so it compares directly with team numbers here.
				if (origTeam == userSlot) {
					holder.bottomText.setText(holder.bottomText.getText() + " (you)");
					holder.topView.setBackgroundResource(R.color.highlight_lighter);
				} else
					holder.topView.setBackgroundResource(R.color.list_bg);
				holder.bottomText.setVisibility(View.VISIBLE);
			} else {
				holder.bottomText.setText("");
				holder.bottomText.setVisibility(View.GONE);
			}

			// The bye-week view is reused to show the overall pick and round.pick, e.g. "Pick: 22
			// (3.2)".
			if (player.playerId > 0) {
				holder.byeWeek.setVisibility(View.VISIBLE);
				holder.byeWeek.setText("Pick: " + (i + 1) + " (" + round + "."
						+ pickOfRound + ")");
			} else {
				holder.byeWeek.setVisibility(View.GONE);
			}
			break;
		// i here is the index of the first pick after the header, so the title names the round
		// that starts below it, e.g. a header at position 2 with 2 teams reads "Round 2".
		case 1:
			if (holder.headerTitle != null) {
				holder.headerTitle.setText("Round " + round);
			}
			break;
		// Open slot: the placeholder player must be non-null here, since its fields are read and
		// written below.
		case 2:
			Player p3 = getItem(position);
			if (holder.circle != null) {
				holder.circle.setBackgroundDrawable(ViewUtils.tintDrawableFromResources(getContext(),
						 R.drawable.circle_drawable, R.color.soft_gray));
			}
			if (holder.circleText != null) {
				holder.circleText.setText((i + 1) + "");
			}


			int pickOfRound2 = (i % picksPerRound) + 1;
			holder.rank.setText("Pick: " + round + "." + pickOfRound2);
			// Writes the slot label, the pick number and later the team name back into the
			// placeholder model, so other code reading this slot sees them.
			p3.name = "Round " + round + ", Pick " + pickOfRound2;
			p3.position = "" + (i + 1);
			// No team stored for this slot: derive it from the draft order
			int autoTeam2 = -1;
			int origTeam2 = p3.teamSlot;
			int col2 = i % picksPerRound;
			int pickOfRound22 = col2 + 1;
			// Unlike drafted rows, which use -2, an open slot signals "no stored team" with 0.
			if (origTeam2 == 0) {
				if (draftStyle == 2) {
					origTeam2 = ((i / picksPerRound) % picksPerRound)
							+ pickOfRound22;
					if (origTeam2 > picksPerRound)
						origTeam2 = origTeam2 % picksPerRound;
				} else if (draftStyle == 1)
					origTeam2 = round % 2 == 0 ? picksPerRound
							- (i % picksPerRound) : pickOfRound22;
				else if (draftStyle == 0)
					origTeam2 = pickOfRound22;
				// Custom drafts leave the slot without a team
			}

			if (draftStyle != 3) {
				// Swap
				if (draftStyle == 1)
					autoTeam2 = round % 2 == 0 ? picksPerRound - col2 : pickOfRound22;
				else if (draftStyle == 2) {
					autoTeam2 = ((i / picksPerRound) % picksPerRound)
							+ pickOfRound22;
					if (autoTeam2 > picksPerRound)
						autoTeam2 = autoTeam2 % picksPerRound;
				} else if (draftStyle == 0)
					autoTeam2 = pickOfRound22;
				// Same check as for drafted rows: a stored owner that differs from the draft order
				// shows the swap icon.
				if (autoTeam2 != origTeam2)
					holder.bottomText.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.baseline_swap_horiz_16, 0, 0, 0);
				else
					holder.bottomText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			// Both values are header-free indexes, so only the slot the next draftPlayer would
			// fill gets the badge.
			if (i == currentPick) {
				holder.status.setText("CURRENT PICK");
				holder.status.setTextColor(getContext().getResources().getColor(
						R.color.forcewhite));
				holder.status.setBackground(ViewUtils.tintDrawableFromResources(getContext(),
						R.drawable.team_pill_bg, R.color.punk_green));
				holder.status.setVisibility(View.VISIBLE);
			} else {
				holder.status.setVisibility(View.INVISIBLE);
			}

			if (teamNames != null && origTeam2 != 0) {
				if (origTeam2 == userSlot) {
					holder.bottomText.setText((String) teamNames.get((origTeam2))
							+ " (you)");
					rowView.setBackgroundResource(R.color.highlight_lighter);
					// For future pick, count up number of picks until (if ever)
					final int picksUntilUserCanPick = i - currentPick;
					// Example: currentPick 5 and this slot at index 12 shows "7 picks away",
					// replacing the hidden status badge; past slots and the current slot show no
					// count.
					if (picksUntilUserCanPick > 0) {
						holder.status.setText(picksUntilUserCanPick + ""
								+ (picksUntilUserCanPick == 1 ? " pick away"
										: " picks away"));
						holder.status.setTextColor(getContext().getResources()
								.getColor(R.color.softest_black));
						holder.status.setBackground(ViewUtils
								.tintDrawableFromResources(getContext(),
										R.drawable.team_pill_bg,
										R.color.soft_gray));
						holder.status.setVisibility(View.VISIBLE);
					}
				} else {
					holder.bottomText.setText((CharSequence) teamNames.get(origTeam2));
					rowView.setBackgroundResource(R.color.list_bg);
				}
				// Team names appear only when a map is set; there is no numbered fallback on open
				// slots.
				p3.team = (String) teamNames.get(origTeam2);
				holder.bottomText.setVisibility(View.VISIBLE);
			} else {
				holder.bottomText.setText("");
				holder.bottomText.setVisibility(View.GONE);
			}
			if (holder.actionIcon != null) {
				holder.actionIcon.setVisibility(View.VISIBLE);
				holder.actionIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onOverflowClick(v);
					}
				});
			}
			break;
		default:
		}

		return rowView;
	}

	/**
	 * Finds the first open slot for the given pick of a round, padding the
	 * list as needed
	 */
	public int positionForPick(int globalPick) {
		// The argument is the zero-based team index, and each round is mapped to that team's slot
		// by the inverse of teamForPosition. Example with 10 teams in snake order and globalPick
		// 2: round 1 checks index 2, round 2 checks 10 + 7 = 17, round 3 checks 22.
		int globalCol = 0;
		// Keep looking down all rows until an open slot is found
		int round = 1;
		while (true) {
			int roundStart = (round - 1) * picksPerRound;
			if (draftStyle == 1) {
				if (round % 2 == 0)
					globalCol = roundStart + (picksPerRound - (globalPick + 1));
				else
					globalCol = roundStart + globalPick;
			} else if (draftStyle == 2) {
				// Undoes the stair-step shift of round − 1 and wraps a negative column back into
				// range before adding the round start.
				globalCol = globalPick - (round - 1) % picksPerRound;
				if (globalCol < 0)
					globalCol += picksPerRound;
				globalCol += roundStart;
			} else if (draftStyle == 0) {
				globalCol = roundStart + globalPick;
			} else {
				// Custom drafts have no order, so the scan moves one slot per pass, starting at
				// index 1.
				globalCol++;
			}
			// Padding makes the count at least globalCol, and isOpenSlot accepts the index equal
			// to the count, so the loop stops at the latest when it passes the filled part of the
			// list.
			padTo(globalCol);
			if (isOpenSlot(globalCol))
				break;
			round++;
		}
		return globalCol;
	}

	/**
	 * Must run on a header-free list; a null entry is treated as filled and skipped. When no open
	 * slot is found, currentPick ends equal to getCount().
	 */
	public void skipFilledPicks() {
		// Keep going until we arrive at an available slot or the end of the
		// list
		while (currentPick < getCount()) {
			Player p = getItem(currentPick);
			if (p != null && p.playerId == 0)
				break;
			currentPick++;
			if (currentPick == getCount())
				padTo(currentPick);
		}
	}

	/**
	 * Adds one header per completed round. Example with 10 teams and currentPick 25: 25 + 2 + 1 =
	 * 28.
	 */
	public int getCurrentPosition() {
		return currentPick + (currentPick / picksPerRound) + 1;
	}

	public int getCurrentPick() {
		return currentPick;
	}

	/**
	 * teamForPosition reads the slot at currentPick, so headers are stripped to make that index
	 * match the pick number.
	 */
	public int getCurrentTeam() {
		removeRoundHeaders();
		int result = this.teamForPosition(currentPick);
		insertRoundHeaders();
		return result;
	}
	
	/**
	 * The "team" that owns that spot
	 * @return The team number stored on an open slot, otherwise the one given
	 *		by the draft order
	 * @throws UnsupportedOperationException for custom drafts without a stored
	 *		team
	 */
	public int teamForPosition(int position) {
		// An open slot with its own teamSlot wins over the draft order, so an owner stored on a
		// future pick is used as-is.
		if (position < getCount()) {
			Player p = getItem(position);
			if (p != null && p.playerId == 0 && p.teamSlot != 0)
				return p.teamSlot;
		}
		int round = (position / picksPerRound) + 1;
		int col = position % picksPerRound;
		int team = 1;
		if (draftStyle == 1) {
			team = round % 2 == 0 ? picksPerRound - col : col + 1;
		} else if (draftStyle == 2) {
			// Example with 4 teams, position 7: round offset 1, col 3, giving 1 + 1 + 3 = 5, which
			// wraps to 1.
			team = ((position / picksPerRound) % picksPerRound) + 1 + col;
			if (team > picksPerRound)
				team = team % picksPerRound;
		} else if (draftStyle == 0) {
			team = col + 1;
		} else if (draftStyle == 3) {
			throw new UnsupportedOperationException(
					"Custom drafts don't get auto-assigned teams");
		}
		return team;
	}

	/**
	 * Returns the slot at the cursor, or null when the cursor is at or past the end.
	 */
	public Player getCurrentPlayer() {
		// Index without the round headers
		removeRoundHeaders();
		Player nextSlot = currentPick < getCount() ? getItem(currentPick) : null;
		insertRoundHeaders();
		return nextSlot;
	}

	/**
	 * Moves the cursor without checking whether the next slot is already filled.
	 */
	public void advancePick() {
		currentPick++;
	}

	/**
	 * Force recount of pick to assist with loading
	 */
	public void recountPicks() {
		// Counts non-null slots up to the first open one; nulls are skipped without counting, so
		// the result is a header-free index whether or not headers are present.
		currentPick = 0;
		for (int i = 0; i < getCount(); i++) {
			Player p = getItem(i);
			// Example with 2 teams and [A, B, header, C, open]: the cursor ends at 3, the
			// header-free index of the open slot.
			if (p != null) {
				if (p.playerId == 0)
					break;
				currentPick++;
			}
		}
	}

	/**
	 * Places the player at the given round and zero-based pick. A round below
	 * 1 takes the first open slot for that pick in any round.
	 * @return false if the requested slot is already taken
	 */
	public boolean placeInRound(Player player, int round, int pickInRound) {
		// Placement works on header-free indexes; the headers are rebuilt before returning in both
		// branches.
		removeRoundHeaders();
		boolean success = true;
		if (round > 0) {
			// From here round is zero-based, so the snake test for reversed rounds checks for an
			// odd value instead of an even one.
			round--;
			int roundStart = round * picksPerRound;
			int globalPick = 0;
			if (draftStyle == 1) {
				if (round % 2 == 1)
					globalPick = roundStart + (picksPerRound - (pickInRound + 1));
				else
					globalPick = roundStart + pickInRound;
			} else if (draftStyle == 2) {
				globalPick = pickInRound - round % picksPerRound;
				if (globalPick < 0)
					globalPick += picksPerRound;
				globalPick += roundStart;
			} else if (draftStyle == 0) {
				globalPick = roundStart + pickInRound;
			} else {
				// Custom drafts have no order, so a specific round always targets index 1.
				globalPick = 1;
			}
			padTo(globalPick);
			if (isOpenSlot(globalPick)) {
				placeInSlot(player, globalPick);
			} else
				success = false;
		} else {
			// The cursor reset comes before the search, which places the player in the first open
			// slot owned by that team in any round.
			currentPick = 0;
			placeInSlot(player, positionForPick(pickInRound));
		}
		insertRoundHeaders();
		notifyDataSetChanged();
		return success;
	}

	/**
	 * Expects the round headers to be removed; the caller has to restore them
	 * afterwards
	 */
	public void placeInSlot(Player player, int pos) {
		// Calls the parent directly because this class's replacePlayer writes at currentPick, not
		// at pos.
		if (pos < getCount()) {
			super.replacePlayer(player, pos);
		} else {
			padTo(pos);
			// Call super to bypass the pick tracking of this class
			super.insertPlayer(player, pos);
		}
		// The cursor goes back to 0 so the next draftPlayer finds the first open slot again
		// through skipFilledPicks.
		currentPick = 0;
	}

	/**
	 * The index equal to the count is open because a player can be appended there; callers pad
	 * first so pos never goes past it.
	 */
	public boolean isOpenSlot(int pos) {
		if (pos == getCount())
			return true;
		Player slot = getItem(pos);
		return slot != null && slot.playerId == 0;
	}

	/**
	 * Call this when you alter the draft history directly and want the round
	 * headers to update
	 */
	public void refreshHeaders() {
		// Removing first keeps headerPositions empty, which insertRoundHeaders needs to compute
		// its offsets.
		removeRoundHeaders();
		insertRoundHeaders();
	}

	/**
	 * @param teamNames
	 *            The team names keyed by team number
	 */
	public void setTeamNames(Map teamNames) {
		// Keys are the team numbers shown on rows, starting at 1.
		this.teamNames = teamNames;
	}

	/**
	 * Converts the zero-based slot into the one-based team numbers used by the rows.
	 */
	public void setUserSlot(int slot) {
		this.userSlot = slot + 1;
	}

	/**
	 * Caches a row's child views in its tag; each layout fills only some fields, leaving the rest
	 * null.
	 */
	class ViewHolder {
		public TextView bottomText;
		public ImageView actionIcon;
		public TextView byeWeek;
		public ImageView keeper;
		public ImageView dragHandle;
		public View topView;
		TextView name;
		TextView status;
		TextView rank;
		TextView team;
		TextView adp;
		TextView points;
		TextView bonusText;
		TextView block;
		ImageView note;
		TextView headerTitle;
		View circle;
		TextView circleText;
	}
}
