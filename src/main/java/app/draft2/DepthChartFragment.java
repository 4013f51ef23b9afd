/*
 * Shows one team's depth chart as a list and adds ranking data to each row once a background load
 * finishes. onCreate builds the rows from DepthChartLoader for the team given to newInstance.
 * onActivityCreated attaches the adapter and starts LoadConsensusTask. When that task ends, the
 * rows are redrawn so findPlayer can match each one to a ranked record in the static playerCache.
 * The options icon, a long press and the context menu all offer the same three actions (profile,
 * note and interest), which onSlotChanged or onContextItemSelected carry out.
 */
package app.draft2;

import ralvelio.model.CodeLabel;
import ralvelio.model.GameSettings;
import ralvelio.model.Player;
import ralvelio.model.Record;

import app.draft.Analytics;
import app.draft.DraftHelper;
import app.draft.Navigator;
import app.draft.PlayerRanker;
import app.draft.ViewUtils;
import app.draft.ui.PlayerActionListener;
import app.draft.ui.SlotChangeListener;
import app.playerdata.DepthChartLoader;
import app.playerdata.NflSchedule;
import app.ui.PlayerMenuFragment;
import draft.AdpLoader;
import draft.InterestMarker;
import draft.NotesStore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * It listens to its own adapter's icon taps and is passed as this to AdpLoader.editNote. Menu
 * actions are keyed by drawable ids in showPlayerMenu and by group plus item ids in the context
 * menu.
 */
