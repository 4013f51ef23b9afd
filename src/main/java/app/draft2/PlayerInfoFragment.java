/*
 * Shows one player's details as a list with a single row, whose only item is the Player passed in
 * the arguments. newInstance stores the player, onCreate reads it back, and onActivityCreated
 * reads the extra-notes preference and installs PlayerInfoAdapter. The adapter's getView inflates
 * the whole page each time and fills it from several sources: the note, the stats record, the
 * projections repository, team info for defenses and the team's schedule. Missing data hides the
 * matching section rather than failing, and refreshAdapter rebuilds the page after a note is
 * edited.
 */
package app.draft2;

import ralvelio.model.EntryRecord;
import ralvelio.model.ItemInfo;
import ralvelio.model.Player;
import ralvelio.model.PlayerScore;
import ralvelio.model.Record;
import ralvelio.model.SaveEntry;

import app.draft.ui.StatsAdapter;
import app.playerdata.NflSchedule;
import app.playerdata.PlayerRepository;
import app.playerdata.StatsLoader;
import app.playerdata.TeamInfoLoader;
import draft.AdpLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerInfoFragment extends ListFragment {

    private PlayerInfoAdapter adapter;
    private ListView listView;

    private Player player;

    /**
     * Read once in onActivityCreated, so a preference change takes effect the next time the
     * fragment's activity is created. Passed to getNote on every bind.
     */
    private boolean loadExtraNotes;

    /**
     * Parses text such as "March 15, 1990" using English month names. It keeps the device zone, so
     * the parsed instant is local midnight of that day.
     */
    private static final SimpleDateFormat birthDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
    /**
     * 12-hour clock with AM/PM and no year, used only to display kickoff times.
     */
    private static final SimpleDateFormat gameTimeFormat =
            new SimpleDateFormat("MM/dd hh:mm a", Locale.US);
    /**
     * Parses the schedule's date and time fields, which are joined with a space, for example
     * "2024-09-08 13:00:00".
     */
    private static final SimpleDateFormat timestampFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static {
        // New York time is pinned only on the parsing format; gameTimeFormat keeps the device
        // zone, so a 13:00:00 kickoff shows as 10:00 AM on a device set to Pacific time.
        timestampFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    /**
     * Whole years from date to now, in the device's default zone. The year difference drops by one
     * while this year's birthday is still ahead: born on March 15, checked on March 14, gives one
     * less than the plain year difference.
     */
    private static int calculateAge(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();

        // birthDateFormat gives local midnight, so a player born today is not after now and gets
        // age 0 rather than an exception.
        birthDate.setTime(date); 

        // A birth date after now throws instead of returning a negative age.
        if (birthDate.after(today)) {
            // getView catches only ParseException around this call, so this exception propagates
            // out of getView.
            throw new IllegalArgumentException("Can't be born in the future");
        }

        // Calendar.MONTH is zero-based, but only the order of months matters here. A birth month
        // of 11 against a current month of 5 lowers a year difference of 34 to 33.
        int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);

        int todayMonth = today.get(Calendar.MONTH);
        int birthMonth = birthDate.get(Calendar.MONTH);

        // Month is compared first; the day only matters when the months are equal, so a birthday
        // that falls today counts as already reached.
        if (birthMonth > todayMonth) {
            age--;
        } else if (todayMonth == birthMonth) {
            int todayDay = today.get(Calendar.DATE);
            int birthDay = birthDate.get(Calendar.DATE);
            if (birthDay > todayDay) {
                age--;
            }
        }

        return age;
    }

    public static PlayerInfoFragment newInstance(Player player){
        Bundle args = new Bundle();
        // putSerializable needs Player to be Serializable. The arguments bundle is restored with
        // the fragment, so onCreate can read the player again after the fragment is recreated.
        args.putSerializable("player", player);
        PlayerInfoFragment fragment = new PlayerInfoFragment();
        // The "player" key must match the one read back in onCreate.
        fragment.setArguments(args);

        return fragment;
    }

    public void refreshAdapter(){
        // adapter is set only in onActivityCreated, so this is meant for calls after the page
        // exists, such as the note-edit callback.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        loadExtraNotes = prefs.getBoolean("prefLoadExtraNotes", false);

        // Setup player info adapter
        listView = getListView();
        listView.setDivider(null);
        // The list is seeded with the single player, so there is exactly one row. The player field
        // must already be set by onCreate at this point.
        ArrayList<Player> players = new ArrayList<Player>();
        players.add(player);

        // Resource id 0 is never used, because getView inflates its own layout and never calls the
        // base implementation.
        adapter = new PlayerInfoAdapter(getActivity(), 0, players);
        setListAdapter(adapter);
        // Shows the list at once instead of the list fragment's progress indicator.
        setListShown(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key must match the one written in newInstance.
        player = (Player)getArguments().getSerializable("player");
    }

    /**
     * An inner class, so it reads the fragment's player, loadExtraNotes, getActivity and
     * getResources directly. getView binds that player field and ignores position and getItem.
     */
    public class PlayerInfoAdapter extends ArrayAdapter<Player> {

        private LayoutInflater inflater;
        private Context context;

        /**
         * week is a view id, not a week number. A null score means a bye week, and all four fields
         * are cleared so no text is left from an earlier bind.
         */
        private void bindGameRow(View r, int week, PlayerScore score) {
            // Each week view contains its own copies of the four TextView ids, so they are looked
            // up inside v and not in the whole page.
            View v = r.findViewById(week);

            String date1;
            if (score != null) {
                // The two fields together must match timestampFormat. If they don't, the raw text
                // is shown with " ET" appended, since those values were not converted.
                String timeString = score.date + " " + score.time;
                try {
                    Date date = timestampFormat.parse(timeString);
                    date1 = gameTimeFormat.format(date);
                } catch (ParseException e) {
                    date1 = score.date + " " + score.time + " ET";
                }
                ((TextView) v.findViewById(R.id.opponent)).setText(score.opponent);
                ((TextView) v.findViewById(R.id.date)).setText(date1);
                ((TextView) v.findViewById(R.id.def_rank)).setText(score.defenseRank + "");
                ((TextView) v.findViewById(R.id.tv_station)).setText(score.network + "");
            } else {
                ((TextView) v.findViewById(R.id.opponent)).setText("Bye");
                ((TextView) v.findViewById(R.id.date)).setText("");
                ((TextView) v.findViewById(R.id.def_rank)).setText("");
                ((TextView) v.findViewById(R.id.tv_station)).setText("");
            }
        }

        public PlayerInfoAdapter(Context context, int textViewResourceId, ArrayList<Player> dates) {
            super(context, textViewResourceId, dates);
            this.context = context;
            // The inflater comes from the context passed in, which onActivityCreated supplies as
            // the activity.
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = this.context;
            // A fresh layout is inflated on every call and convertView is ignored. Each bind
            // therefore starts from the layout's default visibilities, and nothing hidden earlier
            // has to be shown again.
            View v = inflater.inflate(R.layout.player_details_info, null);
            TextView date_of_birth_view = (TextView) v.findViewById(R.id.date_of_birth);
            TextView place_of_birth_view = (TextView) v.findViewById(R.id.place_of_birth);
            TextView dimensions_height_view = (TextView) v.findViewById(R.id.dimensions_height);
            TextView dimensions_weight_view = (TextView) v.findViewById(R.id.dimensions_weight);
            TextView college_view = (TextView) v.findViewById(R.id.college);
            TextView draft_year_view = (TextView) v.findViewById(R.id.draft_year);


            // note stuff
            View myNotes = v.findViewById(R.id.myNotes);
            final TextView notes = (TextView) v.findViewById(R.id.notes);
            final TextView notesLabel = (TextView) v.findViewById(R.id.notesLabel);
            View notesRow = v.findViewById(R.id.notesRow);
            // The whole notes row is the click target, so the editor opens even when the note text
            // itself is GONE.
            notesRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a note is edited, refreshAdapter makes getView run again, which reads
                    // the note back through getNote.
                    AdpLoader.editNote(getActivity(), player, new PlayerDetailsFragment.RefreshListener() {
                        @Override
                        public void refresh() {
                            refreshAdapter();
                        }
                    });
                }
            });

            // Get values from provider (if there are any) and toss on the screen
            EntryRecord stats = StatsLoader.getStats(player.playerId, context);
            ItemInfo dbStats = null;

            try {
                // The first call builds the repository by reading the projections file, and later
                // calls reuse it. get returns null for an id that has no projection row, which
                // hides projections the same way a read error does.
                dbStats = PlayerRepository.getInstance(context).get(player.playerId);
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }


            // With no note, the text is hidden and the label becomes "Add note". The row stays
            // clickable, so a note can still be added.
            String playerNote = AdpLoader.getNote(getActivity(), player.playerId, player.name, loadExtraNotes);
            if (playerNote != null)
                notes.setText(playerNote);
            else {
                notes.setText("");
                notesLabel.setText("Add note");
                notes.setVisibility(View.GONE);
            }

            if (stats != null){
                // The whole personal block is hidden only when all six fields are non-null and
                // empty. If any field is null, the else branch runs and hides each empty row on
                // its own.
                if (stats.birthDate != null && stats.birthDate.equals("") && stats.birthPlace != null && stats.birthPlace.equals("") && stats.height != null && stats.height.equals("") && stats.weight != null && stats.weight.equals("") && stats.college != null && stats.college.equals("") && stats.draftYear != null && stats.draftYear.equals("")){
                    v.findViewById(R.id.personalInfo).setVisibility(View.GONE);

                }else{
                    if (stats.birthDate != null && !stats.birthDate.equals("")){
                        String date = stats.birthDate;
                        try {
                            // The birth date is parsed. If parsing fails, the raw
                            // text is shown without an age and the failure is logged with playerId.
                            Date date2 = birthDateFormat.parse(stats.birthDate);

                            // On success the stored text is kept and the age is appended, giving
                            // the birth date followed by " (Age: 34)".
                            date = date + " (Age: " + calculateAge(date2) + ")";
                        } catch (ParseException e) {
                            // Only logged, not recorded as an exception, and the row still shows
                            // the unparsed date.
                            FirebaseCrashlytics.getInstance().log(stats.playerId + " " + e.getMessage());
                        }

                        date_of_birth_view.setText(date);
                    }else{
                        v.findViewById(R.id.dateOfBirthRow).setVisibility(View.GONE);
                        v.findViewById(R.id.dateOfBirthRowDivider).setVisibility(View.GONE);
                    }

                    // An empty birth place hides its row and that row's divider, the same rule as
                    // the date of birth.
                    if (stats.birthPlace != null && !stats.birthPlace.equals("")){
                        place_of_birth_view.setText(stats.birthPlace);
                    }else{
                        v.findViewById(R.id.placeOfBirthRow).setVisibility(View.GONE);
                        v.findViewById(R.id.placeOfBirthRowDivider).setVisibility(View.GONE);
                    }

                    // Height and weight share one row, which is hidden only when neither value is
                    // present.
                    boolean dimensionTextSet = false;
                    if (stats.height != null && !stats.height.equals("")) {
                        dimensions_height_view.setText(stats.height);
                        dimensionTextSet = true;
                    }
                    if (stats.weight != null && !stats.weight.equals("")) {
                        dimensions_weight_view.setText(stats.weight);
                        dimensionTextSet = true;
                    }

                    //Dimensions
                    if (!dimensionTextSet) {
                        v.findViewById(R.id.heightWeightRow).setVisibility(View.GONE);
                        // This hides the same divider as the draft-year check, so the divider
                        // disappears if either check fails.
                        v.findViewById(R.id.draftYearDivider).setVisibility(View.GONE);
                    }

                    if (stats.college != null && !stats.college.equals("")){
                        college_view.setText(stats.college);
                    }else{
                        v.findViewById(R.id.collegeInfoRow).setVisibility(View.GONE);
                        v.findViewById(R.id.collegeDivider).setVisibility(View.GONE);
                    }

                    if (stats.draftYear != null && !stats.draftYear.equals("")){
                        String draftYear = stats.draftYear;

                        try {
                            // The value is taken as a year. "2025" gives 0 and shows "(Rookie)",
                            // and "2023" gives 2 and shows "(2 years of experience)". A
                            // non-numeric value is shown as is, and the failure is logged.
                            int age = Integer.parseInt("2025") - Integer.parseInt(stats.draftYear);

                            // A draft year later than 2025 gives a negative number, which falls to
                            // the last branch.
                            if (age == 0){
                                draftYear += " (Rookie)";
                            }else if (age == 1){
                                draftYear += " (1 year of experience)";
                            }else{
                                draftYear += " (" + age + " years of experience)";
                            }
                        } catch (NumberFormatException e) {
                            FirebaseCrashlytics.getInstance().log(stats.playerId + " " + e.getMessage());
                        }

                        draft_year_view.setText(draftYear);
                    }else{
                        v.findViewById(R.id.draftYearInfoRow).setVisibility(View.GONE);
                        v.findViewById(R.id.draftYearDivider).setVisibility(View.GONE);
                    }
                }

                // Stats
                GridView statsGrid = (GridView) v.findViewById(R.id.stats);
                // The grid and its label are shown only when lastSeason is non-null. Both are set
                // explicitly in each branch, so neither state depends on the layout default.
                if (stats.lastSeason != null) {
                    // StatsAdapter gets the record and the player's position, which it uses to
                    // choose what to lay out.
                    statsGrid.setAdapter(new StatsAdapter(context, stats, player.position));
                    statsGrid.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.statsLabel).setVisibility(View.VISIBLE);
                } else {
                    statsGrid.setVisibility(View.GONE);
                    v.findViewById(R.id.statsLabel).setVisibility(View.GONE);
                }
            }else{
                // With no stats record, the personal block and the stats grid are both hidden,
                // whatever their layout defaults are.
                v.findViewById(R.id.stats).setVisibility(View.GONE);
                v.findViewById(R.id.statsLabel).setVisibility(View.GONE);
                v.findViewById(R.id.personalInfo).setVisibility(View.GONE);
            }

            // Team info for defenses
            if ("DEF".equals(player.position)) {
                // getTeamInfo never returns null and gives empty strings for an unknown team, so
                // the fields are set without a check.
                SaveEntry team = TeamInfoLoader.getTeamInfo(player.playerId, context);
                ((TextView) v.findViewById(R.id.stadium)).setText(team.stadium);
                ((TextView) v.findViewById(R.id.headquarters)).setText(team.headquarters);
                ((TextView) v.findViewById(R.id.first_season)).setText(team.firstSeason);
                // Made visible only here. For other positions teamInfo keeps its layout default,
                // because the view is freshly inflated.
                v.findViewById(R.id.teamInfo).setVisibility(View.VISIBLE);
            }

            GridView projections = (GridView) v.findViewById(R.id.projections);
            // dbStats stays null when the repository throws IOException, so a read failure hides
            // the projections instead of stopping the row from being built.
            if (dbStats != null) {
                // The same StatsAdapter class as the last-season grid, fed with the projection
                // ItemInfo instead of the stats record.
                projections.setAdapter(new StatsAdapter(context, dbStats, player.position));
                projections.setVisibility(View.VISIBLE);
                v.findViewById(R.id.projLabel).setVisibility(View.VISIBLE);
                // Fit height of GridView to display all content
                if ("DEF".equals(player.position) || "K".equals(player.position)) {
                    // The height comes from a dimension rather than being measured. DEF and K use
                    // their own value, and every other position uses info_stats_height.
                    projections.getLayoutParams().height =
                            (int) getResources().getDimension(R.dimen.def_k_info_stats_height);
                } else {
                    projections.getLayoutParams().height =
                            (int) getResources().getDimension(R.dimen.info_stats_height);
                }
            } else {
                projections.setVisibility(View.GONE);
                v.findViewById(R.id.projLabel).setVisibility(View.GONE);
            }

            // Set schedule, if present
            Record record = NflSchedule.getTeam(player.team);
            // Games are looked up by week number, 1 to 17. A null entry renders as a bye.
            if (record.schedule != null) {
                bindGameRow(v, R.id.week1, record.schedule.get(1));
                bindGameRow(v, R.id.week2, record.schedule.get(2));
                bindGameRow(v, R.id.week3, record.schedule.get(3));
                bindGameRow(v, R.id.week4, record.schedule.get(4));
                bindGameRow(v, R.id.week5, record.schedule.get(5));
                bindGameRow(v, R.id.week6, record.schedule.get(6));
                bindGameRow(v, R.id.week7, record.schedule.get(7));
                bindGameRow(v, R.id.week8, record.schedule.get(8));
                bindGameRow(v, R.id.week9, record.schedule.get(9));
                bindGameRow(v, R.id.week10, record.schedule.get(10));
                bindGameRow(v, R.id.week11, record.schedule.get(11));
                bindGameRow(v, R.id.week12, record.schedule.get(12));
                bindGameRow(v, R.id.week13, record.schedule.get(13));
                bindGameRow(v, R.id.week14, record.schedule.get(14));
                bindGameRow(v, R.id.week15, record.schedule.get(15));
                bindGameRow(v, R.id.week16, record.schedule.get(16));
                bindGameRow(v, R.id.week17, record.schedule.get(17));
            } else {
                // The label and the container are hidden together, so no schedule heading appears
                // without games.
                v.findViewById(R.id.scheduleLabel).setVisibility(View.GONE);
                v.findViewById(R.id.schedule).setVisibility(View.GONE);
            }

            // This runs after the stats binding, so for DEF these rows stay hidden whatever the
            // stats record contains.
            if (player.position.equals("DEF")){
                // draftYearDivider is not touched here. It is hidden only by the height/weight or
                // draft-year checks above.
                v.findViewById(R.id.dateOfBirthRow).setVisibility(View.GONE);
                v.findViewById(R.id.dateOfBirthRowDivider).setVisibility(View.GONE);
                v.findViewById(R.id.placeOfBirthRow).setVisibility(View.GONE);
                v.findViewById(R.id.placeOfBirthRowDivider).setVisibility(View.GONE);
                v.findViewById(R.id.heightWeightRow).setVisibility(View.GONE);
            }

            return v;
        }
    }
}
