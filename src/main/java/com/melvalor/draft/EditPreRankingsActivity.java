/*
 * Lets the user edit one draft's pre-rankings across three tabbed list fragments: excluded
 * players, the default list and the user's own ordered rankings. onCreate opens the DAO, finds or
 * creates the fragments and wires the pager and buttons. onResume then starts RankingsLoadTask,
 * which reads the draft row and splits players into three lists in the background. It waits on a
 * latch until all three fragments have called onListChanged and then hands the lists to the
 * fragments on the UI thread. Edits call onOrderChanged, which enables OK; saveRankings writes the
 * ids back and disables OK.
 */
package com.melvalor.draft;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import adapters.TabPagerAdapter;

import base.BaseActivity;

import com.melvalor.draft.tabs.SlidingTabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import draft.DraftDao;

import ralvelio.fragments.ExcludedFragment;
import ralvelio.fragments.MyRankingsFragment;
import ralvelio.fragments.RankingsFragment;

import ralvelio.model.Player;

import app.draft.Dialogs;
import app.draft.Navigator;
import app.draft.PlayerRanker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class EditPreRankingsActivity extends BaseActivity
		implements RankingsFragment.EditDefaultListListener, MyRankingsFragment.EditMyRankingsListener,
		ExcludedFragment.ExcludedListener {

	protected CharSequence title = null;
	private ProgressDialog progressDialog;
	private DraftDao database;
	private SlidingTabLayout slidingTabs;
	private Button okButton;
	/**
	 * Set only when the draft row is found, so onResume retries the load until it has succeeded
	 * once.
	 */
	private boolean hasLoaded;
	private long draftId;
	private RankingsFragment defaultListFragment;
	private MyRankingsFragment myRankingsFragment;
	private ExcludedFragment excludedFragment;
	/**
	 * allPlayers starts with every player from the rankings file and loses each one that is moved
	 * into excludedPlayers or preRanked.
	 */
	private ArrayList allPlayers;
	private ArrayList excludedPlayers;
	private ArrayList preRanked;
	/**
	 * Counts down once per fragment report; RankingsLoadTask blocks on it before publishing the
	 * lists.
	 */
	private CountDownLatch loadLatch;

	@Override
	public void onListChanged() {
		// The latch is created once in onCreate, so after it reaches zero a later load (such as
		// after a reset) passes await immediately.
		loadLatch.countDown();
	}

	@Override
	public void onOrderChanged() {
		// The OK button's enabled state doubles as the unsaved-changes flag that saveRankings
		// checks.
		okButton.setEnabled(true);
	}

	/**
	 * Moves the first bulkMoveAmount players of the default list, in order, to the end of My
	 * Rankings, or all of them when fewer are left.
	 */
	private void moveTopPlayersDown(int bulkMoveAmount) {
		Player curPlayer;
		// Each pass takes index 0, so removal shifts the next player to the front; with 30 players
		// left and 50 requested, 30 move and the loop stops on the count check.
		for (int i = 0; i < bulkMoveAmount && defaultListFragment.getAdapter().getCount() > 0; i++) {
			curPlayer = defaultListFragment.getAdapter().getItem(0);
			defaultListFragment.getAdapter().removeDrafted(curPlayer);
			myRankingsFragment.getAdapter().addPlayer(curPlayer);
		}
		// Marks the rankings dirty even if no player was moved.
		onOrderChanged();
	}

	/**
	 * Clamps the target index into the list: with 25 players, index 20 and +10 gives min(30, 24) =
	 * 24, and index 5 and -10 gives max(-5, 0) = 0. Positive deltas move toward the end of the
	 * list.
	 */
	private void movePlayer(Player curPlayer, int originalIndex, int deltaPosition) {
		int new_position;
		if (deltaPosition > 0) {
			new_position = Math.min(originalIndex + deltaPosition, myRankingsFragment.getAdapter().getCount() - 1);
		} else {
			new_position = Math.max(originalIndex + deltaPosition, 0);
		}
		// The clamp was computed on the full count, so after this removal an index of count - 1
		// inserts at the very end.
		myRankingsFragment.getAdapter().removeDrafted(curPlayer);
		myRankingsFragment.getAdapter().insertPlayer(curPlayer, new_position);
		onOrderChanged();
	}

	/**
	 * Looks up fragments by the same tags the pager adapter is given below, so fragments restored
	 * after recreation are reused instead of duplicated.
	 */
	private void initFragments() {
		// Initialize three major fragments
		FragmentManager fm = getSupportFragmentManager();
		excludedFragment = (ExcludedFragment) fm.findFragmentByTag("Excluded");
		defaultListFragment = (RankingsFragment) fm.findFragmentByTag("Default List");
		myRankingsFragment = (MyRankingsFragment) fm.findFragmentByTag("My Rankings");

		FragmentTransaction ft = fm.beginTransaction();
		if (excludedFragment == null) {
			excludedFragment = new ExcludedFragment();
		} else {
			// Restored fragments are removed so they are detached before being handed to the new
			// pager adapter.
			ft.remove(excludedFragment);
		}
		if (defaultListFragment == null) {
			defaultListFragment = new RankingsFragment();
		} else {
			ft.remove(defaultListFragment);
		}
		if (myRankingsFragment == null) {
			myRankingsFragment = new MyRankingsFragment();
		} else {
			ft.remove(myRankingsFragment);
		}
		// Commits only when something was removed, and executes the commit at once so the removal
		// is done before onCreate builds the pager.
		if (!ft.isEmpty()) {
			ft.commit();
			fm.executePendingTransactions();
		}
	}

	/**
	 * Does nothing unless both fragments exist and OK is enabled, so unchanged rankings are never
	 * rewritten.
	 */
	private void saveRankings() {
		if (myRankingsFragment == null || excludedFragment == null || !okButton.isEnabled()) return;
		// Ids are joined with commas in list order: players 12, 7 and 40 give "12,7,40", the
		// format the load task splits on ",". An empty list stores "".
		String preranks = "";
		List prerankedPlayers = myRankingsFragment.getPlayers();
		if (prerankedPlayers.size() > 0) {
			StringBuilder ss = new StringBuilder();
			Iterator playerIterator = prerankedPlayers.iterator();
			while (playerIterator.hasNext()) {
				Player p = (Player) playerIterator.next();
				ss.append(p.playerId);
				ss.append(",");
			}
			if (ss.length() > 0) {
				// Drops the trailing comma left by the loop.
				preranks = ss.substring(0, ss.length() - 1);
			}
		}

		String excludes = "";
		List excludedPlayers = excludedFragment.getPlayers();
		if (excludedPlayers.size() > 0) {
			StringBuilder ss = new StringBuilder();
			Iterator playerIterator = excludedPlayers.iterator();
			while (playerIterator.hasNext()) {
				Player p = (Player) playerIterator.next();
				ss.append(p.playerId);
				ss.append(",");
			}
			if (ss.length() > 0) {
				excludes = ss.substring(0, ss.length() - 1);
			}
		}
		if ((preranks != null) || (excludes != null)) {
			database.updatePrerankExcluded(draftId, preranks, excludes);
		}
		// Disabling OK marks the current state as saved, so the save that runs in onPause is
		// skipped until the next change.
		okButton.setEnabled(false);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids encode the source list as set in onCreateContextMenu: 0 to 4 are My Rankings, 5
		// is Excluded and 6 is the default list; info.position indexes that list's adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Player selected;
		if (item.getItemId() < 5) {
			selected = myRankingsFragment.getAdapter().getItem(info.position);
		} else if (item.getItemId() < 6) {
			selected = excludedFragment.getAdapter().getItem(info.position);
		} else {
			selected = defaultListFragment.getAdapter().getItem(info.position);
		}

		switch (item.getItemId()) {
			case 0:
				// +10 moves the player ten spots further down the list, that is toward higher
				// indexes.
				movePlayer(selected, info.position, +10);
				break;
			case 1:
				movePlayer(selected, info.position, +30);
				break;
			case 2:
				movePlayer(selected, info.position, -10);
				break;
			case 3:
				movePlayer(selected, info.position, -30);
				break;
			case 4:
			case 5:
			case 6:
				Navigator.openPlayerDetails(this, selected);
				break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_edit_prerankings);

			// -1 marks a missing draft id.
			draftId = getIntent().getLongExtra("draftID", -1);
			if (draftId == -1) finish();

			database = new DraftDao(this);
			database.open();

			// Pre-sized to 1100 entries for the full player pool.
			allPlayers = new ArrayList(1100);
			excludedPlayers = new ArrayList();
			preRanked = new ArrayList();
			// Three counts, one for each fragment's onListChanged call.
			loadLatch = new CountDownLatch(3);

			initFragments();

			// Setup pager view with fragments
			ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
			// Keeping all three pages alive means every fragment is created and can report its
			// list, which the load latch waits for.
			mViewPager.setOffscreenPageLimit(3); // Pre-load all three fragments
			TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
			pagerAdapter.addFragment("Excluded", excludedFragment, "Excluded");
			pagerAdapter.addFragment("Default List", defaultListFragment, "Default List");
			pagerAdapter.addFragment("My Rankings", myRankingsFragment, "My Rankings");
			mViewPager.setAdapter(pagerAdapter);
			// Index 1 is the default list, given the order of the addFragment calls above.
			mViewPager.setCurrentItem(1); // Start on the Default List fragment

			slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
			slidingTabs.setDistributeEvenly(true);
			slidingTabs.setTextColor(getResources().getColorStateList(R.drawable.tab_text_selector));
			slidingTabs.setTextSize(11);
			slidingTabs.setViewPager(mViewPager);
			slidingTabs.setBackgroundColor(getResources().getColor(R.color.titlebar));
			slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.white));
			slidingTabs.setDividerColors(Color.parseColor("#00999999"));

			// Setup OK button
			okButton = (Button) findViewById(R.id.OkButton);
			// OK starts disabled so nothing is saved until an edit calls onOrderChanged.
			okButton.setEnabled(false);
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveRankings();
				}

			});

			// Setup Cancel button
			Button cancelButton = (Button) findViewById(R.id.CancelButton);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Rankings Editor");
		if (v == myRankingsFragment.getListView()) {
			menu.add(0, 0, 0, "Move down 10 spots");
			menu.add(0, 1, 1, "Move down 30 spots");
			menu.add(0, 2, 2, "Move up 10 spots");
			menu.add(0, 3, 3, "Move up 30 spots");
			menu.add(0, 4, 4, "Show Player Details");
		} else if (v == excludedFragment.getListView()) {
			menu.add(0, 5, 5, "Show Player Details");
		} else if (v == defaultListFragment.getListView()) {
			menu.add(0, 6, 6, "Show Player Details");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.edit_rankings_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Closes the DAO opened in onCreate.
		database.close();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.menuResetRankings) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage("Warning, custom pre-rankings will reset and cannot be undone");
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the stored rankings, empties the in-memory lists and reloads, so
					// every player returns to the default list.
					database.clearRankings(draftId);
					allPlayers.clear();
					excludedPlayers.clear();
					preRanked.clear();
					new RankingsLoadTask().execute();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		} else if (item.getItemId() == R.id.menuBulkMove) {
			// Moves the top 50 default players into My Rankings in one step.
			int bulkMoveAmount = 50;
			moveTopPlayersDown(bulkMoveAmount);
		} else if (item.getItemId() == R.id.menuEditTips) {
			Dialogs.showTipsDialog(this, "<b>Move players</b> from the default rankings to your rankings. You don't " +
							"need to rank every player, the default rankings will be appended to your rankings.",
					"In My Rankings, <b>press and hold</b> the drag icon on right and drag player up or down. Dragging " +
							"a player towards the bottom of the list will cause the list to scroll.",
					"<b>Long-press</b> each player for more options for moving a player\'s ranking.",
					"Clicking <i>Save</i> will save current pre-rankings.",
					"<em>Tip:</em> You can import these rankings to other drafts.  View the menu in the setup screen.",
					"<em>Tip:</em> You can bulk move 50 players at a time if you want to reorder a large amount.  " +
							"The option is in the menu.");
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Runs on every pause, including after Cancel or Back, so unsaved changes are written
		// whenever the screen is left.
		saveRankings();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only until the first successful read, so returning to the screen keeps in-memory
		// edits.
		if (!hasLoaded) {
			new RankingsLoadTask().execute();
		}
	}

	/**
	 * onPreExecute shows a progress dialog, doInBackground reads and splits the data,
	 * onProgressUpdate forwards to updateProgress, and onPostExecute hands the lists to the
	 * fragments.
	 */
	private class RankingsLoadTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * The draft row's "settings" column names the rankings file that PlayerRanker.loadRankings
		 * uses to fill an id-to-Player map in insertion order. Every player first goes into
		 * allPlayers, and then the "excluded" and "prerank" columns pull their players out.
		 */
		private void loadRankingsFromDatabase() throws IOException {
			LinkedHashMap playerNameMapping = new LinkedHashMap();
			// Progress steps are 50, 60, 80, 90 and 100, against the dialog's maximum of 100.
			publishProgress(50);
			Cursor cursor = database.getDraft(draftId);
			publishProgress(60);
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				FirebaseCrashlytics.getInstance().log("Loading PreRankings");
				String rankings_filename = cursor.getString(cursor.getColumnIndex("settings"));
				PlayerRanker.loadRankings(EditPreRankingsActivity.this, playerNameMapping, rankings_filename);
				allPlayers.addAll(playerNameMapping.values());
				loadExcludedIds(excludedPlayers, playerNameMapping, cursor, "excluded");
				publishProgress(80);
				loadPreRankedIds(preRanked, playerNameMapping, cursor, "prerank");
				publishProgress(90);
				hasLoaded = true;
			}
			// Closed whether or not a row was found.
			cursor.close();
			try {
				// Blocks the background thread until all three fragments have called
				// onListChanged, so applyLoadedRankings runs only after they have reported.
				loadLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			publishProgress(100);
		}


		@Override
		protected Boolean doInBackground(String... params) {
			try {
				loadRankingsFromDatabase();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		protected void applyLoadedRankings(Boolean result) {
			// Setup callbacks and references
			excludedFragment.setRankingsFragment(defaultListFragment);
			defaultListFragment.setExcludedFragment(excludedFragment);
			defaultListFragment.setMyRankingsFragment(myRankingsFragment);
			myRankingsFragment.setRankingsFragment(defaultListFragment);

			// Set ListView footer button references to new button
			excludedFragment.setFooterButton(okButton);
			myRankingsFragment.setFooterButton(okButton);
			defaultListFragment.setFooterButton(okButton);

			// Set fragment lists to new pre-ranking data
			excludedFragment.setPlayers(excludedPlayers);
			excludedFragment.refreshList();

			defaultListFragment.setPlayers(allPlayers);
			defaultListFragment.refreshList();
			// Filters are restored after the default list is refreshed with the new data.
			defaultListFragment.restoreFilters();

			myRankingsFragment.setPlayers(preRanked);
			myRankingsFragment.refreshList();

			// Closes the dialog opened in onPreExecute.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}


		protected void updateProgress(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		/**
		 * Splits the stored comma list and moves each known player from allPlayers to toAddTo in
		 * stored order; ids not in the map are skipped, and a null or blank column adds nothing.
		 */
		void loadExcludedIds(ArrayList toAddTo, LinkedHashMap playerNameMapping, Cursor cursor, String columnname) {
			String playerlist = cursor.getString(cursor.getColumnIndex(columnname));
			if (playerlist != null && playerlist.trim().length() > 0) {
				String players[];
				players = playerlist.split(",");
				for (String playerId : players) {
					if (playerNameMapping.get(playerId) != null) {
						toAddTo.add(playerNameMapping.get(playerId));
						allPlayers.remove(playerNameMapping.get(playerId));
					}
				}
			}
		}

		void loadPreRankedIds(ArrayList toAddTo, LinkedHashMap playerNameMapping, Cursor cursor, String columnname) {
			String playerlist = cursor.getString(cursor.getColumnIndex(columnname));
			if (playerlist != null && playerlist.trim().length() > 0) {
				String players[] = playerlist.split(",");
				for (int i = 0; i < players.length; i++) {
					String playerid = players[i];
					Player player = (Player) playerNameMapping.get(playerid);
					if (player != null) {
						// The rank is the 1-based position in the stored string, unknown ids
						// included: "12,99,7" with 99 unknown gives player 12 rank 1 and player 7
						// rank 3.
						player.personalRank = i + 1;
						toAddTo.add(player);
						allPlayers.remove(playerNameMapping.get(playerid));
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			applyLoadedRankings(result);
		}

		@Override
		protected void onPreExecute() {
			// A new dialog is built for each run, including the reload after a reset.
			progressDialog = new ProgressDialog(EditPreRankingsActivity.this);
			progressDialog.setMax(100);
			progressDialog.setProgress(0);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("Loading Rankings");
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}
	}
}
