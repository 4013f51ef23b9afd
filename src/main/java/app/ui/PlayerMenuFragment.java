/*
 * Presents a bottom sheet for one player, with a header describing the player above one tappable
 * row per code/label pair. showPlayerMenu packs both into the fragment arguments and shows the
 * sheet. onCreate unpacks them into fields, and onCreateView then builds the header and calls
 * populateMenu. A tapped row passes its code and the player to the parent fragment when that
 * parent implements SlotChangeListener, and then closes the sheet. Because the state lives in the
 * arguments, a fragment the manager recreates gets the same player and items back.
 */
package app.ui;

import app.draft.ViewUtils;
import app.draft.ui.SlotChangeListener;
import app.playerdata.NflSchedule;
import app.playerdata.StatsLoader;
import ralvelio.model.CodeLabel;
import ralvelio.model.EntryRecord;
import ralvelio.model.Player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.joshclemm.android.ralvelio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of actions for one player. The player and the action list are written into a Bundle
 * in showPlayerMenu and read back in onCreate under the same keys.
 */
public class PlayerMenuFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Both fields are set in onCreate and must be set before onCreateView and populateMenu read
     * them.
     */
    private Player player;
    private ArrayList<CodeLabel> items;

    /**
     * Rows follow list order. Each label.code serves twice: as the row's left drawable resource id
     * and as the code handed to onSlotChanged.
     */
    private void populateMenu(LayoutInflater inflater, LinearLayout menuLayout, final Player player) {
        for (final CodeLabel label : items) {
            // Inflated without a parent; the row is attached afterwards by addView.
            TextView tv = (TextView) inflater.inflate(R.layout.player_menu_row, null);
            tv.setCompoundDrawablesWithIntrinsicBounds(label.code, 0, 0, 0);
            tv.setText(label.text);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is notified only when getParentFragment() implements SlotChangeListener. dismiss()
                    // runs on every tap either way.
                    if (getParentFragment() instanceof SlotChangeListener) {
                        ((SlotChangeListener) getParentFragment()).onSlotChanged(label.code, player);
                    }

                    dismiss();
                }
            });
            // menuLayout is the sheet's root view, so rows are added after the header views
            // already in it.
            menuLayout.addView(tv);
        }
    }

    /**
     * Static entry point for opening the sheet. items is copied into an ArrayList because
     * putSerializable needs a Serializable, and a List is not guaranteed to be one.
     */
    public static void showPlayerMenu(
            final Player player,
            List<CodeLabel> items,
            FragmentManager fm) {
        PlayerMenuFragment frag = new PlayerMenuFragment();

        // Supply player input as an argument.
        Bundle args = new Bundle();
        args.putSerializable("player", player);
        args.putSerializable("items", new ArrayList<>(items));
        frag.setArguments(args);

        // The "player_menu" tag lets the shown fragment be looked up later by that tag.
        frag.show(fm, "player_menu");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Two header styles follow. A playerId of 0 needs position to hold an integer string,
        // which is shown as ordinalSuffix of that number plus " overall" (for example "3" gives
        // ordinalSuffix(3) + " overall"); a non-numeric position makes Integer.parseInt throw. Any
        // other id gets a team background, a circle colored by position, and jersey text from the
        // stats lookup.
        View view =
                inflater.inflate(R.layout.player_menu, container, false);

        // Set the title view
        if (player.playerId == 0) {
            ((ImageView) view.findViewById(R.id.bg)).setImageDrawable(null);
            // The image was cleared just above so that this flat title-bar color is what shows.
            view.findViewById(R.id.bg).setBackgroundColor(getResources().getColor(R.color.titlebar));

            // The id-0 branch uses a fixed gray circle with dark text instead of the
            // position-based color used in the other branch.
            view.findViewById(R.id.circle).setBackgroundDrawable(ViewUtils.tintDrawableFromResources(requireContext(), R.drawable.circle_drawable, R.color.soft_gray));
            ((TextView) view.findViewById(R.id.circleText)).setText(player.position);
            ((TextView) view.findViewById(R.id.circleText)).setTextColor(getResources().getColor(R.color.soft_black));

            ((TextView) view.findViewById(R.id.name)).setText(player.name);
            ((TextView) view.findViewById(R.id.posNum)).setText(ViewUtils.ordinalSuffix(Integer.parseInt(player.position)) + " overall");
            ((TextView) view.findViewById(R.id.team)).setText(player.team);
        } else {
            ((ImageView) view.findViewById(R.id.bg)).setImageResource(ViewUtils.teamBackgroundResource(player.team));

            ((TextView) view.findViewById(R.id.name)).setText(player.name);
            view.findViewById(R.id.circle).setBackgroundDrawable(ViewUtils.tintDrawableFromResources(
                    requireContext(), R.drawable.circle_drawable, ViewUtils.positionColorResource(player.position)));
            ((TextView) view.findViewById(R.id.circleText)).setText(player.position);

            // The lookup may return null; the check below handles that by showing only the
            // position.
            EntryRecord stats = StatsLoader.getStats(player.playerId, requireContext());
            // The number is appended only when it is non-empty and has no hyphen. For example,
            // jerseyNumber "11" gives "<pick> #11". A null record, null or empty value, or a value
            // containing "-" leaves the pick alone.
            if (stats == null ||
                    stats.jerseyNumber == null || stats.jerseyNumber.length() <= 0 || stats.jerseyNumber.contains("-")) {
                ((TextView) view.findViewById(R.id.posNum)).setText(player.position);
            } else {
                ((TextView) view.findViewById(R.id.posNum)).setText(player.position + " #" + stats.jerseyNumber);
            }
            ((TextView) view.findViewById(R.id.team)).setText(NflSchedule.getTeam(player.team).name);
        }

        // The cast requires the root of the player_menu layout to be a LinearLayout.
        populateMenu(inflater, (LinearLayout) view, player);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keys must match those written in showPlayerMenu; the items cast is unchecked and
        // relies on that method storing an ArrayList of CodeLabel.
        player = (Player) getArguments().getSerializable("player");
        items = (ArrayList<CodeLabel>) getArguments().getSerializable("items");
        super.onCreate(savedInstanceState);
    }
}
