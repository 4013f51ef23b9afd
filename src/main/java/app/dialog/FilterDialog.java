/*
 * Builds an AlertDialog whose body lets the user pick one filter value from one of four lists:
 * position, depth slot, other category or team. Four tab buttons show one list at a time. The full
 * constructor builds each list's option strings and stores the incoming selections. initViews then
 * inflates the layout, wires the adapters and tab buttons, and opens the tab named by the initial
 * filter type with its stored value checked. Callers attach item-click listeners afterwards and
 * turn clicked positions back into labels through the get...Option accessors, which read the same
 * arrays the adapters display. A second constructor builds only a position list, in a different
 * layout.
 */
package app.dialog;

import ralvelio.model.GameSettings;
import ralvelio.model.Record;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.draft.ViewUtils;

import com.joshclemm.android.ralvelio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import app.playerdata.NflSchedule;

public class FilterDialog extends AlertDialog.Builder {

    private View rootView;
    /**
     * Each list is looked up in the inflated layout. The position-only constructor assigns only
     * positionList and leaves the other three null.
     */
    private ListView depthList, positionList, otherList, teamList;
    /**
     * filterType names the visible tab: "Position", "Depth", "Other" or "Team". The four value
     * fields are set only in the constructors. Reopening a tab therefore re-checks the value given
     * at construction, not a row clicked since.
     */
    private CharSequence filterType, depthValue, positionValue, otherValue, teamValue;
    private Activity activity;
    /**
     * Index 0, "All", doubles as the fallback selection whenever a stored value matches no entry.
     */
    private String[] depthOptions = {"All", "QB1", "QB2", "RB1", "RB2", "WR1", "WR2", "WR3", "TE1", "K1"};
    private String[] positionOptions;
    private String[] otherOptions;
    private String[] teamOptions;

    /**
     * Passes null rules, so buildPositionOptions yields only its seven base entries.
     */
    public FilterDialog(Activity act, boolean isPro, CharSequence initialFilter, CharSequence initialPosition, CharSequence initialDepth, CharSequence initialTeam, CharSequence initialOther) {
        this(act, isPro, initialFilter, initialPosition, initialDepth, initialTeam, initialOther, null);
    }

    /**
     * Position-only variant. It inflates fancy_sort rather than fancy_filter, takes its rules from
     * GameSettings.create() rather than the caller, and leaves the depth, other and team lists and
     * option arrays null.
     */
    public FilterDialog(Activity act, CharSequence initialPosition) {
        super(act, R.style.Theme_RalveLio_AlertDialog);

        activity = act;
        filterType = "Position";
        positionValue = initialPosition;
        positionOptions = buildPositionOptions(GameSettings.create());

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.fancy_sort, null);

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText("Filter players by");
        setView(rootView);

