/*
 * Lists every team named in a string-array resource and opens the chosen team's screen on tap.
 * Each row takes its name from the array, then looks that name up in the map from
 * NflSchedule.getTeams() to fill in colour, name, division, bye week and abbreviation. The adapter
 * and the click handler share the same array, so a list position indexes the same name in both.
 */
package com.melvalor.draft;

import ralvelio.model.Record;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.joshclemm.android.ralvelio.R;

import app.draft.Navigator;
import app.draft.ViewUtils;

import app.playerdata.NflSchedule;

import base.BaseActivity;

import java.util.LinkedHashMap;

public class TeamListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected String[] teamNames;
	@SuppressWarnings("rawtypes")
	private LinkedHashMap teamRecords;
	private TeamAdapter adapter;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depth_chart_activity);

		// Raw map keyed by team name; its values are cast to Record only when a row is drawn.
		teamRecords = NflSchedule.getTeams();
		teamNames = getResources().getStringArray(R.array.teamArray);
		// The adapter is built from the same array that onItemClick reads, so row positions line
		// up with teamNames.
		adapter = new TeamAdapter(this, R.layout.depth_chart_team_row, teamNames);

		final ListView listView = (ListView) findViewById(android.R.id.list);        
		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		listView.setDividerHeight(1);
		// The empty view shows only while the adapter reports no rows.
		listView.setEmptyView(findViewById(android.R.id.empty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the display name from the resource array, not the record, to the team screen.
		Navigator.openTeam(this, teamNames[position]);
	}

	public class TeamAdapter extends ArrayAdapter<String> {

		private LayoutInflater inflater;
		private int layoutResId;

		public TeamAdapter(Context context, int layoutId, String[] values) {
			super(context, layoutId, values);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutResId = layoutId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TeamViewHolder holder;

			View rowView = convertView;
			if (rowView == null) {
				// Inflated without a parent, so the parent's layout params are not applied to the
				// row root.
				rowView = inflater.inflate(layoutResId, null);

				holder = new TeamViewHolder();
				holder.block = rowView.findViewById(R.id.block);
				holder.topText = (TextView) rowView.findViewById(R.id.toptext);
				holder.division = (TextView) rowView.findViewById(R.id.division);
				holder.byeWeek = (TextView) rowView.findViewById(R.id.byeWeek);
				holder.teamPosition = (TextView) rowView.findViewById(R.id.team_pos);

				rowView.setTag(holder);
			} else {
				holder = (TeamViewHolder) convertView.getTag();
			}

			@SuppressWarnings("unchecked")
			Record record = ((Record) teamRecords.get(teamNames[position]));

			// The circle badge is tinted with the team's home colour.
			holder.block.setBackgroundDrawable(ViewUtils.tintDrawable(getContext(), R.drawable.circle_drawable, record.homeColor));
			holder.topText.setText(record.name);
			holder.division.setText(record.division);
			holder.byeWeek.setText("Bye Week: " + record.byeWeek);
			holder.teamPosition.setText(record.abbreviation);
			return rowView;
		}

		// Simple ViewHolder so a recycled row's views are not looked up again
		class TeamViewHolder {
			View block;
			TextView topText;
			TextView division;
			TextView byeWeek;
			TextView teamPosition;
		}
	}
}
