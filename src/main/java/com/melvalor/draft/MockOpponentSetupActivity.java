/*
 * Lets the user choose an opponent persona (a DraftStrategy) for each team slot of a mock draft.
 * loadDraftState fills three shared lists from the "draftID" and "personas" intent extras and from
 * DraftDao: teamNames, personaOptions and opponents, where opponents runs parallel to teamNames.
 * TeamNameAdapter draws one row per slot, and each row's change button opens a dialog backed by
 * PersonaDialogAdapter that replaces that one slot. The menu items refill every slot at once. Any
 * edit enables OK, which returns the opponents as comma-separated ids. loadDraftState runs in
 * onCreate and again on every onResume, rebuilding all three lists each time.
 */
package com.melvalor.draft;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;

import com.joshclemm.android.ralvelio.R;
import com.mobeta.android.dslv.DragSortListView;

import draft.DraftDao;

import java.util.ArrayList;
import java.util.List;

import ralvelio.model.GameSettings;

import app.draft3.DraftStrategy;

/**
 * Lets the user pick an opponent persona for each team slot of a mock draft. On OK the chosen
 * persona ids are returned as a comma-separated "personas" extra with {@code RESULT_OK}; Cancel
 * finishes without a result.
 */
public class MockOpponentSetupActivity extends BaseActivity {

    private DragSortListView teamList;
    private TeamNameAdapter teamAdapter;
    /**
     * Starts disabled in onCreate. Every path that changes opponents enables it, so OK can only be
     * pressed after at least one edit.
     */
    Button okButton;

    /** Team names shown for each slot, and all personas that can be chosen. */
    private List teamNames;
    List personaOptions;

    /**
     * -1 means the count is not known yet, and loadDraftState then falls back to 12. Once set, the
     * value survives later reloads unless a stored settings line replaces it.
     */
    private int teamCount = -1;
    /**
     * Read from the "draftID" extra, defaulting to -1. Only a positive value makes loadDraftState
     * query the database.
     */
    private long draftId;
    /**
     * When the "personas" extra is present, it takes precedence over the draft's stored
     * mockpersonas column on every reload.
     */
    private String personasExtra;

    private DraftDao dbHelper;

