/*
 * Shows player rankings in a ListFragment backed by a PlayerListAdapter that wraps the players
 * list created in onActivityCreated. setPlayers refills that same list, while sorting, filtering
 * and name search work through the adapter's filters and SortComparators. Filter state is kept in
 * filterType plus one field per category, and filterValue and sortValue drive the header text and
 * restoreFilters. Player actions from the row menu, the context menu and long press all go to the
 * host activity, which must implement PlayerRankingListener. onViewCreated binds the header and
 * search views and onActivityCreated creates the list and the default sort; setPlayers,
 * applyFilter and updateHeaderText must only run after both.
 */
package com.melvalor.draft.fragment;

import ralvelio.model.CodeLabel;
import ralvelio.model.GameSettings;
import ralvelio.model.MenuFactory;
import ralvelio.model.Player;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;

import app.draft.Analytics;
import app.draft.DraftHelper;
import app.draft.SortComparators;
import app.draft.TipPreferences;
import app.draft.UpdateChecker;
import app.draft.UpdateSnackbar;
import app.draft.ViewUtils;

import app.dialog.FilterDialog;
import app.dialog.SortDialog;

import app.draft.ui.PlayerActionListener;
import app.draft.ui.PlayerListAdapter;
import app.draft.ui.SlotChangeListener;

import com.melvalor.draft.GenericPlayerActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import draft.InterestMarker;

