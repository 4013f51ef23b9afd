/*
 * Reuses the inherited team list, opening the depth chart for the tapped row's team.
 */
package com.melvalor.draft;

import android.view.View;
import android.widget.AdapterView;

import app.draft.Navigator;

public class DepthChartTeamListActivity extends TeamListActivity {

	@Override
	public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
		// The row position indexes teamNames directly, so the list rows must stay in teamNames
		// order.
		Navigator.openTeamDepth(this, teamNames[pos]);
	}

}
