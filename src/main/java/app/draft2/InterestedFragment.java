/*
 * Shows the user's starred players in a drag-reorderable list. Player data, tap actions and menu
 * choices all go to the hosting activity through InterestedListener. The activity fills the list
 * with replacePlayers and then onPlayersLoaded, after onActivityCreated builds the adapter and
 * calls onDataRequested; the adapter-backed setters need that adapter first. "My List" is the
 * hand-ordered list. Choosing any other sort first saves that order in savedPlayers, and returning
 * to "My List" puts it back. Filters and name search go through the adapter's filter objects, and
 * TipPreferences decides whether the tips are shown.
 */
package app.draft2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog.FilterDialog;
import app.dialog.SortDialog;
import app.draft.Analytics;
import app.draft.DraftHelper;
import app.draft.SortComparators;
import app.draft.TipPreferences;
import app.draft.ViewUtils;
import app.draft.ui.ItemClickListener;
import app.draft.ui.PlayerActionListener;
import app.draft.ui.PlayerListAdapter;
import app.draft.ui.SlotChangeListener;
import app.ui.PlayerMenuFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;
import com.mobeta.android.dslv.DragSortListView;

import ralvelio.model.CodeLabel;
import ralvelio.model.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Displays a fragment showing all players that the user marked as interested (stars).
 */
public class InterestedFragment extends BaseListFragment implements ItemClickListener, PlayerActionListener, SlotChangeListener {

    /**
     * Backing list the adapter was built on; it is changed in place rather than reassigned, so the
     * adapter keeps seeing its contents.
     */
    public List<Player> players;

    /**
     * Copy of the hand-made order, kept only while a sort other than "My List" is active and null
     * otherwise; additions and removals are mirrored into it.
     */
    public List<Player> savedPlayers;

    private PlayerListAdapter adapter;

    // Container Activity must implement this interface
    public interface InterestedListener {
        void onInterestToggled(Player player);

        void onOrderChanged();

        void onPlayerClick(Player player);

        void onDataRequested();

        void onPlayerDrafted(Player player);

        void onPlayerMarkedByMe(Player player);

        void onPlayerMoveToTeam(Player player);
    }

    /**
     * Set in onAttach; every user action is forwarded through it.
     */
    private InterestedListener listener;

    private ProgressBar progressBar;

    private TextView emptyText;

    private View emptyView;

    private View emptyTipView;

    private View tipView;

    /**
     * Decides whether showPlayerMenu offers "Mark as drafted by me".
     */
    private boolean allowDraftedByMe;

    /**
     * Read from preferences in onActivityCreated; applyPreferences pushes it to the adapter only
     * when true.
     */
    private boolean showExtraData;

    private boolean showNotes;

    private View sortBanner;

    private TextView sortText;
    private View filterLayout;
    private TextView filterText;
    private View searchLayout;
    private EditText searchEditor;
    private ImageButton searchHideButton;

    /**
     * Starts as "My List" in onViewCreated; decides whether a sort change must save or restore
     * savedPlayers.
     */
    private String sortOrder;
    private String filterType = "Position";

    /**
     * Last value given to applyFilter; null shows as "All" in the filter banner.
     */
    private String filterValue;
    /**
     * Current picks handed back to FilterDialog; each tab's handler clears the other three, so at
     * most one is non-null.
     */
    private String positionFilter = null;
    private String depthFilter = null;
    private String otherFilter = null;
    private String teamFilter = null;

