/*
 * Backs an Android list of draft players: getView turns each Player into one of three row kinds,
 * and a set of Filter subclasses narrow the shown rows by name, position, team, depth slot, draft
 * year or flags. Two lists carry the state: players is what the list shows, and unfilteredList
 * holds the full set while a filter is on. The first filtering pass creates unfilteredList, and a
 * pass with an empty prefix clears it again. Mutators such as insertSorted, removeDrafted and
 * addPlayer guard unfilteredList with lock when it exists, and sortBy and insertTierHeaders
 * reorder both lists. Callers can batch changes by clearing notifyEnabled, as applyDraftResults
 * does, because the overridden notifyDataSetChanged sets it back to true.
 */
package app.draft.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.draft.ViewUtils;
import app.draft.DraftHelper;
import com.joshclemm.android.ralvelio.R;
import app.draft.SortComparators;
import app.draft3.DraftSimulator;
import app.playerdata.DepthChartLoader;
import app.playerdata.NflSchedule;
import app.playerdata.PlayerLoader;
import app.playerdata.StatsLoader;
import draft.AdpLoader;
import ralvelio.model.EntryRecord;
import ralvelio.model.GameSettings;
import ralvelio.model.MenuFactory;
import ralvelio.model.Player;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own ItemClickListener: the star button in each row calls onPlayerClicked, which
 * hands the player on to whatever listener was set through setItemClickListener.
 */
public class PlayerListAdapter extends BaseAdapter implements Filterable, ItemClickListener {
    /**
     * The rows the list shows, in order; getCount, getItem and getView all read this list, and
     * each filter pass replaces it with a new ArrayList.
     */
    private List players;
    /**
     * Null until a filter pass runs; while non-null it holds the full set of rows and players
     * holds only the filtered subset.
     */
    private ArrayList unfilteredList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Monitor for unfilteredList, which Filter.performFiltering reads and replaces on a worker
     * thread while the mutators run on the caller's thread.
     */
    private final Object lock = new Object();
    /**
     * Layout inflated for ordinary player rows (view type 0); the two placeholder kinds use fixed
     * layouts instead.
     */
    private int rowLayout;
    /**
     * Row heights in pixels, set once in init from sp values; getView picks one by whether the
     * extra data line and the user notes line are shown.
     */
    private int minRowHeight;
    private GameSettings settings;
    /**
     * Each filter below is created lazily by its getter and then reused, so any state it keeps is
     * shared by every caller.
     */
    private Filter defaultFilter;
    private Filter depthFilter;
    private Filter positionFilter;
    private Filter teamFilter;
    private Filter rookieFilter;
    private Filter rb2Filter;
    private Filter bustFilter;
    private Filter keeperFilter;
    private ItemClickListener itemClickListener;
    private PlayerActionListener itemActionListener;
    private boolean hideStarButton;
    /**
     * Keyed by playerId with Integer counts; getView turns each count into a percentage of
     * DraftSimulator.simRuns and sortByOdds orders rows by it. Null hides the odds view.
     */
    private Map oddsMap;
    /**
     * Same form as oddsMap; when it also holds the player, a second percentage is shown after the
     * first.
     */
    private Map secondOddsMap;
    /**
     * Maps a position string to a List of bye weeks; a player whose byeWeek is in the list for its
     * position gets a red bye label.
     */
    private Map byeConflictMap;
    /**
     * Appended to the swipe hint as "by" plus the name when non-null.
     */
    private String drafterName;
    /**
     * Paddings in pixels used to keep the star and overflow icons placed as the row height
     * changes.
     */
    private int tinyPadding;
    private int smallPadding;
    private int largePadding;
    private int fullRowHeight;
    private int notesRowHeight;
    private int detailRowHeight;
    private Filter sleeperFilter;
    /**
     * Once set by hideBonus it stays set; getView then hides bonusText on every row right after
     * filling it.
     */
    private boolean bonusHidden;
    /**
     * When false, mutators skip their own notifyDataSetChanged call so a batch can end with one
     * refresh; the overridden notifyDataSetChanged turns it back on.
     */
    private boolean notifyEnabled = true;
    /**
     * Label of the current sort; getView compares it with fixed labels to pick which figure to
     * bold, and sortBy and PositionFilter compare it with "Tiers".
     */
    private String sortKey = "Value Over Replacement (VOR)";
    private boolean showTiers = false;
    private boolean showOdds = true;
    private boolean showByeConflicts = true;
    private boolean showDropoff = true;
    private boolean showPickIndicator = true;
    private boolean showExtraData;
    private boolean showUserNotes;
    /**
     * Passed through to AdpLoader.getUserNotes when the notes line is built.
     */
    private boolean loadExtraNotes;

    /**
     * Passes 0 as rowHeight; init does not use that argument and works out its own row heights.
     */
    public PlayerListAdapter(Context context, int rowLayout, List players) {
        init(context, rowLayout, 0, players);
    }

