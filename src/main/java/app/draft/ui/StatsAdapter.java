/*
 * Builds an ordered list of label and value pairs for one player's stats and shows each pair as a
 * non-clickable row. One constructor picks which stat block of an ItemInfo to read from the
 * position code and turns each number into rounded integer text. The other copies preformatted
 * strings from an EntryRecord's lastSeason. getView finds the entry at the requested index in
 * insertion order and fills a recycled row view through a holder.
 */
package app.draft.ui;

import ralvelio.model.EntryRecord;
import ralvelio.model.FormattedOffenseStats;
import ralvelio.model.ItemInfo;
import ralvelio.model.KickingStats;
import ralvelio.model.OffenseStats;
import ralvelio.model.PlayerDefense;
import ralvelio.model.PlayerPenalty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joshclemm.android.ralvelio.R;

import java.util.LinkedHashMap;

public class StatsAdapter extends BaseAdapter {

  /**
   * Keyed by label; insertion order is row order, and labels within each branch are distinct, so
   * no row overwrites another.
   */
  private LinkedHashMap<String, String> rows;
  private LayoutInflater inflater;

  /**
   * position must be non-null, and the stat block chosen for it must be non-null, or a
   * NullPointerException is thrown.
   */
  public StatsAdapter(Context context, ItemInfo item, String position) {
    inflater = LayoutInflater.from(context);
    rows = new LinkedHashMap<String, String>();
    // every position other than kicker, defensive players and team defense shows offense stats
    if (!position.equals("K") && !position.equals("DL") && !position.equals("DB") && !position.equals("LB") && !position.equals("DEF")) {
      OffenseStats stats = item.offense;
      // Math.round on a float returns an int, rounding half up, so 12.5 becomes 13 and 12.4
      // becomes 12.
      int comp = Math.round(stats.completions);
      int yds = Math.round(stats.passYards);
      int rushYds = Math.round(stats.rushYards);
      int recYds = Math.round(stats.receivingYards);
      // Concatenating with an empty string turns the int into its decimal text.
      rows.put("Comp", comp+"");
      rows.put("Pass Yds", yds+"");
      rows.put("Pass TDs", Math.round(stats.passTouchdowns)+"");
      rows.put("Rush Att", Math.round(stats.rushAttempts)+"");
      rows.put("Rush Yds", rushYds+"");
      rows.put("Rush TDs", Math.round(stats.rushTouchdowns)+"");
      rows.put("Rec", Math.round(stats.receptions)+"");
      rows.put("Rec Yds", recYds+"");
      rows.put("Rec TD", Math.round(stats.receivingTouchdowns)+"");
      rows.put("Ret TD", Math.round(stats.returnTouchdowns)+"");
    } else if (position.equals("K")) {
      KickingStats stats = item.kicking;
      rows.put("FG 0-19", Math.round(stats.fieldGoals0To19)+"");
      rows.put("FG 20-29", Math.round(stats.fieldGoals20To29)+"");
      rows.put("FG 30-39", Math.round(stats.fieldGoals30To39)+"");
      rows.put("FG 40-49", Math.round(stats.fieldGoals40To49)+"");
      rows.put("FG 50+", Math.round(stats.fieldGoals50Plus)+"");
      rows.put("FG Missed", Math.round(stats.fieldGoalsMissed)+"");
      rows.put("PAT Made", Math.round(stats.extraPointsMade)+"");
    } else if (position.equals("DL") || position.equals("DB") || position.equals("LB")) {
      PlayerDefense stats = item.idp;
      rows.put("Solo Tackle", Math.round(stats.soloTackles)+"");
      rows.put("Ast Tackle", Math.round(stats.assistedTackles)+"");
      rows.put("Sacks", Math.round(stats.sacks)+"");
      rows.put("Fum Rec", Math.round(stats.fumbleRecoveries)+"");
      rows.put("Fum Force", Math.round(stats.forcedFumbles)+"");
      rows.put("Int", Math.round(stats.interceptions)+"");
      rows.put("Pass Deflect", Math.round(stats.passesDefended)+"");
      rows.put("TDs", Math.round(stats.touchdowns)+"");
      rows.put("TFL", Math.round(stats.tacklesForLoss)+"");
    } else if (position.equals("DEF")) {
      // Team defense reads the teamDefense block, including points allowed.
      PlayerPenalty stats = item.teamDefense;
      rows.put("Sack", Math.round(stats.sacks)+"");
      rows.put("Int", Math.round(stats.interceptions)+"");
      rows.put("Fum Rec", Math.round(stats.fumbleRecoveries)+"");
      rows.put("TD", Math.round(stats.touchdowns)+"");
      rows.put("Safe", Math.round(stats.safeties)+"");
      rows.put("Blk Kick", Math.round(stats.blockedKicks)+"");
      rows.put("Ret TDs", Math.round(stats.returnTouchdowns)+"");
      rows.put("Pts Allow", Math.round(stats.pointsAllowed)+"");
    }
  }

  public StatsAdapter(Context context, EntryRecord entry, String position) {
    inflater = LayoutInflater.from(context);
    rows = new LinkedHashMap<String, String>();
    // kicker and team defense entries carry no last-season stats, so their list stays empty
    // A null lastSeason leaves the list empty rather than failing.
    if(entry.lastSeason != null) {
      // Any other position expects a FormattedOffenseStats lastSeason. A different type throws
      // ClassCastException.
      FormattedOffenseStats stats = (FormattedOffenseStats) entry.lastSeason;
      // Values are stored as given, unrounded, and this path has no "Ret TD" row.
      rows.put("Comp", stats.completions);
      rows.put("Pass Yds", stats.passYards);
      rows.put("Pass TDs", stats.passTouchdowns);
      rows.put("Rush Att", stats.rushAttempts);
      rows.put("Rush Yds", stats.rushYards);
      rows.put("Rush TDs", stats.rushTouchdowns);
      rows.put("Rec", stats.receptions);
      rows.put("Rec Yds", stats.receivingYards);
      rows.put("Rec TD", stats.receivingTouchdowns);
    }
  }

  public int getCount() {
    // Zero when a constructor added no rows.
    return rows.size();
  }

  public Object getItem(int num) {
    // Returns the index itself rather than the stat pair.
    return num;
  }

  public long getItemId(int position) {
    return position;
  }

  public boolean areAllItemsEnabled() {
    return false;
  }

  public boolean isEnabled(int item) {
    // Every row is display-only, so none can be selected or clicked.
    return false;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    StatsViewHolder holder;
    // The first use of a view inflates it and caches both TextViews in a holder stored as its tag;
    // reused views take the holder from the tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.stats, null);
      holder = new StatsViewHolder();
      holder.categoryView = (TextView) convertView.findViewById(R.id.statCategory);
      holder.valueView = (TextView) convertView.findViewById(R.id.statValue);

      convertView.setTag(holder);
    } else {
      holder = (StatsViewHolder) convertView.getTag();
    }
    // Linear walk to the position-th key; if position is not below the row count, the view keeps
    // whatever text it already had.
    int count = 0;
    for (String key : rows.keySet()) {
      if(count++ == position) {
        holder.categoryView.setText(key);
        holder.valueView.setText(rows.get(key));
        break;
      }
    }
    return convertView;
  }

  /**
   * Caches the label and value views of one row to avoid repeated findViewById calls.
   */
  static class StatsViewHolder {
    TextView categoryView;
    TextView valueView;
  }
}
