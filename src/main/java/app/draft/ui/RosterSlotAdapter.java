/*
 * Labels each roster row with a slot built from the game settings and keeps the player list lined
 * up with those labels. setSettings turns the slot counts into an ordered label list.
 * arrangeRoster sorts players into matching slots, fills empty slots with null and appends the
 * bench. addPlayer fills the first open matching slot, and removePlayer leaves a null gap and
 * repacks the roster. getView draws each row's label, or "Bench" past the last slot. slotLabels
 * and settings stay null until setSettings runs, so it must be called before the other methods.
 */
package app.draft.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.draft.ViewUtils;
import com.joshclemm.android.ralvelio.R;
import ralvelio.model.GameSettings;
import ralvelio.model.Player;

import java.util.ArrayList;
import java.util.List;

public class RosterSlotAdapter extends PlayerListAdapter {
    /**
     * Ordered slot names, one per starting row; row i of the player list belongs to the label at
     * index i.
     */
    private List slotLabels;
    private GameSettings settings;

    public RosterSlotAdapter(Context context, int resource, List players) {
        super(context, resource, players);
    }
    /**
     * Appends each label once per slot in a fixed order: single offense positions, then the
     * offense flex slots, then K and DEF, then the IDP positions and IDP Flex. For example,
     * qbSlots 1, rbSlots 2 and wrTeFlexSlots 1 with every other count zero gives QB, RB, RB,
     * WR/TE. A count of zero or less adds nothing, and each call replaces the list rather than
     * extending it.
     */
    private void buildSlotLabels() {
        int qbs = settings.qbSlots;
        int rbs = settings.rbSlots;
        int wrs = settings.wrSlots;
        int tes = settings.teSlots;
        int ks = settings.kSlots;
        int defense = settings.defSlots;
        this.slotLabels = new ArrayList();
        int i = 0;
        for (i = 0; i < qbs; i++) {
            this.slotLabels.add("QB");
        }
        for (i = 0; i < rbs; i++) {
            this.slotLabels.add("RB");
        }
        for (i = 0; i < wrs; i++) {
            this.slotLabels.add("WR");
        }
        for (i = 0; i < tes; i++) {
            this.slotLabels.add("TE");
        }
        for (i = 0; i < this.settings.wrTeFlexSlots; i++) {
            this.slotLabels.add("WR/TE");
        }
        for (i = 0; i < this.settings.rbWrTeFlexSlots; i++) {
            this.slotLabels.add("WR/RB/TE");
        }
        for (i = 0; i < this.settings.rbWrFlexSlots; i++) {
            this.slotLabels.add("WR/RB");
        }
        for (i = 0; i < this.settings.superflexSlots; i++) {
            this.slotLabels.add("QB/RB/WR/TE");
        }
        for (i = 0; i < ks; i++) {
            this.slotLabels.add("K");
        }
        for (i = 0; i < defense; i++) {
            this.slotLabels.add("DEF");
        }
        for (i = 0; i < this.settings.dlSlots; i++) {
            this.slotLabels.add("DL");
        }
        for (i = 0; i < this.settings.lbSlots; i++) {
            this.slotLabels.add("LB");
        }
        for (i = 0; i < this.settings.dbSlots; i++) {
            this.slotLabels.add("DB");
        }
        for (i = 0; i < this.settings.idpFlexSlots; i++) {
            this.slotLabels.add("IDP Flex");
        }
    }
    @Override
    public boolean removePlayer(Player player) {
        // The index is read before the parent removes the player, because afterwards indexOf can
        // no longer find it.
        int playerIndex = this.getVisiblePlayers().indexOf(player);
        boolean success = super.removePlayer(player);
        if (success) {
            // A null placeholder goes back at the old index, so the rows after it keep their slot
            // positions until the roster is repacked.
            this.getVisiblePlayers().add(playerIndex, null);
            this.arrangeRoster(this.getVisiblePlayers());
        }
        return success;
    }

    @Override
    public void setSettings(GameSettings settings) {
        this.settings = settings;
        this.buildSlotLabels();
    }

