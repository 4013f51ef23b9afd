/*
 * Lists draft results through a DraftListAdapter that wraps the public results list, and forwards
 * user actions to the host activity, which must implement ResultsListener. onActivityCreated
 * builds the list and adapter and then asks the host for data. The host fills results with
 * replaceResults and calls refresh, which hides the progress bar and may show a one-time tip. Long
 * presses and option buttons open a player menu whose entries are keyed by drawable ids, and
 * onSlotChanged switches on those same ids to pick the listener call. Once attachScrollListener is
 * called, scrolling shows a banner whose arrow points toward the current pick while it is off
 * screen.
 */
package app.draft2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.ListFragment;

import app.draft.DraftHelper;
import app.draft.TipPreferences;

import app.draft.ui.DraftListAdapter;
import app.draft.ui.PlayerActionListener;
import app.draft.ui.PlayerListAdapter;
import app.draft.ui.SlotChangeListener;

import app.ui.PlayerMenuFragment;

import com.joshclemm.android.ralvelio.R;

import ralvelio.model.CodeLabel;
import ralvelio.model.GameSettings;
import ralvelio.model.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResultsFragment extends ListFragment implements PlayerActionListener, SlotChangeListener {
    public List<Player> results;
    /**
     * Created in onActivityCreated, so every method that uses it, such as setSettings or
     * setTeamNames, is valid only after that.
     */
    DraftListAdapter adapter;
    /**
     * Set in onAttach from the host context.
     */
    ResultsListener listener;

    private ProgressBar progressBar;
    private View tipView;
    private boolean tipShown;
    private View bannerView;
    /**
     * True during the short jump started by tapping the banner, so scroll callbacks leave the
     * banner alone meanwhile.
     */
    private boolean jumpingToBanner;
    private ImageView arrowView;
    /**
     * Set through setDraftedByMe and read each time the menu is built, so a change applies to the
     * next menu opened.
     */
    private boolean markDraftedEnabled;

    /**
     * Implemented by the host activity; onAttach throws ClassCastException when it is missing.
     */
    public interface ResultsListener {
        /**
         * Load results data
         */
        void onDataRequested();

        /**
         * Mark keeper toggled.
         */
        void onPlayerKeeperToggle(Player player);

        /**
         * Show an info page for a given player
         *
         * @param player Person to show info
         */
        void onPlayerClick(Player player);


        void onMarkDraftedByMe(Player player);

        void onUndoDraft(Player player);

        void onChangeTeam(Player player);

        void onResetTeam(Player player);
    }

    /**
     * Players with a positive id get the full action menu. Id-0 entries only offer a team change,
     * plus a reset when a team slot is set. Null or negative-id players get no menu at all.
     * onSlotChanged switches on the same drawable ids used here as entry codes.
     */
    private void showPlayerMenu(Player player) {
        if (player != null && player.playerId > 0) {
            ArrayList<CodeLabel> menuActions = new ArrayList<>();
            menuActions.add(new CodeLabel(R.drawable.ic_baseline_undo_24, "Undo drafted status"));
            if (markDraftedEnabled) {
                menuActions.add(new CodeLabel(R.drawable.ic_baseline_person_add_24, "Mark as drafted by me"));
            }
            // The keeper entry's label follows the player's current keeper flag.
            menuActions.add(new CodeLabel(R.drawable.ic_outline_lock_24, player.keeper ? "Remove Keeper Status" : "Mark as keeper"));
            menuActions.add(new CodeLabel(R.drawable.ic_outline_swap_horizontal_circle_24, "Change assigned team"));
            menuActions.add(new CodeLabel(R.drawable.ic_outline_assignment_ind_24, "Open player profile"));
            PlayerMenuFragment.showPlayerMenu(player, menuActions, getChildFragmentManager());
        } else if (player != null && player.playerId == 0) {
            ArrayList<CodeLabel> menuItems = new ArrayList<>();
            menuItems.add(new CodeLabel(R.drawable.ic_outline_swap_horizontal_circle_24, "Change assigned team"));
            if (player.teamSlot != 0) {
                menuItems.add(new CodeLabel(R.drawable.ic_baseline_360_24, "Reset assigned team"));
            }
            PlayerMenuFragment.showPlayerMenu(player, menuItems, getChildFragmentManager());
        }
    }


    /**
     * Chooses the banner arrow from the scroll position. For example, with pick 30, first visible
     * 10, 10 visible and 100 total, 18 < 30 and 20 < 100, so a down arrow shows. First visible 35
     * > 30 gives an up arrow. First visible 25 matches neither test, so the banner hides. The +8
     * lets a pick just below the top rows count as in view.
     */
    private void updateBanner(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int currentPick = adapter.getCurrentPosition();
        if ((firstVisibleItem + 8) < currentPick && (firstVisibleItem + visibleItemCount) < (totalItemCount)) {
            arrowView.setImageResource(R.drawable.ic_baseline_arrow_downward_24);
            bannerView.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem > currentPick) {
            arrowView.setImageResource(R.drawable.ic_baseline_arrow_upward_24);
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Persists the seen flag so the tip stays hidden in later sessions, whereas hideTip only hides
     * it for now.
     */
    private void dismissTip() {
        tipShown = false;
        TipPreferences.markTipSeen("draftTipResultsSeen", getActivity());
        hideTip();
    }

    private void hideTip() {
        tipShown = false;
        tipView.setVisibility(View.GONE);
    }

    /**
     * tipShown skips the preference check on repeated refreshes. A null activity, meaning a
     * detached fragment, skips it too.
     */
    private void showTipIfNeeded() {
        if (tipShown) {
            return;
        }
        if (getActivity() != null && !TipPreferences.isTipSeen("draftTipResultsSeen", getActivity())) {
            tipView.setVisibility(View.VISIBLE);
            tipShown = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.results_menu, menu);
    }

    public void setAdapterPosition(int position) {
        adapter.setUserSlot(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_results, null);
        progressBar = v.findViewById(R.id.emptyProgress);
        tipView = v.findViewById(R.id.resultsTip);
        ImageButton closeButton = v.findViewById(R.id.tipCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTip();
            }
        });
        bannerView = v.findViewById(R.id.banner);
        v.findViewById(R.id.bannerTextLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses banner updates while the list jumps.
                jumpingToBanner = true;
                int i = adapter.getCurrentPosition();
                // Aims a few rows above the pick so it shows with context. Near the top it steps
                // back one row, e.g. pick 3 selects row 2. Elsewhere it steps back five rows, e.g.
                // pick 40 of 100 selects row 35. When fewer than five rows remain below the pick,
                // the pick itself is selected.
                if (i < 5) {
                    i--;
                } else if (adapter.getCount() - i >= 5) {
                    i -= 5;
                }
                getListView().setSelection(i);
                // A synthetic ACTION_CANCEL ends any touch gesture the list is tracking at that
                // moment.
                getListView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // After 100 ms the banner is hidden and scroll updates resume.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bannerView.setVisibility(View.GONE);
                        jumpingToBanner = false;
                    }
                }, 100);
            }
        });
        arrowView = v.findViewById(R.id.arrow);
        return v;
    }

    /**
     * Stores the timestamp in noteId of the first player with the given id and stops searching;
     * the list is refreshed whether or not a match was found.
     */
    public void setPlayerTimestamp(int pid, long timestamp) {
        for (Player player : results) {
            if (player != null && player.playerId == pid) {
                player.noteId = timestamp;
                break;
            }
        }
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Player player = ((PlayerListAdapter) getListAdapter()).getItem(position);
        listener.onPlayerClick(player);
    }

    @Override
    public void onPlayerClick(View v, int position) {
    }

    @Override
    public void onItemOptionsClick(View anchor) {
        // This callback carries only the tapped view, so the row is found from that view's
        // position in the list.
        showPlayerMenu(getResultsAdapter().getItem(getListView().getPositionForView(anchor)));
    }

    /**
     * Returns the team the adapter gave the pick to, then scrolls so the current pick sits about
     * six rows below the top. The scroll is skipped when the fragment is not added, since its list
     * view may not exist.
     */
    public int markDrafted(Player player) {
        int team = adapter.draftPlayer(player, true);
        refresh();
        if (isAdded()) {
            getListView().setSelection(adapter.getCurrentPosition() - 6);
        }
        return team;
    }

    public void setDrafted(Player player, boolean yes) {
        adapter.draftPlayer(player, yes);
        refresh();
    }

    public PlayerListAdapter getResultsAdapter() {
        return adapter;
    }

    /**
     * Counts only visible entries with a positive player id, so nulls and id-0 entries are left
     * out.
     */
    public int countDrafted() {
        int i = 0;
        for (Player player : adapter.getVisiblePlayers()) {
            if (player != null && player.playerId > 0) {
                i++;
            }
        }
        return i;
    }

    public int getDraftedCount() {
        return adapter.getCurrentPick();
    }

    public int getPendingCount() {
        return adapter.getCurrentTeam();
    }

    public Player getLastPick() {
        return adapter.getCurrentPlayer();
    }

    public void addPlayer(Player player) {
        adapter.replacePlayerCopy(player);
        adapter.notifyDataSetChanged();
    }

    public void resetAll() {
        adapter.advancePick();
    }

    public void undoLastPick() {
        adapter.recountPicks();
    }

    public boolean matchesFilter(Player player, int position, int team) {
        return adapter.placeInRound(player, position, team);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // Set a listener for long item click
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                Player player = ((PlayerListAdapter) getListAdapter()).getItem(position);
                // A long press on the top placeholder returns false, so the event is not consumed.
                if (!DraftHelper.isTopPlaceholder(player)) {
                    showPlayerMenu(player);
                    return true;
                }
                return false;
            }
        });
        getListView().setFastScrollEnabled(true);
        // The adapter wraps this same list object, so replaceResults changes it in place instead
        // of assigning a new list.
        results = new ArrayList<Player>(200);
        adapter = new DraftListAdapter(getActivity(), -1, results);
        setListAdapter(adapter);
        // The host is asked for data only after the adapter exists, because replaceResults and
        // refresh rely on it.
        adapter.setItemActionListener(this);

        // Ask the host activity for the results
        listener.onDataRequested();
    }

    /**
     * Hides the progress bar and redraws the rows. The tip is considered only when there are
     * results; an empty list hides it.
     */
    public void refresh() {
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        if (results.size() > 0) {
            showTipIfNeeded();
        } else {
            hideTip();
        }
    }

    /**
     * Does nothing until the view exists, so call it after the list has been created.
     */
    public void attachScrollListener() {
        if (!isAdded() || getView() == null) {
            return;
        }
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!jumpingToBanner) {
                    updateBanner(firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * A player counts as available when the adapter does not already hold it.
     */
    public boolean isAvailable(Player player) {
        return !adapter.containsPlayer(player);
    }

    @Override
    public void onSlotChanged(Integer iconResource, Player player) {
        // Ids not listed here are ignored.
        switch (iconResource) {
            case R.drawable.ic_baseline_undo_24: {
                listener.onUndoDraft(player);
                break;
            }
            case R.drawable.ic_outline_assignment_ind_24: {

                listener.onPlayerClick(player);
                break;
            }
            case R.drawable.ic_outline_lock_24: {

                listener.onPlayerKeeperToggle(player);
                break;
            }
            case R.drawable.ic_baseline_person_add_24: {
                listener.onMarkDraftedByMe(player);
                break;
            }
            case R.drawable.ic_outline_swap_horizontal_circle_24: {
                listener.onChangeTeam(player);
                break;
            }
            case R.drawable.ic_baseline_360_24: {
                listener.onResetTeam(player);
                break;
            }
        }
    }

    /**
     * Fails at attach time with a clearer message when the host does not implement
     * ResultsListener.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (ResultsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ResultsListener");
        }
    }

    public void refreshResults() {
        refresh();
    }

    public void resetFilters() {
        adapter.refreshHeaders();
    }

    /**
     * Changes the list in place without notifying the adapter, so call refresh afterwards to
     * redraw.
     */
    public void replaceResults(List<Player> players) {
        results.clear();
        results.addAll(players);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setSettings(GameSettings gameSettings) {
        adapter.setSettings(gameSettings);
    }

    public void setDraftedByMe(boolean draftedByMe) {

        markDraftedEnabled = draftedByMe;
    }

    public void setTeamNames(Map<String, Integer> teamNames) {
        adapter.setTeamNames(teamNames);
    }
}
