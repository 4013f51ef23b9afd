/*
 * Shows the full player list (list type 1) with header controls for sorting, filtering and name
 * search, all acting on one PlayerAdapter built over the players list. onAttach captures the host
 * listener, onViewCreated wires the header views, and onActivityCreated builds the adapter, sets
 * the initial sort name and notifies the host. A sort pick goes through setSortOrder to
 * SortComparators.applySort, and a filter pick stores its category and value before applyFilter
 * hands it to one of the adapter's filters. Both paths end in updateHeaders. restoreFilters
 * replays the stored sort and filter, and the setters that touch the adapter need
 * onActivityCreated to have run first.
 */
package ralvelio.fragments;

import ralvelio.model.GameSettings;
import ralvelio.model.Player;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;

import com.joshclemm.android.ralvelio.R;

import app.dialog.FilterDialog;
import app.dialog.SortDialog;
import app.draft.Analytics;
import app.draft.Navigator;
import app.draft.SortComparators;
import app.draft.ViewUtils;
import app.draft.ui.PlayerAdapter;
import app.draft.ui.PlayerListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Player list screen with sort, filter and search controls. The host context must implement
 * EditDefaultListListener, or onAttach throws ClassCastException.
 */
public class RankingsFragment extends ListFragment implements OnItemClickListener {
	/**
	 * Assigned in onAttach and called once at the end of onActivityCreated.
	 */
	private EditDefaultListListener listener;

	public static interface EditDefaultListListener {
		public void onListChanged();
	}

	/**
	 * The adapter is built over this players list, so setPlayers refills the list in place and
	 * does not replace it.
	 */
	private PlayerAdapter adapter;
	private ArrayList players;

	private View sortLayout, filterLayout, searchLayout; // Sort and filter and search button
	private TextView sortTextView, filterTextView; // Sort and filter label
	private EditText searchEditor;
	private ImageButton searchHideButton;

	/**
	 * sortValue holds the sort option's display name. filterType is one of "Position", "Depth",
	 * "Team" or "Other", and filterValue is the value last passed to applyFilter.
	 */
	private String sortValue, filterType, filterValue;
	/**
	 * Each filter-dialog listener clears the other three fields, so at most one of these is
	 * non-null after a dialog pick.
	 */
	private String positionFilter, depthFilter, otherFilter, teamFilter;

	// Sort or filter dialog currently shown
	private AlertDialog dialog;

	/**
	 * filterType starts as "Position" so restoreFilters and updateHeaders have a category before
	 * any filter is chosen.
	 */
	public RankingsFragment() {
		filterType = "Position";
		positionFilter = null;
		depthFilter = null;
		otherFilter = null;
		teamFilter = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerForContextMenu(this.getListView());
		this.getListView().setDividerHeight(1);

		players = new ArrayList(1050);

		adapter = new PlayerAdapter(getActivity(), R.layout.edit_default_row, players);
		// Sets this list's type to 1. The excluded and my-rankings fragments use 0 and 2 for the
		// same adapter class.
		adapter.setListType(1);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);

		// Set initial sort values
		sortValue = "Value Over Replacement (VOR)";

