/*
 * Shows one team's roster in a list, with a spinner choosing the team. In my-team mode, spinner
 * position 0 is an extra "My team" entry that lists draftedPlayers. Every other position lists the
 * players DraftHelper assigns to that team, sorted by value over replacement, under a
 * projected-points banner. Taps, long presses, option buttons, slot icons and context items all
 * end in TeamViewListener calls on the host activity. onAttach must bind the listener and
 * onActivityCreated must build the adapter before the setters and show methods run, because those
 * methods dereference both.
 */
package app.draft2;

import ralvelio.model.CodeLabel;
import ralvelio.model.GameSettings;
import ralvelio.model.Measurement;
import ralvelio.model.Player;

import app.draft.Dialogs;
import app.draft.DraftHelper;
import app.draft.SortComparators;

import app.draft.ui.PlayerActionListener;
import app.draft.ui.PlayerListAdapter;
import app.draft.ui.RosterSlotAdapter;
import app.draft.ui.SlotChangeListener;

import app.ui.PlayerMenuFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamListFragment extends BaseListFragment
        implements AdapterView.OnItemSelectedListener, PlayerActionListener, SlotChangeListener {

    /**
     * Players shown in the "My team" view. setDraftAndPlayers stores the caller's own list here,
     * so addDraftedPlayer and removeDraftedPlayer change that same list object.
     */
    private List<Player> draftedPlayers;
    /**
     * Null until setDraftInfo runs; showProjectedPoints does nothing while it is null.
     */
    private GameSettings draft;
    /**
     * Supplies the results for per-team rosters and scores. It must be set before any entry other
     * than "My team" is shown.
     */
    private ResultsFragment league;
    TeamViewListener listener;
    /**
     * Team number passed to DraftHelper and matched against Measurement.team. In my-team mode it
     * equals the spinner position, otherwise the position plus one, so position 2 maps to team 2
     * or team 3.
     */
    private int teamNumber;
    /**
     * Empty list handed to the RosterSlotAdapter when it is built in onActivityCreated.
     */
    public List<Player> players;

    private Spinner teamSpinner;
    /**
     * Spinner position, kept so restoreSelection can apply it again.
     */
    private int selectedIndex;
    private List teamNames;
    private View footerView;
    private ImageButton helpButton;
    private TextView bannerText;

    /**
     * When true the spinner has the extra leading "My team" entry.
     */
    private boolean myTeamMode;
    /**
     * Zero-based index of the user's team among the real teams; setTeamNames shifts it by one in
     * my-team mode.
     */
    private int myTeamIndex;
    /**
     * True while the drafted list is on screen. It starts true and is recomputed by
     * setSelectedIndex and onItemSelected.
     */
    private boolean assignedOnly = true;
    RosterSlotAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_team, null);
        footerView = v.findViewById(R.id.team_footer);
        teamSpinner = (Spinner) v.findViewById(R.id.team_selector);
        helpButton = (ImageButton) v.findViewById(R.id.selectorHelp);
        teamSpinner.setOnItemSelectedListener(this);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogs.showTipsDialog(getActivity(),
                        "Draft Punk attempts to assign players to teams based on drafted order.",
                        "What's the difference between \"My team\" and my team's name in the list?  Draft Punk supports different ways to draft.  The more basic way is to mark players as drafted by \"My team\" and the other players as just drafted.  In this case, \"My team\" will have your players and the other teams can be ignored.  In the more advanced way, the app assigns players to every team. If you use it that way, then \"My team\" can be ignored.",
                        "You can override any auto-team assignment by long-pressing a player on the results view and click \"Change assigned team\".");
            }
        });

        bannerText = (TextView) v.findViewById(R.id.bannerText);
        v.findViewById(R.id.bannerText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBannerClick();
            }
        });
        return v;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The list adapter is the RosterSlotAdapter set in onActivityCreated, used here through
        // its PlayerListAdapter type.
        PlayerListAdapter apt = (PlayerListAdapter) getListAdapter();
        Player p = apt.getItem(position);
        listener.onPlayerClick(p);
    }

    /**
     * Always records the player, but redraws only when the drafted list is on screen; while a team
     * roster is showing, the list is left as it is.
     */
    public void addDraftedPlayer(Player p) {
        draftedPlayers.add(p);
        if (assignedOnly) {
            refreshAdapter(draftedPlayers);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isDrafted(Player p) {
        return draftedPlayers.contains(p);
    }

    @Override
    public void onPlayerClick(View v, int pos) {

    }

    public PlayerListAdapter getAdapter() {
        return adapter;
    }

    public List<Player> getDraftedPlayers() {
        return draftedPlayers;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onItemOptionsClick(View v) {
        // Maps the tapped options view back to its row position to find the player.
        int position = getListView().getPositionForView(v);
        Player p = getAdapter().getItem(position);
        showPlayerMenu(p);
    }

    /**
     * Removes only when my-team mode shows the "My team" entry, the same case in which
     * showPlayerMenu offers "Remove from team". Otherwise it returns false and leaves the list
     * alone. In the removing case it returns List.remove's result, which is false if the player
     * was absent.
     */
    public boolean removeDraftedPlayer(Player p) {
        if (myTeamMode && assignedOnly) {
            boolean result = draftedPlayers.remove(p);
            refreshAdapter(draftedPlayers);
            adapter.notifyDataSetChanged();
            return result;
        }
        return false;
    }

    /**
     * Unlike addDraftedPlayer, this does not call notifyDataSetChanged.
     */
    public void setDraftAndPlayers(GameSettings draft, List<Player> listOfPlayers) {
        draftedPlayers = listOfPlayers;
        setDraftInfo(draft);
        refreshAdapter(listOfPlayers);
    }

    /**
     * Gives the same list to arrangeRoster and then to setPlayers; the caller must notify the
     * adapter to redraw.
     */
    private void refreshAdapter(List<Player> data) {
        adapter.arrangeRoster(data);
        adapter.setPlayers(data);
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void showAllPlayers() {
        refreshAdapter(draftedPlayers);
        notifyAdapter();
        bannerText.setText(Html.fromHtml(""));
    }

    public void showProjectedPoints() {
        // Skipped while the "My team" entry shows, and until settings exist, because
        // draft.teamCount and draft.draftStyle are read below.
        if (assignedOnly && myTeamMode || draft == null) return;
        // league must already be set, since league.results is read here and again for the scores.
        List<Player> teamPlayers = DraftHelper.getPlayersForRound(teamNumber, league.results, draft.teamCount, draft.draftStyle);
        Collections.sort(teamPlayers, SortComparators.valueOverReplacementComparator());
        refreshAdapter(teamPlayers);
        notifyAdapter();
        List<Measurement> teamScores = DraftHelper.computeTeamScores(draft, league.results, listener.getStandings());
        // The order of computeTeamScores' list is the ranking: the team at index i is shown as
        // rank i + 1, so index 2 of 12 gives "(#3/12)". Points are truncated to int. If no entry
        // matches teamNumber, the banner keeps its previous text.
        for (int i = 0; i < teamScores.size(); i++) {
            Measurement m = teamScores.get(i);
            if (m.team == teamNumber) {
                bannerText.setText(Html.fromHtml("<b>Projected points:</b> " + (int) m.points +
                        "  (#" + (i + 1) + "/" + teamScores.size() + ")"));
                break;
            }
        }
    }

    public void setDraftInfo(GameSettings info) {
        draft = info;
        adapter.setSettings(info);
    }

    public void setLeague(ResultsFragment league) {
        this.league = league;
    }

    /**
     * Applies the same My-team rule as onItemSelected, but only records the state and does not
     * redraw.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (myTeamMode && selectedIndex == 0)
            assignedOnly = true;
        else
            assignedOnly = false;
        this.selectedIndex = selectedIndex;
    }

    public void setMyTeamMode(boolean myTeamMode) {
        this.myTeamMode = myTeamMode;
    }

    /**
     * Does nothing until the fragment is added, because getActivity() and the spinner are needed.
     * It edits the caller's names list in place, appending " (you)" to the user's entry.
     */
    public void setTeamNames(List names) {
        if (isAdded()) {
            FirebaseCrashlytics.getInstance().log("setTeamNames (TeamListFragment): " + names);
            int myTeamIndexInList = myTeamIndex;
            // in my-team mode the list starts with an extra "My team" entry
            if (myTeamMode) {
                myTeamIndexInList++;
            }
            // An out-of-range index falls back to the first entry; for example, myTeamIndex 5 with
            // only 4 names marks entry 0.
            if (myTeamIndexInList < 0 || myTeamIndexInList >= names.size())
                myTeamIndexInList = 0;
            names.set(myTeamIndexInList, names.get(myTeamIndexInList) + " (you)");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.team_name_spinner, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            teamSpinner.setAdapter(adapter);
            teamNames = names;
            helpButton.setVisibility(myTeamMode ? View.VISIBLE : View.GONE);
        }
    }

    public void setMyTeamIndex(int value) {
        myTeamIndex = value;
    }

    /**
     * Resets a stored position that no longer fits the spinner, for example after fewer names were
     * set, to 0 before selecting it.
     */
    public void restoreSelection() {
        if (selectedIndex >= teamSpinner.getCount()) {
            selectedIndex = 0;
        }
        teamSpinner.setSelection(selectedIndex);
    }

    private void showPlayerMenu(Player p) {
        // Rows with no player or a non-positive playerId get no menu.
        if (p == null || p.playerId <= 0)
            return;
        ArrayList<CodeLabel> codeLabels = new ArrayList<>();
        // These drawable ids are the same values onSlotChanged switches on, so an item added here
        // needs a matching case there.
        codeLabels.add(new CodeLabel(R.drawable.ic_baseline_undo_24, "Undo drafted status"));
        // Offered under the same condition that removeDraftedPlayer checks.
        if (myTeamMode && assignedOnly) {
            codeLabels.add(new CodeLabel(R.drawable.ic_baseline_person_remove_24, "Remove from team"));
        }
        codeLabels.add(new CodeLabel(R.drawable.ic_outline_assignment_ind_24, "Open player profile"));

        PlayerMenuFragment.showPlayerMenu(p, codeLabels, getChildFragmentManager());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Player p = (Player) getListAdapter().getItem(info.position);
        if (p != null) {
            menu.setHeaderTitle(p.getName());
            // Group 2 with ids 0, 1 and 2 is what onContextItemSelected matches. Here "Remove from
            // team" depends on myTeamMode alone.
            menu.add(2, 0, 0, "Undo drafted status");
            if (myTeamMode) { // remove from team on team view.
                menu.add(2, 1, 1, "Remove from team");
            }
            menu.add(2, 2, 2, "Open player profile");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // teamNumber and assignedOnly are set before the list is redrawn, and the host is told
        // last, after the new list is in place.
        selectedIndex = position;
        teamNumber = myTeamMode ? position : position + 1;

        if (position == 0 && myTeamMode) {
            assignedOnly = true;
            showAllPlayers();
        } else {
            assignedOnly = false;
            showProjectedPoints();
        }
        listener.onSelectionChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // do nothing
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and the long-press handler are built before the host is asked for data,
        // because refreshAdapter, setDraftInfo and notifyAdapter all dereference adapter.
        registerForContextMenu(getListView());
        players = new ArrayList<Player>();
        adapter = new RosterSlotAdapter(getActivity(), R.layout.player_row3, players);
        setListAdapter(adapter);
        adapter.setItemActionListener(this);
        // A long press opens the same player menu as the options button, and returning true
        // consumes the event.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                PlayerListAdapter apt = (PlayerListAdapter) getListAdapter();
                Player p = apt.getItem(position);
                showPlayerMenu(p);
                return true;
            }
        });
        // Called last, so whatever the host does in response finds the adapter already built.
        listener.onDataRequested();
    }

    @Override
    public void onSlotChanged(Integer iconResource, Player player) {
        // iconResource is unboxed for the switch, so a null value throws NullPointerException.
        // Icons other than the three from showPlayerMenu are ignored.
        switch (iconResource) {
            case R.drawable.ic_baseline_undo_24:
                listener.onUndoDraft(player);
                break;
            case R.drawable.ic_baseline_person_remove_24:
                listener.onRemoveFromTeam(player);
                break;
            case R.drawable.ic_outline_assignment_ind_24:
                listener.onPlayerClick(player);
                break;
        }
    }

    // Container Activity must implement this interface
    public interface TeamViewListener {
        void onRemoveFromTeam(Player p);

        void onSelectionChanged();

        /**
         * Raw list handed unchanged to DraftHelper.computeTeamScores.
         */
        List getStandings();

        /**
         * Sent from onActivityCreated once the adapter exists.
         */
        void onDataRequested();

        void onPlayerClick(Player player);

        void onUndoDraft(Player player);

        void onBannerClick();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (TeamViewListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement TeamViewListener");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // Context item callbacks can reach every fragment. This one therefore ignores items while
        // it is not visible or when the group is not the 2 used in onCreateContextMenu, and
        // returning false lets other fragments handle them.
        if (!getUserVisibleHint() || menuItem.getGroupId() != 2)
            return false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        Player p = (Player) getListAdapter().getItem(info.position);
        // Any id in group 2 returns true, even one not matched below.
        switch (menuItem.getItemId()) {
            case 1:
                listener.onRemoveFromTeam(p);
                break;
            case 0:
                listener.onUndoDraft(p);
                break;
            case 2:
                listener.onPlayerClick(p);
                break;
        }
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
