package com.melvalor.draft;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.joshclemm.android.ralvelio.R;

import app.draft.DraftHelper;
import app.draft.Navigator;
import app.draft.PickSpeeds;
import app.draft.ViewUtils;

import draft.DraftDao;

import ralvelio.model.GameSettings;
import ralvelio.model.PlayerProfile;

import base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Provides paradigm for custom settings during mock draft where player can
 * define their own:
 * <ul>
 * <li>Pick</li>
 * <li>Team</li>
 * <li>Draft Speed</li>
 * <li>Draft Parameters</li>
 * <li>etc...</li>
 * </ul>
 */
public class MockDraftSetupActivity extends BaseActivity {

	//draft setup properties
	private Long selectedDraftId;
	/**
	 * Stays null until a team is picked, and the OK button refuses to start while it is null.
	 */
	private Integer draftPosition;//index position within the draft -- everything starts at 0, so if you're picking 1st overall, draft position would be 0
	/**
	 * Replaced by a PickSpeeds.intervalMillis entry once a speed is chosen.
	 */
	private long mockSpeed = 100L;
	private String personas = "";
	/**
	 * -1 leaves nothing preselected in the draft setup dialog.
	 */
	private int selectedSetupIndex = -1; //indicates which draft option was selected
	private boolean useDefaultDraft;//indicates if we're trying to use the default draft option
	private DraftDao setupRepository;

	//data copy indicators
	protected boolean keepDraftedPositions = true;
	protected boolean copyInterested = true;
	protected boolean copyKeepers = true;
	protected boolean copyTradedSpots = true;

	private String buildDraftTitle(GameSettings gameSettings) {
		StringBuilder draftTitle = new StringBuilder();
		// Falls back to 12 teams when teamCount is not positive. The title reads like "12-team
		// Half-PPR" followed by the creation time in parentheses.
		draftTitle.append(gameSettings.teamCount > 0 ? gameSettings.teamCount : 12)
				  .append("-team");
		// Superflex replaces the scoring label in the title. The exact float comparisons work
		// because 1.0 and 0.5 are exactly representable.
		boolean isSuperflex = gameSettings.qbSlots == 2 || gameSettings.superflexSlots >= 1;
		String scoringLabel = gameSettings.pointsPerReception == 1.0F
				? "PPR"
				: gameSettings.pointsPerReception == 0.5F
					? "Half-PPR"
					: "Standard";
		if (isSuperflex) {
			draftTitle.append(" Superflex");
		} else {
			draftTitle.append(" ").append(scoringLabel);
		}
		// Locale.US keeps the AM/PM markers fixed whatever the device locale is.
		String createdAt = new SimpleDateFormat("M/d h:mm a", Locale.US).format(new Date());
		draftTitle.append(" (").append(createdAt).append(")");
		return draftTitle.toString();
	}

	private GameSettings createHalfPprSettings() {
		GameSettings settings = GameSettings.create();
		settings.pointsPerReception = 0.5F;
		return settings;
	}

	private GameSettings createPprSettings() {
		GameSettings settings = GameSettings.create();
		settings.pointsPerReception = 1.0F;
		return settings;
	}

	private GameSettings createStandardSettings() {
		return GameSettings.create();
	}

	private GameSettings createSuperflexSettings() {
		GameSettings settings = GameSettings.create();
		settings.superflexSlots = 1;
		return settings;
	}

