/*
 * Binds player rows and wires each row's move and exclude buttons to take the player out of this
 * list and add it to another fragment's list. getView takes the row from the base adapter, then
 * rebinds both buttons for the current player. The target fragment references must therefore be
 * set before any tap. Every removal goes through removeItem, which also enables the optional
 * footer button.
 */
package app.draft.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.joshclemm.android.ralvelio.R;

import ralvelio.fragments.ExcludedFragment;
import ralvelio.fragments.MyRankingsFragment;
import ralvelio.fragments.RankingsFragment;
import ralvelio.model.Player;

import java.util.List;

/**
 * A player list of the pre-rankings editor. Its row buttons move a player between the lists:
 * from the default list (type 1) to My Rankings or to Excluded, and from My Rankings (type 2) or
 * Excluded (type 0) back to the default list. Each move enables the footer (save) button.
 */
public class PlayerAdapter extends PlayerListAdapter {
    private int listType;
    /**
     * Target of the move button when listType is not 1, so players leaving Excluded (0) or My
     * Rankings (2) both land here.
     */
    private RankingsFragment rankingsFragment;
    /**
     * Target of the move button only when listType is 1.
     */
    private MyRankingsFragment myRankingsFragment;
    /**
     * Used only from the exclude button, which is visible only when listType is 1.
     */
    private ExcludedFragment excludedFragment;
    /**
     * Optional. listChanged checks it for null before enabling it.
     */
    private Button footerButton;

    public PlayerAdapter(Context context, int rowLayout, List players) {
        super(context, rowLayout, players);
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setRankingsFragment(RankingsFragment rankingsFragment) {
        this.rankingsFragment = rankingsFragment;
    }

    public void setMyRankingsFragment(MyRankingsFragment myRankingsFragment) {
        this.myRankingsFragment = myRankingsFragment;
    }

    public void setExcludedFragment(ExcludedFragment excludedFragment) {
        this.excludedFragment = excludedFragment;
    }

    public void setFooterButton(Button footerButton) {
        this.footerButton = footerButton;
    }

    public void removeItem(Player player) {
        removeDrafted(player);
        listChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final Player player = getItem(position);
        Button move = row.findViewById(R.id.moveButton);
        Button exclude = row.findViewById(R.id.excludeButton);
        if (move != null && player != null) {
            move.setText(listType == 1 ? "Rank" : "Unrank");
            // Listeners are set again on every bind, so a recycled row never acts on the player it
            // showed before.
            move.setOnClickListener(v -> {
                removeItem(player);
                if (listType == 1) {
                    myRankingsFragment.addPlayer(player);
                } else {
                    rankingsFragment.addPlayer(player);
                }
            });
        }
        if (exclude != null && player != null) {
            // With listType 0 or 2 the button is GONE, and only "Unrank" remains.
            exclude.setVisibility(listType == 1 ? View.VISIBLE : View.GONE);
            exclude.setOnClickListener(v -> {
                removeItem(player);
                excludedFragment.addPlayer(player);
            });
        }
        return row;
    }

    private void listChanged() {
        if (footerButton != null) {
            footerButton.setEnabled(true);
        }
    }
}
