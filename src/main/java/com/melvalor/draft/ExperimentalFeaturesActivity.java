/*
 * Binds five checkboxes to boolean default shared preferences, each defaulting to true, and writes
 * every toggle back as soon as it changes. While ViewUtils.isFirstOpen returns true, four of them
 * (recommendations, dropoff, odds and tiers) get " (for Pro users)" appended to their labels and
 * are disabled. The bye-week checkbox is never gated. The recommendations row is always hidden,
 * though its checkbox is still bound. The home button closes the screen.
 */
package com.melvalor.draft;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.draft.ViewUtils;

import com.joshclemm.android.ralvelio.R;

public class ExperimentalFeaturesActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experimental_features);

		// Values are read once here; changes made elsewhere while the screen is open are not
		// reflected.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean showByeConflicts = prefs.getBoolean("prefShowByeConflicts", true);
		final boolean showOdds = prefs.getBoolean("prefShowOdds", true);
		final boolean showTiers = prefs.getBoolean("prefShowTiers", true);
		final boolean showDropoff = prefs.getBoolean("prefShowDropoff", true);
		final boolean showRecommendations = prefs.getBoolean("prefShowRecommendations", true);

		// The whole row is hidden, yet its checkbox keeps its state and listener below.
		findViewById(R.id.recommendedRow).setVisibility(View.GONE);
		CheckBox recommended = (CheckBox) findViewById(R.id.recommended);
		recommended.setChecked(showRecommendations);
		recommended.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// apply() writes asynchronously, so the toggle does not block the UI thread.
				prefs.edit().putBoolean("prefShowRecommendations", isChecked).apply();
			}
		});
		// isFirstOpen is called once for each checkbox, so all four gated boxes follow the same
		// result only as long as it returns the same value every time.
		if (ViewUtils.isFirstOpen(this)) {
			TextView roundRobinLabel = (TextView) findViewById(R.id.recommmendedLabel);
			roundRobinLabel.setText(roundRobinLabel.getText() + " (for Pro users)");
			recommended.setEnabled(false);
			// Disabling and making the box non-clickable leaves the stored preference unchanged.
			recommended.setClickable(false);
		}

		final CheckBox dropoff = (CheckBox) findViewById(R.id.dropoff);
		dropoff.setChecked(showDropoff);
		dropoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean("prefShowDropoff", isChecked).apply();
			}
		});
		if (ViewUtils.isFirstOpen(this)) {
			TextView dropoffLabel = (TextView) findViewById(R.id.dropoffLabel);
			dropoffLabel.setText(dropoffLabel.getText() + " (for Pro users)");
			dropoff.setEnabled(false);
			dropoff.setClickable(false);
		}

		final CheckBox odds = (CheckBox) findViewById(R.id.odds);
		odds.setChecked(showOdds);
		odds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean("prefShowOdds", isChecked).apply();
			}
		});
		if (ViewUtils.isFirstOpen(this)) {
			TextView oddsLabel = (TextView) findViewById(R.id.oddsLabel);
			oddsLabel.setText(oddsLabel.getText() + " (for Pro users)");
			odds.setEnabled(false);
			odds.setClickable(false);
		}

		CheckBox tiers = (CheckBox) findViewById(R.id.tiers);
		tiers.setChecked(showTiers);
		tiers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean("prefShowTiers", isChecked).apply();
			}
		});
		if (ViewUtils.isFirstOpen(this)) {
			TextView tierLabel = (TextView) findViewById(R.id.tiersLabel);
			tierLabel.setText(tierLabel.getText() + " (for Pro users)");
			tiers.setEnabled(false);
			tiers.setClickable(false);
		}

		// Bye-week conflicts have no gate, so this box stays editable in every case.
		CheckBox byeWeek = (CheckBox) findViewById(R.id.byeWeek);
		byeWeek.setChecked(showByeConflicts);
		byeWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean("prefShowByeConflicts", isChecked).apply();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's home button just closes the screen.
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