	private void setupButtonListeners() {
		((Button) findViewById(R.id.quickStartHalfPPR)).setOnClickListener(v -> startQuickDraft(createHalfPprSettings()));
		((Button) findViewById(R.id.quickStartSuperflex)).setOnClickListener(v -> startQuickDraft(createSuperflexSettings()));
		((Button) findViewById(R.id.quickStartStandard)).setOnClickListener(v -> startQuickDraft(createStandardSettings()));
		((Button) findViewById(R.id.quickStartPPR)).setOnClickListener(v -> startQuickDraft(createPprSettings()));

		//draft setup button
		((Button) findViewById(R.id.settingsButton)).setOnClickListener(v -> showDraftSetupDialog(this));

		//pick + team setup button
		((Button) findViewById(R.id.positionButton)).setOnClickListener(v -> {
			// Team names come from either a chosen draft or the default draft, so one of them must
			// be set first.
			if (selectedDraftId == null && !useDefaultDraft) {
				Toast.makeText(this, "Please define Mock Draft Settings before choosing team", Toast.LENGTH_LONG).show();
			} else {
				showTeamPickerDialog(this);
			}
		});

		//draft speed setup dialog
		((Button) findViewById(R.id.speedButton)).setOnClickListener(v -> showSpeedDialog(this));

		//setup data options
		((Button) findViewById(R.id.dataOptionsButton)).setOnClickListener(v -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(MockDraftSetupActivity.this, R.style.Theme_RalveLio_AlertDialog);
			builder.setTitle("Copy over Data");

			String[] playerInfo = new String[]{"Interested", "Keepers", "Keepers drafted positions", "Traded or manually assigned draft spots"};
			// The order must match playerInfo and the item indices handled in onClick below.
			boolean[] checkboxValues = new boolean[]{copyInterested, copyKeepers, keepDraftedPositions, copyTradedSpots};

			builder.setMultiChoiceItems(playerInfo, checkboxValues,
					  new DialogInterface.OnMultiChoiceClickListener() {
						  public void onClick(DialogInterface dialog, int item, boolean isChecked) {
							  if (item == 0) copyInterested = isChecked;
							  else if (item == 1) copyKeepers = isChecked;
							  else if (item == 2) keepDraftedPositions = isChecked;
							  else if (item == 3) copyTradedSpots = isChecked;
						  }
					  });
			builder.show();
		});

		//player personas options
		((Button) findViewById(R.id.mockPersonasButton)).setOnClickListener(v -> {
			if (selectedDraftId == null && !useDefaultDraft) {
				Toast.makeText(this, "Please define Mock Draft Settings before defining the opponents", Toast.LENGTH_LONG).show();
				TextView tv = (TextView) findViewById(R.id.draftNameLabel);
				tv.setTypeface(null, Typeface.BOLD);
			} else {
				if (selectedDraftId != null) {
					Navigator.openMockOpponentSetup(this, selectedDraftId, personas);
				} else {
					Navigator.openMockOpponentSetup(this, null, personas); //mock settings not set, so use default
				}
			}
		});