        // The single list uses the same R.id.filterList id that fancy_filter uses for positions.
        // It is stored in positionList, so getPositionOption and setPositionItemClickListener act
        // on it.
        positionList = (ListView) rootView.findViewById(R.id.filterList);
        FilterListAdapter adapter = new FilterListAdapter(activity, R.layout.filter_list_row, R.id.text1, positionOptions);
        positionList.setAdapter(adapter);
        positionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The search starts at 1 because index 0 is the fallback anyway. After the loop, i is
        // either the matching index or positionOptions.length. Example: with the base list, "WR"
        // breaks at i = 4.
        int i = 0;
        for (i = 1; i < positionOptions.length; i++) {
            if (positionOptions[i].equals(initialPosition)) {
                break;
            }
        }
        // No match selects the first entry
        if (i == positionOptions.length) {
            i = 0;
        }
        positionList.setItemChecked(i, true);
    }

    /**
     * initialFilter must be non-null, since initViews calls equals on it.
     */
    public FilterDialog(Activity act, boolean isPro, CharSequence initialFilter, CharSequence initialPosition, CharSequence initialDepth, CharSequence initialTeam, CharSequence initialOther, GameSettings rules) {
        super(act, R.style.Theme_RalveLio_AlertDialog);

        activity = act;
        filterType = initialFilter;
        positionValue = initialPosition;
        depthValue = initialDepth;
        otherValue = initialOther;
        teamValue = initialTeam;
        // All option arrays must be built before initViews, which hands them straight to adapters
        // and searches them for the stored values.
        positionOptions = buildPositionOptions(rules);
        otherOptions = buildOtherOptions(isPro);
        teamOptions = buildTeamOptions();

        initViews();
    }

    /**
     * Each tab button repeats one pattern: show its selector view and list, hide the other three,
     * set filterType, and check the stored value's index, or 0 if it is absent. The closing block
     * applies the same pattern once for the initial filterType.
     */
    private void initViews() {

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.fancy_filter, null);
        setView(rootView);

        // Instantiate list views and buttons
        positionList = (ListView) rootView.findViewById(R.id.filterList);
        depthList = (ListView) rootView.findViewById(R.id.filterListDep);
        otherList = (ListView) rootView.findViewById(R.id.filterListOther);
        teamList = (ListView) rootView.findViewById(R.id.filterListTeam);

        Button buttonDep = (Button) rootView.findViewById(R.id.buttonDep);
        Button buttonPos = (Button) rootView.findViewById(R.id.buttonPos);
        Button buttonOther = (Button) rootView.findViewById(R.id.buttonOther);
        Button buttonTeam = (Button) rootView.findViewById(R.id.buttonTeam);

        // Populate list views
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(activity, R.layout.filter_list_row, R.id.text1, positionOptions);
        FilterListAdapter sortAdapterDep = new FilterListAdapter(activity, R.layout.filter_list_row, R.id.text1, depthOptions);
        FilterListAdapter sortAdapterOther = new FilterListAdapter(activity, R.layout.filter_list_row, R.id.text1, otherOptions);
        ArrayAdapter<String> sortAdapterTeam = new ArrayAdapter<String>(activity, R.layout.filter_list_row, R.id.text1, teamOptions);
        positionList.setAdapter(sortAdapter);
        depthList.setAdapter(sortAdapterDep);
        otherList.setAdapter(sortAdapterOther);
        teamList.setAdapter(sortAdapterTeam);

        // When ViewUtils.isFirstOpen returns true, the whole depth and other lists are disabled,
        // on top of the per-row handling in FilterListAdapter.
        if (ViewUtils.isFirstOpen(activity)) {
            depthList.setEnabled(false);
            otherList.setEnabled(false);
        }

        positionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        depthList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        otherList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        teamList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        buttonDep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.buttonDepSelector).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.buttonPosSelector).setVisibility(View.GONE);
                rootView.findViewById(R.id.buttonOtherSelector).setVisibility(View.GONE);
                rootView.findViewById(R.id.buttonTeamSelector).setVisibility(View.GONE);
                positionList.setVisibility(View.GONE);
                otherList.setVisibility(View.GONE);
                teamList.setVisibility(View.GONE);
                depthList.setVisibility(View.VISIBLE);
                filterType = "Depth";
                // index starts at 0, so a null value or one that is not in the list checks "All".
                // equals is called on the option string, so it matches only when the stored
                // CharSequence is a String with the same text. A null value is tolerated.
                int index = 0;
                for (int i = 1; i < depthOptions.length; i++) {
                    if (depthOptions[i].equals(depthValue)) {
                        index = i;
                        break;
                    }
                }
                depthList.setItemChecked(index, true);
            }
        });
        // Same steps as the depth tab, applied to the position list and positionValue.
        buttonPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.buttonDepSelector).setVisibility(View.GONE);
                rootView.findViewById(R.id.buttonOtherSelector).setVisibility(View.GONE);
                rootView.findViewById(R.id.buttonPosSelector).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.buttonTeamSelector).setVisibility(View.GONE);
                depthList.setVisibility(View.GONE);
                otherList.setVisibility(View.GONE);
                positionList.setVisibility(View.VISIBLE);
                teamList.setVisibility(View.GONE);
                filterType = "Position";
                int index = 0;
                for (int i = 1; i < positionOptions.length; i++) {
                    if (positionOptions[i].equals(positionValue)) {
                        index = i;
                        break;
                    }
                }
                positionList.setItemChecked(index, true);
            }
        });
        // Same steps applied to the other list. otherOptions differs in length between pro and
        // non-pro builds, and the search covers either.
        buttonOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.buttonDepSelector).setVisibility(View.GONE);
                rootView.findViewById(R.id.buttonPosSelector).setVisibility(View.GONE);
                rootView.findViewById(R.id.buttonOtherSelector).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.buttonTeamSelector).setVisibility(View.GONE);
                depthList.setVisibility(View.GONE);
                positionList.setVisibility(View.GONE);
                teamList.setVisibility(View.GONE);
                otherList.setVisibility(View.VISIBLE);
                filterType = "Other";
                int index = 0;
                for (int i = 1; i < otherOptions.length; i++) {
                    if (otherOptions[i].equals(otherValue)) {
                        index = i;
                        break;
                    }
                }
                otherList.setItemChecked(index, true);
            }
        });
        // Same steps applied to the team list. A stored team value must be the full "abbreviation
        // - name" label to match.
        buttonTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.buttonDepSelector).setVisibility(View.GONE);
                rootView.findViewById(R.id.buttonPosSelector).setVisibility(View.GONE);
                rootView.findViewById(R.id.buttonOtherSelector).setVisibility(View.GONE);
                rootView.findViewById(R.id.buttonTeamSelector).setVisibility(View.VISIBLE);
                depthList.setVisibility(View.GONE);
                positionList.setVisibility(View.GONE);
                otherList.setVisibility(View.GONE);
                teamList.setVisibility(View.VISIBLE);
                filterType = "Team";
                int index = 0;
                for (int i = 1; i < teamOptions.length; i++) {
                    if (teamOptions[i].equals(teamValue)) {
                        index = i;
                        break;
                    }
                }
                teamList.setItemChecked(index, true);
            }
        });

        // Default shown view and selected item
        int pos = 0;
        int dep = 0;
        int oth = 0;
        int team = 0;
        // Any filter type other than Position, Other or Team, including "Depth", falls to the
        // final branch and opens the depth list.
        if (filterType.equals("Position")) {
            rootView.findViewById(R.id.buttonDepSelector).setVisibility(View.GONE);
            rootView.findViewById(R.id.buttonOtherSelector).setVisibility(View.GONE);
            rootView.findViewById(R.id.buttonPosSelector).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.buttonTeamSelector).setVisibility(View.GONE);
            for (pos = 1; pos < positionOptions.length; pos++) {
                if (positionOptions[pos].equals(positionValue)) {
                    break;
                }
            }
            if (pos == positionOptions.length) {
                pos = 0;
            }
            otherList.setVisibility(View.GONE);
            depthList.setVisibility(View.GONE);
            teamList.setVisibility(View.GONE);
            positionList.setVisibility(View.VISIBLE);
            positionList.setItemChecked(pos, true);
        } else if (filterType.equals("Other")) {
            rootView.findViewById(R.id.buttonDepSelector).setVisibility(View.GONE);
            rootView.findViewById(R.id.buttonPosSelector).setVisibility(View.GONE);
            rootView.findViewById(R.id.buttonOtherSelector).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.buttonTeamSelector).setVisibility(View.GONE);
            for (oth = 1; oth < otherOptions.length; oth++) {
                if (otherOptions[oth].equals(otherValue)) {
                    break;
                }
            }
            if (oth == otherOptions.length) {
                oth = 0;
            }
            depthList.setVisibility(View.GONE);
            positionList.setVisibility(View.GONE);
            teamList.setVisibility(View.GONE);
            otherList.setVisibility(View.VISIBLE);
            otherList.setItemChecked(oth, true);
        } else if (filterType.equals("Team")) {
            rootView.findViewById(R.id.buttonDepSelector).setVisibility(View.GONE);
            rootView.findViewById(R.id.buttonPosSelector).setVisibility(View.GONE);
            rootView.findViewById(R.id.buttonOtherSelector).setVisibility(View.GONE);
            rootView.findViewById(R.id.buttonTeamSelector).setVisibility(View.VISIBLE);
            for (team = 1; team < teamOptions.length; team++) {
                if (teamOptions[team].equals(teamValue)) {
                    break;
                }
            }
            if (team == teamOptions.length) {
                team = 0;
            }
            depthList.setVisibility(View.GONE);
            positionList.setVisibility(View.GONE);
            teamList.setVisibility(View.VISIBLE);
            otherList.setVisibility(View.GONE);
            teamList.setItemChecked(team, true);
        } else {
            rootView.findViewById(R.id.buttonDepSelector).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.buttonPosSelector).setVisibility(View.GONE);
            rootView.findViewById(R.id.buttonOtherSelector).setVisibility(View.GONE);
            rootView.findViewById(R.id.buttonTeamSelector).setVisibility(View.GONE);
            for (dep = 1; dep < depthOptions.length; dep++) {
                if (depthOptions[dep].equals(depthValue)) {
                    break;
                }
            }
            if (dep == depthOptions.length) {
                dep = 0;
            }
            otherList.setVisibility(View.GONE);
            depthList.setVisibility(View.VISIBLE);
            positionList.setVisibility(View.GONE);
            teamList.setVisibility(View.GONE);
            depthList.setItemChecked(dep, true);
        }
    }

    /**
     * When built while ViewUtils.isFirstOpen returns true, the adapter disables every row and
     * relabels row 0 as "All (for Pro users)". Otherwise it shows rows exactly as given.
     */
    private class FilterListAdapter extends ArrayAdapter {

        private boolean locked = true;

        public FilterListAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
            super(context, resource, textViewResourceId, Arrays.asList(objects));

            // Read once at construction. The rows keep this state for the adapter's lifetime.
            locked = !ViewUtils.isFirstOpen(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            if (!locked) {
                if (position == 0) {
                    TextView tv = (TextView) v.findViewById(R.id.text1);
                    tv.setText("All (for Pro users)");
                }
                // locked is false on this path, so every row is disabled, not only row 0.
                v.setEnabled(locked);
            }
            return v;
        }
    }

    /**
     * Index order here is what getPositionOption maps back to, so entries must not be reordered. A
     * null rules gives the 7 base entries. With only defSlots and kSlots positive, "DEF"
     * lands at 7 and "K" at 8.
     */
    public static String[] buildPositionOptions(GameSettings settings) {

        ArrayList<String> positionOptions = new ArrayList<String>();

        positionOptions.add("All");
        positionOptions.add("Offense");
        positionOptions.add("QB");
        positionOptions.add("RB");
        positionOptions.add("WR");
        positionOptions.add("TE");
        positionOptions.add("RB/WR/TE");

        // Each optional entry depends on a single setting, and the null check is repeated in every
        // condition. A null settings therefore skips all optional entries.
        if (settings != null && settings.defSlots > 0) {
            positionOptions.add("DEF");
        }

        if (settings != null && settings.kSlots > 0) {
            positionOptions.add("K");
        }

        if (settings != null && settings.hasIdpSlots()) {
            positionOptions.add("LB");
            positionOptions.add("DB");
            positionOptions.add("DL");
        }

        // ======================================================
        // Flex-Based Filters
        // ======================================================

        if (settings != null && settings.rbWrFlexSlots > 0) {
            positionOptions.add("Flex (WR/RB)");
        }

        if (settings != null && settings.rbWrTeFlexSlots > 0) {
            positionOptions.add("Flex (WR/RB/TE)");
        }

        if (settings != null && settings.wrTeFlexSlots > 0) {
            positionOptions.add("Flex (WR/TE)");
        }

        if (settings != null && settings.superflexSlots > 0) {
            positionOptions.add("Flex (QB/RB/WR/TE)");
        }

        if (settings != null && settings.idpFlexSlots > 0) {
            positionOptions.add("IDP Flex");
        }

        return positionOptions.toArray(new String[]{});
    }

    /**
     * "Keepers" is appended last and only for pro users, so the first five indexes are the same
     * either way. Example: "Busts" is always index 4.
     */
    public static String[] buildOtherOptions(boolean isPro) {

        ArrayList<String> otherOptions = new ArrayList<String>();

        otherOptions.add("All");
        otherOptions.add("Rookies");
        otherOptions.add("Sleepers");
        otherOptions.add("RB Handcuffs");
        otherOptions.add("Busts");
        if (isPro) {
            otherOptions.add("Keepers");
        }

        return otherOptions.toArray(new String[]{});
    }

    public static String[] buildTeamOptions() {

        ArrayList<String> teamOptions = new ArrayList<String>();

        teamOptions.add("All");
        // The cast assumes the map's values are Record. Team order follows that collection's
        // iteration order, so index 1 is whichever team it yields first.
        Collection<Record> teams = (Collection<Record>) NflSchedule.getTeams().values();
        for (Record r : teams) {
            // Label format is "abbreviation - name". Callers reading it back through
            // getTeamOption get this combined text.
            teamOptions.add(r.abbreviation + " - " + r.name);
        }

        return teamOptions.toArray(new String[]{});
    }

    /**
     * Indexes from a list's item-click position map straight back, because each adapter shows its
     * array in order. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public String getPositionOption(int index) {
        return positionOptions[index];
    }

    public String getDepthOption(int index) {
        return depthOptions[index];
    }

    public String getOtherOption(int index) {
        return otherOptions[index];
    }

    public String getTeamOption(int index) {
        return teamOptions[index];
    }


    /**
     * Listeners can only be attached once the lists exist. With the position-only constructor,
     * only positionList is assigned.
     */
    public void setPositionItemClickListener(AdapterView.OnItemClickListener listener) {
        positionList.setOnItemClickListener(listener);
    }

    public void setDepthItemClickListener(AdapterView.OnItemClickListener listener) {
        depthList.setOnItemClickListener(listener);
    }

    public void setOtherItemClickListener(AdapterView.OnItemClickListener listener) {
        otherList.setOnItemClickListener(listener);
    }

    public void setTeamItemClickListener(AdapterView.OnItemClickListener listener) {
        teamList.setOnItemClickListener(listener);
    }
}