import app.ui.PlayerMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class PlayerRankingsListFragment extends ListFragment implements PlayerActionListener, SlotChangeListener {
    /**
     * Host activity, cast in onAttach; it receives profile, note and placeholder actions.
     */
    PlayerRankingListener listener;
    /**
     * Null until onActivityCreated. After that the adapter holds this exact instance, so the list
     * must only be changed in place.
     */
    public List<Player> players;
    PlayerListAdapter playerAdapter;

    private TextView sortText;
    private TextView filterText;
    private EditText searchEditText;
    private ImageButton searchHideButton;
    private View searchLayout;
    private View sortLayout;
    private View filterLayout;

    /**
     * Active filter category: "Position", "Depth", "Team" or "Other". The dialog listeners and
     * presets set it, and restoreFilters and updateHeaderText read it.
     */
    private String filterType = "Position";
    /**
     * One field per category. The dialog listeners leave at most one of them non-null, and all
     * four are passed back to FilterDialog so it can preselect the current choice.
     */
    private String positionFilter = null;
    private String depthFilter = null;
    private String otherFilter = null;
    private String teamFilter = null;

    /**
     * Value last passed to applyFilter and shown in the header; null means no filter.
     */
    private String filterValue;
    private String sortValue;

    /**
     * The dialog currently shown, filter or sort, kept so its click listeners can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Preset flags set by applyPresetFilter and never cleared here; tiersOnly also limits the
     * filter dialog to positions.
     */
    private boolean rookiesOnly = false;
    private boolean tiersOnly = false;
    private boolean sleepersOnly = false;

    /**
     * The icon ids double as option keys: onSlotChanged matches the chosen icon against these same
     * drawables, so both sides must change together. The note label reads "Edit" once the player
     * has a noteId above zero.
     */
    private void showPlayerMenu(Player player) {
        List<CodeLabel> menuOptions = new ArrayList<>();
        menuOptions.add(new CodeLabel(R.drawable.ic_outline_assignment_ind_24, "Open player profile"));
        menuOptions.add(new CodeLabel(R.drawable.ic_baseline_note_add_24, (player.noteId > 0 ? "Edit" : "Add") + " player note"));
        menuOptions.add(new CodeLabel(R.drawable.ic_baseline_stars_24, "Mark interested"));

        PlayerMenuFragment.showPlayerMenu(player, menuOptions,  getChildFragmentManager());
    }

    /**
     * Refills the list in place, because the adapter was built on this same instance in onActivityCreated.
     */
    public void setPlayers(List<Player> players) {
        // Must run after onActivityCreated has created players.
        this.players.clear();
        this.players.addAll(players);

        if (isAdded()) {


            // On first open, with at least 30 players and the tip not yet seen, an upsell row is
            // inserted at index 30, after the first 30 players. With exactly 30 players it is
            // appended at the end. onPlayerClick marks the tip seen, which stops later inserts.
            if (ViewUtils.isFirstOpen(getActivity()) && this.players.size() >= 30 && !TipPreferences.isTipSeen("viewPlayersUpsellSeen", getActivity())) {
                this.players.add(30, MenuFactory.createUpsellMenu());
            }

            // Offers an update when the list is short (15 rows or fewer, counting any upsell row)
            // or the data is stale.
            if (this.players.size() <= 15 || UpdateChecker.isDataStale(getActivity())) {
                UpdateSnackbar.showUpdateSnackbar(getListView(), getActivity());
            }


        }

        // Runs even when the fragment is not added, so sortText and sortValue must already be set.
        updateHeaderText();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_players, null);
    }

    /**
     * Presets accumulate: each call sets its matching flag, no flag is cleared, and every flag
     * already set is applied again on each call. Rookies and sleepers both write the Other filter
     * state; sleepers is applied last, so it wins when both are set. The filter is only recorded
     * here, not run, so restoreFilters or applyFilter must follow to filter the adapter.
     */
    public void applyPresetFilter(String preset) {
        if ("tiers".equals(preset)) {
            tiersOnly = true;
        }
        if ("rookies".equals(preset)) {
            rookiesOnly = true;
        }
        if ("sleepers".equals(preset)) {
            sleepersOnly = true;
        }

        if (rookiesOnly) {
            // INVISIBLE keeps the header's layout space, and an invisible view takes no clicks, so
            // the preset filter cannot be changed.
            filterLayout.setVisibility(View.INVISIBLE);
            filterType = "Other";
            otherFilter = "Rookies";
            filterValue = "Rookies";
            ((GenericPlayerActivity) getActivity()).getSupportActionBar().setTitle("Rookies");
        }

        if (tiersOnly) {
            sortLayout.setVisibility(View.INVISIBLE);
            sortValue = "Tiers";
            ((GenericPlayerActivity) getActivity()).getSupportActionBar().setTitle("Player Tiers");
        }

        if (sleepersOnly) {
            filterLayout.setVisibility(View.INVISIBLE);
            filterType = "Other";
            otherFilter = "Sleepers";
            filterValue = "Sleepers";
            ((GenericPlayerActivity) getActivity()).getSupportActionBar().setTitle("Sleepers");
        }
    }

    /**
     * Updates only the first player with a matching id, and refreshes the list even when no player
     * matches.
     */
    public void setPlayerNoteId(int id, long noteId) {
        for (Player player : players) {
            if (player.playerId == id) {
                player.noteId = noteId;
                break;
            }
        }
        refreshList();
    }

    public void updateHeaderText() {
        // Requires sortValue to be set; onActivityCreated sets the default.
        String curSort = ViewUtils.shortenRankingName(sortValue.toString());
        sortText.setText(Html.fromHtml("Sorted: <b>" + curSort + "</b>"));

        String curFilter = "All";

        if (filterValue != null) {
            // For team filters only the part before " - " is shown, so "A - B" displays as "A"; a
            // value without the separator shows in full.
            if (filterType == "Team") {
                curFilter = filterValue.split(" - ")[0];
            } else {
                curFilter = filterValue;
            }
        }

        filterText.setText(Html.fromHtml("Filter: <b>" + curFilter + "</b>  "));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // A placeholder row triggers the host's placeholder action instead of opening a profile;
        // for other rows the name view is passed along with the player.
        Player player = ((PlayerListAdapter) getListAdapter()).getItem(position);
        if (DraftHelper.isTopPlaceholder(player)) {
            listener.onPlaceholderClicked();
        } else {
            listener.openPlayerProfile(player, v.findViewById(R.id.name));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sortText = view.findViewById(R.id.sortText);
        sortLayout = view.findViewById(R.id.sortTextLayout);
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog();
            }
        });

        filterText = view.findViewById(R.id.filterText);
        filterLayout = view.findViewById(R.id.filterTextLayout);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterClicked();
            }
        });

        // Search starts with an empty box; the watcher is attached only when toggleSearch shows
        // the search layout.
        searchLayout = view.findViewById(R.id.playerSearch);
        searchHideButton = view.findViewById(R.id.searchHideButton);
        searchEditText = (EditText) view.findViewById(R.id.nameEditor);
        searchEditText.setText("");

        searchHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch();
            }
        });

        // Both the hide button and the search header toggle the same state.
        view.findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch();
            }
        });
    }

    @Override
    public void onPlayerClick(View view, int position) {
        // Any row click marks the upsell tip seen, so later setPlayers calls stop inserting the
        // upsell row.
        TipPreferences.markTipSeen("viewPlayersUpsellSeen", getActivity());
        playerAdapter.removeDrafted(playerAdapter.getItem(position));
    }

    @Override
    public void onItemOptionsClick(View view) {
        // Only the clicked child view is passed in, so the row position is resolved from it.
        int position = getListView().getPositionForView(view);
        Player player = getPlayerAdapter().getItem(position);

        showPlayerMenu(player);
    }

    public void filterBusts() {
        playerAdapter.getBustFilter().filter("busts");
    }

    public void filterByDepth(CharSequence charSequence) {
        getPlayerAdapter().getDepthFilter().filter(charSequence);
    }

    /**
     * Records the value before dispatching so the header shows it, but leaves filterType
     * unchanged; callers set filterType first. Each category uses its own adapter filter.
     */
    public void applyFilter(String type, String filter) {
        filterValue = filter;

        if ("Position".equals(type)) {
            filterByPosition(filter);
        } else if ("Depth".equals(type)) {
            filterByDepth(filter);
        } else if ("Team".equals(type)) {
            // The team filter receives only the part before " - "; null clears it.
            getPlayerAdapter().getTeamFilter().filter(filter != null ? filter.split(" - ")[0] : null);
        } else if ("Other".equals(type)) {
            // A null Other choice clears through the position filter; Other values that match no
            // branch only update the header.
            if (filter == null) {
                filterByPosition(null);
            } else if (filter.equals("Rookies")) {
                Analytics.logEvent("Filter", "Filter type", "Rookies");
                filterByYear("2025");
            } else if (filter.equals("Sleepers")) {
                Analytics.logEvent("Filter", "Filter type", "Sleepers");
                filterSleepers();
            } else if (filter.equals("Busts")) {
                Analytics.logEvent("Filter", "Filter type", "Busts");
                filterBusts();
            } else if (filter.equals("RB Handcuffs")) {
                Analytics.logEvent("Filter", "Filter type", "RB Handcuffs");
                filterRbHandcuffs();
            }
        } else {
            // Unknown categories are only logged, and the header still shows the new value.
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log("Unknown filter " + type);
        }

        updateHeaderText();
    }

    public void filterRbHandcuffs() {
        getPlayerAdapter().getRb2Filter().filter("RB2");
    }

    /**
     * Reapplies the stored sort, then the stored filter, to the adapter, for example after
     * applyPresetFilter has recorded a preset. The sort step is skipped while sortValue is still
     * the default string set in onActivityCreated.
     */
    public void restoreFilters() {
        if (sortValue != "Default Consensus Rankings (CR)") {
            setSortOrder(sortValue);
        }

        if (filterValue != null) {
            applyFilter(filterType, filterValue);
        }
    }

    public void filterByName(CharSequence filter) {
        getPlayerAdapter().getDefaultFilter().filter(filter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        Player player = (Player) getListAdapter().getItem(info.position);
        // Placeholder rows get no menu entries. Item ids 0–2 must match the switch in onContextItemSelected.
        if (!DraftHelper.isTopPlaceholder(player)) {
            menu.setHeaderTitle(player.getName());
            menu.add(0, 0, 0, "Open player profile");
            menu.add(0, 1, 1, (player.noteId > 0 ? "Edit" : "Add") + " player note");
            menu.add(0, 2, 2, "Mark interested");
        }
    }

    public void filterByPosition(CharSequence position) {
        getPlayerAdapter().getPositionFilter().filter(position);
    }

    public void filterByYear(CharSequence year) {
        getPlayerAdapter().getRookieFilter().filter(year);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Capacity 1050 is allocated up front; the adapter is built on this instance, which
        // setPlayers later refills.
        players = new ArrayList<Player>(1050);
        playerAdapter = new PlayerListAdapter(getActivity(), R.layout.player_row3, players);
        playerAdapter.setHideStarButton(true);
        playerAdapter.setItemActionListener(this);
        playerAdapter.hideBonus();

        setListAdapter(playerAdapter);
        getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
        getListView().setDividerHeight(1);

        // Long press opens the same menu as the options button. Returning false for placeholder
        // rows leaves the event unconsumed.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Player player = ((PlayerListAdapter) getListAdapter()).getItem(i);

                if (!DraftHelper.isTopPlaceholder(player)) {
                    showPlayerMenu(player);
                    return true;
                }

                return false;
            }
        });

        // Default sort; restoreFilters treats this string as having no sort to reapply.
        sortValue = "Default Consensus Rankings (CR)";
    }

    public void filterSleepers() {
        getPlayerAdapter().getSleeperFilter().filter("sleeper");
    }

    /**
     * Keeps sortValue in step with the adapter so the header and restoreFilters can use it.
     */
    public void setSortOrder(String sortOrder) {
        sortValue = sortOrder;
        SortComparators.applySort(sortOrder, playerAdapter);
        updateHeaderText();
    }

    public PlayerListAdapter getPlayerAdapter() {
        return playerAdapter;
    }

    /**
     * Receives the icon picked in the menu built by showPlayerMenu; icons not listed here are
     * ignored.
     */
    @Override
    public void onSlotChanged(Integer icon, Player player) {
        if (icon == R.drawable.ic_outline_assignment_ind_24) {
            Analytics.logEvent("View Players", "Option", "Open player profile");
            listener.openPlayerProfile(player, null);
        } else if (icon == R.drawable.ic_baseline_note_add_24) {
            Analytics.logEvent("View Players", "Option", "Add note");
            listener.editPlayerNote(player);
        } else if (icon == R.drawable.ic_baseline_stars_24) {
            Analytics.logEvent("View Players", "Option", "Mark interested");
            InterestMarker.markInterested(getView(), player);
        }
    }


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Fails on attach with a clearer message when the host does not implement
        // PlayerRankingListener.
        try {
            listener = (PlayerRankingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PlayerRankingListener");
        }
    }

    /**
     * Returns true when closing the search box used up the back press; otherwise the host handles
     * it.
     */
    public boolean handleBackPress() {
        // Hide search
        if (searchLayout.getVisibility() == View.VISIBLE) {
            toggleSearch();
            return true;
        }

        return false;
    }

    public void refreshList() {
        // Skips the notify while the fragment is detached.
        if (isAdded()) {
            playerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu selections are offered to each fragment in turn; returning false when
        // hidden lets the visible one handle the item.
        if (!getUserVisibleHint()) {
            return false;
        }

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Player player = (Player) getListAdapter().getItem(info.position);

        // Ids 0–2 are the ones added in onCreateContextMenu; any other id is still reported as
        // handled.
        switch (item.getItemId()) {
            case 0:
                Analytics.logEvent("View Players", "Option", "Open player profile");
                listener.openPlayerProfile(player, null);
                break;
            case 1:
                Analytics.logEvent("View Players", "Option", "Add note");
                listener.editPlayerNote(player);
                break;
            case 2:
                Analytics.logEvent("View Players", "Option", "Mark interested");
                InterestMarker.markInterested(getView(), player);
                break;
        }
        return true;
    }

    public void showFilterDialog() {
        FilterDialog filterDialog;
        // In tiers mode only the position list is wired, and the dialog is given just the current
        // position.
        if (tiersOnly) {
            filterDialog = new FilterDialog(getActivity(), this.positionFilter);
            // Simplify tiers to only filter by position
            filterDialog.setPositionItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View c, int i, long l) {
                    filterType = "Position";
                    depthFilter = null;
                    otherFilter = null;
                    teamFilter = null;
                    // Row 0 means no filter, so null is stored, and applyFilter passes it on to
                    // clear the position filter.
                    positionFilter = i == 0 ? null : filterDialog.getPositionOption(i);
                    applyFilter(filterType, positionFilter);

                    dialog.dismiss();
                }
            });
        } else {
            filterDialog = new FilterDialog(getActivity(), false, this.filterType, this.positionFilter, this.depthFilter, this.teamFilter, this.otherFilter, GameSettings.create());

            filterDialog.setPositionItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View c, int i, long l) {
                    // Each category listener clears the other three fields, so at most one
                    // category holds a selection.
                    filterType = "Position";
                    depthFilter = null;
                    otherFilter = null;
                    teamFilter = null;
                    positionFilter = i == 0 ? null : filterDialog.getPositionOption(i);
                    applyFilter(filterType, positionFilter);

                    dialog.dismiss();
                }
            });

            filterDialog.setDepthItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View c, int i, long l) {
                    filterType = "Depth";
                    positionFilter = null;
                    otherFilter = null;
                    teamFilter = null;
                    depthFilter = i == 0 ? null : filterDialog.getDepthOption(i);
                    applyFilter(filterType, depthFilter);

                    dialog.dismiss();
                }
            });

            filterDialog.setTeamItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View c, int i, long l) {
                    filterType = "Team";
                    positionFilter = null;
                    depthFilter = null;
                    otherFilter = null;
                    teamFilter = i == 0 ? null : filterDialog.getTeamOption(i);
                    applyFilter(filterType, teamFilter);

                    dialog.dismiss();
                }
            });

            filterDialog.setOtherItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View c, int i, long l) {
                    filterType = "Other";
                    positionFilter = null;
                    depthFilter = null;
                    teamFilter = null;
                    otherFilter = i == 0 ? null : filterDialog.getOtherOption(i);
                    applyFilter(filterType, otherFilter);

                    dialog.dismiss();
                }
            });
        }

        // The listeners read the dialog field only when clicked, which is after it is assigned
        // here.
        dialog = filterDialog.create();
        dialog.show();
    }

    public void onFilterClicked() {
        showFilterDialog();
    }

    public void toggleSearch() {
        // Flips visibility, then attaches or detaches the search watcher to match.
        searchLayout.setVisibility(searchLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchEditText.addTextChangedListener(searchWatcher);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
        } else {
            // The text is cleared while the watcher is still attached, so onTextChanged fires with
            // empty text and resets the name filter. Removing the watcher first would leave the
            // old name filter in place.
            searchEditText.setText("");
            searchEditText.removeTextChangedListener(searchWatcher);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Filters by name on every text change, using the full current text.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            filterByName(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    public void showSortDialog() {
        // Opened with the current sort so the dialog can mark it.
        final SortDialog dialog = new SortDialog(getActivity(), sortValue);
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View c, int i, long l) {
                String opt = dialog.getOption(i);
                setSortOrder(opt);
                // The local SortDialog shadows the field, so the qualified field reference is
                // needed to dismiss the AlertDialog being shown.
                PlayerRankingsListFragment.this.dialog.dismiss();
            }
        });

        this.dialog = dialog.create();
        this.dialog.show();
    }


    /**
     * Callbacks the host activity must implement; onAttach checks this.
     */
    public interface PlayerRankingListener {
        void openPlayerProfile(Player player, View view);

        void onPlaceholderClicked();

        void editPlayerNote(Player player);
    }
}