    /**
     * Whichever sort or filter dialog was created last; the item handlers dismiss it.
     */
    private androidx.appcompat.app.AlertDialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the XML root are not applied.
        return inflater.inflate(R.layout.fragment_interested, null);
    }

    /**
     * Activities containing this fragment MUST implement the {@link InterestedListener} interface.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails here at attach time, with the
            // class named in the message, instead of later on a click.
            listener = (InterestedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement InterestedListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DragSortListView dragList = (DragSortListView) view.findViewById(android.R.id.list);

        emptyView = view.findViewById(R.id.empty);
        progressBar = (ProgressBar) view.findViewById(R.id.emptyProgress);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        emptyTipView = view.findViewById(R.id.interestedEmptyViewWithTip);

        // "Got It!" marks the empty state tip as seen and swaps it for the plain empty text
        view.findViewById(R.id.interestedEmptyGotIt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TipPreferences.markTipSeen("draftTipInterestedEmpty", getActivity());
                emptyTipView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

        });

        // The list shows emptyView by itself when the adapter has no rows; showEmptyView picks
        // which child of it is visible.
        dragList.setEmptyView(emptyView);
        // Drag-and-drop reordering goes through dropListener, which changes the adapter and then
        // tells the host.
        dragList.setDropListener(dropListener);

        tipView = view.findViewById(R.id.interestedTip);
        ((ImageButton) view.findViewById(R.id.tipCloseButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissTip();
            }

        });

        sortBanner = view.findViewById(R.id.sortBanner);
        // Stays hidden until updateSortBanner finds at least one player.
        sortBanner.setVisibility(View.GONE);

        // Setup sorts here
        sortText = view.findViewById(R.id.sortText);

        View sortTextLayout = view.findViewById(R.id.sortTextLayout);
        sortTextLayout.setOnClickListener(new View.OnClickListener() {
              public void onClick(final View v) {
                  showSortDialog();
              }
          });
        filterText = view.findViewById(R.id.filterText);
        filterLayout = view.findViewById(R.id.filterTextLayout);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                onFilterClicked();
            }
        });

        searchLayout = view.findViewById(R.id.playerSearch);
        searchHideButton = view.findViewById(R.id.searchHideButton);

        searchEditor = (EditText) view.findViewById(R.id.nameEditor);
        // The name-search watcher is not attached yet; toggleSearchBar adds it only while the
        // search bar is visible.
        searchEditor.setText("");
        searchHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSearchBar();
            }
        });

        // The search button and the hide button both toggle, so one tap opens the bar and the next
        // closes it.
        view.findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSearchBar();
            }
        });

        // Set after the views exist because showSortDialog and updateSortAndFilterText read it.
        this.sortOrder = "My List";
    }

    private void showSortDialog() {
        final SortDialog sortDialog = new SortDialog(getActivity(), this.sortOrder, false, true);
        sortDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String sortOrder = sortDialog.getOption(position);
                // Leaving "My List" for another sort (for example "My List" then "ADP") copies the
                // current order first, because the sort reorders players in place and would lose
                // it.
                if ("My List".equals(InterestedFragment.this.sortOrder) && !"My List".equals(sortOrder)) {
                    savedPlayers = new ArrayList<>();
                    savedPlayers.addAll(players);
                }

                // Going back to "My List" copies the saved order into the adapter's list and drops
                // the copy. Moving between two other sorts keeps the copy and only re-sorts.
                if (!"My List".equals(InterestedFragment.this.sortOrder) && "My List".equals(sortOrder)) {
                    players.clear();
                    players.addAll(savedPlayers);
                    savedPlayers.clear();
                    savedPlayers = null;
                    adapter.setSortKey("My List");
                } else {
                    SortComparators.applySort(sortOrder, adapter);
                }
                InterestedFragment.this.sortOrder = sortOrder;
                Analytics.logEvent("Interested Sort", "Sort order", sortOrder);
                updateSortAndFilterText();
                dialog.dismiss();

                // Pick indicators appear only in the hand-made order, where a row's position means
                // something.
                if ("My List".equals(InterestedFragment.this.sortOrder)) {
                    adapter.setShowPickIndicator(true);
                } else {
                    adapter.setShowPickIndicator(false);
                }
            }
        });
        dialog = sortDialog.create();
        dialog.show();
    }

    /**
     * Updates the sorting banner visibility and contents. The banner should be shown if any players
     * exist and should contain the current sort order. The banner should be hidden if no players
     * are displayed.
     */
    private void updateSortBanner() {
        updateSortAndFilterText();
        // Shown only when the backing list has players; the filter does not change that count.
        sortBanner.setVisibility(players.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a dialog with options like mark player drafted, mark as not interested, etc. for
     * the specified player.
     */
    private void showPlayerMenu(Player selectedPlayer) {
        // A null player or a playerId of zero or less gets no menu.
        if (selectedPlayer == null || selectedPlayer.playerId <= 0) {
            return;
        }

        // Each option is keyed by its drawable ID. onSlotChanged switches on those same IDs, so an
        // icon change must be made in both places.
        ArrayList<CodeLabel> options = new ArrayList<>();

        // mark drafted option
        options.add(new CodeLabel(R.drawable.ic_outline_fact_check_24, "Mark as drafted"));

        // Let user draft a player to a specific team/round
        options.add(new CodeLabel(R.drawable.ic_outline_menu_open_24,"Draft to specific team/round"));

        // Mark player as drafted by me
        if (allowDraftedByMe) {
            options.add(new CodeLabel(R.drawable.ic_baseline_person_add_24, "Mark as drafted by me"));
        }

        // Toggle interest
        options.add(new CodeLabel(R.drawable.ic_baseline_stars_24,(selectedPlayer.interested ? "Remove from interested" : "Mark as interested")));

        options.add(new CodeLabel(R.drawable.ic_outline_assignment_ind_24,"Open player profile"));

        PlayerMenuFragment.showPlayerMenu(selectedPlayer,options, this.getChildFragmentManager());
    }

    private void updateSortAndFilterText() {
        // Html.fromHtml renders the value in bold.
        String sortText = ViewUtils.shortenRankingName(this.sortOrder.toString());
        this.sortText.setText(Html.fromHtml("Sorted: <b>" + sortText + "</b>"));

        String filterText = "All";
        if (this.filterValue != null) {
            filterText = this.filterValue;
            // Team values look like "ABC - Full Name"; only the part before " - " is shown, here
            // "ABC".
            if (this.filterType == "Team") {
                String[] split = filterText.split(" - ");
                filterText = split[0];
            }

        }
        this.filterText.setText(Html.fromHtml("Filter: <b>" + filterText + "</b>  "));
    }

    public void filterSleepers() {
        this.getAdapter().getSleeperFilter().filter("sleeper");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Prepare the ListView for handling clicks and long clicks
        this.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Player player = ((PlayerListAdapter) getListAdapter()).getItem(position);
                // Placeholder rows return false, so the long press is not consumed and no menu
                // opens.
                if (DraftHelper.isTopPlaceholder(player)) {
                    return false;
                }
                showPlayerMenu(player);
                return true;
            }
        });
        this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Player player = ((PlayerListAdapter) getListAdapter()).getItem(position);
                listener.onPlayerClick(player);
            }
        });

        // Initialize our player list and display in new adapter
        players = new ArrayList<>();
        // The adapter wraps the same players list that replacePlayers and the sort restore change
        // in place.
        adapter = new PlayerListAdapter(getActivity(), R.layout.draggable_player_row, players);
        adapter.hideBonus();
        adapter.setItemClickListener(this);
        adapter.setItemActionListener(this);
        setListAdapter(adapter);

        // Load user preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults: extra data on, notes off.
        showExtraData = sharedPref.getBoolean("prefShowExtraData", true);
        showNotes = sharedPref.getBoolean("prefShowNotes", false);

        // Tell the parent activity that this fragment is ready to receive data
        listener.onDataRequested();
    }

    public void filterBusts() {
        adapter.getBustFilter().filter("busts");
    }

    @Override
    public void onPlayerClick(View row, int position) {
    }

    /**
     * Removes the row and reinserts it at the drop index. Example: dragging from 0 to 2 in
     * [A,B,C,D] gives [B,C,D] and then [B,C,A,D]. The host is then told so it can keep the new
     * order.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            Player item = adapter.getItem(from);

            adapter.removePlayer(item);
            adapter.insertPlayer(item, to);

            listener.onOrderChanged();
        }
    };

    @Override
    public void onPlayerClicked(Player player) {
        // Tapping a row's star goes straight to the host as an interest toggle.
        listener.onInterestToggled(player);
    }

    @Override
    public void onItemOptionsClick(View view) {
        // The tapped options view is mapped to its row through the list's position for that view.
        showPlayerMenu(getAdapter().getItem(getListView().getPositionForView(view)));
    }

    @Override
    public void onSlotChanged(Integer menuId, Player player) {
        // Dispatches on the drawable IDs used in showPlayerMenu; any other ID is ignored.
        switch (menuId) {
            case R.drawable.ic_baseline_stars_24:
                listener.onInterestToggled(player);
                break;
            case R.drawable.ic_outline_fact_check_24:
                listener.onPlayerDrafted(player);
                break;
            case R.drawable.ic_baseline_person_add_24:
                listener.onPlayerMarkedByMe(player);
                break;
            case R.drawable.ic_outline_assignment_ind_24:
                listener.onPlayerClick(player);
                break;
            case R.drawable.ic_outline_menu_open_24:
                listener.onPlayerMoveToTeam(player);
                break;
            default:
                break;
        }
    }

    public PlayerListAdapter getAdapter() {
        return adapter;
    }

    public List getVisiblePlayers() {
        // While another sort is active, this returns the saved hand-made order rather than the
        // adapter's current rows.
        if (savedPlayers != null) {
            return savedPlayers;
        }
        return this.adapter.getVisiblePlayers();
    }

    public void removeInterested(Player player) {
        // Also removed from the saved order, so returning to "My List" does not bring the player
        // back.
        player.interested = false;
        adapter.removePlayer(player);
        if (savedPlayers != null) {
            savedPlayers.remove(player);
        }
        adapter.notifyDataSetChanged();
        // Hides the sort banner once the last player is gone.
        updateSortBanner();
    }

    public void onPlayersLoaded() {
        progressBar.setVisibility(View.GONE);
        // Shown even when players exist; the list itself shows emptyView only when there are no
        // rows.
        showEmptyView();
        adapter.notifyDataSetChanged();
        // The reorder tip makes sense only when there are players to drag.
        if (players.size() > 0) {
            showTip();
        } else {
            hideTip();
        }
    }

    private void showTip() {
        if (!TipPreferences.isTipSeen("draftTipInterestedSeen", getActivity())) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    private void hideTip() {
        tipView.setVisibility(View.GONE);
    }

    public boolean addInterested(Player player) {
        // Returns false and changes nothing when the player is already listed, so repeated stars
        // are harmless.
        if (!adapter.containsPlayer(player)) {
            adapter.addPlayer(player);
            player.interested = true;
            adapter.notifyDataSetChanged();
            if (savedPlayers != null) {
                // A newly starred player is added to the end of the saved hand-made order.
                savedPlayers.add(player);
            }
            updateSortBanner();
            return true;
        }

        return false;
    }

    private void dismissTip() {
        // Uses a key separate from the empty-state tip's, so dismissing one does not hide the
        // other.
        TipPreferences.markTipSeen("draftTipInterestedSeen", getActivity());
        hideTip();
    }

    private void showEmptyView() {
        if (!TipPreferences.isTipSeen("draftTipInterestedEmpty", getActivity())) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public void filterByDepth(CharSequence s) {
        this.getAdapter().getDepthFilter().filter(s);
    }

    public void showFilterDialog() {

        final FilterDialog filterDialog = new FilterDialog(getActivity(), false, this.filterType, this.positionFilter, this.depthFilter, this.teamFilter, this.otherFilter);

        filterDialog.setPositionItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InterestedFragment.this.filterType = "Position";
                InterestedFragment.this.depthFilter = null;
                InterestedFragment.this.otherFilter = null;
                InterestedFragment.this.teamFilter = null;
                // null means apply all filters
                InterestedFragment.this.positionFilter = (position == 0) ? null : filterDialog.getPositionOption(position);

                applyFilter(filterType, positionFilter);
                dialog.dismiss();
            }
        });
        filterDialog.setDepthItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InterestedFragment.this.filterType = "Depth";
                InterestedFragment.this.positionFilter = null;
                InterestedFragment.this.otherFilter = null;
                InterestedFragment.this.teamFilter = null;
                // null means apply all filters
                InterestedFragment.this.depthFilter = (position == 0) ? null : filterDialog.getDepthOption(position);

                applyFilter(filterType, depthFilter);
                dialog.dismiss();
            }
        });

        filterDialog.setTeamItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InterestedFragment.this.filterType = "Team";
                InterestedFragment.this.positionFilter = null;
                InterestedFragment.this.depthFilter = null;
                InterestedFragment.this.otherFilter = null;
                // null means apply all filters
                InterestedFragment.this.teamFilter = (position == 0) ? null : filterDialog.getTeamOption(position);

                applyFilter(filterType, teamFilter);
                dialog.dismiss();
            }
        });
        filterDialog.setOtherItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InterestedFragment.this.filterType = "Other";
                InterestedFragment.this.positionFilter = null;
                InterestedFragment.this.depthFilter = null;
                InterestedFragment.this.teamFilter = null;
                // null means apply all filters
                InterestedFragment.this.otherFilter = (position == 0) ? null : filterDialog.getOtherOption(position);

                applyFilter(filterType, otherFilter);
                dialog.dismiss();
            }
        });
        dialog = filterDialog.create();
        dialog.show();
    }

    public void onFilterClicked() {
        showFilterDialog();
    }

    /**
     * Stores the value for the banner text and then sends it to the matching adapter filter. Team
     * values lose the " - " suffix before filtering, and an "Other" null clears through the
     * position filter. An "Other" value with no branch changes no filter but still updates the
     * text; an unknown type is only logged to Crashlytics.
     */
    public void applyFilter(String filterType, String filterValue) {
        this.filterValue = filterValue;
        if ("Position".equals(filterType)) {
            filterByPosition(filterValue);
        } else if ("Depth".equals(filterType)) {
            filterByDepth(filterValue);
        } else if ("Team".equals(filterType)) {
            if (filterValue != null) {
                filterValue = filterValue.split(" - ")[0];
            }
            getAdapter().getTeamFilter().filter(filterValue);
        } else if ("Other".equals(filterType)) {
            if (filterValue == null) {
                filterByPosition(null);
            } else if (filterValue.equals("Rookies")) {
                Analytics.logEvent("Filter", "Filter type", "Rookies");
                filterRookies(String.valueOf(2025));
            } else if (filterValue.equals("Sleepers")) {
                Analytics.logEvent("Filter", "Filter type", "Sleepers");
                filterSleepers();
            } else if (filterValue.equals("Busts")) {
                Analytics.logEvent("Filter", "Filter type", "Busts");
                filterBusts();
            } else if (filterValue.equals("RB Handcuffs")) {
                Analytics.logEvent("Filter", "Filter type", "RB Handcuffs");
                filterRbHandcuffs();
            }
        } else {
            FirebaseCrashlytics.getInstance().log("Unknown filter " + filterType);
        }

        updateSortAndFilterText();
    }

    public void filterRbHandcuffs() {
        this.getAdapter().getRb2Filter().filter("RB2");
    }

    public void filterByName(CharSequence constraint) {
        this.getAdapter().getDefaultFilter(true).filter(constraint);
    }

    public void filterRookies(CharSequence constraint) {
        this.getAdapter().getRookieFilter().filter(constraint);
    }

    public void filterByPosition(CharSequence pos) {
        this.getAdapter().getPositionFilter().filter(pos);
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            filterByName(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Showing the bar attaches the watcher and opens the keyboard. Hiding it clears the text while
     * the watcher is still attached, so filterByName("") resets the name filter before the watcher
     * is removed.
     */
    public void toggleSearchBar() {
        int visibility = searchLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        searchLayout.setVisibility(visibility);

        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchEditor.addTextChangedListener(searchWatcher);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditor, InputMethodManager.SHOW_FORCED);
        } else {
            searchEditor.setText("");
            searchEditor.removeTextChangedListener(searchWatcher);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The contents are copied into the same list object because the adapter was built on it, and
     * into the "My List" snapshot while another sort is active. This does not notify the adapter;
     * onPlayersLoaded does that.
     */
    public void replacePlayers(List<Player> players) {
        this.players.clear();
        this.players.addAll(players);
        if (savedPlayers != null) {
            savedPlayers.clear();
            savedPlayers.addAll(players);
        }
    }

    public void setAllowDraftedByMe(boolean allowDraftedByMe) {
        this.allowDraftedByMe = allowDraftedByMe;
    }

    public void setShowExtraData(boolean showExtraData) {
        this.showExtraData = showExtraData;
        adapter.setShowExtraData(showExtraData);
    }

    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
        adapter.setShowUserNotes(showNotes);
    }

    /**
     * Does nothing if the fragment is not attached or its view is gone. Only true values are
     * pushed here; the setters push false values.
     */
    public void applyPreferences() {
        if (!isAdded() || getView() == null) {
            return;
        }
        if (showExtraData) {
            adapter.setShowExtraData(showExtraData);
        }
        if (showNotes) {
            adapter.setShowUserNotes(showNotes);
        }

        updateSortBanner();
    }

    /**
     * These adapter setters require onActivityCreated to have run, because adapter is null before
     * then.
     */
    public void setByeConflictMap(Map byeConflicts) {
        adapter.setByeConflictMap(byeConflicts);
    }

    public void setSecondOddsMap(Map secondOdds) {
        adapter.setSecondOddsMap(secondOdds);
    }

    public void setOddsMap(Map odds) {
        adapter.setOddsMap(odds);
    }

    /**
     * Sets noteId on the first player whose playerId equals slot. onPlayersLoaded then refreshes
     * the adapter, the empty view and the tip.
     */
    public void updateDraftSlot(int slot, long interestedTimestamp) {
        for (Player player : this.players) {
            if (player.playerId == slot) {
                player.noteId = interestedTimestamp;
                break;
            }
        }
        onPlayersLoaded();
    }
}
