/*
 * Android list fragment that shows the pool of undrafted players during a draft, with search,
 * filter and sort controls, a swipe-to-draft gesture and an optional bottom sheet of recommended
 * picks. The hosting activity must implement BestAvailableListener, and onAttach casts the context
 * to it. User actions such as taps, swipes, menu choices and banner clicks are forwarded to that
 * listener instead of being acted on here. Data comes back through public setters (replacePlayers,
 * the map setters, showOnTheClock), which push values into the main PlayerListAdapter and, when
 * recommendations are enabled, into the BenchAdapter as well. Call order follows the fragment
 * lifecycle: onCreate reads the mock flag, onViewCreated binds views, and onActivityCreated reads
 * preferences, builds the adapters and only then asks the host for data.
 */
package app.draft2;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.draft.Analytics;
import app.draft.Dialogs;
import app.draft.DraftHelper;
import app.draft.SortComparators;
import app.draft.TipPreferences;
import app.draft.ViewUtils;
import app.draft.ui.BenchAdapter;
import app.draft.ui.ItemClickListener;
import app.draft.ui.PlayerActionListener;
import app.draft.ui.PlayerListAdapter;
import app.draft.ui.SlotChangeListener;
import app.draft3.PositionNeeds;
import app.swipe.SwipeTouchListener;
import app.ui.PlayerMenuFragment;
import ralvelio.model.CodeLabel;
import ralvelio.model.GameSettings;
import ralvelio.model.Player;

import com.joshclemm.android.ralvelio.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Implements four callback interfaces so the swipe listener, the adapters and the player menu can
 * all report to this one object, which turns each callback into a BestAvailableListener call.
 */
public class BestAvailableFragment extends BaseListFragment implements SwipeTouchListener.SwipeListener, ItemClickListener, PlayerActionListener, SlotChangeListener {
	/**
	 * Assigned in onAttach; every click handler below dereferences it, so they rely on the
	 * fragment being attached.
	 */
	BestAvailableListener listener;

	/**
	 * Contract the host activity fulfils; the fragment never drafts, toggles or navigates by
	 * itself, it only calls these methods.
	 */
	public interface BestAvailableListener {
		void onPlayerClick(Player player);
		void onPlayerDrafted(Player player);
		void onFilterClick(); 
		void onSortClick();
		void onAddPlayer();
		void onPlayerKeeperToggle(Player player);
		void onInterestToggled(Player player);
		void onDataRequested();

		void onPlayerMoveToTeam(Player player);
		void onPlayerMarkedByMe(Player player);

		void onRecommendationsClick();
	}

	/**
	 * Attached to nameEditor only while the search bar is shown (see toggleSearch), so each
	 * keystroke re-runs the name filter only during an active search.
	 */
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
	private SwipeTouchListener touchListener;

    PlayerListAdapter playerAdapter;
	private BenchAdapter recommendedAdapter;
	/**
	 * Backing list handed to playerAdapter in onActivityCreated; replacePlayers clears and refills
	 * it instead of reassigning, so the instance given to the adapter constructor is the one that
	 * holds the data.
	 */
	public List allPlayers;
	private ArrayList recommendedItems;
	/**
	 * Filled by the host through addExcludedPlayers and passed to the adapter when excluded
	 * players are toggled.
	 */
	protected HashSet excludedPlayers;
	/**
	 * Maintained through addInterested and removeInterested; passed to the adapter with the keeper
	 * toggle and serialized by getInterestedIds.
	 */
	protected HashSet interestedPlayers;
	/**
	 * Loaded from preferences in onActivityCreated; updateHeaderText calls toString on it, so
	 * header updates depend on that having run.
	 */
	private CharSequence sortMethod;
	/**
	 * Raw value from the last applyFilter call, kept so the header can show it; null means no
	 * filter and shows "All".
	 */
	private String filterValue;
	private CharSequence lastSearch;
	/**
	 * Latch for the most recent name filter; counted down when that asynchronous filter finishes
	 * and awaited by waitForFilter.
	 */
	CountDownLatch filterLatch;
	private boolean showExcluded;
	private boolean showExtraData;
	private boolean showKeepers;
	private boolean showNotes;
	private View draftBanner;
	private boolean isMock;
	private boolean markedByMe;

