/*
 * Builds an AlertDialog holding one single-choice list of sort orders. The constructor assembles
 * the labels from the caller's flags and stored preferences. It then resolves the initial
 * selection, either from an explicit index or by searching for a label, and initViews inflates the
 * layout and checks that row. SortListAdapter relabels and disables certain rows when
 * ViewUtils.isFirstOpen returns true. Callers attach an item-click listener and map the clicked
 * position back to a label with getOption.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.draft.ViewUtils;

import com.joshclemm.android.ralvelio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortDialog extends AlertDialog.Builder implements View.OnClickListener {

    private View rootView;
    private ListView list;
    private Activity activity;
    /**
     * Index into options. It is 0 when no label is given or the given label matches nothing.
     */
    private Integer selectedIndex;
    private String[] options;

    public SortDialog(Activity act, String selected) {
        this(act, null, selected, false, false, false, false);
    }

    public SortDialog(Activity act, String selected, boolean personalRankings) {
        this(act, null, selected, personalRankings, true, false, false);
    }

    public SortDialog(Activity act, String selected, boolean personalRankings, boolean myList) {
        this(act, null, selected, personalRankings, true, myList, false);
    }

    /**
     * An explicit selected index wins over selectedSearch. The three shorter constructors always
     * pass null, so they rely on the label search.
     */
    public SortDialog(Activity act, Integer selected, String selectedSearch, boolean personalRankings, boolean vor, boolean myList, boolean small) {

        super(act, R.style.Theme_RalveLio_AlertDialog);

        activity = act;

        // options must be built first, because findOptionIndex and initViews both read it.
        options = buildSortOptions(personalRankings, vor, act, myList, small);

        selectedIndex = selected != null ? selected : findOptionIndex(selectedSearch);

        initViews();
    }


    // *********************************************************
    // Initialization
    // *********************************************************


    private void initViews(){

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.fancy_sort, null);
        setView(rootView);

        list = (ListView) rootView.findViewById(R.id.filterList);

        SortListAdapter adapter = new SortListAdapter(activity, R.layout.filter_list_row, R.id.text1, options);
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        // Unboxes selectedIndex, which must lie within options.
        list.setItemChecked(selectedIndex, true);
    }

    /**
     * When built while ViewUtils.isFirstOpen returns true, rows for ADP, Risk Adjusted VOR,
     * sleepers, busts, Points Dropoff, Odds, Tiers and Ceiling Points get a "(Pro)" label and are
     * disabled. All other rows stay enabled.
     */
    private class SortListAdapter extends ArrayAdapter {

        private boolean locked = true;

        public SortListAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
            super(context, resource, textViewResourceId, Arrays.asList(objects));

            locked = !ViewUtils.isFirstOpen(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            if (!locked && getItem(position).equals("Average Draft Position (ADP)")) {
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText("ADP (Pro)");
                v.setEnabled(false);
            } else if (!locked && getItem(position).equals("Risk Adjusted VOR (Safe Picks)")) {
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText("Risk Adjusted VOR (Pro)");
                v.setEnabled(false);
            } else if (!locked && getItem(position).equals("High Risk / High Ceiling (Sleepers)")) {
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText("High Risk / High Ceiling (Pro)");
                v.setEnabled(false);
            } else if (!locked && getItem(position).equals("High Risk / Low Upside (Busts)")) {
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText("High Risk / Low Upside (Pro)");
                v.setEnabled(false);
            } else if (!locked && getItem(position).equals("Points Dropoff")) {
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText("Points Dropoff (Pro)");
                v.setEnabled(false);
            } else if (!locked && getItem(position).equals("Odds")) {
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText("Odds (Pro)");
                v.setEnabled(false);
            } else if (!locked && getItem(position).equals("Tiers")) {
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText("Tiers (Pro)");
                v.setEnabled(false);
            } else if (!locked && getItem(position).equals("Ceiling Points")) {
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText("Ceiling Points (Pro)");
                v.setEnabled(false);
            } else if (getItem(position).equals("ECR")) {
                TextView tv = (TextView) v.findViewById(R.id.text1);
                tv.setText(tv.getText() + " (Debug)");
                v.setEnabled(true);
            } else {
                v.setEnabled(true);
            }
            // A disabled row is made clickable, so the row view takes the tap itself and the
            // list's item-click listener does not fire for it.
            v.setClickable(!v.isEnabled());
            return v;
        }
    }


    // *********************************************************
    // Accessors and options builder
    // *********************************************************
    
    public static String[] buildSortOptions(boolean personalRankings, boolean vor, Context context, boolean myList, boolean small) {

        // Order of entries: optional My List and PR, then the VOR pair if vor or small, then three
        // fixed entries. Next comes the sleeper/bust pair if vor or small, then dropoff, tiers and
        // odds when their preference is on and small is false, then three fixed entries. Example:
        // personalRankings and vor true, all else false, preferences unset, gives 14 entries, with
        // ADP at index 3.
        List<String> listItems = new ArrayList<String>();

        if (myList) {
            listItems.add("My List");
        }

        if (personalRankings)
            listItems.add("Personal Rankings (PR)");
        if (vor || small) {
            listItems.add("Value Over Replacement (VOR)");
            listItems.add("Risk Adjusted VOR (Safe Picks)");
        }

        listItems.add("Average Draft Position (ADP)");
        listItems.add("Default Consensus Rankings (CR)");
        listItems.add("Projected Points");

        if (vor || small) {
            listItems.add("High Risk / High Ceiling (Sleepers)");
            listItems.add("High Risk / Low Upside (Busts)");

            // Preferences are read only on this path and default to true when unset. small
            // suppresses the three extra entries regardless of them.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean showOdds = prefs.getBoolean("prefShowOdds", true);
            boolean showTiers = prefs.getBoolean("prefShowTiers", true);
            boolean showDropoff = prefs.getBoolean("prefShowDropoff", true);

            if (showDropoff && !small) {
                listItems.add("Points Dropoff");
            }

            if (showTiers && !small) {
                listItems.add("Tiers");
            }

            if (showOdds && !small) {
                listItems.add("Odds");
            }
        }

        listItems.add("Ceiling Points");
        listItems.add("Name A to Z");
        listItems.add("Name Z to A");

        return listItems.toArray(new String[]{});
    }

    /**
     * The search starts at 1 with a default of 0, so the first option is selected both when it
     * matches and when nothing does. A null selected never matches.
     */
    private int findOptionIndex(String selected) {

        int index = 0;
        int i = 1;
        for (i = 1; i < options.length; i++) {
            if (options[i].equals(selected)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A position from the item-click listener maps straight back, since the adapter shows options
     * in array order.
     */
    public String getOption(int index) {
        return options[index];
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    @Override
    public void onClick(View v) {

    }
}
