/*
 * Lists one team's injured players with their status and description, and gives each row the same
 * profile, note and interest actions as the depth chart. Rows come from InjuryLoader in onCreate.
 * Each action looks up the full player through PlayerLoader when it is needed, so this class keeps
 * no cache and runs no background load. Taps, the options icon, a long press and the context menu
 * lead to showPlayerMenu or onContextItemSelected, and menu slots come back through onSlotChanged.
 */
package app.draft2;

import ralvelio.model.CodeLabel;
import ralvelio.model.Player;

import app.draft.Analytics;
import app.draft.DraftHelper;
import app.draft.Navigator;
import app.draft.ViewUtils;
import app.draft.ui.PlayerActionListener;
import app.draft.ui.SlotChangeListener;
import app.playerdata.InjuryLoader;
import app.playerdata.PlayerLoader;
import app.ui.PlayerMenuFragment;
import draft.AdpLoader;
import draft.InterestMarker;
import draft.NotesStore;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class InjuryReportFragment extends ListFragment implements
        PlayerActionListener,
        PlayerDetailsFragment.RefreshListener,
        SlotChangeListener {
    private InjuryReportAdapter adapter;
    /**
     * Injury rows for the team. The same list backs the adapter, so list positions index into
     * both.
     */
    private List players;

    public InjuryReportFragment() {
    }

    /**
     * Each call asks PlayerLoader for the player by id as a string, for example 87 as "87";
     * nothing is cached here.
     */
    private Player findPlayer(int playerId) {
        return PlayerLoader.getPlayer(getActivity(), playerId + "");
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return a new instance of InjuryReportFragment.
     */
    public static InjuryReportFragment newInstance(String team) {
        Bundle args = new Bundle();
        // onCreate reads this entry back with getString under the same "team" key.
        args.putSerializable("team", team);
        InjuryReportFragment fragment = new InjuryReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        String team = getArguments().getString("team");
		// Loaded directly in onCreate, so the rows are in place before onActivityCreated creates
		// the adapter.
		this.players = InjuryLoader.getInjuries(team, getContext());
		// Runs over the rows before any menu reads noteId to choose between Edit and Add.
		NotesStore.markNotes(getContext(), this.players);
    }
	
    private void showPlayerMenu(Player player) {
        // Slot ids are the drawable ids that onSlotChanged compares against.
        List<CodeLabel> slots = new ArrayList<CodeLabel>();
        slots.add(new CodeLabel(com.joshclemm.android.ralvelio.R.drawable.ic_outline_assignment_ind_24, "Open player profile"));
        slots.add(new CodeLabel(com.joshclemm.android.ralvelio.R.drawable.ic_baseline_note_add_24, (player.noteId > 0 ? "Edit" : "Add") + " player note"));
        slots.add(new CodeLabel(com.joshclemm.android.ralvelio.R.drawable.ic_baseline_stars_24, "Mark interested"));
		// The menu gets the loaded record, not the injury row. It is skipped when PlayerLoader
		// returns no player.
		Player p = findPlayer(player.playerId);
        if (p != null) {
            PlayerMenuFragment.showPlayerMenu(p, slots, getChildFragmentManager());
        }
    }

    @Override
    public void onListItemClick(ListView lv, View itemView, int position, long id) {
        Player clickedPlayer = (Player)players.get(position);
        // Only rows with a positive id open the profile.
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
        // Recovers the row from the tapped icon's view. Unlike the depth chart, it makes no id or
        // placeholder check before showPlayerMenu.
        int listPosition = getListView().getPositionForView(view);
		showPlayerMenu((Player)adapter.getItem(listPosition));
    }

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Player player = (Player)adapter.getItem(info.position);
        String playerName = player.getDisplayName();
        if (player.playerId > 0) {
		    menu.setHeaderTitle(playerName);
	    	// Group Menu.FIRST+3 keeps these items apart from the depth chart's FIRST+2, so each
	    	// fragment handles only its own. Item ids 0 to 2 are the cases in
	    	// onContextItemSelected.
	    	menu.add(Menu.FIRST+3, 0, 0, "Open player profile");
		    menu.add(Menu.FIRST+3, 1, 1, (player.noteId > 0 ? "Edit" : "Add") + " player note");
		    menu.add(Menu.FIRST+3, 2, 2, "Mark interested");
        }
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(getResources().getDrawable(com.joshclemm.android.ralvelio.R.drawable.list_divider));
        getListView().setDividerHeight(1);
        getListView().setBackgroundResource(com.joshclemm.android.ralvelio.R.color.list_bg);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int listPosition, long id) {
                // Refuses only the top placeholder; returning false leaves the press unconsumed.
                Player player = (Player) ((InjuryReportAdapter)getListAdapter()).getItem(listPosition);
                if (!DraftHelper.isTopPlaceholder(player)) {
                    showPlayerMenu(player);
                    return true;
                }
                return false;
            }
        });
        // Getview inflates injury_report_player_row itself, so resource 0 is never used.
        adapter = new InjuryReportAdapter(getActivity(), 0, players);
        adapter.setListener(this);
        setListAdapter(adapter);
    }

    @Override
    public void onSlotChanged(Integer slotId, Player oldPlayer) {
        // Compares the unboxed slot id with the drawable ids from showPlayerMenu; any other id
        // does nothing.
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
        // Ignores selections that arrive after the fragment is detached.
        if (!isAdded()) {
            return false;
		}
        // Skips items from other fragments' context menus, which are also offered here.
        if (item.getGroupId() != Menu.FIRST+3) {
            return false;
        }
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Player player = (Player)adapter.getItem(info.position);
        // A nonpositive id is still reported as handled by the return below.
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
                InterestMarker.markInterested(getActivity().getCurrentFocus(), player);
                break;
            }
        }
        return true;
    }

    /**
     * Adapter for the injury report list. 
     *
     */
    public class InjuryReportAdapter extends ArrayAdapter {
        private LayoutInflater inflater;
        private PlayerActionListener listener;

        public InjuryReportAdapter(Context context, int resource, List players) {
            super(context, resource, players);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void onHapticClick(View view) {
            // Without a listener, the tap gives no haptic feedback and opens nothing.
            if (this.listener != null) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                this.listener.onItemOptionsClick(view);
            }
        }

        public void setListener(PlayerActionListener listener) {
            this.listener = listener;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            InjuryReportViewHolder holder;
            Player player = (Player)this.getItem(position);

            // Inflates a row and caches its child views only when no recycled view is offered;
            // recycled rows reuse the holder from the tag.
            if (convertView == null) {
                holder = new InjuryReportViewHolder();
                if (player != null) {
                    convertView = inflater.inflate(com.joshclemm.android.ralvelio.R.layout.injury_report_player_row, null);
                    holder.nameView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.name);
					holder.statusView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.status);
                    holder.descriptionView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.description);
					holder.circleView = convertView.findViewById(com.joshclemm.android.ralvelio.R.id.circle);
					holder.circleTextView = (TextView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.circleText);
                    holder.iconView = (ImageView) convertView.findViewById(com.joshclemm.android.ralvelio.R.id.actionIcon);
                }
                convertView.setTag(holder);
            } else {
                holder = (InjuryReportViewHolder) convertView.getTag();
            }
			
            if (player != null) {
                if (holder.circleTextView != null) {
                    // Holder circle avatar icon
                    holder.circleTextView.setText(player.position);
                }

                holder.nameView.setText(player.name);
                // Status is set on every bind, so recycled rows need no reset, unlike in the depth
                // chart.
                holder.statusView.setText(player.injuryStatus);
				// Pill color from the first letter of the status
				String positionName = player.injuryStatus.substring(0, 1);
                holder.statusView.setBackground(ViewUtils.tintDrawable(getContext(), com.joshclemm.android.ralvelio.R.drawable.team_pill_bg, DraftHelper.positionColor(positionName)));
				
                holder.descriptionView.setText(player.injuryDescription);

                if (holder.iconView != null) {
                    // Set again on each bind so a recycled icon still routes through onHapticClick
                    // to onItemOptionsClick.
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
         * include them.
         */
        class InjuryReportViewHolder {
            public TextView nameView, descriptionView;
            public View circleView;
            public TextView circleTextView, statusView;
            public ImageView iconView;
        }
    }
}
