/*
 * Lets the user rename and reorder the teams of one saved draft, then writes the new order back to
 * the database. onCreate opens DraftDao and reads the draft given by the "draftID" extra. It
 * splits the stored comma-separated names into the shared teamNames list, padding up to the
 * settings' team count with "Team #n" defaults. Dragging, shuffling and the per-row edit dialog
 * all change teamNames in place and enable OK. OK joins the list back with commas and saves it,
 * but refuses any name that contains a comma. The DAO stays open until onDestroy closes it.
 */
package com.melvalor.draft;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.joshclemm.android.ralvelio.R;
import com.mobeta.android.dslv.DragSortListView;

import draft.DraftDao;

import ralvelio.model.GameSettings;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TeamNameSetupActivity extends BaseActivity {

    /**
     * Opened in onCreate; onDestroy closes it and sets it to null.
     */
    private DraftDao dbHelper;

    /**
     * Row id of the draft being edited; it is -1 when the intent carries no "draftID" extra.
     */
    private long draftId;
    /**
     * Shared by the adapter, the drop listener, shuffle and save; its order is the order that gets
     * saved.
     */
    private List teamNames;
    private DragSortListView listView;
    private TeamNameAdapter adapter;
    /**
     * Starts disabled and is enabled by the first edit, drag or shuffle, so an untouched list can
     * only be cancelled.
     */
    private Button okButton;
    /**
     * Index of the user's own team, read from the draft's "myposition" column; it stays -1 when
     * that value is blank. The drop listener updates it when that row is dragged.
     */
    private int selectedPosition = -1;

    /**
     * Always returns exactly size names. Null input, or a string of one character or less, gives
     * all defaults. Example: "Ann,Bo" with size 4 gives [Ann, Bo, Team #3, Team #4]. Names past
     * size are dropped, and pieces are not trimmed.
     */
    public static List splitTeamNames(String teamNamesText, int size) {
        List teamList = new ArrayList(size);
        String[] teamArray;
        if (teamNamesText == null || teamNamesText.length() <= 1) {
            teamArray = null;
        } else {
            teamArray = teamNamesText.split(",");
        }
        for (int x = 0; x < size; x++) {
            if (teamArray != null && x < teamArray.length) {
                teamList.add(teamArray[x]);
            } else {
                // Defaults are 1-based, so index 0 becomes "Team #1".
                teamList.add("Team #" + (x + 1));
            }
        }
        return teamList;
    }

    /**
     * Builds the same padded list as splitTeamNames but joins it with ", " for display. The final
     * substring removes the trailing separator, so [A, B] gives "A, B".
     */
    public static String joinTeamNames(String teamNamesText, int size) {
        List teamList = splitTeamNames(teamNamesText, size);
        StringBuilder result = new StringBuilder();
        Iterator iterator = teamList.iterator();
        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            result.append(s);
            result.append(", ");
        }
        return result.substring(0, result.length() - 2);
    }

    private void loadDraft() {
        // Fills selectedPosition and teamNames from the draft's row. If there is no row, or title
        // or settings is null, teamNames is left unchanged.
        Cursor cursor = this.dbHelper.getDraft(this.draftId);
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            cursor.getLong(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String settingsLine = cursor.getString(cursor.getColumnIndex("settings"));
            String teamNamesText = cursor.getString(cursor.getColumnIndex("teamnames"));
            String myPosition = cursor.getString(cursor.getColumnIndex("myposition"));
            // A blank value leaves selectedPosition at -1.
            if (!"".equals(myPosition)) {
                this.selectedPosition = Integer.parseInt(myPosition);
            }
            if (title != null && settingsLine != null) {
                // The team count in the draft's settings line sets the list length, not the number
                // of names stored.
                this.teamNames = splitTeamNames(teamNamesText, GameSettings.fromLine(settingsLine).teamCount);
            }
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
    }

    private void shuffleTeams() {
        // Reorders the shared list in place and counts as an edit, so OK becomes available.
        Collections.shuffle(this.teamNames);
        this.okButton.setEnabled(true);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Joins the names with bare commas and stores them. If any name contains a comma it returns
     * false without saving, because a comma is what splitTeamNames splits on. A null entry is
     * saved as its "Team #n" default.
     */
    private boolean saveTeamNames() {
        StringBuilder result = new StringBuilder();
        for (int x = 0; x < this.teamNames.size(); x++) {
            String name = (String) this.teamNames.get(x);
            if (name == null) {
                name = "Team #" + (x + 1);
            }
            if (name.contains(",")) {
                return false;
            }
            result.append(name);
            result.append(",");
        }
        // Drops the trailing comma; an empty list is stored as "".
        String names = result.length() > 0 ? result.substring(0, result.length() - 1) : "";
        this.dbHelper.setTeamNames(this.draftId, names);
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_names_reorder);
        this.draftId = getIntent().getLongExtra("draftID", -1);
        this.dbHelper = new DraftDao(this);
        this.dbHelper.open();
        // Must run before the adapter is attached, because getCount and getItem read teamNames.
        loadDraft();
        this.listView = (DragSortListView) findViewById(android.R.id.list);
        this.adapter = new TeamNameAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setDropListener(this.dropListener);
        this.okButton = (Button) findViewById(R.id.OkButton);
        // Disabled until something changes; see the okButton field.
        this.okButton.setEnabled(false);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TeamNameSetupActivity.this.saveTeamNames()) {
                    TeamNameSetupActivity.this.setResult(RESULT_OK);
                    TeamNameSetupActivity.this.finish();
                    return;
                }
                // The activity stays open after a rejected save so the user can fix the name; the
                // duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(TeamNameSetupActivity.this, "No commas allowed, please update and save again", 1).show();
            }
        });
        ((Button) findViewById(R.id.CancelButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TeamNameSetupActivity.this.finish();
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.team_names_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Closes the DAO opened in onCreate before the activity is torn down; nulling it makes a
     * second close a no-op.
     */
    protected void onDestroy() {
        if (this.dbHelper != null) {
            this.dbHelper.close();
            this.dbHelper = null;
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.menuRandomize) {
            shuffleTeams();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onResume() {
        super.onResume();
    }

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        public void drop(int from, int to) {
            // Moves by removing the dragged row and reinserting its name at the drop index; the
            // list keeps the same names, only reordered.
            String item = TeamNameSetupActivity.this.adapter.getItem(from);
            TeamNameSetupActivity.this.okButton.setEnabled(true);
            TeamNameSetupActivity.this.adapter.removeTeam(from);
            TeamNameSetupActivity.this.adapter.insertTeam(item, to);
            TeamNameSetupActivity.this.adapter.notifyDataSetChanged();
            // The tracked index follows its row only when the dragged row is the user's own team.
            if (TeamNameSetupActivity.this.selectedPosition >= 0 && TeamNameSetupActivity.this.selectedPosition == from) {
                TeamNameSetupActivity.this.selectedPosition = to;
            }
        }
    };

    /**
     * Reads and writes the activity's teamNames directly instead of holding a copy, so every
     * change made through it is what saveTeamNames stores.
     */
    private class TeamNameAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public TeamNameAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public String getItem(int position) {
            return (String) TeamNameSetupActivity.this.teamNames.get(position);
        }

        public void insertTeam(String item, int position) {
            TeamNameSetupActivity.this.teamNames.add(position, item);
        }

        public void removeTeam(int position) {
            TeamNameSetupActivity.this.teamNames.remove(position);
        }

        /**
         * Row ids are positions, so a row's id changes when it moves.
         */
        public long getItemId(int position) {
            return (long) position;
        }

        public int getCount() {
            return TeamNameSetupActivity.this.teamNames.size();
        }

        public View getView(final int position, View rowView, ViewGroup parent) {
            TeamNameViewHolder holder;
            if (rowView == null) {
                holder = new TeamNameViewHolder();
                rowView = this.inflater.inflate(R.layout.team_name_row, (ViewGroup) null);
                holder.number = (TextView) rowView.findViewById(R.id.block);
                holder.name = (TextView) rowView.findViewById(R.id.name);
                holder.changeButton = (Button) rowView.findViewById(R.id.change_button);
                rowView.setTag(holder);
            } else {
                holder = (TeamNameViewHolder) rowView.getTag();
            }
            // Rebound on every getView call, so a recycled row's button edits the row's current
            // position.
            holder.changeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeamNameSetupActivity.this, R.style.Theme_RalveLio_AlertDialog);
                    final View dialogView = ((LayoutInflater) TeamNameSetupActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_edit_team_name, (ViewGroup) null);
                    final EditText text = (EditText) dialogView.findViewById(R.id.name);
                    // Default names become a hint rather than text, so the field opens empty and
                    // the default is kept unless something is typed.
                    if (TeamNameAdapter.this.getItem(position).startsWith("Team #")) {
                        text.setHint(TeamNameAdapter.this.getItem(position));
                    } else {
                        text.setText(TeamNameAdapter.this.getItem(position));
                    }
                    // Simulate a tap so the field gets focus and the keyboard opens
                    text.postDelayed(new Runnable() {
                        public void run() {
                            // Action 0 is ACTION_DOWN and 1 is ACTION_UP, both at 0,0. They run
                            // 100 ms after posting, once builder.show() below has run.
                            text.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, 0.0f, 0.0f, 0));
                            text.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0f, 0.0f, 0));
                        }
                    }, 100);
                    builder.setCancelable(true);
                    builder.setView(dialogView);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Editable newName = text.getText();
                            // Empty or whitespace-only input is ignored; otherwise the untrimmed
                            // text replaces the name. Commas are accepted here and rejected only
                            // on save.
                            if (newName != null && newName.toString().trim().length() > 0) {
                                TeamNameSetupActivity.this.okButton.setEnabled(true);
                                TeamNameSetupActivity.this.teamNames.set(position, newName.toString());
                                TeamNameAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                }
            });
            // Numbers are shown 1-based, matching the "Team #n" defaults.
            String number = "" + (position + 1);
            holder.number.setText(number);
            holder.name.setText(getItem(position));
            return rowView;
        }

        class TeamNameViewHolder {
            TextView name;
            TextView number;
            Button changeButton;

            TeamNameViewHolder() {}
        }
    }
}