	private View sortBanner;
	private View sortBannerShadow;

	private Button addPlayerButton;
	private TextView filterText;
	private TextView sortText;
	private ProgressBar emptyProgress;
	private TextView emptyText;

	/**
	 * The mock flag travels in the arguments bundle so it survives fragment recreation; onCreate
	 * reads it back.
	 */
	public static BestAvailableFragment newInstance(boolean isMock) {
		BestAvailableFragment frag = new BestAvailableFragment();

		Bundle args = new Bundle();
		args.putBoolean("isMock", isMock);
		frag.setArguments(args);

		return frag;

	}

	/**
	 * Check marks mirror the flags read from preferences in onActivityCreated.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.best_available_menu, menu);
		menu.findItem(R.id.menuShowKeepers).setChecked(showKeepers);
		menu.findItem(R.id.menuShowNotes).setChecked(showNotes);
		menu.findItem(R.id.menuShowExtraData).setChecked(showExtraData);
		menu.findItem(R.id.menuShowExcluded).setChecked(showExcluded);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup somethingMagical, Bundle arguments) {
		return layoutInflater.inflate(R.layout.fragment_best_available2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		emptyProgress = view.findViewById(R.id.emptyProgress);
		emptyText = view.findViewById(R.id.emptyText);
		addPlayerButton = (Button) view.findViewById(R.id.addPlayerText);
		addPlayerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onAddPlayer();
			}
		});

		sortBanner = view.findViewById(R.id.sortBanner);
		sortBanner.setVisibility(GONE);
		sortBannerShadow = view.findViewById(R.id.sortBannerShadow);
		sortBannerShadow.setVisibility(GONE);

		sortText = (TextView) view.findViewById(R.id.sortText);
		View sortTextLayout = view.findViewById(R.id.sortTextLayout);
		sortTextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSortClick();
			}
		});

		filterText = (TextView) view.findViewById(R.id.filterText);
		View filterTextLayout = view.findViewById(R.id.filterTextLayout);
		filterTextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFilterClick();
			}
		});

		playerSearch = view.findViewById(R.id.playerSearch);
		searchHideButton = (ImageButton) view.findViewById(R.id.searchHideButton);
		nameEditor = (EditText) view.findViewById(R.id.nameEditor);
		// Cleared before any text watcher is attached, so this reset never triggers filtering.
		nameEditor.setText("");

		searchHideButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleSearch();
			}
		});
		View searchButton = view.findViewById(R.id.searchLayout);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleSearch();
			}
		});

		draftBanner = view.findViewById(R.id.draftBanner);
		draftBanner.setVisibility(GONE);
		bannerText = (TextView) view.findViewById(R.id.bannerText);
		bannerButton = (Button) view.findViewById(R.id.bannerButton);

		mockProgressBar = view.findViewById(R.id.mockDraftProgressBar);
		mockDisableScreen = view.findViewById(R.id.mockDisableScreen);

		//Bottom sheet
		bottomSheetView = view.findViewById(R.id.bottom_sheet);
		// The sheet starts hidden twice over: the view is GONE and the behavior is STATE_HIDDEN.
		// onActivityCreated may make the view visible, but it stays hidden until showOnTheClock
		// collapses it.
		bottomSheetView.setVisibility(GONE);
		bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
		bottomSheetBehavior.setHideable(true);
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

		recommendedList = view.findViewById(R.id.recommendedList);

		recommendationsUpsell = view.findViewById(R.id.recommendationsUpsell);
		recommendationsUpsell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onRecommendationsClick();
			}
		});

		alertAnimation = view.findViewById(R.id.alertAnimation);

		teamNeeds = view.findViewById(R.id.teamNeeds);
		// Tapping the needs text flips the sheet between expanded and collapsed; toggleBottomSheet
		// does nothing while the sheet is hidden.
		teamNeeds.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleBottomSheet();
			}
		});

		View recommendationsRow = view.findViewById(R.id.recommendationsRow);
		// Opens a fixed explanatory dialog about how recommendations are chosen; it has no effect
		// on the list.
		recommendationsRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialogs.showChangelogDialog("Recommendations",
						R.drawable.ic_launcher_punk,
						getActivity(),
						false,
						"These recommendations are meant to help you draft an optimal team.",
						"The current recommendation engine considers:<br><br><b>1.</b> Team positional needs.<br><b>2.</b> League position scarcity.<br><b>3.</b> Maximizes projected team scores.<br><b>4.</b> Prefers to suggest starters before bench players.<br><b>5.</b> Prefers low risk players at beginning of draft and then riskier players later.<br><b>6.</b> Tries to avoid by week conflicts and find a similar positional player without a conflict.",
						"This recommendation engine is still in development and will get more accurate over time."
				);
			}
		});

		bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onSlide(View bottomSheet, float slideOffset) {
			}

			@Override
			public void onStateChanged(View bottomSheet, int newState) {
			}
		});

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// We have a menu item to show in action bar.
		setHasOptionsMenu(true);

		// A long press opens the options menu for real rows; on the placeholder row it returns
		// false so the press is not consumed.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				Player p = ((PlayerListAdapter)getListAdapter()).getItem(i);
				if (!DraftHelper.isTopPlaceholder(p)) {
					showPlayerOptions(p);
					return true;
				} else {
					return false;
				}
			}
		});

		recommendedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				Player p = recommendedAdapter.getItem(i);
				if (!DraftHelper.isTopPlaceholder(p)) {
					showPlayerOptions(p);
					return true;
				} else {
					return false;
				}
			}
		});
		
		getListView().setFastScrollEnabled(true);

		// Each flag has a default for first launch, for example swipe-to-draft on and notes off.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		boolean swipeToDraft = sharedPref.getBoolean("swipeToDraft", true);
		showKeepers = sharedPref.getBoolean("prefShowKeepers", true);
		showNotes = sharedPref.getBoolean("prefShowNotes", false);
		showExtraData = sharedPref.getBoolean("prefShowExtraData", true);
		showExcluded = sharedPref.getBoolean("prefShowExcluded", false);
		sortMethod = sharedPref.getString("currentSortMethod", "Value Over Replacement (VOR)");
		showRecommendations = sharedPref.getBoolean("prefShowRecommendations", true);

		// The list starts empty; 1050 only pre-sizes its capacity.
		allPlayers = new ArrayList<Player>(1050);
		playerAdapter = new PlayerListAdapter(getActivity(), R.layout.player_row3, allPlayers);
		playerAdapter.hideBonus();
		playerAdapter.setItemClickListener(this);
		playerAdapter.setItemActionListener(this);
		setListAdapter(playerAdapter);
		
		// The recommendation adapter and its swipe listener exist only when this preference is on,
		// which is why other methods null-check recommendedAdapter.
		if (showRecommendations) {
			bottomSheetView.setVisibility(VISIBLE);
			
			recommendedItems = new ArrayList<Player>(5);
			recommendedAdapter = new BenchAdapter(getActivity(), R.layout.player_row3, recommendedItems);
			recommendedAdapter.setItemActionListener(this);
			recommendedList.setAdapter(recommendedAdapter);
			registerForContextMenu(recommendedList);

			SwipeTouchListener recommendedTouchListener = new SwipeTouchListener(recommendedList, this);
			recommendedList.setOnTouchListener(recommendedTouchListener);
			recommendedList.setOnScrollListener(recommendedTouchListener.makeScrollListener());
			recommendedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Player p = recommendedAdapter.getItem(i);
					listener.onPlayerClick(p);
				}
			});
		} else {
			bottomSheetView.setVisibility(GONE);
		}
		
		// The upsell overlay stays only on the first open reported by ViewUtils.
		if (!ViewUtils.isFirstOpen(getActivity())) {
			recommendationsUpsell.setVisibility(GONE);
		}

		interestedPlayers = new HashSet<Player>();
		excludedPlayers = new HashSet<Player>();

		// Swipe-to-draft on the main list is optional; when it is off, touchListener stays null
		// and setTouchEnabled skips it.
		if (swipeToDraft) {
			ListView list = getListView();
			touchListener = new SwipeTouchListener(list, this);
			list.setOnTouchListener(touchListener);
			list.setOnScrollListener(touchListener.makeScrollListener());
		}

		// Called last because the host answers through setters that need playerAdapter and the
		// sets created above.
		listener.onDataRequested();

	}
	
	private boolean showRecommendations;
	private View bottomSheetView;
	private BottomSheetBehavior bottomSheetBehavior;
	private TextView teamNeeds;
	private ListView recommendedList;
	private View recommendationsUpsell;
	private LottieAnimationView alertAnimation;

	/**
	 * Each menu entry uses its drawable id as the action code, and onSlotChanged switches on the
	 * same ids, so changing an icon means changing both places. Labels follow the player's current
	 * interested and keeper flags, and "drafted by me" appears only when markedByMe is set.
	 */
	private void showPlayerOptions(Player player) {
		List<CodeLabel> items = new ArrayList<>();
		items.add(new CodeLabel(R.drawable.ic_outline_fact_check_24, "Mark as drafted"));
		items.add(new CodeLabel(R.drawable.ic_outline_menu_open_24, "Draft to specific team/round"));
		if (markedByMe) {
			items.add(new CodeLabel(R.drawable.ic_baseline_person_add_24, "Mark as drafted by me"));
		}
		items.add(new CodeLabel(R.drawable.ic_baseline_stars_24, player.interested ? "Remove from interested" : "Mark as interested"));
		items.add(new CodeLabel(R.drawable.ic_outline_lock_24, player.keeper ? "Remove keeper status" : "Mark as keeper"));
		items.add(new CodeLabel(R.drawable.ic_outline_assignment_ind_24, "Open player profile"));
		PlayerMenuFragment.showPlayerMenu(player, items, getChildFragmentManager());
	}