		//OK button
		((Button) findViewById(R.id.OkButton)).setOnClickListener(v -> {
			if (selectedDraftId == null && !useDefaultDraft) {
				Toast.makeText(this, "Please define Mock Draft Settings before starting", Toast.LENGTH_LONG).show();
				TextView tv = (TextView) findViewById(R.id.draftNameLabel);
				tv.setTypeface(null, Typeface.BOLD);
			} else if (draftPosition == null || draftPosition >= getTeamNames().size()) {
				Toast.makeText(this, "Please pick Draft Position before starting", Toast.LENGTH_LONG).show();
				TextView tv = (TextView) findViewById(R.id.numTeamsLabel);
				tv.setTypeface(null, Typeface.BOLD);
			} else {
				long mockDraftId;

				//create new draft
				if (useDefaultDraft) {
					GameSettings gameSettings = GameSettings.create();

					PlayerProfile profile = new PlayerProfile();
					profile.setTitle("Default 12 team (mock)");
					profile.setSettings(gameSettings);
					profile.setPreRankings("");
					mockDraftId = setupRepository.insertDraft(profile);
				} else {
					//make copy of draft data via export & import
					Cursor previousSetup = setupRepository.getDraft(selectedDraftId);
					// Stays empty when the draft row is missing, the results are blank, or neither
					// traded spots nor drafted keeper positions are wanted. saveResults then
					// receives an empty list.
					String keepersList = "";
					if (previousSetup.moveToFirst() && previousSetup.getCount() > 0) {
						//need to determine if custom draft style before copying
						String dSettings = previousSetup.getString(previousSetup.getColumnIndex("settings"));
						GameSettings gameSettings = GameSettings.fromLine(dSettings);
						// Returns before export and import, so a Custom draft style never produces
						// a new draft.
						if (gameSettings.draftStyle.equals("Custom")) {
							//custom draft style. cannot use this for mocking!
							Toast.makeText(MockDraftSetupActivity.this, "Cannot use Custom Draft Style for Mock Drafts", Toast.LENGTH_LONG).show();
							previousSetup.close();
							return;
						}

						//only copy results when traded spots or drafted keeper positions are wanted
						if (copyTradedSpots || (copyKeepers && keepDraftedPositions)) {

							//get keepers, if they exist
							Set<String> allKeeperIds = new HashSet<>();
							// Keeper ids are collected only when both keeper options are on.
							// Otherwise the set stays empty, and every entry falls to the
							// traded-spot or cleared branch.
							if (copyKeepers && keepDraftedPositions) {
								String keeperIds = previousSetup.getString(previousSetup.getColumnIndex("keepers"));
								// An empty keepers column is skipped, because splitting "" would
								// give a single blank id.
								if (!keeperIds.equals(""))
									allKeeperIds = new HashSet<>(Arrays.asList(keeperIds.split(",")));
							}

							String dTradedSpots = previousSetup.getString(previousSetup.getColumnIndex("results"));

							//parse out values and save only what we want (current keepers if copy-keepers is enabled)
							StringBuilder validKeepers = new StringBuilder();
							if (dTradedSpots != null && dTradedSpots.trim().length() > 0) {
								String[] playerArr = dTradedSpots.split(",");
								// Results are comma-separated "playerId:ownerId" entries. Only the
								// first entry is checked for a colon; without one, nothing is
								// parsed and keepersList stays empty.
								if (playerArr.length > 0 && playerArr[0].contains(":")) {
									for (String line : playerArr) {
										String[] linePart = line.split(":");
										String ownerId = linePart[1];
										//keep keeper entries as-is; otherwise keep only the owner or clear the entry
										if (allKeeperIds.contains(linePart[0])) {
											validKeepers.append(line + "" + ",");

										} else if (copyTradedSpots) { //with TradeDraftSpots option, add only the draft team owner
											validKeepers.append("0:" + ownerId + ",");
										} else {
											validKeepers.append("0:0,");
										}
									}
								}
								// Drops the trailing comma, so "0:0,17:5," becomes "0:0,17:5".
								if (validKeepers.length() > 0) //chop off last comma
									keepersList = validKeepers.substring(0, validKeepers.length() - 1);
							}
						}
					}
					previousSetup.close();

					// The export and import create a separate copy with a new id. saveResults then
					// replaces that copy's results with the filtered list, so the source draft is
					// left unchanged.
					String exportStr = setupRepository.exportDraft(selectedDraftId, false, true);
					mockDraftId = setupRepository.importDraft(exportStr); //returns new ID for the new draft
					setupRepository.saveResults(mockDraftId, keepersList, copyInterested, copyKeepers);//save the results to only contain keepers/traded picks
				}

				//configure the draft settings
				setupRepository.updateMockSettings(mockDraftId, draftPosition, mockSpeed, personas); //also insures not re-used for mocks
				Intent mockDraftWindowIntent = new Intent(MockDraftSetupActivity.this, MockDraftActivity.class);
				mockDraftWindowIntent.putExtra("draftID", mockDraftId);
				startActivity(mockDraftWindowIntent);

				// Finishing keeps Back from returning to this setup screen after the mock starts.
				MockDraftSetupActivity.this.finish();//we're done
			}
		});
	}

	private void startQuickDraft(GameSettings gameSettings) {
		// Math.random() is in [0, 1), so this gives a zero-based position from 0 to 11.
		int randomDraftPosition = (int) (Math.random() * 12);
		PlayerProfile profile = new PlayerProfile();
		profile.setTitle(buildDraftTitle(gameSettings));
		profile.setSettings(gameSettings);
		profile.setPreRankings("");

		long mockDraftId = setupRepository.insertDraft(profile);
		// Quick drafts skip team picking and use the random position with the current speed and
		// personas.
		setupRepository.updateMockSettings(mockDraftId, randomDraftPosition, mockSpeed, personas);

		Intent mockDraftWindowIntent = new Intent(MockDraftSetupActivity.this, MockDraftActivity.class);
		mockDraftWindowIntent.putExtra("draftID", mockDraftId);
		startActivity(mockDraftWindowIntent);
		MockDraftSetupActivity.this.finish();//we're done
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 0 is the new draft setup; request 13 returns the opponent personas string.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			//draft setup activity -- draft they were working on was returned here
			selectedDraftId = intent.getLongExtra("draftId", -1);
			// Only choice 1 ("Create brand new draft") starts request 0, so this moves the
			// preselected choice from 1 to 2. A missing extra yields an id of -1.
			selectedSetupIndex++;
		} else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
			//personas picking was returned to here
			personas = intent.getStringExtra("personas");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//establish the main content view
		setContentView(R.layout.mock_draft_setup);

		int appBlue = getResources().getColor(R.color.blue);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(appBlue));
		ViewUtils.setStatusBarColor(this, appBlue, 0.75f);

		//setup the database
		setupRepository = new DraftDao(this);
		setupRepository.open();

		//setup buttons
		setupButtonListeners();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				MockDraftSetupActivity.this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public List getTeamNames() {
		List<String> teamNames = new ArrayList<>();
		if (selectedDraftId != null) {
			//load team names from draft settings
			Cursor setupCursor = setupRepository.getDraft(selectedDraftId);
			if (setupCursor.moveToFirst() && setupCursor.getCount() > 0) {
				String dSettings = setupCursor.getString(setupCursor.getColumnIndex("settings"));
				GameSettings gameSettings = GameSettings.fromLine(dSettings);
				String dTeamNames = setupCursor.getString(setupCursor.getColumnIndex("teamnames"));
				DraftHelper.parseTeamNames(gameSettings, dTeamNames, null, teamNames);
			}
			setupCursor.close();
		} else if (useDefaultDraft) {
			//create generic team names for picking
			for (int x = 1; x <= 12; x++) {
				teamNames.add("Team #" + x);
			}
		}
		return teamNames;
	}

	public void showDraftSetupDialog(Context context) {
		//build the dialog box contents if needed
		final List<String> itemsArr = new ArrayList<>();
		final List<Long> IDsArr = new ArrayList<>();
		Cursor drafts = setupRepository.getDrafts();
		if (drafts.moveToFirst() && drafts.getCount() > 0) {

			while (!drafts.isAfterLast()) {
				Long id = drafts.getLong(drafts.getColumnIndex("_id"));
				String title = drafts.getString(drafts.getColumnIndex("title"));
				String mockSpeed = drafts.getString(drafts.getColumnIndex("mockspeed"));
				// A draft with a non-empty mockspeed is treated as a mock and left out of the
				// source list.
				boolean isMockDraft = mockSpeed != null && !mockSpeed.isEmpty();
				if (title != null && !isMockDraft) {
					IDsArr.add(id);
					itemsArr.add(title);
				}
				drafts.moveToNext();
			}
		}
		drafts.close();
		itemsArr.add(0, "Default 12 team draft"); //use this option to setup the mock with a default 12 team example
		itemsArr.add(1, "Create brand new draft"); //option to create a brand new draft

		//the created dialog content to allow players to select their draft to use with the mock
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_RalveLio_AlertDialog);
		builder.setTitle("Start Mock Draft using which draft setup?");
		builder.setSingleChoiceItems(itemsArr.toArray(new CharSequence[0]), selectedSetupIndex,
					 new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int pos) {
							 selectedSetupIndex = pos;
							 if (pos == 0) {
								 //brand new mock with 12 team settings
								 useDefaultDraft = true;
							 } else if (pos == 1) {
								 //setup new draft for mock
								 useDefaultDraft = false;
								 Intent intent = new Intent(context, DetailedSetupActivity.class);
								 intent.putExtra("comingFromMockDraft", true);
								 startActivityForResult(intent, 0);
							 } else {
								 //existing draft
								 useDefaultDraft = false;
								 Long id = IDsArr.get(pos - 2); //pos-2 because of current first two indexes
								 if (id != null) {
									 selectedDraftId = id;
								 }
							 }
							 TextView tv = (TextView) findViewById(R.id.draftNameLabel);
							 tv.setTypeface(null, Typeface.NORMAL);
							 dialog.dismiss();
						 }
					 });
		builder.show();
	}

	public void showSpeedDialog(Context context) {
		PickSpeeds.showPickSpeedDialog(context, PickSpeeds.indexOfInterval(mockSpeed),
				(dialog, pos) -> {
					mockSpeed = PickSpeeds.intervalMillis[pos];
					dialog.dismiss();
				});
	}

	public void showTeamPickerDialog(Context context) {
		List teamNames = getTeamNames();

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_RalveLio_AlertDialog);
		builder.setTitle("Pick which team you want to draft for");
		// The chosen list index becomes the zero-based draft position. -1 leaves nothing
		// preselected.
		builder.setSingleChoiceItems((String[]) teamNames.toArray(new String[0]), draftPosition != null ? draftPosition : -1,
					 new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int pos) {
							 //save the picked draft position
							 draftPosition = pos;
							 TextView tv = (TextView) findViewById(R.id.numTeamsLabel);
							 tv.setTypeface(null, Typeface.NORMAL);
							 dialog.dismiss();
						 }
					 });
		builder.show();
	}
}