    /**
     * Reads display metrics and default SharedPreferences once. The five values read from
     * preferences have no setter, so a later change to those preferences reaches only adapters
     * built afterwards.
     */
    private void init(Context context, int rowLayout, int rowHeight, List players) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.players = players;
        this.rowLayout = rowLayout;
        // applyDimension converts sp to pixels with the screen's scaled density; at a density of
        // 2.0 and font scale 1.0, 56 sp gives 112 px, and the int cast drops any fraction.
        minRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 56, getContext().getResources().getDisplayMetrics());
        detailRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 80, getContext().getResources().getDisplayMetrics());
        notesRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 96, getContext().getResources().getDisplayMetrics());
        fullRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 108, getContext().getResources().getDisplayMetrics());
        smallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36, getContext().getResources().getDisplayMetrics());
        largePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getContext().getResources().getDisplayMetrics());
        tinyPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getContext().getResources().getDisplayMetrics());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        showByeConflicts = preferences.getBoolean("prefShowByeConflicts", true);
        showOdds = preferences.getBoolean("prefShowOdds", true);
        showTiers = preferences.getBoolean("prefShowTiers", false);
        showDropoff = preferences.getBoolean("prefShowDropoff", true);
        loadExtraNotes = preferences.getBoolean("prefLoadExtraNotes", false);
    }

    /**
     * Static so other screens can fill a ViewHolder from the same row layout. findViewById returns
     * null for ids the layout lacks, which is why getView checks many of these fields before use;
     * bottomText is hidden unconditionally, so any layout passed here needs that id.
     */
    public static void bindViews(View root, ViewHolder viewHolder) {
        viewHolder.topView = root.findViewById(R.id.player_top_view);
        viewHolder.name = root.findViewById(R.id.name);
        viewHolder.status = root.findViewById(R.id.status);
        viewHolder.rank = root.findViewById(R.id.rank);
        viewHolder.team = root.findViewById(R.id.team);
        viewHolder.bonusText = root.findViewById(R.id.bonusText);
        viewHolder.byeWeek = root.findViewById(R.id.byeWeek);
        viewHolder.points = root.findViewById(R.id.points);
        viewHolder.adp = root.findViewById(R.id.adp);
        viewHolder.cr = root.findViewById(R.id.cr);
        viewHolder.block = root.findViewById(R.id.block);
        viewHolder.circle = root.findViewById(R.id.circle);
        viewHolder.dragHandle = root.findViewById(R.id.drag_handle);
        viewHolder.circleText = root.findViewById(R.id.circleText);
        viewHolder.actionIcon = root.findViewById(R.id.actionIcon);
        viewHolder.noteIcon = root.findViewById(R.id.note);
        viewHolder.starredButton = root.findViewById(R.id.starred);
        viewHolder.keeperIcon = root.findViewById(R.id.keeper);
        viewHolder.odds = root.findViewById(R.id.odds);
        viewHolder.depth = root.findViewById(R.id.depth);
        viewHolder.userNotes = root.findViewById(R.id.userNotes);
        viewHolder.extraData = root.findViewById(R.id.extraData);
        viewHolder.swipeText = root.findViewById(R.id.swipeText);
        viewHolder.draftedWarning = root.findViewById(R.id.draftedWarning);
        root.findViewById(R.id.bottomText).setVisibility(View.GONE);
    }

    /**
     * In the bold case the text goes through Html.fromHtml, so any markup characters in it are
     * read as HTML; in the plain case the text is shown as it is.
     */
    private void setMaybeBold(boolean isBold, TextView tv, String text) {
        if (isBold) {
            tv.setText(Html.fromHtml("<b>" + text + "</b>"));
        } else {
            tv.setText(text);
        }
    }

    /**
     * Lazily built on first call and the same instance returned afterwards, like every other
     * filter getter here.
     */
    public Filter getSleeperFilter() {
        if (sleeperFilter == null) {
            sleeperFilter = new SleeperFilter();
        }
        return sleeperFilter;
    }

    public Filter getTeamFilter() {
        if (teamFilter == null) {
            teamFilter = new TeamFilter();
        }
        return teamFilter;
    }

    public void hideBonus() {
        bonusHidden = true;
    }

    /**
     * Inserts into players only, even while a filter is on, and refreshes at once without checking
     * notifyEnabled.
     */
    public void insertPlayer(Player player, int position) {
        players.add(position, player);
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no PlayerActionListener is set; the top placeholder row calls this with
     * its own position.
     */
    public void notifyItemAction(View view, int position) {
        if (itemActionListener != null) {
            itemActionListener.onPlayerClick(view, position);
        }
    }

    /**
     * FLAG_IGNORE_GLOBAL_SETTING makes the haptic tap play even when the system setting for touch
     * feedback is off; both the tap and the callback need a PlayerActionListener.
     */
    public void onOverflowClick(View view) {
        if (itemActionListener != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            itemActionListener.onItemOptionsClick(view);
        }
    }

    /**
     * While a filter is on only unfilteredList is changed, so the row stays in players until the
     * next filter pass rebuilds it. The result says whether the list that was changed held the
     * player.
     */
    public boolean removePlayer(Player player) {
        boolean success;
        if (unfilteredList != null) {
            synchronized (lock) {
                success = unfilteredList.remove(player);
            }
        } else {
            success = players.remove(player);
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
        return success;
    }

    /**
     * The same position is written in both lists, and no refresh is sent; the caller decides when
     * to notify.
     */
    public void replacePlayer(Player player, int position) {
        if (unfilteredList != null) {
            synchronized (lock) {
                unfilteredList.set(position, player);
            }
        }
        players.set(position, player);
    }

    public void setItemActionListener(PlayerActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setDrafterName(String drafterName) {
        this.drafterName = drafterName;
    }

    /**
     * Swaps the shown list without a refresh and leaves unfilteredList as it is.
     */
    public void setPlayers(List players) {
        this.players = players;
    }

    public void setHideStarButton(boolean hideStarButton) {
        this.hideStarButton = hideStarButton;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only SearchFilter reads this, handing it to PlayerLoader when it widens a search beyond the
     * adapter's rows.
     */
    public void setSettings(GameSettings rankingSource) {
        this.settings = rankingSource;
    }

    public void setShowPickIndicator(boolean showPickIndicator) {
        this.showPickIndicator = showPickIndicator;
        notifyDataSetChanged();
    }

    /**
     * Changes only the label used for bolding and tier checks; unlike sortBy it neither reorders
     * rows nor refreshes.
     */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setShowExtraData(boolean showExtraData) {
        this.showExtraData = showExtraData;
        notifyDataSetChanged();
    }

    public void setShowUserNotes(boolean showUserNotes) {
        this.showUserNotes = showUserNotes;
        notifyDataSetChanged();
    }

    /**
     * Sorts unfilteredList, when present, and players with the same comparator, so the order still
     * holds once the filter is cleared and the full list comes back.
     */
    public void sortBy(String sortKey, Comparator comparator) {
        // On switch from Tiers to anything else, remove tier markers
        if ("Tiers".equals(this.sortKey) && !"Tiers".equals(sortKey)) {
            // Leaving the Tiers sort removes every tier header row (playerId -23) from both lists,
            // since a header only means something just above its tier's players.
            if (unfilteredList != null) {
                Iterator iter = unfilteredList.iterator();
                while (iter.hasNext()) {
                    Player p = (Player) iter.next();
                    if (p.playerId == -23) {
                        iter.remove();
                    }
                }
            }
            Iterator iter = players.iterator();
            while (iter.hasNext()) {
                Player p = (Player) iter.next();
                if (p.playerId == -23) {
                    iter.remove();
                }
            }
        }
        // Stored before the refresh so the rows drawn next bold the new sort's figure.
        this.sortKey = sortKey;
        if (unfilteredList != null) {
            Collections.sort(unfilteredList, comparator);
        }
        Collections.sort(players, comparator);
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rows present in oddsMap come first, higher counts before lower; rows missing from it follow
     * in rank order, and with no map at all every row is ordered by rank.
     */
    public void sortByOdds() {
        sortBy("Odds", new Comparator<Player>() {
            @Override
            public int compare(Player p1, Player p2) {
                if (oddsMap == null) {
                    return p1.rank - p2.rank;
                } else if (oddsMap.containsKey(p1.playerId) && oddsMap.containsKey(p2.playerId)) {
                    // For counts 300 and 120 with p1 holding 300, 120 - 300 is negative, so p1
                    // sorts ahead; a higher count shows as a lower percentage, so lower
                    // percentages come first.
                    return ((int) oddsMap.get(p2.playerId) - (int) oddsMap.get(p1.playerId));
                } else if (oddsMap.containsKey(p1.playerId)) {
                    return -1;
                } else if (oddsMap.containsKey(p2.playerId)) {
                    return 1;
                } else {
                    return p1.rank - p2.rank;
                }
            }
        });
    }

    /**
     * The first sort by VOR also strips existing headers when the current key is Tiers, so
     * repeated calls don't stack headers. Collections.sort is stable, so rows that tie under
     * draftPickComparator keep their VOR order.
     */
    public void insertTierHeaders() {
        // Insert a tier header row before the first player of each tier
        sortBy("Value Over Replacement (VOR)", SortComparators.valueOverReplacementComparator());
        sortBy("Tiers", SortComparators.draftPickComparator());
        // priorTier is the tier of the last header added; a new header goes in only when a row's
        // tier is higher than that.
        int priorTier = 0;
        if (unfilteredList != null) {
            for (int i = 0; i < unfilteredList.size(); i++) {
                int tier = ((Player)unfilteredList.get(i)).tier;
                // The loop stops at the first row with tier 0, so that row and every row after it
                // get no header.
                if (tier == 0) {
                    break;
                }
                if (tier > priorTier) {
                    Player fake = MenuFactory.createTierMenu();
                    fake.tier = tier;
                    priorTier = tier;
                    // add(i++) puts the header at i and moves i onto the player it pushed down,
                    // and the loop's own i++ steps past that player. Tiers [1,1,2] become
                    // [H1,A,B,H2,C]: header at 0, B checked at 2, header added at 3 before C.
                    unfilteredList.add(i++, fake);
                }
            }
        }
        // players gets its own pass because, while a filter is on, it is a different list from
        // unfilteredList.
        priorTier = 0;
        for (int i = 0; i < players.size(); i++) {
            int tier = ((Player)players.get(i)).tier;
            if (tier == 0) {
                break;
            }
            if (tier > priorTier) {
                Player fake = MenuFactory.createTierMenu();
                fake.tier = tier;
                priorTier = tier;
                players.add(i++, fake);
            }
        }
    }

    /**
     * Clears notifyEnabled, then inserts (add true) or removes each player whose teamSlot is -2,
     * and ends with one notifyDataSetChanged that also turns refreshes back on. Players with any
     * other teamSlot are skipped.
     */
    public void applyDraftResults(boolean add, Set<Player> results) {
        notifyEnabled = false;
        for (Player p : results) {
            if (p.teamSlot == -2) {
                if (add) {
                    insertSorted(p);
                } else {
                    removeDrafted(p);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Runs the same steps as applyDraftResults.
     */
    public void applyDraftResultsCopy(boolean add, Set<Player> results) {
        notifyEnabled = false;
        for (Player p : results) {
            if (p.teamSlot == -2) {
                if (add) {
                    insertSorted(p);
                } else {
                    removeDrafted(p);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the player for a results menu row that keeps the player's teamSlot, so the row count
     * stays the same. While a filter is on only unfilteredList is changed.
     */
    public void replacePlayerCopy(Player player) {
        if (unfilteredList != null) {
            synchronized (lock) {
                int pos = unfilteredList.indexOf(player);
                Player fake = MenuFactory.createResultsMenu();
                fake.teamSlot = player.teamSlot;
                unfilteredList.set(pos, fake);
            }
        } else {
            int pos = players.indexOf(player);
            Player fake = MenuFactory.createResultsMenu();
            fake.teamSlot = player.teamSlot;
            players.set(pos, fake);
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * Each of these map setters refreshes at once, without regard to notifyEnabled.
     */
    public void setByeConflictMap(Map map) {
        byeConflictMap = map;
        notifyDataSetChanged();
    }

    public void setSecondOddsMap(Map map) {
        secondOddsMap = map;
        notifyDataSetChanged();
    }

    /**
     * Called by the star button of each player row; does nothing when no ItemClickListener is set.
     */
    @Override
    public void onPlayerClicked(Player player) {
        if (itemClickListener != null) {
            itemClickListener.onPlayerClicked(player);
        }
    }

    public void setOddsMap(Map odds) {
        oddsMap = odds;
        notifyDataSetChanged();
    }

    /**
     * A null players list reads as empty rather than failing.
     */
    @Override
    public int getCount() {
        return (players != null) ? players.size() : 0;
    }

    /**
     * Returns the shared SearchFilter, with whatever exactMatch setting it last received.
     */
    @Override
    public Filter getFilter() {
        return getDefaultFilter();
    }

    /**
     * Ids are positions, so an id does not stay with a player when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 0 is a player row, 1 a top placeholder and 2 a bottom placeholder; getView inflates a
     * different layout for each, and getViewTypeCount must stay at 3 to match.
     */
    @Override
    public int getItemViewType(int position) {
        Player player = getItem(position);
        if (DraftHelper.isTopPlaceholder(player)) {
            return 1;
        }
        if (DraftHelper.isBottomPlaceholder(player)) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The list recycles a view only into a row of the same type, so the cached holder fits the
     * layout. Each branch must reset every view it may change, because a recycled row keeps the
     * previous player's text, visibility, height and padding.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final int type = getItemViewType(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Player rows cache every view through bindViews; the star button is made
            // non-focusable so a tap on the row itself still reaches the list's item click.
            if (type == 0) {
                convertView = inflater.inflate(rowLayout, parent, false);
                bindViews(convertView, viewHolder);
                if (viewHolder.starredButton != null) {
                    if (hideStarButton) {
                        viewHolder.starredButton.setVisibility(View.GONE);
                    }
                    viewHolder.starredButton.setFocusable(false);
                }
            }
            else if (type == 1) {
                // Placeholder rows cache only the one view their branch further down uses.
                convertView = inflater.inflate(R.layout.row_upsell, parent, false);

                viewHolder.actionIcon = convertView.findViewById(R.id.actionIcon);
            }
            else if (type == 2) {
                convertView = inflater.inflate(R.layout.results_round_row, parent, false);

                viewHolder.headerTitle = convertView.findViewById(R.id.list_header_title);
            }
            // The holder travels with the view in its tag, so recycled views skip inflation and
            // the lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Player player = getItem(position);
        // Full binding runs only for a non-null player in a normal row; a null row of type 0 is
        // blanked in a later branch.
        if ((player != null) && (type == 0)) {
            // Drag handle follows the pick indicator setting
            if (viewHolder.dragHandle != null) {
                viewHolder.dragHandle.setVisibility(showPickIndicator ? View.VISIBLE : View.GONE);
            }
            // Show a warning for drafted or excluded players
            if (player.teamSlot > 0) {
                viewHolder.draftedWarning.setText("⛔ Already Drafted");
                viewHolder.draftedWarning.setVisibility(View.VISIBLE);
            } else if (player.excluded) {
                viewHolder.draftedWarning.setText("Excluded");
                viewHolder.draftedWarning.setVisibility(View.VISIBLE);
            } else {
                viewHolder.draftedWarning.setVisibility(View.GONE);
            }
            viewHolder.name.setText(player.getName());
            if (viewHolder.swipeText != null) {
                if (player.teamSlot > 0) {
                    viewHolder.swipeText.setText("⛔ Can't draft - already drafted!");
                } else {
                    // With drafterName "Team 3" the hint reads "Mark drafted by Team 3"; with null
                    // it is just "Mark drafted".
                    viewHolder.swipeText.setText("Mark drafted" + ((drafterName != null) ? " by " + drafterName : ""));
                }
            }
            // Injury status shows only for active players; its first letter picks the pill color
            // through DraftHelper.positionColor.
            if (player.injuryStatus != null && player.active) {
                viewHolder.status.setText(ViewUtils.shortenInjuryStatus(player.injuryStatus));
                viewHolder.status.setVisibility(View.VISIBLE);
                String key = player.injuryStatus.substring(0, 1);
                viewHolder.status.setBackground(ViewUtils.tintDrawable(getContext(), R.drawable.team_pill_bg, DraftHelper.positionColor(key)));
            } else {
                viewHolder.status.setText("");
                viewHolder.status.setVisibility(View.GONE);
            }
            // The rank figure is bold only while sorting by VOR; a rank of 0 or below shows "Rank:
            // -".
            if (player.rank > 0) {
                boolean isBold = "Value Over Replacement (VOR)".equals(sortKey);
                setMaybeBold(isBold, viewHolder.rank, "#" + player.rank);
            } else {
                viewHolder.rank.setText("Rank: -");
            }
            // The color is reset on every bind before the conflict check, or a recycled row would
            // keep red from an earlier player.
            viewHolder.byeWeek.setTextColor(getContext().getResources().getColor(R.color.softer_black));
            viewHolder.byeWeek.setText("Bye: " + ((player.byeWeek > 0) ? player.byeWeek : "-"));
            // Red only when bye conflicts are enabled, the map has the player's position and that
            // position's list holds this bye week.
            if (showByeConflicts && byeConflictMap != null && byeConflictMap.containsKey(player.position)) {
                if (((List)byeConflictMap.get(player.position)).contains(player.byeWeek)) {
                    viewHolder.byeWeek.setTextColor(getContext().getResources().getColor(R.color.alert_red));
                }
            }
            if (player.consensusRank > 0) {
                boolean isBold = "Default Consensus Rankings (CR)".equals(sortKey);
                setMaybeBold(isBold, viewHolder.cr, "CR: " + player.consensusRank);
            } else {
                viewHolder.cr.setText("CR: -");
            }
            // ADP shows only when non-empty and the player is active; otherwise the view is gone,
            // so the "-" text set there is not seen.
            if (viewHolder.adp != null) {
                if ((player.adp != null) && !player.adp.equals("") && player.active) {
                    setMaybeBold("Average Draft Position (ADP)".equals(sortKey), viewHolder.adp, "ADP: " + player.adp);
                    viewHolder.adp.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.adp.setText("ADP: -");
                    viewHolder.adp.setVisibility(View.GONE);
                }
            }
            // String.format with "%.1f" uses the default locale, so the decimal sign follows the
            // device settings.
            if ((viewHolder.points != null) && (player.projectedPoints != null)) {
                setMaybeBold("Projected Points".equals(sortKey), viewHolder.points, "Pts: " + String.format("%.1f", player.projectedPoints));
                viewHolder.points.setVisibility(View.VISIBLE);
            } else if (viewHolder.points != null) {
                viewHolder.points.setText("Pts: -");
                viewHolder.points.setVisibility(View.GONE);
            }
            // A null slot or an inactive player hides the depth view.
            String slot = DepthChartLoader.getSlotLabel(player.playerId, getContext());
            if (viewHolder.depth != null) {
                if (slot == null || !player.active) {
                    viewHolder.depth.setText("Depth: -");
                    viewHolder.depth.setVisibility(View.GONE);
                } else {
                    viewHolder.depth.setText(slot);
                    viewHolder.depth.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.team.setText(player.team);
            // The team pill is tinted with the color NflSchedule gives for the team code.
            viewHolder.team.setBackground(ViewUtils.tintDrawable(getContext(), R.drawable.team_pill_bg, NflSchedule.getTeamColor(player.team)));
            if (viewHolder.block != null) {
                viewHolder.block.setText(player.position);
                viewHolder.block.setBackgroundResource(ViewUtils.positionColorResource(player.position));
            }
            if (viewHolder.circle != null) {
                viewHolder.circle.setBackground(ViewUtils.tintDrawableFromResources(getContext(), R.drawable.circle_drawable, ViewUtils.positionColorResource(player.position)));
            }
            if (viewHolder.circleText != null) {
                viewHolder.circleText.setText(player.position);
                viewHolder.circleText.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            // bonusText is filled and made visible on each bind, then hidden again just below if
            // hideBonus was called.
            if (viewHolder.bonusText != null) {
                viewHolder.bonusText.setText(player.position);
                viewHolder.bonusText.setVisibility(View.VISIBLE);
                viewHolder.bonusText.setTextColor(getContext().getResources().getColor(R.color.white));
                viewHolder.bonusText.setBackground(ViewUtils.tintDrawableFromResources(getContext(), R.drawable.pos_bg, ViewUtils.positionColorResource(player.position)));
            }
            if (bonusHidden && viewHolder.bonusText != null) {
                viewHolder.bonusText.setVisibility(View.GONE);
            }
            if (viewHolder.starredButton != null) {
                // A fresh listener is set on every bind so the star acts on the player now in this
                // row, not the one the recycled view first showed.
                viewHolder.starredButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPlayerClicked(player);
                    }
                });
                if (player.highlighted) {
                    viewHolder.starredButton.setImageDrawable(ViewUtils.tintDrawableFromResources(getContext(), R.drawable.ic_baseline_stars_24, R.color.gold_light));
                } else {
                    viewHolder.starredButton.setImageDrawable(ViewUtils.tintDrawableFromResources(getContext(), R.drawable.ic_baseline_stars_24, R.color.soft_gray));
                }
            }
            if (player.keeper && viewHolder.keeperIcon != null) {
                viewHolder.keeperIcon.setVisibility(View.VISIBLE);
            } else if (viewHolder.keeperIcon != null) {
                viewHolder.keeperIcon.setVisibility(View.GONE);
            }
            // Overflow taps go to onOverflowClick, which needs a PlayerActionListener to do
            // anything.
            if (viewHolder.actionIcon != null) {
                viewHolder.actionIcon.setImageResource(R.drawable.ic_overflow);
                viewHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOverflowClick(v);
                    }
                });
            }
            if (viewHolder.noteIcon != null) {
                viewHolder.noteIcon.setVisibility((player.noteId > 0) ? View.VISIBLE : View.GONE);
            }
            // Odds are hidden when turned off in preferences, when the player is inactive, when
            // the layout lacks the view or when no odds map is set.
            if (!showOdds || !player.active || viewHolder.odds == null || oddsMap == null) {
                if (viewHolder.odds != null) {
                    viewHolder.odds.setVisibility(View.GONE);
                }
            } else {
                viewHolder.odds.setTextColor(getContext().getResources().getColor(R.color.softer_black));
                if (oddsMap.containsKey(player.playerId)) {
                    // The count is taken as a share of DraftSimulator.simRuns and turned into the
                    // remaining percentage, cut toward zero: if simRuns were 1000, a count of 250
                    // gives (1 - 0.25) * 100 = 75, shown as "75%", and a count of 996 gives 0.4,
                    // which becomes 0.
                    int odds = (int) ((1.0f - ((float) (Integer) oddsMap.get(player.playerId)) / DraftSimulator.simRuns) * 100f);
                    // A result of 0 shows "<1%", bold when sorting by odds, rather than "0%".
                    if (odds == 0) {
                        if ("Odds".equals(sortKey)) {
                            viewHolder.odds.setText(Html.fromHtml("<b>&lt;1%</b>"));
                        } else {
                            viewHolder.odds.setText("<1%");
                        }
                    } else if (secondOddsMap != null && secondOddsMap.containsKey(player.playerId)) {
                        // The second figure is worked out the same way from secondOddsMap and
                        // shown after a comma, for example "75%, 40%".
                        int odds2 = (int) ((1.0f - ((float) (Integer) secondOddsMap.get(player.playerId)) / DraftSimulator.simRuns) * 100f);
                        setMaybeBold("Odds".equals(sortKey), viewHolder.odds, odds + "%" + ", " + odds2 + "%");
                    } else {
                        setMaybeBold("Odds".equals(sortKey), viewHolder.odds, odds + "%");
                    }
                    viewHolder.odds.setVisibility(View.VISIBLE);
                } else if (player.teamSlot > 0) {
                    viewHolder.odds.setVisibility(View.GONE);
                } else {
                    setMaybeBold("Odds".equals(sortKey), viewHolder.odds, "99%");
                    viewHolder.odds.setVisibility(View.VISIBLE);
                }
            }
            // hasExtras and hasNotes record which optional lines were filled; together they choose
            // one of four row heights further down.
            boolean hasExtras = false;
            if (showExtraData && viewHolder.extraData != null) {
                String riskLabel = "";
                // Risk below 3 is Low, above 6 High, and 3 to 6 inclusive Med; so 2 gives Low, 6
                // gives Med and 7 gives High.
                if (player.risk != null && player.active) {
                    if (player.risk < 3) {
                        riskLabel = "Low";
                    } else if (player.risk > 6) {
                        riskLabel = "High";
                    } else {
                        riskLabel = "Med";
                    }
                }
                // Each known sortKey bolds the figure it sorts by. These strings are parsed as
                // HTML, so &nbsp; keeps gaps HTML would collapse. The last branch is plain text
                // and uses ordinary spaces.
                if ("Points Dropoff".equals(sortKey)) {
                    // Dropoff is bold for this sort. Each part is left out when its value is
                    // missing; dropoff also needs an active player and showDropoff, and risk needs
                    // an active player.
                    viewHolder.extraData.setText(Html.fromHtml(
                            ((player.vor != null) ? "VOR: " + String.format("%.1f", player.vor) : "") +
                            ((player.personalRank > 0) ? "&nbsp;&nbsp; PR: " + player.personalRank : "") +
                            ((player.ceiling != null) ? "&nbsp;&nbsp; Ceil: " + String.format("%.1f", player.ceiling) : "") +
                            ((player.dropoff != null && player.active && showDropoff) ? "&nbsp;&nbsp; <b>Dropoff: " + String.format("%.1f", player.dropoff) + "</b>" : "") +
                            ((player.risk != null && player.active) ? "&nbsp;&nbsp; Risk: " + riskLabel : "")
                    ));
                } else if ("Ceiling Points".equals(sortKey)) {
                    // Ceiling is bold for this sort; the other parts follow the same rules as
                    // above.
                    viewHolder.extraData.setText(Html.fromHtml(
                            ((player.vor != null) ? "VOR: " + String.format("%.1f", player.vor) : "") +
                            ((player.personalRank > 0) ? "&nbsp;&nbsp; PR: " + player.personalRank : "") +
                            ((player.ceiling != null) ? "&nbsp;&nbsp; <b>Ceil: " + String.format("%.1f", player.ceiling) + "</b>" : "") +
                            ((player.dropoff != null && player.active && showDropoff) ? "&nbsp;&nbsp; Dropoff: " + String.format("%.1f", player.dropoff) : "") +
                            ((player.risk != null && player.active) ? "&nbsp;&nbsp; Risk: " + riskLabel : "")
                    ));
                } else if ("Risk Adjusted VOR (Safe Picks)".equals(sortKey)) {
                    // VOR and risk are both bold for this sort.
                    viewHolder.extraData.setText(Html.fromHtml(
                            ((player.vor != null) ? "<b>VOR: " + String.format("%.1f", player.vor) + "</b>" : "") +
                            ((player.personalRank > 0) ? "&nbsp;&nbsp; PR: " + player.personalRank : "") +
                            ((player.ceiling != null) ? "&nbsp;&nbsp; Ceil: " + String.format("%.1f", player.ceiling) : "") +
                            ((player.dropoff != null && player.active && showDropoff) ? "&nbsp;&nbsp; Dropoff: " + String.format("%.1f", player.dropoff) : "") +
                            ((player.risk != null && player.active) ? "&nbsp;&nbsp; <b>Risk: " + riskLabel + "</b>" : "")
                    ));
                } else if ("High Risk / High Ceiling (Sleepers)".equals(sortKey)) {
                    // Ceiling and risk are both bold for this sort.
                    viewHolder.extraData.setText(Html.fromHtml(
                            ((player.vor != null) ? "VOR: " + String.format("%.1f", player.vor) : "") +
                            ((player.personalRank > 0) ? "&nbsp;&nbsp; PR: " + player.personalRank : "") +
                            ((player.ceiling != null) ? "&nbsp;&nbsp; <b>Ceil: " + String.format("%.1f", player.ceiling) + "</b>" : "") +
                            ((player.dropoff != null && player.active && showDropoff) ? "&nbsp;&nbsp; Dropoff: " + String.format("%.1f", player.dropoff) : "") +
                            ((player.risk != null && player.active) ? "&nbsp;&nbsp; <b>Risk: " + riskLabel + "</b>" : "")
                    ));
                } else if ("Personal Rankings (PR)".equals(sortKey)) {
                    // Personal rank is bold for this sort, and a personal rank of 0 or below is
                    // left out.
                    viewHolder.extraData.setText(Html.fromHtml(
                            ((player.vor != null) ? "VOR: " + String.format("%.1f", player.vor) : "") +
                            ((player.personalRank > 0) ? "&nbsp;&nbsp; <b>PR: " + player.personalRank + "</b>" : "") +
                            ((player.ceiling != null) ? "&nbsp;&nbsp; Ceil: " + String.format("%.1f", player.ceiling) : "") +
                            ((player.dropoff != null && player.active && showDropoff) ? "&nbsp;&nbsp; Dropoff: " + String.format("%.1f", player.dropoff) : "") +
                            ((player.risk != null && player.active) ? "&nbsp;&nbsp; Risk: " + riskLabel : "")
                    ));
                } else {
                    // Any other sort key, VOR included, shows the same parts unbolded; with only
                    // VOR 12.34 and PR 5 it reads "VOR: 12.3   PR: 5".
                    viewHolder.extraData.setText(
                            ((player.vor != null) ? "VOR: " + String.format("%.1f", player.vor) : "") +
                            ((player.personalRank > 0) ? "   PR: " + player.personalRank : "") +
                            ((player.ceiling != null) ? "   Ceil: " + String.format("%.1f", player.ceiling) : "") +
                            ((player.dropoff != null && player.active && showDropoff) ? "   Dropoff: " + String.format("%.1f", player.dropoff) : "") +
                            ((player.risk != null && player.active) ? "   Risk: " + riskLabel : "")
                    );
                }
                // Set even when every part came out empty, so the row still takes the taller
                // height.
                hasExtras = true;
            }
            boolean hasNotes = false;
            // Notes come from AdpLoader by player id and note id; a null result keeps the notes
            // line hidden, while any non-null string, even an empty one, shows it.
            if (showUserNotes && viewHolder.userNotes != null) {
                    String notes = AdpLoader.getUserNotes(context, player.playerId, player.noteId, loadExtraNotes);
                    if (notes != null) {
                        viewHolder.userNotes.setText(notes);
                        hasNotes = true;
                    }
            }
            viewHolder.extraData.setVisibility(hasExtras ? View.VISIBLE : View.GONE);
            viewHolder.userNotes.setVisibility(hasNotes ? View.VISIBLE : View.GONE);
            // Both lines use fullRowHeight, notes alone notesRowHeight, extras alone
            // detailRowHeight and neither minRowHeight. getLayoutParams is non-null because the
            // row was inflated with its parent. Every branch sets height and icon padding so
            // recycled rows don't keep an older size.
            if (hasExtras && hasNotes) {
                convertView.getLayoutParams().height = fullRowHeight;
                if (viewHolder.topView != null) {
                    viewHolder.topView.getLayoutParams().height = fullRowHeight;
                }
                if (viewHolder.starredButton != null) {
                    viewHolder.starredButton.setPadding(0, 0, 0, largePadding);
                }
                if (viewHolder.actionIcon != null) {
                    viewHolder.actionIcon.setPadding(tinyPadding, tinyPadding, tinyPadding, largePadding + tinyPadding);
                }
            } else if (hasNotes) {
                convertView.getLayoutParams().height = notesRowHeight;
                if (viewHolder.topView != null) {
                    viewHolder.topView.getLayoutParams().height = notesRowHeight;
                }
                if (viewHolder.starredButton != null) {
                    viewHolder.starredButton.setPadding(0, 0, 0, smallPadding);
                }
                if (viewHolder.actionIcon != null) {
                    viewHolder.actionIcon.setPadding(tinyPadding, tinyPadding, tinyPadding, smallPadding + tinyPadding);
                }
            } else if (hasExtras) {
                convertView.getLayoutParams().height = detailRowHeight;
                if (viewHolder.topView != null) {
                    viewHolder.topView.getLayoutParams().height = detailRowHeight;
                }
                if (viewHolder.starredButton != null) {
                    viewHolder.starredButton.setPadding(0, 0, 0, 0);
                }
                if (viewHolder.actionIcon != null) {
                    viewHolder.actionIcon.setPadding(tinyPadding, tinyPadding, tinyPadding, tinyPadding);
                }
            } else {
                convertView.getLayoutParams().height = minRowHeight;
                if (viewHolder.topView != null) {
                    viewHolder.topView.getLayoutParams().height = minRowHeight;
                }
                if (viewHolder.starredButton != null) {
                    viewHolder.starredButton.setPadding(0, 0, 0, 0);
                }
                if (viewHolder.actionIcon != null) {
                    viewHolder.actionIcon.setPadding(tinyPadding, tinyPadding, tinyPadding, tinyPadding);
                }
            }
        }
        else if (type == 0) {
            // A null player in a normal row clears text, pills and icons so the recycled view
            // shows nothing of its previous player.
            viewHolder.name.setText("");
            viewHolder.rank.setText("");
            viewHolder.cr.setText("");
            viewHolder.byeWeek.setText("");
            viewHolder.team.setText("");
            viewHolder.team.setBackground(null);
            viewHolder.status.setBackground(null);
            if (viewHolder.bonusText != null) {
                viewHolder.bonusText.setText("");
                viewHolder.bonusText.setVisibility(View.GONE);
            }
            if (viewHolder.points != null) {
                viewHolder.points.setText("");
            }
            viewHolder.adp.setText("");
            viewHolder.status.setText("");
            if (viewHolder.keeperIcon != null) {
                viewHolder.keeperIcon.setVisibility(View.GONE);
            }
            if (viewHolder.depth != null) {
                viewHolder.depth.setText("");
            }
            if (viewHolder.noteIcon != null) {
                viewHolder.noteIcon.setVisibility(View.GONE);
            }
            if (viewHolder.block != null) {
                viewHolder.block.setBackgroundResource(R.color.soft_gray);
            }
            if (viewHolder.circle != null) {
                viewHolder.circle.setBackgroundDrawable(ViewUtils.tintDrawableFromResources(getContext(), R.drawable.circle_drawable, R.color.soft_gray));
            }
            if (viewHolder.actionIcon != null) {
                viewHolder.actionIcon.setImageDrawable(null);
            }
            if (viewHolder.starredButton != null) {
                viewHolder.starredButton.setImageDrawable(null);
            }
        } else if (type == 1) {
            // The top placeholder's icon reports a tap, with this row's position, through
            // notifyItemAction.
            viewHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemAction(v, position);
                }
            });
        } else if (type == 2) {
            // Bottom placeholders show "Tier " and the row's tier, for example "Tier 3".
            if (viewHolder.headerTitle != null && player != null) {
                viewHolder.headerTitle.setText("Tier " + player.tier);
            }
        }
        return convertView;
    }

    /**
     * Appends to the end. While a filter is on the player goes only into unfilteredList and so is
     * not shown until the next filter pass.
     */
    public void addPlayer(Player player) {
        if (unfilteredList != null) {
            synchronized (lock) {
                unfilteredList.add(player);
                if (notifyEnabled) {
                    notifyDataSetChanged();
                }
            }
        } else {
            players.add(player);
            if (notifyEnabled) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks only the shown rows, not the unfiltered set.
     */
    public boolean containsPlayer(Player player) {
        return players.contains(player);
    }

    /**
     * Finds the first row the player should precede and inserts there, first in unfilteredList
     * under lock and then in players. With a positive personalRank the walk compares personal
     * ranks, otherwise rank alone decides; for personal ranks [2,5,9] and a player with 6, the
     * walk stops at 9 and inserts at index 2.
     */
    public void insertSorted(Player player) {
        int index = 0;
        if (player.personalRank > 0) {
            if (unfilteredList != null) {
                synchronized (lock) {
                    for (Object value : unfilteredList) {
                        Player p = (Player) value;
                        // A row without a personal rank also stops the walk, so players with a
                        // personal rank stay ahead of those without.
                        if (p.personalRank <= 0 || player.personalRank <= p.personalRank) break;
                        index++;
                    }
                    // The insert is skipped when the row at the target already has the same
                    // playerId, so a repeat call adds no duplicate; at the end of the list it
                    // always appends.
                    if (index == unfilteredList.size() || ((Player)unfilteredList.get(index)).playerId != player.playerId) {
                        unfilteredList.add(index, player);
                    }
                }
            }
            index = 0;
            for (Object value : players) {
                Player p = (Player) value;
                if (p.personalRank <= 0 || player.personalRank <= p.personalRank) break;
                index++;
            }
            if (index < players.size()) {
                if (((Player)players.get(index)).playerId != player.playerId) {
                    players.add(index, player);
                }
            }
        } else {
            if (unfilteredList != null) {
                synchronized (lock) {
                    for (Object value : unfilteredList) {
                        Player p = (Player) value;
                        // Rank order: the player goes before the first row whose rank is equal or
                        // higher, so rank 7 into [3,7,10] lands at index 1, unless that row is
                        // already the same player.
                        if (player.rank <= p.rank) break;
                        index++;
                    }
                    if (index == unfilteredList.size() || ((Player)unfilteredList.get(index)).playerId != player.playerId) {
                        unfilteredList.add(index, player);
                    }
                }
            }
            index = 0;
            for (Object value : players) {
                Player p = (Player) value;
                if (player.rank <= p.rank) break;
                index++;
            }
            if (index < players.size()) {
                if (((Player)players.get(index)).playerId != player.playerId) {
                    players.add(index, player);
                }
            }
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * Every refresh turns notifyEnabled back on, so clearing that flag holds back refreshes only
     * until the next call here.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyEnabled = true;
    }

    /**
     * Removes from both lists and refreshes unless a batch is in progress.
     */
    public void removeDrafted(Player player) {
        if (unfilteredList != null) {
            synchronized (lock) {
                unfilteredList.remove(player);
            }
        }
        players.remove(player);
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    public Filter getBustFilter() {
        if (bustFilter == null) {
            bustFilter = new BustFilter();
        }
        return bustFilter;
    }

    public Context getContext() {
        return context;
    }

    public Filter getDepthFilter() {
        if (depthFilter == null) {
            depthFilter = new DepthFilter();
        }
        return depthFilter;
    }

    public Filter getRb2Filter() {
        if (rb2Filter == null) {
            rb2Filter = new Rb2Filter();
        }
        return rb2Filter;
    }

    /**
     * Reads players directly, so positions refer to the filtered rows.
     */
    @Override
    public Player getItem(int position) {
        return (Player) players.get(position);
    }

    public Filter getKeeperFilter() {
        if (keeperFilter == null) {
            keeperFilter = new KeeperFilter();
        }
        return keeperFilter;
    }

    /**
     * Returns the full set while a filter is on and the shown list otherwise; either way the list
     * itself is returned, not a copy.
     */
    public List<Player> getVisiblePlayers() {
        return (unfilteredList != null) ? unfilteredList : players;
    }

    public Filter getDefaultFilter() {
        if (defaultFilter == null) {
            defaultFilter = new SearchFilter();
        }
        return defaultFilter;
    }

    /**
     * The exactMatch value is stored on the shared SearchFilter, so it stays in force for later
     * getFilter calls until set again.
     */
    public Filter getDefaultFilter(boolean exactMatch) {
        if (defaultFilter == null) {
            defaultFilter = new SearchFilter();
        }
        ((SearchFilter) defaultFilter).setExactMatch(exactMatch);
        return defaultFilter;
    }

    public Filter getPositionFilter() {
        if (positionFilter == null) {
            positionFilter = new PositionFilter();
        }
        return positionFilter;
    }

    public Filter getRookieFilter() {
        if (rookieFilter == null) {
            rookieFilter = new RookieFilter();
        }
        return rookieFilter;
    }

    /**
     * Shared frame for all filters: performFiltering runs on Filter's worker thread, keeps the
     * full set in unfilteredList and hands non-empty prefixes to filterItems; publishResults runs
     * on the UI thread and replaces players with the result.
     */
    private abstract class BaseFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // An empty String prefix with no filter on returns null, which publishResults treats
            // as nothing to do.
            if (("".equals(prefix)) && (unfilteredList == null)) {
                return null;
            }
            // The first pass keeps the shown rows as the full set; later passes filter that same
            // set rather than the narrowed players list.
            if (unfilteredList == null) {
                synchronized (lock) {
                    unfilteredList = new ArrayList<>(players);
                }
            }
            // An empty or null prefix ends filtering: the full list is shown again and
            // unfilteredList is cleared, so mutations go straight to players. Filters that ignore
            // their prefix, such as SleeperFilter, still need a non-empty constraint to take
            // effect.
            if ((prefix == null) || (prefix.length() == 0)) {
                // The copy handed back becomes the new players list, apart from unfilteredList,
                // which is then dropped.
                synchronized (lock) {
                    ArrayList<Player> list = new ArrayList<>(unfilteredList);
                    results.values = list;
                    results.count = list.size();

                    unfilteredList = null;
                }
            } else {
                // filterItems builds a new list from unfilteredList; each implementation keeps the
                // unfiltered order.
                ArrayList<Player> list = filterItems(prefix);
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        protected abstract ArrayList filterItems(CharSequence prefix);

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null means performFiltering found nothing to do, so players is left as it is.
            if (results == null) {
                return;
            }
            players = (ArrayList<Player>) results.values;
            // An empty result invalidates the data set instead of sending a plain change notice.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * <p>Keeps players whose name, or any word of it, starts with the
     * supplied prefix. When few match and exact matching is off, all known
     * players are searched as well.</p>
     */
    private class SearchFilter extends BaseFilter {
        /**
         * Off by default; set through getDefaultFilter(boolean).
         */
        private boolean exactMatch = false;

        @Override
        protected ArrayList filterItems(CharSequence prefix) {
            // Both prefix and names are lowercased with Locale.US, so case is ignored the same way
            // whatever the device locale.
            String filterString = prefix.toString().toLowerCase(Locale.US);
            int count = unfilteredList.size();
            ArrayList<Player> newValues = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Player p = (Player) unfilteredList.get(i);
                if (p.getName() == null) {
                    continue;
                }
                String name = p.getName().toLowerCase(Locale.US);
                // A prefix of the full name matches first; otherwise each space-separated word is
                // tried with dots removed, so "ab" matches the word "a.b.".
                if (name.startsWith(filterString)) {
                    newValues.add(p);
                } else {
                    // Also match the start of each word
                    String[] parts = name.split(" ");
                    for (String part: parts) {
                        String strippedPart = part.replace(".", "");
                        if (strippedPart.startsWith(filterString)) {
                            newValues.add(p);
                            break;
                        }
                    }
                }
            }
            // With fewer than five matches and exact matching off, every player PlayerLoader
            // returns for settings is searched too. Results can therefore include players not
            // in this adapter's lists. contains() skips players already matched. On IOException
            // only the local matches are returned.
            if (!exactMatch && newValues.size() < 5) {
                // Players from the loader are appended after the local matches, in the map's
                // iteration order.
                try {
                    Map pmap = PlayerLoader.getPlayers(getContext(), settings);
                    for (Player p : (Collection<Player>) pmap.values()) {
                        if (p.getName() == null) {
                            continue;
                        }
                        // contains relies on Player equality to skip players already matched
                        // locally.
                        if (!newValues.contains(p)) {
                            String name = p.getName().toLowerCase(Locale.US);
                            if (name.startsWith(filterString)) {
                                newValues.add(p);
                            } else {
                                // Also match the start of each word
                                String[] parts = name.split(" ");
                                for (String part : parts) {
                                    String strippedPart = part.replace(".", "");
                                    if (strippedPart.startsWith(filterString)) {
                                        newValues.add(p);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return newValues;
        }

        public void setExactMatch(boolean em) {
            exactMatch = em;
        }
    }

    /**
     * <p>Keeps players at the given position or flex group, along with
     * the tier headers.</p>
     */
    private class PositionFilter extends BaseFilter {
        @Override
        protected ArrayList filterItems(CharSequence prefix) {
            // Named groups match exact labels: "Flex (WR/RB)" keeps WR and RB, "IDP Flex" keeps
            // DL, LB and DB, and "Offense" keeps the same four positions as "Flex (QB/RB/WR/TE)".
            // Any other label is matched as a prefix of the position, so "D" keeps both DL and DB.
            String filterString = prefix.toString();
            int count = unfilteredList.size();
            ArrayList<Player> newValues = new ArrayList<>(count);
            // lastTier ends as the lowest tier among kept players and firstTier as the highest;
            // lastTier starts at 1000 so any real tier is lower.
            int lastTier = 1000;
            int firstTier = 0;
            for (int i = 0; i < count; i++) {
                Player p = (Player) unfilteredList.get(i);
                if (p.position != null) {
                    if (filterString.equals("Flex (WR/RB)")) {
                        if (p.position.equals("WR") || p.position.equals("RB")) {
                            newValues.add(p);
                            if (p.tier > firstTier) firstTier = p.tier;
                            if (p.tier < lastTier) lastTier = p.tier;
                        }
                    } else if (filterString.equals("RB/WR/TE") || filterString.equals("Flex (WR/RB/TE)")) {
                        if (p.position.equals("WR") || p.position.equals("RB") || p.position.equals("TE")) {
                            newValues.add(p);
                            if (p.tier > firstTier) firstTier = p.tier;
                            if (p.tier < lastTier) lastTier = p.tier;
                        }
                    } else if (filterString.equals("Flex (WR/TE)")) {
                        if (p.position.equals("WR") || p.position.equals("TE")) {
                            newValues.add(p);
                            if (p.tier > firstTier) firstTier = p.tier;
                            if (p.tier < lastTier) lastTier = p.tier;
                        }
                    } else if (filterString.equals("Flex (QB/RB/WR/TE)")) {
                        if (p.position.equals("QB") || p.position.equals("RB") || p.position.equals("WR") || p.position.equals("TE")) {
                            newValues.add(p);
                            if (p.tier > firstTier) firstTier = p.tier;
                            if (p.tier < lastTier) lastTier = p.tier;
                        }
                    } else if (filterString.equals("IDP Flex")) {
                        if (p.position.equals("DL") || p.position.equals("LB") || p.position.equals("DB")) {
                            newValues.add(p);
                            if (p.tier > firstTier) firstTier = p.tier;
                            if (p.tier < lastTier) lastTier = p.tier;
                        }
                    } else if (filterString.equals("Offense")) {
                        if (p.position.equals("QB") || p.position.equals("RB") || p.position.equals("WR") || p.position.equals("TE")) {
                            newValues.add(p);
                            if (p.tier > firstTier) firstTier = p.tier;
                            if (p.tier < lastTier) lastTier = p.tier;
                        }
                    } else {
                        if (p.position.startsWith(filterString)) {
                            newValues.add(p);
                            if (p.tier > firstTier) firstTier = p.tier;
                            if (p.tier < lastTier) lastTier = p.tier;
                        }
                    }
                } else if (p.playerId == -23) { // tier headers
                    // A row with no position is kept only when it is a tier header.
                    newValues.add(p);
                }
            }
            // When tiers are being sorted, remove if not between first and last tier
            if ("Tiers".equals(sortKey)) {
                // With kept players in tiers 2 to 4, headers for tier 1 and for tiers above 4 are
                // removed; headers inside that span stay even if no kept player has that tier.
                Iterator iter = newValues.iterator();
                while (iter.hasNext()) {
                    Player p = (Player) iter.next();
                    if (p.playerId == -23 && p.tier < lastTier) {
                        iter.remove();
                    } else if (p.playerId == -23 && p.tier > firstTier) {
                        iter.remove();
                    }
                }
            }
            return newValues;
        }
    }

    /**
     * <p>Keeps players whose depth chart slot starts with RB2.</p>
     */
    private class Rb2Filter extends BaseFilter {
        @Override
        protected ArrayList filterItems(CharSequence prefix) {
            // The prefix is ignored; the RB2 test is fixed, and players with no depth slot are
            // dropped.
            int count = unfilteredList.size();
            ArrayList<Player> newValues = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Player p = (Player) unfilteredList.get(i);
                String slot = DepthChartLoader.getSlotLabel(p.playerId, context);
                if (slot != null) {
                    if (slot.startsWith("RB2")) {
                        newValues.add(p);
                    }
                }
            }
            return newValues;
        }
    }

    private class TeamFilter extends BaseFilter {
        @Override
        protected ArrayList filterItems(CharSequence prefix) {
            // Matching is a case-sensitive prefix test on the team code, and players with no team
            // are dropped.
            String filterString = prefix.toString();
            int count = unfilteredList.size();
            ArrayList<Player> newValues = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Player p = (Player) unfilteredList.get(i);
                if (p.team != null && p.team.startsWith(filterString)) {
                    newValues.add(p);
                }
            }
            return newValues;
        }
    }

    private class DepthFilter extends BaseFilter {
        @Override
        protected ArrayList filterItems(CharSequence prefix) {
            // Keeps players whose depth slot label starts with the prefix; players with no slot
            // never match.
            String filterString = prefix.toString();
            int count = unfilteredList.size();
            ArrayList<Player> newValues = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Player p = (Player) unfilteredList.get(i);
                String slot = DepthChartLoader.getSlotLabel(p.playerId, context);
                if (slot != null && slot.startsWith(filterString)) {
                    newValues.add(p);
                }
            }
            return newValues;
        }
    }

    private class RookieFilter extends BaseFilter {
        @Override
        protected ArrayList filterItems(CharSequence prefix) {
            String filterString = prefix.toString();
            int count = unfilteredList.size();
            ArrayList<Player> newValues = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Player p = (Player) unfilteredList.get(i);
                // The draft year must equal the prefix exactly, and players without stats are skipped.
                EntryRecord stats = StatsLoader.getStats(p.playerId, context);
                if (stats != null && stats.draftYear.equals(filterString)) {
                    newValues.add(p);
                }
            }
            return newValues;
        }
    }

    /**
     * Like the next two filters, keeps rows by a flag on Player alone.
     */
    private class SleeperFilter extends BaseFilter {
        @Override
        protected ArrayList filterItems(CharSequence prefix) {
            int count = unfilteredList.size();
            ArrayList<Player> newValues = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Player p = (Player) unfilteredList.get(i);
                // The prefix is ignored; only sleepers are kept.
                if (p.sleeper) {
                    newValues.add(p);
                }
            }
            return newValues;
        }
    }

    private class BustFilter extends BaseFilter {
        @Override
        protected ArrayList filterItems(CharSequence prefix) {
            int count = unfilteredList.size();
            ArrayList<Player> newValues = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Player p = (Player) unfilteredList.get(i);
                // The prefix is ignored; only busts are kept.
                if (p.bust) {
                    newValues.add(p);
                }
            }
            return newValues;
        }
    }

    private class KeeperFilter extends BaseFilter {
        @Override
        protected ArrayList filterItems(CharSequence prefix) {
            // The prefix is ignored; only players flagged keeper remain.
            int count = unfilteredList.size();
            ArrayList<Player> newValues = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                Player p = (Player) unfilteredList.get(i);
                if (p.keeper) {
                    newValues.add(p);
                }
            }
            return newValues;
        }
    }

    /**
     * Caches a row's views in its tag. Player rows fill most fields through bindViews; type 1 rows
     * set only actionIcon and type 2 rows only headerTitle, leaving the rest null.
     */
    public class ViewHolder {
        View topView;
        public TextView depth;
        TextView name;
        TextView status;
        TextView rank;
        TextView team;
        TextView byeWeek;
        TextView adp;
        TextView cr;
        TextView points;
        TextView bonusText;
        ImageView noteIcon;
        public ImageButton starredButton;
        ImageView actionIcon;
        public ImageView keeperIcon;
        TextView odds;
        public TextView extraData;
        public TextView userNotes;
        TextView draftedWarning;
        TextView block;
        View circle;
        View dragHandle;
        TextView circleText;
        TextView headerTitle;
        TextView swipeText;
    }
}