    // Fills the fixed position slots first, then the flex slots; everyone else goes to the bench.
    public void arrangeRoster(List<Player> activeRoster) {
        int i = 0;
        int numQBs = 0;
        int numRBs = 0;
        int numWRs = 0;
        int numTEs = 0;
        int numWRTEs = 0;
        int numWRRBTEs = 0;
        int numWRRBs = 0;
        int numQBRBWRTEs = 0;
        int numKs = 0;
        int numDefs = 0;
        int numDLs = 0;
        int numLBs = 0;
        int numDBs = 0;
        int numIdpFlex = 0;
        // Counts the slots for each label; these counts cap each bucket below.
        for (i = 0; i < this.slotLabels.size(); i++) {
            if (this.slotLabels.get(i).equals("QB")) {
                numQBs++;
            } else if (this.slotLabels.get(i).equals("RB")) {
                numRBs++;
            } else if (this.slotLabels.get(i).equals("WR")) {
                numWRs++;
            } else if (this.slotLabels.get(i).equals("TE")) {
                numTEs++;
            } else if (this.slotLabels.get(i).equals("WR/TE")) {
                numWRTEs++;
            } else if (this.slotLabels.get(i).equals("WR/RB/TE")) {
                numWRRBTEs++;
            } else if (this.slotLabels.get(i).equals("WR/RB")) {
                numWRRBs++;
            } else if (this.slotLabels.get(i).equals("QB/RB/WR/TE")) {
                numQBRBWRTEs++;
            } else if (this.slotLabels.get(i).equals("K")) {
                numKs++;
            } else if (this.slotLabels.get(i).equals("DEF")) {
                numDefs++;
            } else if (this.slotLabels.get(i).equals("DL")) {
                numDLs++;
            } else if (this.slotLabels.get(i).equals("LB")) {
                numLBs++;
            } else if (this.slotLabels.get(i).equals("DB")) {
                numDBs++;
            } else if (this.slotLabels.get(i).equals("IDP Flex")) {
                numIdpFlex++;
            }
        }
        // There is one bucket per label, and the buckets are joined in the same order
        // buildSlotLabels uses, which keeps row i lined up with label i.
        List<Player> qbs = new ArrayList(numQBs);
        List<Player> rbs = new ArrayList(numRBs);
        List<Player> wrs = new ArrayList(numWRs);
        List<Player> tes = new ArrayList(numTEs);
        List<Player> wrtes = new ArrayList(numWRTEs);
        List<Player> wrrbtes = new ArrayList(numWRRBTEs);
        List<Player> wrrbs = new ArrayList(numWRRBs);
        List<Player> qbrbwrtes = new ArrayList(numQBRBWRTEs);
        List<Player> ks = new ArrayList(numKs);
        List<Player> defs = new ArrayList(numDefs);
        List<Player> dls = new ArrayList();
        List<Player> lbs = new ArrayList();
        List<Player> dbs = new ArrayList();
        List<Player> idpFlex = new ArrayList(numIdpFlex);
        List<Player> bench = new ArrayList();
        for (i = 0; i < activeRoster.size(); i++) {
            Player p = activeRoster.get(i);
            // Null entries, players with id 0 and players without a position are dropped
            // entirely and do not reach the bench.
            if (p != null && p.playerId != 0 && p.position != null) {
                // Players are taken in list order. A player takes its own position while that has
                // room, and otherwise tries the flex buckets in this order: WR/TE, WR/RB/TE,
                // WR/RB, QB/RB/WR/TE, then IDP Flex. For example, with slots QB, RB, RB, WR, WR/TE
                // and players WR a, WR b, RB c, TE d: a takes WR, b goes to WR/TE, c takes an RB,
                // and d finds no open TE-eligible slot, so d goes to the bench.
                if (p.position.equals("QB") && qbs.size() < numQBs) {
                    qbs.add(p);
                } else if (p.position.equals("RB") && rbs.size() < numRBs) {
                    rbs.add(p);
                } else if (p.position.equals("WR") && wrs.size() < numWRs) {
                    wrs.add(p);
                } else if (p.position.equals("TE") && tes.size() < numTEs) {
                    tes.add(p);
                } else if (p.position.equals("K") && ks.size() < numKs) {
                    ks.add(p);
                } else if (p.position.equals("DEF") && defs.size() < numDefs) {
                    defs.add(p);
                } else if (p.position.equals("DL") && dls.size() < numDLs) {
                    dls.add(p);
                } else if (p.position.equals("LB") && lbs.size() < numLBs) {
                    lbs.add(p);
                } else if (p.position.equals("DB") && dbs.size() < numDBs) {
                    dbs.add(p);
                } else if ((p.position.equals("WR") || p.position.equals("TE")) && wrtes.size() < numWRTEs) {
                    wrtes.add(p);
                } else if ((p.position.equals("WR") || p.position.equals("RB") || p.position.equals("TE")) && wrrbtes.size() < numWRRBTEs) {
                    wrrbtes.add(p);
                } else if ((p.position.equals("WR") || p.position.equals("RB")) && wrrbs.size() < numWRRBs) {
                    wrrbs.add(p);
                } else if ((p.position.equals("QB") || p.position.equals("RB") || p.position.equals("WR") || p.position.equals("TE")) && qbrbwrtes.size() < numQBRBWRTEs) {
                    qbrbwrtes.add(p);
                } else if ((p.position.equals("DL") || p.position.equals("LB") || p.position.equals("DB")) && idpFlex.size() < numIdpFlex) {
                    idpFlex.add(p);
                } else {
                    bench.add(p);
                }
            }
        }
        // Each bucket is padded with null to exactly its slot count; without this, later rows
        // would shift under the wrong labels. In the example above, the result is null, c, null,
        // a, b, d.
        while (qbs.size() < numQBs) {
            qbs.add(null);
        }
        while (rbs.size() < numRBs) {
            rbs.add(null);
        }
        while (wrs.size() < numWRs) {
            wrs.add(null);
        }
        while (tes.size() < numTEs) {
            tes.add(null);
        }
        while (ks.size() < numKs) {
            ks.add(null);
        }
        while (wrtes.size() < numWRTEs) {
            wrtes.add(null);
        }
        while (wrrbtes.size() < numWRRBTEs) {
            wrrbtes.add(null);
        }
        while (wrrbs.size() < numWRRBs) {
            wrrbs.add(null);
        }
        while (qbrbwrtes.size() < numQBRBWRTEs) {
            qbrbwrtes.add(null);
        }
        while (defs.size() < numDefs) {
            defs.add(null);
        }
        while (dls.size() < numDLs) {
            dls.add(null);
        }
        while (lbs.size() < numLBs) {
            lbs.add(null);
        }
        while (dbs.size() < numDBs) {
            dbs.add(null);
        }
        while (idpFlex.size() < numIdpFlex) {
            idpFlex.add(null);
        }
        // The passed list is rewritten in place rather than returned, so a caller handing in the
        // visible list sees the new order directly.
        activeRoster.clear();
        activeRoster.addAll(qbs);
        activeRoster.addAll(rbs);
        activeRoster.addAll(wrs);
        activeRoster.addAll(tes);
        activeRoster.addAll(wrtes);
        activeRoster.addAll(wrrbtes);
        activeRoster.addAll(wrrbs);
        activeRoster.addAll(qbrbwrtes);
        activeRoster.addAll(ks);
        activeRoster.addAll(defs);
        activeRoster.addAll(dls);
        activeRoster.addAll(lbs);
        activeRoster.addAll(dbs);
        activeRoster.addAll(idpFlex);
        activeRoster.addAll(bench);
        // Nothing is trimmed if the roster is already longer than roundCount.
        while (activeRoster.size() < this.settings.roundCount) {
            activeRoster.add(null);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.starred).setVisibility(View.GONE);
        view.findViewById(R.id.draftedWarning).setVisibility(View.GONE);

        view.findViewById(R.id.circle).setBackgroundDrawable(ViewUtils.tintDrawableFromResources(getContext(), R.drawable.circle_drawable, R.color.soft_gray));

        TextView tv = (TextView) view.findViewById(R.id.circleText);
        tv.setTextColor(getContext().getResources().getColor(R.color.soft_black));
        // Rows past the last label show "Bench". Longer labels get smaller text: any label with a
        // slash, such as WR/RB/TE, gets 9sp, IDP Flex gets 10sp, and single positions such as QB
        // get 12sp.
        if (position < this.slotLabels.size()) {
            tv.setText((CharSequence) this.slotLabels.get(position));
            if (((String) this.slotLabels.get(position)).contains("/")) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
            } else if (((String) this.slotLabels.get(position)).equals("IDP Flex")) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            }
        } else {
            tv.setText("Bench");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        }
        return view;
    }
    @Override
    public void addPlayer(Player player) {
        List<Player> players = this.getVisiblePlayers();
        // contains compares with equals, so a player already on any row, starter or bench, is
        // refused with a toast of duration 1 (Toast.LENGTH_LONG).
        if (players.contains(player)) {
            Toast.makeText(getContext(), "Player already on team, cannot add again.", 1).show();
        } else {
            // Slots are scanned in label order, so the player's own slots come before any flex
            // slot. A DL, LB or DB whose slots are full takes an open IDP Flex slot.
            for (int i = 0; i < this.slotLabels.size(); i++) {
                if ((player.position.equals(this.slotLabels.get(i)) || ((String) this.slotLabels.get(i)).equals("WR/TE") && (player.position.equals("WR") || player.position.equals("TE")) || ((String) this.slotLabels.get(i)).equals("WR/RB/TE") && (player.position.equals("WR") || player.position.equals("RB") || player.position.equals("TE")) || ((String) this.slotLabels.get(i)).equals("WR/RB") && (player.position.equals("WR") || player.position.equals("RB")) || ((String) this.slotLabels.get(i)).equals("QB/RB/WR/TE") && (player.position.equals("QB") || player.position.equals("RB") || player.position.equals("WR") || player.position.equals("TE")) || ((String) this.slotLabels.get(i)).equals("IDP Flex") && (player.position.equals("DL") || player.position.equals("LB") || player.position.equals("DB"))) && players.get(i) == null) {
                    // Removing the null at i and inserting at the same index replaces it in place,
                    // so the list length and every other row's slot stay unchanged.
                    players.remove(i);
                    players.add(i, player);
                    return;
                }
            }
            // When no label accepts the player, or every accepting slot is taken, the player is
            // passed to the parent's insertPlayer at index getCount() - 1.
            super.insertPlayer(player, this.getCount() - 1);
        }
    }
}