public class DepthChartFragment extends ListFragment implements
        PlayerActionListener,
        PlayerDetailsFragment.RefreshListener,
        SlotChangeListener {
    /**
     * Created in onActivityCreated; the context menu callbacks and LoadConsensusTask read it after
     * that step.
     */
    private DepthChartAdapter adapter;
    /**
     * Depth chart rows loaded once in onCreate. The same list backs the adapter, so list positions
     * index into both.
     */
    private List players;
	/**
	 * Team record from onCreate, used only for the bye week when a row has no ranked match.
	 */
	private Record teamInfo;
    /**
     * Consensus rankings keyed by player id as a string, shared by every instance and filled once.
     * It is volatile so rows drawn on the main thread see the map the background task publishes.
     */
    private static volatile LinkedHashMap playerCache;

    public DepthChartFragment() {
    }

    /**
     * Returns null until the cache is filled or when the id has no entry; for example, id 1234 is
     * looked up as the key "1234".
     */
    private Player findPlayer(int playerId) {
        return playerCache != null ? (Player)playerCache.get(playerId + "") : null;
    }

    /**
     * Loads the built-in consensus rankings into the shared player cache.
     * @return whether loading succeeded
     */
    private Boolean loadConsensus() {
        // Only loaded once; the cache is shared by all instances.
        try {
            // The map is shared only once buildRankings has filled it, so rows drawn meanwhile
            // find no cache. If loading throws, it stays null and a later call loads again.
            if (playerCache == null) {
                LinkedHashMap consensus = new LinkedHashMap<>();
                PlayerRanker.buildRankings(getActivity(), consensus, GameSettings.create(), "Default Consensus Rankings (CR)");
                playerCache = consensus;
            }
        } catch (IOException e) {
            // onPostExecute redraws the rows whatever this returns, so a failed load leaves the
            // fallback rank and bye text in place.
            return false;
        }
        return true;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return a new instance of DepthChartFragment.
     */
    public static DepthChartFragment newInstance(String team) {
        // onCreate reads this entry back with getString, so the key must stay "team" in both
        // places.
        Bundle args = new Bundle();
        args.putSerializable("team", team);
        DepthChartFragment fragment = new DepthChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        String team = getArguments().getString("team");
		// Called directly in onCreate, so the rows exist before onActivityCreated builds the
		// adapter over them.
		this.players = DepthChartLoader.getDepthChart(team, getContext());
		// Runs over the rows before any menu reads noteId to choose between Edit and Add.
		NotesStore.markNotes(getContext(), this.players);
		this.teamInfo = NflSchedule.getTeam(team);
    }

    private void showPlayerMenu(Player player) {
        // Each slot id is a drawable resource id that onSlotChanged also compares against, so the
        // icons and the dispatch must change together.
        List<CodeLabel> slots = new ArrayList<CodeLabel>();
        slots.add(new CodeLabel(com.joshclemm.android.ralvelio.R.drawable.ic_outline_assignment_ind_24, "Open player profile"));
        slots.add(new CodeLabel(com.joshclemm.android.ralvelio.R.drawable.ic_baseline_note_add_24, (player.noteId > 0 ? "Edit" : "Add") + " player note"));
        slots.add(new CodeLabel(com.joshclemm.android.ralvelio.R.drawable.ic_baseline_stars_24, "Mark interested"));
        // The menu gets the ranked record rather than the row. Nothing is shown while the cache is
        // empty or when the player has no entry.
        Player p = findPlayer(player.playerId);
        if (p != null) {
            PlayerMenuFragment.showPlayerMenu(p, slots, getChildFragmentManager());
        }
    }

    @Override
    public void onListItemClick(ListView lv, View itemView, int position, long id) {
        Player clickedPlayer = (Player)players.get(position);
        // Rows with a zero or negative id are not opened; the rest pass the record looked up in
        // the shared cache.
        if (clickedPlayer.playerId > 0) {
            Navigator.openPlayerDetails(getActivity(), findPlayer(clickedPlayer.playerId));
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onPlayerClick(View view, int position) {
    }

    @Override
    public void onItemOptionsClick(View view) {
        // The options icon sits inside the row, so the row's position is recovered from the list
        // view rather than passed in.
        int listPosition = getListView().getPositionForView(view);
		Player player = (Player)players.get(listPosition);
        // Allows only positive ids and excludes the top placeholder, the same rule the long press
        // uses.
        if (player.playerId > 0 && !DraftHelper.isTopPlaceholder(player)) {
    		showPlayerMenu(player);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Player player = (Player)adapter.getItem(info.position);
		String playerName = player.getDisplayName();
        if (player.playerId > 0) {
    		menu.setHeaderTitle(playerName);
    		// Group Menu.FIRST+2 marks these items as this fragment's, and onContextItemSelected
    		// ignores any other group. Item ids 0 to 2 are the switch cases there.
    		menu.add(Menu.FIRST+2, 0, 0, "Open player profile");
    		menu.add(Menu.FIRST+2, 1, 1, (player.noteId > 0 ? "Edit" : "Add") + " player note");
    		menu.add(Menu.FIRST+2, 2, 2, "Mark interested");
        }
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(getResources().getDrawable(com.joshclemm.android.ralvelio.R.drawable.list_divider));
        getListView().setDividerHeight(1);
        getListView().setBackgroundResource(com.joshclemm.android.ralvelio.R.color.list_bg);
        // Returns true to consume the press after opening the menu. For a placeholder or a
        // nonpositive id it returns false and leaves the press unconsumed.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int listPosition, long id) {
                Player player = (Player)players.get(listPosition);
                if (player.playerId > 0 && !DraftHelper.isTopPlaceholder(player)) {
                    showPlayerMenu(player);
                    return true;
                }
                return false;
            }
        });
        // Getview inflates its own row layout, so resource 0 is never used. The adapter wraps
        // players, so adapter and list positions match.
        adapter = new DepthChartAdapter(getActivity(), 0, players);
        adapter.setListener(this);
        setListAdapter(adapter);

        // Started after the adapter exists, because onPostExecute calls notifyDataSetChanged on
        // it.
        new LoadConsensusTask().execute();
    }

    @Override
    public void onSlotChanged(Integer slotId, Player oldPlayer) {
        // slotId is unboxed and compared with the drawable ids used in showPlayerMenu; an id
        // matching none of them does nothing.
        if (slotId == com.joshclemm.android.ralvelio.R.drawable.ic_outline_assignment_ind_24) {
            Analytics.logEvent("View Players", "Option", "Open player profile");
            Navigator.openPlayerDetails(getActivity(), findPlayer(oldPlayer.playerId));
        } else if (slotId == com.joshclemm.android.ralvelio.R.drawable.ic_baseline_note_add_24) {
            Analytics.logEvent("View Players", "Option", "Add note");
            AdpLoader.editNote(getActivity(), oldPlayer, this);
        } else if (slotId == com.joshclemm.android.ralvelio.R.drawable.ic_baseline_stars_24) {
            Analytics.logEvent("View Players", "Option", "Mark interested");
            InterestMarker.markInterested(getView(), oldPlayer);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A menu callback can arrive after the fragment is detached; returning false leaves it
        // unhandled.
        if (!isAdded()) {
            return false;
		}
        // Context menu selections are offered to fragments in turn until one returns true, so only
        // this fragment's group is handled.
        if (item.getGroupId() != Menu.FIRST+2) {
            return false;
        }
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Player player = (Player)adapter.getItem(info.position);
        // Returns true below even when the id is not positive, so the selection counts as handled
        // without any action.
        if (player.playerId > 0) {
            switch (item.getItemId()) {
            case 0:
                Navigator.openPlayerDetails(getActivity(), findPlayer(player.playerId));
                break;
            case 1:
                // Show player notes
                AdpLoader.editNote(getActivity(), player, this);
                break;
            case 2:
                // Mark player as interested
                InterestMarker.markInterested(getView(), player);
                break;
            }
        }
        return true;
    }

    /**
     * Adapter for Depth Chart list. 
     *
     */
    public class DepthChartAdapter extends ArrayAdapter {
        /**
         * Obtained once from the context's system service and reused for every row.
         */
        private LayoutInflater inflater;
        /**
         * Set to the fragment in onActivityCreated; while it is null, icon taps give no feedback
         * and do nothing.
         */
        private PlayerActionListener listener;

        public DepthChartAdapter(Context context, int resource, List players) {
            super(context, resource, players);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * FLAG_IGNORE_GLOBAL_SETTING makes the vibration play regardless of the user's setting.
         * The tap then goes to onItemOptionsClick, which finds the row from the view.
         */
        public void onHapticClick(View view) {
            if (this.listener != null) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                this.listener.onItemOptionsClick(view);
            }
        }

        public void setListener(PlayerActionListener listener) {
            this.listener = listener;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            DepthChartViewHolder holder;
            Player player = (Player)this.getItem(position);

            // A row is inflated only when no recycled view is offered. Its child views are cached
            // in the holder so later binds skip findViewById.
            if (convertView == null) {
                holder = new DepthChartViewHolder();
                if (player != null) {
                    convertView = inflater.inflate(com.joshclemm.android.ralvelio.R.layout.depth_chart_player_row, null);
                    holder.nameView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.name);
                    holder.statusView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.status);
                    holder.rankView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.rank);
                    holder.byeView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.byeWeek);
                    holder.sepView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.sep1);
                    holder.adpView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.adp);
                    holder.circleView = convertView.findViewById(com.joshclemm.android.ralvelio.R.id.circle);
                    holder.circleTextView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.circleText);
                    holder.iconView = (ImageView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.actionIcon);
                }
                convertView.setTag(holder);
            } else {
                holder = (DepthChartViewHolder) convertView.getTag();
            }

            // A recycled row may still show the previous player's status, so it is cleared and
            // hidden before binding.
            holder.statusView.setText("");
            holder.statusView.setVisibility(convertView.GONE);

            if (player != null) {
                if (holder.circleTextView != null) {
                    // Holder circle avatar icon
                    holder.circleTextView.setText(player.position);
                }

                holder.nameView.setText(player.name);
                // Until LoadConsensusTask finishes, this finds nothing and every row takes the
                // fallback branch.
                Player fullPlayer = findPlayer(player.playerId);
                if (fullPlayer != null) {
                    // A rank of 12 shows as "Rank: 12"; zero or less shows a dash instead.
                    holder.rankView.setText("Rank: " + (fullPlayer.rank > 0 ? fullPlayer.rank : " -"));
                    holder.rankView.setVisibility(convertView.VISIBLE);
                    if (fullPlayer.injuryStatus != null) {
                        holder.statusView.setText(ViewUtils.shortenInjuryStatus(fullPlayer.injuryStatus));
                        holder.statusView.setVisibility(convertView.VISIBLE);
                        // Pill color from the first letter of the status
                        String positionName = fullPlayer.injuryStatus.substring(0, 1);
                        holder.statusView.setBackground(ViewUtils.tintDrawable(getContext(), com.joshclemm.android.ralvelio.R.drawable.team_pill_bg, DraftHelper.positionColor(positionName)));
                    }
                    // The separator is shown and hidden together with the ADP text, so no divider
                    // is left alone when ADP is missing.
                    if (fullPlayer.adp != null) {
                        holder.adpView.setText("ADP: " + fullPlayer.adp);
                        holder.adpView.setVisibility(convertView.VISIBLE);
                        holder.sepView.setVisibility(convertView.VISIBLE);
                    } else {
                        holder.adpView.setVisibility(convertView.GONE);
                        holder.sepView.setVisibility(convertView.GONE);
                    }
                    holder.byeView.setText("Bye: " + fullPlayer.byeWeek);
                } else {
                    // fallback to team bye week info
                    holder.rankView.setText("Rank: -");
                    holder.adpView.setText("ADP: -");
                    holder.adpView.setVisibility(convertView.GONE);
                    holder.sepView.setVisibility(convertView.GONE);
                    holder.byeView.setText("Bye: " + teamInfo.byeWeek);
                }

                if (holder.iconView != null) {
                    // A new listener is set on every bind; it passes the icon view, which
                    // onItemOptionsClick maps back to the current row.
                    holder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onHapticClick(view);
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * circleTextView and iconView are null-checked in getView because the row layout might not
         * contain them.
         */
        class DepthChartViewHolder {
            public TextView nameView, sepView;
            public View circleView;
            public TextView circleTextView, statusView, rankView, byeView, adpView;
            public ImageView iconView;
        }
    }

    /**
     * Runs loadConsensus off the main thread; the String params are not read.
     */
    private class LoadConsensusTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return loadConsensus();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, so each visible row is bound again and can now show rank,
            // ADP and injury status.
            adapter.notifyDataSetChanged();
            setListShown(true);
        }
    }
}