		// listener is assigned only in onAttach. If onAttach has not run first, this throws
		// NullPointerException.
		listener.onListChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_defaultlist, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Initialize sort click listeners
		sortTextView = (TextView) view.findViewById(R.id.sortText);
		sortLayout = view.findViewById(R.id.sortTextLayout);
		sortLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSortDialog();
			}
		});

		// Initialize filter click listeners
		filterTextView = (TextView) view.findViewById(R.id.filterText);
		filterLayout = view.findViewById(R.id.filterTextLayout);
		filterLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFilterLayoutClicked();
			}
		});

		// Subviews
		searchLayout = view.findViewById(R.id.playerSearch);
		searchHideButton = (ImageButton) view.findViewById(R.id.searchHideButton);
		searchEditor = (EditText) view.findViewById(R.id.nameEditor);
		// The text is cleared before any TextWatcher is attached, so this does not start a search.
		searchEditor.setText("");

		searchHideButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSearch();
			}
		});

		view.findViewById(R.id.searchLayout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSearch();
			}
		});
	}

	/**
	 * Does not notify the adapter, so call refreshList afterwards. Throws NullPointerException if
	 * called before onActivityCreated has created the list.
	 */
	public void setPlayers(List players) {
		this.players.clear();
		this.players.addAll(players);
	}

	/**
	 * Returns null until onActivityCreated has built the adapter.
	 */
	public PlayerListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			listener = (EditDefaultListListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement EditDefaultListListener");
		}
	}

	// Add a player back to the list
	public void addPlayer(Player player) {
		// Inserts by the adapter's current ordering instead of appending. Unlike the other
		// fragments' addPlayer, this method does not call notifyDataSetChanged itself.
		this.getAdapter().insertSorted(player);
	}

	public void refreshList() {
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * Sort and filter
	 */
	public void setSortOrder(String sortValue) {
		this.sortValue = sortValue;// Keep track of current sort value
		// The adapter is reordered first, and then updateHeaders shows the new name. This needs
		// both the adapter and sortTextView to exist.
		SortComparators.applySort(sortValue, this.adapter);
		updateHeaders();
	}

	/**
	 * Attached only while the search row is visible (see toggleSearch), and it forwards every text
	 * change to filterSearch.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start,  int before, int count) {
			filterSearch(s);
		}
	};

	public void filterSearch(CharSequence constraint) {
		adapter.getDefaultFilter().filter(constraint);
	}

	public void showFilterDialog() {
		// Pass current filter types
		final FilterDialog filterDialog = new FilterDialog(getActivity(), false,  filterType, positionFilter, depthFilter,  teamFilter, otherFilter, GameSettings.create());
		filterDialog.setPositionItemClickListener(new OnItemClickListener() { // Position listener
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				filterType = "Position";
				depthFilter = null;
				otherFilter = null;
				teamFilter = null;
				// Position 0 is the "All" entry, so it clears this category. Any other row is
				// turned into its option text by the dialog.
				if (position != 0)
					positionFilter = filterDialog.getPositionOption(position);
				else
					// Deselected All
					positionFilter = null;

				applyFilter(filterType, positionFilter);
				// dialog is assigned at the end of showFilterDialog, before the user can click, so
				// it refers to this filter dialog when the click arrives.
				dialog.dismiss();
			}
		});
		filterDialog.setDepthItemClickListener(new OnItemClickListener() { // Depth listener
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				filterType = "Depth";
				positionFilter = null;
				otherFilter = null;
				teamFilter = null;
				if (position != 0)
					depthFilter = filterDialog.getDepthOption(position);
				else
					// Deselected all
					depthFilter = null;

				applyFilter(filterType, depthFilter);
				dialog.dismiss();
			}
		});

		filterDialog.setTeamItemClickListener(new OnItemClickListener() { // Team listener
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The same pattern as the position listener: set the category, clear the
						// other three, and take position 0 as "All".
						filterType = "Team";// What field we're filtering on
						positionFilter = null;
						depthFilter = null;
						otherFilter = null;
						if (position != 0)
							teamFilter = filterDialog.getTeamOption(position);
						else
							// Deselected All
							teamFilter = null;

						applyFilter(filterType, teamFilter);
						dialog.dismiss();
					}
				});

		filterDialog.setOtherItemClickListener(new OnItemClickListener() { // Other listener
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				filterType = "Other";
				positionFilter = null;
				depthFilter = null;
				teamFilter = null;
				if (position != 0)
					otherFilter = filterDialog.getOtherOption(position);
				else
					// All
					otherFilter = null;

				applyFilter(filterType, otherFilter);
				dialog.dismiss();
			}
		});
		dialog = filterDialog.create();
		dialog.show();
	}

	/**
	 * filterType is not set here; callers set it beforehand. filterValue is stored before dispatch
	 * so restoreFilters can replay it. A null "Other" value resets through the position filter
	 * with a null constraint. A non-null "Other" value that matches none of the four names changes
	 * no filter, but the headers still refresh.
	 */
	public void applyFilter(String field, String filter) {
		// Set our instance values to easily restore later
		this.filterValue = filter;
		if ("Position".equals(field))
			filterPosition(filter);
		else if ("Depth".equals(field))
			filterDepth(filter);
		else if ("Team".equals(field))
			adapter.getTeamFilter().filter((filter != null) ? filter.split(" - ")[0] : null);
		else if ("Other".equals(field)) {
			if (filter == null) {
				filterPosition(null);
			} else if (filter.equals("Rookies")) {
				Analytics.logEvent("Filter", "Filter type", "Rookies");
				filterRookies("2025");
			} else if (filter.equals("Sleepers")) {
				Analytics.logEvent("Filter", "Filter type", "Sleepers");
				filterSleepers();
			} else if (filter.equals("Busts")) {
				Analytics.logEvent("Filter", "Filter type", "Busts");
				filterBusts();
			} else if (filter.equals("RB Handcuffs")) {
				Analytics.logEvent("Filter", "Filter type", "RB Handcuffs");
				filterRb2();
			}
		} else
			com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Unknown filter " + field);

		updateHeaders();
	}

	public void filterPosition(CharSequence constraint) {
		adapter.getPositionFilter().filter(constraint);
	}

	public void filterDepth(CharSequence constraint) {
		adapter.getDepthFilter().filter(constraint);
	}

	public void filterRookies(CharSequence constraint) {
		adapter.getRookieFilter().filter(constraint);
	}

	public void filterRb2() {
		adapter.getRb2Filter().filter("RB2");
	}

	public void filterSleepers() {
		adapter.getSleeperFilter().filter("sleeper");
	}

	public void filterBusts() {
		adapter.getBustFilter().filter("busts");
	}

	/**
	 * Needs sortValue to be non-null, which onActivityCreated guarantees. For example, filterType
	 * "Team" with filterValue "X - Y" shows "Filter: X", and a null filterValue shows "Filter:
	 * All".
	 */
	public void updateHeaders() {
		// Update headers
		String prettySortName = ViewUtils.shortenRankingName(sortValue.toString());
		sortTextView.setText(Html.fromHtml("Sorted: <b>" + prettySortName + "</b>"));
		String filterName = "All";
		if (filterValue != null && filterType == "Team")
			filterName = filterValue.split(" - ")[0];
		else if (filterValue != null)
			filterName = filterValue;
		filterTextView.setText(Html.fromHtml("Filter: <b>" + filterName + "</b>  "));
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Player selectedPlayer = getAdapter().getItem(position);
		Navigator.openPlayerDetails(getActivity(), selectedPlayer);
	}

	public void onFilterLayoutClicked() {
		showFilterDialog();
	}

	/**
	 * The branch reads the visibility just set, so it runs on the row's new state. The watcher is
	 * added on show and removed on hide, which keeps it from being attached twice.
	 */
	public void toggleSearch() {
		// Toggle search
		searchLayout.setVisibility(searchLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		if (searchLayout.getVisibility() == View.VISIBLE) {
			searchEditor.addTextChangedListener(searchWatcher);

			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchEditor, InputMethodManager.SHOW_FORCED);
		} else {
			// Clearing the text while the watcher is still attached sends an empty constraint to
			// filterSearch before the watcher is removed. In the reverse order, the last search
			// text would stay applied to the list.
			searchEditor.setText("");
			searchEditor.removeTextChangedListener(searchWatcher);

			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// Clicked sort option
	public void showSortDialog() {
		final SortDialog rankingDialog = new SortDialog(getActivity(), null, sortValue,  false, false, false, true);
		rankingDialog.setItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				String displayName = rankingDialog.getOption(position);
				// setSortOrder stores the chosen display name, so the next SortDialog opens with
				// it as the current value.
				setSortOrder(displayName);
				dialog.dismiss();
			}
		});
		// Replaces any earlier dialog reference, so the item listener above dismisses this sort
		// dialog.
		dialog = rankingDialog.create();
		dialog.show();
	}

	/**
	 * Replays the stored sort and filter through setSortOrder and applyFilter, so the adapter and
	 * the headers both update. Replaying the filter uses the filterType left by the last dialog
	 * pick.
	 */
	public void restoreFilters() {
		if (sortValue != "Default Consensus Rankings (CR)") {
			setSortOrder(sortValue);
		}
		if (filterValue != null) {
			applyFilter(filterType, filterValue);
		}
	}

	/**
	 * This and the two setters below pass straight to the adapter, so they need onActivityCreated
	 * to have run.
	 */
	public void setFooterButton(Button button) {
		adapter.setFooterButton(button);
	}

	public void setMyRankingsFragment(MyRankingsFragment myRankingsFragment) {
		adapter.setMyRankingsFragment(myRankingsFragment);
	}

	public void setExcludedFragment(ExcludedFragment excludedFragment) {
		adapter.setExcludedFragment(excludedFragment);
	}
}