    /** Serialize the current opponents into a comma-separated persona-id string, one per slot. */
    private String serializeOpponents() {
        // Appends each id followed by a comma, then cuts off the final comma. For example, ids 3,
        // 7 and 1 build "3,7,1," and return "3,7,1". An empty opponents list returns "".
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < opponents.size(); ++i) {
            sb.append(((DraftStrategy)opponents.get(i)).getId());
            sb.append(",");
        }

        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * Always returns exactly teamCount names, and a negative teamCount makes the ArrayList
     * constructor throw. Names are split on commas only when the string is longer than one
     * character. Missing positions become "Team #n" and surplus names are dropped. For example,
     * "Bears,Lions" with teamCount 3 gives [Bears, Lions, Team #3].
     */
    public static List parseTeamNames(String teamNamesString, int teamCount) {
        List teamNames = new ArrayList(teamCount);
        String[] teamNamesArray2 = null;
        if(teamNamesString != null && teamNamesString.length() > 1) {
            teamNamesArray2 = teamNamesString.split(",");
        }

        for(int i = 0; i < teamCount; ++i) {
            if(teamNamesArray2 != null && i < teamNamesArray2.length && teamNamesArray2.length > 0) {
                teamNames.add(teamNamesArray2[i]);
            } else {
                teamNames.add("Team #" + (i + 1));
            }
        }
        return teamNames;
    }

    /**
     * Rebuilds teamNames, personaOptions and opponents. A positive draftId reads the stored draft;
     * anything else, or a draft without stored settings, falls back to 12 slots.
     */
    private void loadDraftState() {
        // Reloaded on every call. The persona dialog indexes into this list by click position.
        personaOptions = DraftStrategy.getAllStrategies();
        String teamNamesString = null;
        String mockPersonas = "";
        if(draftId > 0L) {
            // Only the first row of the cursor is read. The cursor is closed whether or not a row
            // was found.
            Cursor settings = dbHelper.getDraft(draftId);
            if(settings.moveToFirst() && settings.getCount() > 0) {
                settings.getLong(settings.getColumnIndex("_id"));
                String teamNamesString2 = settings.getString(settings.getColumnIndex("title"));
                String draftBoardSettings = settings.getString(settings.getColumnIndex("settings"));
                teamNamesString = settings.getString(settings.getColumnIndex("teamnames"));
                mockPersonas = settings.getString(settings.getColumnIndex("mockpersonas"));
                // teamCount changes only when a settings line is stored. Otherwise it keeps its
                // previous value, which is -1 on the first load.
                if(draftBoardSettings != null) {
                    GameSettings draftBoardSettings1 = GameSettings.fromLine(draftBoardSettings);
                    teamCount = draftBoardSettings1.teamCount;
                }
            }
            settings.close();
        }
        if (teamCount < 0) {
            // With no stored board to size from, 12 slots are used.
            teamCount = 12;
        }

        teamNames = parseTeamNames(teamNamesString, teamCount);
        // Both branches size the list by the teamCount resolved above. The extra string, when
        // present, overrides whatever the database held.
        if(personasExtra != null) {
            opponents = DraftStrategy.parseStrategies(teamCount, personasExtra, -1L);
        } else {
            opponents = DraftStrategy.parseStrategies(teamCount, mockPersonas, -1L);
        }
    }

    /**
     * Replaces every slot using the "Random" spec. If teamCount is zero or less, opponents is left
     * unchanged, but OK is still enabled and the list is redrawn.
     */
    private void randomizeOpponents() {
        if (teamCount > 0)
            opponents = DraftStrategy.parseStrategies(teamCount,"Random",-1L);
        okButton.setEnabled(true);
        teamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the DAO must be open before loadDraftState, and loadDraftState must
        // run before the adapter is attached, because the adapter reads teamNames and opponents.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_names_reorder);
        draftId = this.getIntent().getLongExtra("draftID", -1L);
        personasExtra = this.getIntent().getStringExtra("personas");

        dbHelper = new DraftDao(this);
        dbHelper.open();

        loadDraftState();

        teamList = findViewById(android.R.id.list);
        teamList.setDividerHeight(1);

        teamAdapter = new MockOpponentSetupActivity.TeamNameAdapter(this);
        teamList.setAdapter(teamAdapter);

        okButton = findViewById(R.id.OkButton);
        // Disabled until the user changes a slot, so an untouched lineup cannot be confirmed.
        // Cancel then finishes with no result.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // Uses the same "personas" key as the input extra, so the caller can pass the
                // returned string back in to preselect these choices.
                intent.putExtra("personas", serializeOpponents());
                MockOpponentSetupActivity.this.setResult(RESULT_OK, intent);
                MockOpponentSetupActivity.this.finish();
            }
        });
        Button cancelButton = findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MockOpponentSetupActivity.this.finish();
            }
        });
    }

    /**
     * The four fill entries get ids 1001–1004 in code and are handled in onOptionsItemSelected.
     * Randomize comes from the inflated menu resource.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.team_names_menu, menu);
        menu.add(0, 1001, 0, "Fill with Easier");
        menu.add(0, 1002, 0, "Fill with Medium");
        menu.add(0, 1003, 0, "Fill with Advanced");
        menu.add(0, 1004, 0, "Fill with Balanced");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The DAO opened in onCreate is closed here. The field is nulled so it is never closed a
     * second time.
     */
    protected void onDestroy() {
        if(dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }

        super.onDestroy();
    }

    /**
     * Each fill case swaps in a whole new opponents list for teamCount slots, enables OK and
     * redraws the list. The id-based cases must stay in step with those added in
     * onCreateOptionsMenu.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;

            case R.id.menuRandomize:
                this.randomizeOpponents();
                return true;

            case 1001:
                // Fill with Easier
                this.opponents = DraftStrategy.pickRandomRbStrategies(teamCount);
                okButton.setEnabled(true);
                this.teamAdapter.notifyDataSetChanged();
                return true;

            case 1002:
                // Fill with Medium
                this.opponents = DraftStrategy.pickRandomQbStrategies(teamCount);
                okButton.setEnabled(true);
                this.teamAdapter.notifyDataSetChanged();
                return true;

            case 1003:
                // Fill with Advanced
                this.opponents = DraftStrategy.pickRandomStrategies(teamCount);
                okButton.setEnabled(true);
                this.teamAdapter.notifyDataSetChanged();
                return true;

            case 1004:
                // Fill with Balanced
                this.opponents = DraftStrategy.parseStrategies(teamCount,"Balanced",-1L);
                okButton.setEnabled(true);
                this.teamAdapter.notifyDataSetChanged();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds teamNames, personaOptions and opponents from the extras or the database. Persona
     * picks held only in memory are replaced whenever the activity resumes.
     */
    protected void onResume() {
        this.loadDraftState();
        super.onResume();
    }

    /**
     * In-memory list of per-slot personas, parallel to {@link #teamNames}. Bound to the
     * adapter; edited by the dialog and flushed to the caller on OK.
     */
    List opponents;

    /**
     * One row per entry of teamNames. Each row also reads opponents at the same position, so
     * opponents needs at least as many entries as teamNames.
     */
    class TeamNameAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public TeamNameAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public String getItem(int position) {
            return (String) teamNames.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public int getCount() {
            return teamNames.size();
        }

        /**
         * Reuses rows through the holder stored in the view tag. The click listener is reattached
         * on every bind so that it captures this bind's position and persona.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            TeamNameHolder holder;
            if (convertView == null) {
                holder = new TeamNameHolder();
                convertView = inflater.inflate(R.layout.draftbot_row, null);
                holder.circleView = convertView.findViewById(R.id.circleText);
                holder.nameView = convertView.findViewById(R.id.name);
                holder.botView = convertView.findViewById(R.id.bot);
                holder.descriptionView = convertView.findViewById(R.id.description);
                holder.changeButton = convertView.findViewById(R.id.change_button);
                convertView.setTag(holder);
            } else {
                holder = (MockOpponentSetupActivity.TeamNameAdapter.TeamNameHolder) convertView.getTag();
            }

            final DraftStrategy persona = (DraftStrategy) opponents.get(position);
            holder.changeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The persona's id is passed as the checked position of the single-choice
                    // list, so preselection relies on ids matching positions in personaOptions. A
                    // click then uses wh as a position in personaOptions.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MockOpponentSetupActivity.this, R.style.Theme_RalveLio_AlertDialog);
                    builder.setTitle("Choose Opponent Persona");
                    MockOpponentSetupActivity.PersonaDialogAdapter dialogAdapter = new MockOpponentSetupActivity.PersonaDialogAdapter(MockOpponentSetupActivity.this);
                    dialogAdapter.setSelectedId(persona.getId());
                    builder.setSingleChoiceItems(dialogAdapter, persona.getId(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int wh) {
                            okButton.setEnabled(true);
                            // Replaces only this slot. notifyDataSetChanged redraws the row with
                            // the new persona's name and description.
                            opponents.set(position, (DraftStrategy) personaOptions.get(wh));
                            MockOpponentSetupActivity.TeamNameAdapter.this.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            holder.circleView.setText(this.getItem(position));
            holder.botView.setText(persona.getName());
            holder.descriptionView.setText(persona.describe());
            return convertView;
        }

        class TeamNameHolder {
            TextView circleView;
            TextView nameView;
            TextView botView;
            TextView descriptionView;
            Button changeButton;
        }
    }

    /**
     * Lists every entry of personaOptions. A row is checked when its persona id equals selectedId,
     * and getItemId returns that id rather than the position.
     */
    class PersonaDialogAdapter extends BaseAdapter {
        private int selectedId;

        public PersonaDialogAdapter(Context context) {
            // The context is unused; rows are inflated with the activity's inflater.
        }

        public void setSelectedId(int id) {
            selectedId = id;
        }

        public DraftStrategy getItem(int position) {
            return (DraftStrategy) personaOptions.get(position);
        }

        public long getItemId(int position) {
            return ((DraftStrategy) personaOptions.get(position)).getId();
        }

        public int getCount() {
            return personaOptions.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            PersonaDialogHolder holder;
            if (view == null) {
                // Calls getSystemService on the enclosing activity, since the constructor keeps no
                // context.
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                holder = new PersonaDialogHolder();
                view = inflater.inflate(R.layout.draftbot_dialog_row, null);
                holder.botView = view.findViewById(R.id.bot);
                holder.descriptionView = view.findViewById(R.id.description);
                holder.checkBox = view.findViewById(R.id.checkbox);

                view.setTag(holder);
            } else {
                holder = (PersonaDialogHolder) view.getTag();
            }

            DraftStrategy persona = (DraftStrategy) personaOptions.get(position);
            holder.botView.setText(persona.getName());
            holder.descriptionView.setText(persona.describe());
            holder.checkBox.setChecked(selectedId == persona.getId());
            return view;
        }

        class PersonaDialogHolder {
            TextView botView;
            TextView descriptionView;
            CheckedTextView checkBox;
        }
    }
}