	@Override
	public void onSlotChanged(Integer which, Player player) {
		switch (which) {
			case R.drawable.ic_outline_fact_check_24:
				listener.onPlayerDrafted(player);
				break;
			case R.drawable.ic_outline_menu_open_24:
				listener.onPlayerMoveToTeam(player);
				break;
			case R.drawable.ic_baseline_person_add_24:
				listener.onPlayerMarkedByMe(player);
				break;
			case R.drawable.ic_baseline_stars_24:
				listener.onInterestToggled(player);
				break;
			case R.drawable.ic_outline_lock_24:
				listener.onPlayerKeeperToggle(player);
				break;
			case R.drawable.ic_outline_assignment_ind_24:
				listener.onPlayerClick(player);
				break;
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		Player p = ((PlayerListAdapter) getListAdapter()).getItem(position);
		if (DraftHelper.isTopPlaceholder(p)) {
			listener.onRecommendationsClick();
		} else {
			listener.onPlayerClick(p);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (BestAvailableListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement BestAvailableListener");
		}
	}

	@Override
	public void onSelectionChanged(ListView listView, int[] selected) {
		if (selected.length == 1) {
			Player p= null;
			if (listView == getListView()) {
				p = playerAdapter.getItem(selected[0]);
			} else if (listView == recommendedList) {
				p = recommendedAdapter.getItem(selected[0]);
			}
			if (p != null && !DraftHelper.isTopPlaceholder(p))
			listener.onPlayerDrafted(p);
		}
	}

	@Override
	public void onPlayerClick(View view, int i) {
		TipPreferences.markTipSeen("draftTipBestAvailableUpsellSeen", getActivity());
		playerAdapter.removeDrafted(playerAdapter.getItem(i));
	}

	@Override
	public void onItemOptionsClick(View view) {
		int recLocation = recommendedList.getPositionForView(view);
		Player selectedPlayer = recLocation >= 0 ? recommendedAdapter.getItem(recLocation) : getMainAdapter().getItem(getListView().getPositionForView(view));
		showPlayerOptions(selectedPlayer);
	}

	/**
	 * Shows or hides the search bar. Showing it attaches the watcher and, after 100 ms, sends a
	 * synthetic down/up tap to focus the field and raise the keyboard. Hiding it clears the text
	 * while the watcher is still attached, so the list is re-filtered with an empty query before
	 * the watcher is removed and the keyboard dismissed.
	 */
	public void toggleSearch() {
		playerSearch.setVisibility(playerSearch.getVisibility() == VISIBLE ? GONE : VISIBLE);
		if (playerSearch.getVisibility() == VISIBLE) {
			nameEditor.addTextChangedListener(searchWatcher);
			nameEditor.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Simulate a tap so the soft keyboard opens
					MotionEvent event = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_DOWN,
							0, 0, 0);
					nameEditor.dispatchTouchEvent(event);
					event = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_UP,
							0, 0, 0);
					nameEditor.dispatchTouchEvent(event);
				}
			}, 100);
		} else {
			nameEditor.setText("");
			nameEditor.removeTextChangedListener(searchWatcher);
			InputMethodManager mgr = (InputMethodManager)
					getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(nameEditor.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private EditText nameEditor;

	/**
	 * Re-applies only the flags that differ from the default look, and does nothing when the
	 * fragment is detached or has no view. It also syncs the mock banner and the header.
	 */
	public void refreshFilters() {
		if (isAdded() && getView() != null) {
			if (!showKeepers) {
				playerAdapter.applyDraftResultsCopy(showKeepers, interestedPlayers);
			}
			if (showExtraData) {
				setShowExtraData(showExtraData);
			}
			if (showNotes) {
				playerAdapter.setShowUserNotes(showNotes);
			}
			if (showExcluded) {
				playerAdapter.applyDraftResults(showExcluded, excludedPlayers);
			}

			draftBanner.setVisibility(isMock ? VISIBLE : GONE);
			updateHeaderText();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the mock flag before super.onCreate; without arguments it keeps its default of
		// false.
		Bundle args = getArguments();
		if (args != null) {
			isMock = args.getBoolean("isMock", false);
		}
		super.onCreate(savedInstanceState);
	}

	public void insertInterested(Player player) {

		// Places the player at its sorted position in the main list instead of appending it.
		playerAdapter.insertSorted(player);

	}

	public void updatePlayer(Player player) {
		// A drafted player is removed from both the main list and the recommendations.
		playerAdapter.removeDrafted(player);
		if (recommendedAdapter != null) {
			recommendedAdapter.removeDrafted(player);
		}
	}

	/**
	 * Stores the flag and passes it to the adapter together with the interested set.
	 */
	public void setShowKeepers(boolean show) {
		showKeepers = show;
		playerAdapter.applyDraftResultsCopy(showKeepers, interestedPlayers);
	}

	public void setShowExcluded(boolean show) {
		showExcluded = show;
		playerAdapter.applyDraftResults(showExcluded, excludedPlayers);
	}

	public void setShowExtraData(boolean show) {
		showExtraData = show;
		playerAdapter.setShowExtraData(showExtraData);
		if (recommendedAdapter != null) {
			recommendedAdapter.setShowExtraData(showExtraData);
		}
	}

	public void setShowNotes(boolean show) {
		showNotes = show;
		playerAdapter.setShowUserNotes(showNotes);
	}

	/**
	 * Stores the value first so updateHeaderText shows it, then sends it to the matching adapter
	 * filter. A Team value keeps only the text before " - ", so "X - Long Name" filters on "X".
	 * Under "Other", null clears the position filter and each named value is logged before its
	 * filter runs. Unknown names are only logged, but the header is still refreshed.
	 */
	public void applyFilter(String name, String value) {
		filterValue = value;
		if ("Position".equals(name)) {
			filterByPosition(value);
		} else if ("Depth".equals(name)) {
			filterByDepth(value);
		} else if ("Team".equals(name)) {
			String finalValue = value != null ? value.split(" - ")[0] : null;
			getMainAdapter().getTeamFilter().filter(finalValue);
		} else if ("Other".equals(name)) {
			if (value == null) {
				filterByPosition(null);
			} else if (value.equals("Rookies")) {
				Analytics.logEvent("Filter", "Filter type", "Rookies");
				// Rookies go to the rookie filter with a fixed year string.
				filterByYear("2025");
			} else if (value.equals("Sleepers")) {
				Analytics.logEvent("Filter", "Filter type", "Sleepers");
				filterSleepers();
			} else if (value.equals("Busts")) {
				Analytics.logEvent("Filter", "Filter type", "Busts");
				showBustFilter();
			} else if (value.equals("RB Handcuffs")) {
				Analytics.logEvent("Filter", "Filter type", "RB Handcuffs");
				filterRbHandcuffs();
			} else if (value.equals("Keepers")) {
				Analytics.logEvent("Filter", "Filter type", "Keepers");
				filterKeepers();
			}
		} else {
			FirebaseCrashlytics.getInstance().log("Unknown filter " + name);
		}
		updateHeaderText();
	}

	/**
	 * Only updates the set; the list is not refiltered until the keeper flag is applied again.
	 */
	public void addInterested(Player player) {
		interestedPlayers.add(player);
	}

	public void addExcludedPlayers(Collection drafted) {
		excludedPlayers.addAll(drafted);
	}

	public void removeInterested(Player player) {
		interestedPlayers.remove(player);
	}

	public void showBustFilter() {
		getMainAdapter().getBustFilter().filter("busts");
	}

	@Override
	public void onPlayerClicked(Player player) {
		listener.onInterestToggled(player);
	}

	public void filterByDepth(CharSequence depth) {
		playerAdapter.getDepthFilter().filter(depth);
	}

	/**
	 * Joins interested player ids with commas and trims the trailing comma; ids 12 and 7 give
	 * "12,7" or "7,12", following HashSet iteration order. An empty set gives "".
	 */
	public String getInterestedIds() {
		Iterator it = interestedPlayers.iterator();
		StringBuilder result = new StringBuilder();
		while (it.hasNext()) {
			Player ms = (Player) it.next();
			result.append(ms.playerId);
			result.append(",");
		}
		return result.length() > 0 ? result.substring(0, result.length() - 1) : "";
	}

	public void filterRbHandcuffs() {
		playerAdapter.getRb2Filter().filter("RB2");
	}

	public void filterKeepers() {
		playerAdapter.getKeeperFilter().filter("keepers");
	}

    /**
     * Skips only the case where both the previous and the new query are null; any other call,
     * including a repeated query, filters again. Each call installs a fresh latch that is counted
     * down from the filter's completion callback.
     */
    public void filterByName(CharSequence query) {
        if (lastSearch == null && query == null) {
            return;
        }

		lastSearch = query;
		final CountDownLatch latch = new CountDownLatch(1);
		filterLatch = latch;
		playerAdapter.getDefaultFilter().filter(query, new Filter.FilterListener() {
			@Override
			public void onFilterComplete(int count) {
				latch.countDown();
			}
		});
	}

	public void filterByPosition(CharSequence position) {
		playerAdapter.getPositionFilter().filter(position);
	}

	public void filterByYear(CharSequence year) {
		playerAdapter.getRookieFilter().filter(year);
	}

	public void filterSleepers() {
		playerAdapter.getSleeperFilter().filter("sleeper");
	}

	public void setSortMethod(CharSequence sortMethod) {
        this.sortMethod = sortMethod;
        SortComparators.applySort(sortMethod, playerAdapter);
		updateHeaderText();
    }

	// Blocks until the pending name filter has completed.
	public void waitForFilter() throws InterruptedException {
		CountDownLatch latch = filterLatch;
		if (latch != null) {
			latch.await();
		}
		// Cleared after waiting, so later calls return at once until filterByName installs a new
		// latch.
		filterLatch = null;
	}

    /**
     * Swaps the loading spinner for the empty message and add-player button, then tells both
     * adapters to redraw.
     */
    public void showEmptyView() {
		emptyProgress.setVisibility(GONE);
		emptyText.setVisibility(VISIBLE);
		addPlayerButton.setVisibility(VISIBLE);
		playerAdapter.notifyDataSetChanged();
		if (recommendedAdapter != null) {
			recommendedAdapter.notifyDataSetChanged();
		}
    }

	public PlayerListAdapter getMainAdapter() {
        return playerAdapter;
    }

	/**
	 * True once the backing list holds more than 15 players, for example 16.
	 */
	public boolean hasManyPlayers() {
		return allPlayers.size() > 15;
	}

	/**
	 * The same map goes to both adapters so the main list and the recommendation rows show
	 * matching data.
	 */
	public void setSecondOddsMap(Map secondOdds) {
		playerAdapter.setSecondOddsMap(secondOdds);
		if (recommendedAdapter != null) {
			recommendedAdapter.setSecondOddsMap(secondOdds);
		}
	}

	public void setByeConflictMap(Map byeConflicts) {
		playerAdapter.setByeConflictMap(byeConflicts);
		if (recommendedAdapter != null) {
			recommendedAdapter.setByeConflictMap(byeConflicts);
		}
	}

	public void setOddsMap(Map odds) {
		playerAdapter.setOddsMap(odds);
		if (recommendedAdapter != null) {
			recommendedAdapter.setOddsMap(odds);
		}
	}

	public void setDraftBannerBackground(int resourceId) {
		draftBanner.setBackgroundResource(resourceId);
	}

	/**
	 * Builds both header labels with the value in bold. With no filter and the default sort the
	 * filter label reads "Filter: All"; a value such as "X - Long Name" shows as "X".
	 */
	public void updateHeaderText() {
		String finalSortMethod = ViewUtils.shortenRankingName(sortMethod.toString());
		String prefix = "Filter: ";
		String finalFilterValue = "All";
		if (filterValue != null) {
			if (filterValue.contains(" - ")) {
				finalFilterValue = filterValue.split(" - ")[0];
			} else {
				finalFilterValue = filterValue;
			}
		}
		filterText.setText(Html.fromHtml(prefix+"<b>"+finalFilterValue+"</b>"));
		sortText.setText(Html.fromHtml("Sort: <b>"+finalSortMethod+"</b>"));
	}

	/**
	 * The parameter hides the listener field. A null click handler leaves the button's previous
	 * handler in place.
	 */
	public void showBanner(String buttonText, OnClickListener listener) {
		bannerButton.setVisibility(VISIBLE);
		bannerButton.setText(buttonText);
		if (listener != null) {
			bannerButton.setOnClickListener(listener);
		}
	}

	private Button bannerButton;
	private TextView bannerText;
	private View mockProgressBar;
	private View mockDisableScreen;

	public void setBannerText(String text) {
		bannerText.setText(text);
	}

	/**
	 * Scans for the first player with this id and stores the timestamp in noteId. It then reuses
	 * showEmptyView for its adapter refresh, which also switches the spinner to the empty message.
	 */
	public void setPlayerTimestamp(int playerId, long timestamp) {
		for (Player p : (List<Player>) allPlayers) {
			if (p.playerId == playerId) {
				p.noteId = timestamp;
				break;
			}
		}
		showEmptyView();
	}

	public void setBannerButtonVisible(boolean visible) {
		bannerButton.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setDraftBannerVisible(boolean visible) {
		draftBanner.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setSortBannerVisible(boolean visible) {
		sortBanner.setVisibility(visible ? VISIBLE : GONE);
		sortBannerShadow.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setMockProgressVisible(boolean visible) {
		mockProgressBar.setVisibility(visible ? VISIBLE : GONE);
		mockDisableScreen.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setTouchEnabled(boolean value) {
		// Reads the field into a local once so the null check and the call use the same reference.
		SwipeTouchListener touchListener = this.touchListener;
		if (touchListener != null) {
			touchListener.setEnabled(value);
		}
	}

	public void setMarkedByMe(boolean value) {
		markedByMe = value;
	}

	public void setDraftInfo(GameSettings draftInfo) {
		this.draftInfo = draftInfo;
		// The settings are kept here and also handed to the main adapter.
		playerAdapter.setSettings(draftInfo);
	}

	public void hideBottomSheet() {
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
	}

	/**
	 * Back first closes an open search; it returns true when it consumed the press, so the caller
	 * can skip its own back handling.
	 */
	public boolean handleBackPressed() {
		if (playerSearch.getVisibility() == View.VISIBLE) {
			toggleSearch();
			return true;
		} else {
			return false;
		}
	}

	public void setOnlineMode(boolean connected) {
	}

	private GameSettings draftInfo;

	private View playerSearch;
	private ImageButton searchHideButton;

	/**
	 * Forwards the string to both adapters' setDrafterName.
	 */
	public void setSearchQuery(String searchQuery) {
		playerAdapter.setDrafterName(searchQuery);
		if (recommendedAdapter != null) {
			recommendedAdapter.setDrafterName(searchQuery);
		}
	}

	/**
	 * Mutates the shared backing list in place; no adapter notification happens here, so rows
	 * change on the next notifyDataSetChanged, such as the one in showEmptyView.
	 */
	public void replacePlayers(List latestList) {
		allPlayers.clear();
		allPlayers.addAll(latestList);
	}
	
	/**
	 * Does nothing when recommendations are off, since recommendedItems and recommendedAdapter are
	 * never created then. The header text depends on the round: round 1 shows a tip that depends
	 * on first open, round 2 shows the swipe tip, and later rounds list positional needs. It then
	 * replaces the recommended rows, sizes the upsell overlay on first open, and collapses the
	 * sheet so its peek is visible.
	 */
	public void showOnTheClock(PositionNeeds positionNeeds, ArrayList recommendations, int pick, int round) {
		if (showRecommendations) {
			alertAnimation.playAnimation();
			if (round == 1) {
				if (ViewUtils.isFirstOpen(getActivity())) {
					teamNeeds.setText(Html.fromHtml("<b>Your turn to pick</b>. Pick " + pick + ".<br>" +
							"Tip: Swipe any player to draft."));
				} else {
					teamNeeds.setText(Html.fromHtml("<b>Your turn to pick</b>. Pick " + pick + ".<br>" +
							"Tip: Drag up to see recommendations."));
				}
	
			} else if (round == 2) {
				teamNeeds.setText(Html.fromHtml("<b>Your turn to pick</b>. Round " + round + ", pick " + pick + ".<br>"+
						"Tip: Swipe any player to draft."));
			} else {
				teamNeeds.setText(Html.fromHtml("<b>Your turn</b>. Round " + round + ", pick " + pick + ".<br>" + positionNeeds.describeNeeds()));
			}
	
			recommendedItems.clear();
			recommendedItems.addAll(recommendations);
	
			recommendedAdapter.notifyDataSetChanged();
			
			if (ViewUtils.isFirstOpen(getContext())) {
				// The upsell overlay gets the combined height of the recommendation rows, so it
				// covers exactly that list.
				recommendationsUpsell.getLayoutParams().height = totalListHeight(recommendedList);
			}
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}
	}
	
	/**
	 * Measures every row unconstrained and adds one divider between each pair of rows. For
	 * example, 3 rows of 72 px with a 1 px divider give 216 + 2 = 218. With no rows the result is
	 * minus one divider height.
	 */
	public static int totalListHeight(ListView myListView) {
		Adapter myListAdapter = myListView.getAdapter();
		int totalHeight = 0;
		for (int size = 0; size < myListAdapter.getCount(); size++) {
			View listItem = myListAdapter.getView(size, null, myListView);
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}
		return totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
	}
	
	/**
	 * Switches only between expanded and collapsed; hidden and in-between states are left
	 * unchanged.
	 */
	public void toggleBottomSheet() {
		if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		} else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}
}
