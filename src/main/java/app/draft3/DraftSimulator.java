/*
 * Estimates which players other teams will take before a team's next turn, using repeated random
 * mock drafts. The constructor reads the run count and the roster limits. Each simulate call first
 * maps every pick index to a team, then runs simRuns rounds. Each round refreshes three player
 * pools, draws one strategy per team and groups the already drafted players by team. For each pick
 * before the next turn it builds position weights from that team's roster and draws a player for
 * the picking team. The three pools share Player objects, and buildTeamNeeds leaves
 * positionPlayerIds for pickPlayer to read. The result maps each playerId to the number of runs in
 * which that player was taken.
 */
package app.draft3;

import ralvelio.model.GameSettings;
import ralvelio.model.Player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.draft.DraftHelper;
import app.draft.SortComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.draft2.ResultsFragment;
import app.draft2.BestAvailableFragment;

public class DraftSimulator {

    private Context context;
    private GameSettings settings;
    private ResultsFragment draftState;
    private BestAvailableFragment dataSource;
    /**
     * rankedPlayers, adpPlayers and vbdPlayers hold the same Player objects, sorted by consensus
     * rank, by ADP and by value over replacement. A pick is removed from all three by object, so
     * later picks in the same run can't draw that player again.
     */
    private List<Player> rankedPlayers;
    private ArrayList<Player> adpPlayers;
    private ArrayList<Player> vbdPlayers;
    /**
     * Each flag is set by loadRosterSettings and is true when at least one flex slot type accepts
     * that position.
     */
    private boolean rbFlex, wrFlex, teFlex, qbFlex, idpFlex;
    /**
     * Each score sums, over the flex slot types that accept the position, the slot count divided
     * by the number of positions that type accepts. For example, one RB/WR flex and one superflex
     * give rbFlexScore = 1/2 + 1/4 = 0.75.
     */
    private float rbFlexScore, wrFlexScore, teFlexScore, qbFlexScore, idpFlexScore;
    /**
     * A position is needed when it has its own starter slots or some flex slot accepts it. Only
     * needed positions get a weight in buildTeamNeeds.
     */
    private boolean needsRB, needsWR, needsTE, needsQB;
    private boolean hasDL, hasLB, needsDB;
    private HashMap positionPlayerIds; // position to ids of the players already on the team
    /**
     * Holds starter slot counts keyed by position, plus "Total". buildTeamNeeds unboxes these
     * entries directly, so loadRosterSettings must fill the map first, as the constructor does.
     */
    private Map positionLimits = new HashMap<String, Integer>();

    private int numDrafted;
    private int totalPicks;
    /**
     * Counts fallback attempts in pickPlayer. Every caller sets it to 0 before each pick, because
     * pickPlayer gives up once it passes 4.
     */
    private int retryCount;
    private long seed = -1;

    /**
     * Holds one strategy per team, read at index teamId - 1. It is redrawn at the start of every
     * simulation run.
     */
    private List opponents;
    /**
     * Maps each team number (from 1) to its zero-based pick indices. The indices are in ascending
     * order because assignTeams adds them in pick order.
     */
    Map teamPicks;
    /**
     * Maps a zero-based pick index to the number of the team making that pick.
     */
    List pickTeams;


    /**
     * This field is static, so it is shared by all instances, and the most recently constructed
     * simulator sets it.
     */
    public static int simRuns = 200;

    public DraftSimulator(Context context, GameSettings settings, ResultsFragment draftState,
                          BestAvailableFragment dataSource) {
        this.context = context;
        this.settings = settings;
        this.draftState = draftState;
        this.dataSource = dataSource;

        // Simplest way to change the # of simulated drafts
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only these exact preference strings change the count. The default string and any other
        // value give 200.
        String numSims = prefs.getString("numSimulatedRuns", "200 (default)");
        if ("10".equals(numSims)) {
            simRuns = 10;
        } else if ("100".equals(numSims)) {
            simRuns = 100;
        } else if ("400 (will be slow)".equals(numSims)) {
            simRuns = 400;
        } else if ("1000 (will be very slow)".equals(numSims)) {
            simRuns = 1000;
        } else {
            simRuns = 200;
        }

        // Loads the limits and flags that buildTeamNeeds reads. Unless the draft style is
        // "Custom", this also calls draftState.undoLastPick.
        loadRosterSettings();
    }


    // ################
    // ASSIGN TEAMS TO PICKS
    // ################

    private void assignTeams() {
        // Rebuilds both lookup tables from scratch on each call, over totalPicks picks. If
        // totalPicks was never set, both tables stay empty.
        int numTeams = settings.teamCount;
        int draftFormat = settings.draftStyleCode;
        teamPicks = new HashMap<Integer, List<Integer>>();
        pickTeams = new ArrayList<Integer>();

        for (int i = 0; i < totalPicks; i++) {
            int round = (i / numTeams);
            int team;
            if (draftFormat == 1) {
                // Snake draft: in every second round the order reverses. With 4 teams, pick i = 4
                // is in round 1 (zero-based), so round + 1 = 2 is even and the team is 4 - 0 = 4.
                if ((round + 1) % 2 == 0) {
                    team = numTeams - (i % numTeams);
                } else {
                    team = (i % numTeams) + 1;
                }
            } else if (draftFormat == 0) {
                team = (i % numTeams) + 1;
            } else if (draftFormat == 2) {
                // Each round starts one team later and wraps around. With 4 teams in round 1,
                // picks 4 to 7 give 2, 3, 4 and then 5, which reduces to 1. The maximum raw value
                // is 2n - 1, so one modulo always lands in 1..n.
                team = (round % numTeams) + 1 + (i % numTeams);
                if (team > numTeams) {
                    team %= numTeams;
                }
            } else if (draftFormat == 3) {
                throw new UnsupportedOperationException("Custom drafts don't get auto-assigned teams");
            } else {
                // Any other format code assigns every pick to team 1.
                team = 1;
            }

            if (!teamPicks.containsKey(team)) teamPicks.put(team, new ArrayList<Integer>());
            List<Integer> teamPlayerPicks = (List<Integer>) teamPicks.get(team);
            teamPlayerPicks.add(i);

            pickTeams.add(team);
        }
    }


    // ################
    // BUILD PICK PROBABILITIES
    // ################

    private PositionNeeds buildTeamNeeds(int selectedTeamId, List<Player> roster, DraftStrategy strategy) {
        // A null roster means the team's players are read from draftState.results. The simulations
        // instead pass their own per-run lists, which already hold that run's picks.
        List<Player> team = roster != null ? roster : DraftHelper.getPlayersForRound(selectedTeamId, draftState.results,
                settings.teamCount, settings.draftStyle);

        // Track the team's players by position for the random filter
        if (strategy.getByeAvoidance() > 0 || strategy.isFlexible()) {
            // The map is rebuilt when bye avoidance is on or the strategy is flexible, the two
            // readers of it (passesRandomFilter and pickPlayer).
            positionPlayerIds = new HashMap<String, ArrayList<Integer>>();
            for (Player player : team) {
                // Players with a missing or non-positive id are left out, so they never count as
                // already on the team.
                if (player == null || player.playerId <= 0) continue;
                if (!positionPlayerIds.containsKey(player.position)) {
                    positionPlayerIds.put(player.position, new ArrayList<Integer>());
                }
                ArrayList<Integer> positionPlayers = (ArrayList<Integer>) positionPlayerIds.get(player.position);
                positionPlayers.add(player.playerId);
            }
        }

        int slotCount = 0;
        int fillCount = 0;
        int qbCount = 0;
        int rbCount = 0;
        int wrCount = 0;
        int teCount = 0;
        int kCount = 0;
        int defCount = 0;
        int dlCount = 0;
        int lbCount = 0;
        int dbCount = 0;
        // Each list stands for one slot group, and its capacity equals that group's slot count.
        // Each player is put in at most one group, so the list sizes show how many slots are
        // filled.
        List<Player> qbList = new ArrayList<Player>((int) this.positionLimits.get("QB"));
        List<Player> rbList = new ArrayList<Player>((int) this.positionLimits.get("RB"));
        List<Player> wrList = new ArrayList<Player>((int) this.positionLimits.get("WR"));
        List<Player> teList = new ArrayList<Player>((int) this.positionLimits.get("TE"));
        List<Player> kList = new ArrayList<Player>((int) this.positionLimits.get("K"));
        List<Player> defList = new ArrayList<Player>((int) this.positionLimits.get("DEF"));
        List<Player> dlList = new ArrayList<Player>(this.settings.dlSlots);
        List<Player> lbList = new ArrayList<Player>(this.settings.lbSlots);
        List<Player> dbList = new ArrayList<Player>(this.settings.dbSlots);
        List<Player> wrTeList = new ArrayList<Player>(this.settings.wrTeFlexSlots);
        List<Player> rbWrTeList = new ArrayList<Player>(this.settings.rbWrTeFlexSlots);
        List<Player> rbWrList = new ArrayList<Player>(this.settings.rbWrFlexSlots);
        List<Player> qbRbWrTeList = new ArrayList<Player>(this.settings.superflexSlots);
        List<Player> dlLbDbList = new ArrayList<Player>(this.settings.idpFlexSlots);

        // Each of these only have positive values (otherwise the upper bound being zero does the ignoring for us)
        for (int i = 0; i < team.size(); i++) {
            // Players with id 0 or a null position are skipped before any counting. Breaking out
            // of this labelled block has the same effect as continue.
            idOfWhomImScaredToDraft:
            {
                Player player = team.get(i);

                if (player == null || player.playerId == 0) continue;
                if (player.position == null) {
                    break idOfWhomImScaredToDraft;
                }

                // slotCount counts every placed roster player, including bench players. fillCount
                // counts only players who land in a starter or flex group. The if-chain tries the
                // player's own position first, then the flex groups in this order. For example,
                // with 2 RB slots and one RB/WR flex, a third RB fills the flex, and a fourth is
                // counted in slotCount only.
                slotCount++;
                if (player.position.equals("QB") && qbList.size() < (int) positionLimits.get("QB")) {
                    qbList.add(player);
                    fillCount++;
                } else if (player.position.equals("RB") && rbList.size() < (int) positionLimits.get("RB")) {
                    rbList.add(player);
                    fillCount++;
                } else if (player.position.equals("WR") && wrList.size() < (int) positionLimits.get("WR")) {
                    wrList.add(player);
                    fillCount++;
                } else if (player.position.equals("TE") && teList.size() < (int) positionLimits.get("TE")) {
                    teList.add(player);
                    fillCount++;
                } else if (player.position.equals("K") && kList.size() < (int) positionLimits.get("K")) {
                    kList.add(player);
                    fillCount++;
                } else if (player.position.equals("DEF") && defList.size() < (int) positionLimits.get("DEF")) {
                    defList.add(player);
                    fillCount++;
                } else if (player.position.equals("DL") && dlList.size() < settings.dlSlots) {
                    dlList.add(player);
                    fillCount++;
                } else if (player.position.equals("LB") && lbList.size() < settings.lbSlots) {
                    lbList.add(player);
                    fillCount++;
                } else if (player.position.equals("DB") && dbList.size() < settings.dbSlots) {
                    dbList.add(player);
                    fillCount++;
                } else if ((player.position.equals("WR") || player.position.equals("TE")) &&
                        wrTeList.size() < settings.wrTeFlexSlots) {
                    wrTeList.add(player);
                    fillCount++;
                } else if ((player.position.equals("WR") || player.position.equals("RB") || player.position.equals("TE")) &&
                        rbWrTeList.size() < settings.rbWrTeFlexSlots) {
                    rbWrTeList.add(player);
                    fillCount++;
                } else if ((player.position.equals("WR") || player.position.equals("RB")) &&
                        rbWrList.size() < settings.rbWrFlexSlots) {
                    rbWrList.add(player);
                    fillCount++;
                } else if ((player.position.equals("QB") || player.position.equals("RB") || player.position.equals("WR") || player.position.equals("TE"))
                        && qbRbWrTeList.size() < settings.superflexSlots) {
                    qbRbWrTeList.add(player);
                    fillCount++;
                } else if ((player.position.equals("DL") || player.position.equals("LB") || player.position.equals("DB"))
                        && dlLbDbList.size() < settings.idpFlexSlots) {
                    dlLbDbList.add(player);
                    fillCount++;
                }

                // These raw counts per position ignore slot capacity. The demand weights below are
                // computed from them.
                if (player.position.equals("QB")) qbCount++;
                else if (player.position.equals("RB")) rbCount++;
                else if (player.position.equals("WR")) wrCount++;
                else if (player.position.equals("TE")) teCount++;
                else if (player.position.equals("K")) kCount++;
                else if (player.position.equals("DEF")) defCount++;
                else if (player.position.equals("DL")) dlCount++;
                else if (player.position.equals("LB")) lbCount++;
                else if (player.position.equals("DB")) dbCount++;
            }
        }

        // Example: with 15 rounds, 6 players held, 9 starter slots in total and 5 of them filled,
        // picksLeft is 9 and startersRemaining is 4. So anyFlexOpen is true, meaning the team has
        // more picks left than open starter slots.
        int totalLimit = (Integer) positionLimits.get("Total");
        int picksLeft = settings.roundCount - slotCount;
        int startersRemaining = totalLimit - fillCount;
        boolean anyFlexOpen = picksLeft > startersRemaining;
        PositionNeeds needs = new PositionNeeds();
        // This stores the team id passed in. pickPlayer reads it back from here when it rebuilds
        // needs for the same team.
        needs.benchSpots = selectedTeamId;
        needs.starterNeeds = startersRemaining;
        needs.picksLeft = picksLeft;
        needs.flexAllowed = anyFlexOpen;

        // An early-RB strategy takes only running backs until the team holds 6 players. This
        // applies only when the roster has some slot that accepts an RB.
        if (strategy.isLoadsRbsEarly() && (settings.rbSlots > 0 || settings.rbWrFlexSlots > 0 ||
                settings.superflexSlots > 0 || settings.rbWrTeFlexSlots > 0)) {
            if (slotCount < 6) {
                needs.setWeight("RB", 1.0f);
                needs.setWeight("WR", 0.0f);
                needs.setWeight("TE", 0.0f);
                needs.setWeight("QB", 0.0f);
                needs.setWeight("DL", 0.0f);
                needs.setWeight("DB", 0.0f);
                needs.setWeight("LB", 0.0f);
                needs.setWeight("K", 0.0f);
                needs.setWeight("DEF", 0.0f);

                return needs;
            }
        }
        // A strategy that prefers starters gives weight 1 to every position with an open starter
        // or flex slot, as long as starters other than K and DEF remain. maxPicksPerPosition
        // records how many such starters are still open.
        if (strategy.isPrefersStarters()) {
            int startersFilled = fillCount - kList.size() - defList.size();
            int startersTotal = (Integer) positionLimits.get("Total") - (Integer) positionLimits.get("K") - (Integer) positionLimits.get("DEF");
            if (startersTotal > startersFilled) {
                if (settings.rbSlots - rbList.size() > 0) needs.setWeight("RB", 1.0f);
                if (settings.wrSlots - wrList.size() > 0) needs.setWeight("WR", 1.0f);
                if (settings.teSlots - teList.size() > 0) needs.setWeight("TE", 1.0f);
                if (settings.qbSlots - qbList.size() > 0) needs.setWeight("QB", 1.0f);
                if (settings.superflexSlots - qbRbWrTeList.size() > 0) {
                    needs.setWeight("QB", 1.0f);
                    needs.setWeight("RB", 1.0f);
                    needs.setWeight("WR", 1.0f);
                    needs.setWeight("TE", 1.0f);
                }
                if (settings.wrTeFlexSlots - wrTeList.size() > 0) {
                    needs.setWeight("WR", 1.0f);
                    needs.setWeight("TE", 1.0f);
                }
                if (settings.rbWrTeFlexSlots - rbWrTeList.size() > 0) {
                    needs.setWeight("RB", 1.0f);
                    needs.setWeight("WR", 1.0f);
                    needs.setWeight("TE", 1.0f);
                }
                if (settings.rbWrFlexSlots - rbWrList.size() > 0) {
                    needs.setWeight("RB", 1.0f);
                    needs.setWeight("WR", 1.0f);
                }
                if (settings.dlSlots - dlList.size() > 0) needs.setWeight("DL", 1.0f);
                if (settings.dbSlots - dbList.size() > 0) needs.setWeight("DB", 1.0f);
                if (settings.lbSlots - lbList.size() > 0) needs.setWeight("LB", 1.0f);
                if (settings.idpFlexSlots - dlLbDbList.size() > 0) {
                    needs.setWeight("DL", 1.0f);
                    needs.setWeight("LB", 1.0f);
                    needs.setWeight("DB", 1.0f);
                }
                needs.maxPicksPerPosition = startersTotal - startersFilled;

                return needs;
            }
        }
        // Each needed position first gets a base weight from its own slots. When a flex slot
        // accepts the position, the larger of that weight and the flex weight is kept.
        if (needsRB) {
            needs.setWeight("RB", demandWeight(rbCount, (int) positionLimits.get("RB"), anyFlexOpen, 0.2f));
            if (rbFlex) {
                float sum = 0;
                float tempFlexScore = 0;
                int available = 0;
                // sum averages the counts of the positions each flex type accepts. tempFlexScore
                // becomes a per-position decay rate, for example (0.45 + 1.35) / (2 + 4) = 0.3
                // with RB/WR and superflex slots. available can't be 0 here, because rbFlex means
                // at least one of these slot types exists.
                if (settings.rbWrFlexSlots > 0) {
                    sum += (wrCount + rbCount) / 2.0f;
                    tempFlexScore += 0.45f;
                    available += 2;
                }
                if (settings.rbWrTeFlexSlots > 0) {
                    sum += (wrCount + rbCount + teCount) / 3.0f;
                    tempFlexScore += 0.95f;
                    available += 3;
                }
                if (settings.superflexSlots > 0) {
                    sum += (qbCount + wrCount + rbCount + teCount) / 4.0f;
                    tempFlexScore += 1.3499999f;
                    available += 4;
                }
                tempFlexScore /= available;
                float fillFlex = demandWeight(sum, rbFlexScore, anyFlexOpen, tempFlexScore);
                needs.setWeight("RB", Math.max(needs.getWeight("RB"), fillFlex));
            }
        }
        if (needsWR) {
            needs.setWeight("WR", demandWeight(wrCount, (int) positionLimits.get("WR"), anyFlexOpen, 0.25f));
            if (wrFlex) {
                float sum = 0;
                float tempFlexScore = 0;
                int available = 0;
                if (settings.rbWrFlexSlots > 0) {
                    sum += (wrCount + rbCount) / 2.0f;
                    tempFlexScore += 0.45f;
                    available += 2;
                }
                if (settings.wrTeFlexSlots > 0) {
                    sum += (wrCount + teCount) / 2.0f;
                    tempFlexScore += 0.75f;
                    available += 2;
                }
                if (settings.rbWrTeFlexSlots > 0) {
                    sum += (wrCount + rbCount + teCount) / 3.0f;
                    tempFlexScore += 0.95f;
                    available += 3;
                }
                if (settings.superflexSlots > 0) {
                    sum += (qbCount + wrCount + rbCount + teCount) / 4.0f;
                    tempFlexScore += 1.3499999f;
                    available += 4;
                }
                tempFlexScore /= available;
                float fillFlex = demandWeight(sum, wrFlexScore, anyFlexOpen, tempFlexScore);
                needs.setWeight("WR", Math.max(needs.getWeight("WR"), fillFlex));
            }
        }
        if (needsQB) {
            needs.setWeight("QB", demandWeight(qbCount, (int) positionLimits.get("QB"), anyFlexOpen, 0.5f));
            if (qbFlex) {
                float sum = 0;
                float tempFlexScore = 0;
                int available = 0;
                // qbFlex holds only when superflexSlots > 0, so this branch always runs and
                // available is 4 before the division.
                if (settings.superflexSlots > 0) {
                    sum += (qbCount + wrCount + rbCount + teCount) / 4.0f;
                    tempFlexScore += 1.3499999f;
                    available += 4;
                }
                tempFlexScore /= available;
                float fillFlex = demandWeight(sum, qbFlexScore, anyFlexOpen, tempFlexScore);
                needs.setWeight("QB", Math.max(needs.getWeight("QB"), fillFlex));
            }
        }
        if (needsTE) {
            needs.setWeight("TE", demandWeight(teCount, (int) positionLimits.get("TE"), anyFlexOpen, 0.5f));
            if (teFlex) {
                float sum = 0;
                float tempFlexScore = 0;
                int available = 0;
                if (settings.wrTeFlexSlots > 0) {
                    sum += (wrCount + teCount) / 2.0f;
                    tempFlexScore += 0.75f;
                    available += 2;
                }
                if (settings.rbWrTeFlexSlots > 0) {
                    sum += (wrCount + rbCount + teCount) / 3.0f;
                    tempFlexScore += 0.95f;
                    available += 3;
                }
                if (settings.superflexSlots > 0) {
                    sum += (qbCount + wrCount + rbCount + teCount) / 4.0f;
                    tempFlexScore += 1.3499999f;
                    available += 4;
                }
                tempFlexScore /= available;
                float fillFlex = demandWeight(sum, teFlexScore, anyFlexOpen, tempFlexScore);
                needs.setWeight("TE", Math.max(needs.getWeight("TE"), fillFlex));
            }
        }
        // Kickers and defenses have no flex slot, so they get weight only when they have their own
        // slots.
        if ((int) positionLimits.get("DEF") > 0) {
            needs.setWeight("DEF", demandWeight(defCount, (int) positionLimits.get("DEF"), anyFlexOpen, 0.8f));
        }
        if ((int) positionLimits.get("K") > 0) {
            needs.setWeight("K", demandWeight(kCount, (int) positionLimits.get("K"), anyFlexOpen, 0.9f));
        }
        if (hasDL) {
            needs.setWeight("DL", demandWeight(dlCount, settings.dlSlots, anyFlexOpen, 0.65f));
            if (idpFlex) {
                float sum = 0;
                float tempFlexScore = 0;
                int available = 0;
                // idpFlex means idpFlexSlots > 0, so available is 3 and the decay rate is 1.95 / 3
                // = 0.65.
                if (settings.idpFlexSlots > 0) {
                    sum += (dlCount + lbCount + dbCount) / 3.0f;
                    tempFlexScore += 1.9499999f;
                    available += 3;
                }
                tempFlexScore /= available;
                float fillFlex = demandWeight(sum, idpFlexScore, anyFlexOpen, tempFlexScore);
                needs.setWeight("DL", Math.max(needs.getWeight("DL"), fillFlex));
            }
        }
        if (hasLB) {
            needs.setWeight("LB", demandWeight(lbCount, settings.lbSlots, anyFlexOpen, 0.65f));
            if (idpFlex) {
                float sum = 0;
                float tempFlexScore = 0;
                int available = 0;
                if (settings.idpFlexSlots > 0) {
                    sum += (dlCount + lbCount + dbCount) / 3.0f;
                    tempFlexScore += 1.9499999f;
                    available += 3;
                }
                tempFlexScore /= available;
                float fillFlex = demandWeight(sum, idpFlexScore, anyFlexOpen, tempFlexScore);
                needs.setWeight("LB", Math.max(needs.getWeight("LB"), fillFlex));
            }
        }
        if (needsDB) {
            needs.setWeight("DB", demandWeight(dbCount, settings.dbSlots, anyFlexOpen, 0.65f));
            if (idpFlex) {
                float sum = 0;
                float tempFlexScore = 0;
                int available = 0;
                if (settings.idpFlexSlots > 0) {
                    sum += (dlCount + lbCount + dbCount) / 3.0f;
                    tempFlexScore += 1.9499999f;
                    available += 3;
                }
                tempFlexScore /= available;
                float fillFlex = demandWeight(sum, idpFlexScore, anyFlexOpen, tempFlexScore);
                needs.setWeight("DB", Math.max(needs.getWeight("DB"), fillFlex));
            }
        }

        return needs;
    }


    // ################
    // PICK SELECTED PLAYER
    // ################

    private Player pickPlayer(DraftStrategy strategy, PositionNeeds needs) {
        Player pick = null;
        // The strategy chooses which pool to walk: ADP, value over replacement, or consensus rank
        // otherwise. Walking in sort order and taking the first eligible player means
        // better-ranked players are tried first. Each one passes only after its random roll.
        if (strategy.isAdp()) {
            Iterator<Player> drafter = adpPlayers.iterator();
            while (drafter.hasNext()) {
                Player candidate = drafter.next();
                if (isEligible(candidate, needs, strategy)) {
                    drafter.remove();
                    pick = candidate;
                    if (pick != null) {
                        rankedPlayers.remove(pick);
                        vbdPlayers.remove(pick);
                    }
                    break;
                }
            }
        } else if (strategy.isVor()) {
            // While maxPicksPerPosition is positive, this pool is briefly re-sorted by
            // risk-adjusted value. It is restored to plain value order after the pick, so other
            // strategies in the same run see the usual order.
            if (strategy.isPrefersQuarterbacks() && needs.maxPicksPerPosition > 0) {
                Collections.sort(vbdPlayers, SortComparators.riskAdjustedVorComparator());
            }

            Iterator<Player> drafter = vbdPlayers.iterator();
            while (drafter.hasNext()) {
                Player candidate = drafter.next();
                if (isEligible(candidate, needs, strategy)) {
                    // If the candidate is already on the team, check the next player of the same position
                    // and take him instead if he has the same rank and isn't on the team
                    if (strategy.isFlexible() && positionPlayerIds != null &&
                            positionPlayerIds.containsKey(candidate.position) &&
                            ((ArrayList) positionPlayerIds.get(candidate.position))
                                    .contains(candidate.playerId)) {
                        int candRank = candidate.rank;
                        String candPos = candidate.position;
                        while (drafter.hasNext()) {
                            Player test = drafter.next();
                            if (test.rank > candRank) break;
                            if (candPos.equals(test.position)) {
                                if (candRank == test.rank &&
                                        !((ArrayList) positionPlayerIds.get(test.position)).contains(test.playerId)) {
                                    candidate = test;
                                }
                                break;
                            }
                        }
                    }
                    // The scan may have moved past the candidate, so the pick is dropped from
                    // vbdPlayers by object, as from the other two pools below.
                    vbdPlayers.remove(candidate);
                    pick = candidate;
                    if (pick != null) {
                        rankedPlayers.remove(pick);
                        adpPlayers.remove(pick);
                    }
                    break;
                }
            }

            if (strategy.isPrefersQuarterbacks() && needs.maxPicksPerPosition > 0) {
                Collections.sort(vbdPlayers, SortComparators.valueOverReplacementComparator());
            }
        } else {
            Iterator<Player> drafter = rankedPlayers.iterator();
            while (drafter.hasNext()) {
                Player candidate = drafter.next();
                if (isEligible(candidate, needs, strategy)) {
                    drafter.remove();
                    pick = candidate;
                    if (pick != null) {
                        adpPlayers.remove(pick);
                        vbdPlayers.remove(pick);
                    }
                    break;
                }
            }
        }

        // Ran out of players
        if (pick == null) {
            PositionNeeds teamMinNeeds = buildTeamNeeds(needs.benchSpots, java.util.Collections.<Player>emptyList(), strategy);
            if (++retryCount > 4) return null;
            return pickPlayer(strategy, teamMinNeeds);
        } else {
            return pick;
        }
    }



    // ################
    // HELPERS
    // ################

    private Map groupByTeam(List list) {
        // Every team from 1 to teamCount gets a list, even when it is empty. Players with playerId
        // <= 0, or with a teamSlot outside that range, are dropped.
        Map participatingTeams = new HashMap<Integer, List<Player>>();
        for (int i = 1; i <= settings.teamCount; i++) {
            participatingTeams.put(i, new ArrayList<Player>());
        }
        for (Object o : list) {
            Player player = (Player) o;
            if (player == null || player.playerId <= 0) continue;
            if (participatingTeams.containsKey(player.teamSlot)) {
                List<Player> team = (List<Player>) participatingTeams.get(player.teamSlot);
                team.add(player);
            }
        }
        return participatingTeams;
    }

    private void resetOpponents() {
        // Draws a fresh strategy per team for each run. The returned list must hold at least
        // teamCount entries, because it is read at teamId - 1.
        opponents = DraftStrategy.createStrategyPicks(settings.teamCount, true, seed);
    }



    /**
     * Example: with 1 of 2 starters drafted and no spare picks, the result is 1.0; with spare
     * picks it is 0.99. With 2 drafted, a minimum of 2, spare picks and flexScore 0.2, the result
     * is 1 - (2 - 2 + 1) * 0.2 = 0.8. A third player gives 0.6, and the result is floored at 0.
     */
    private float demandWeight(float alreadyDrafted, float mustPick, boolean anyFlexOpen, float flexScore) {
        if (alreadyDrafted < mustPick && !anyFlexOpen) return 1.0f;
        if (alreadyDrafted < mustPick) return 0.99f; // The value presumes a pick
        // Once the minimum is met, a team with no spare picks, or a position with no required
        // count, gets weight 0.
        if (!anyFlexOpen || mustPick <= 0) return 0.0f;
        //Flex: Go one further that it can handle ("+1"), we have simply met our minimum
        return Math.max(1.0f - ((alreadyDrafted - mustPick + 1) * flexScore), 0f);
    }

    private boolean isEligible(Player player, PositionNeeds needs, DraftStrategy strategy) {
        if (DraftHelper.isTopPlaceholder(player)) return false;

        if (player.excluded) return false;

        // The weight for the player's position decides the roll. A null or zero weight always
        // rejects the player.
        Float logic = needs.getWeight(player.position);
        if (rollChance(logic, strategy.getAccuracy())) {
            return passesRandomFilter(player, needs, strategy);
        }

        return false;
    }

    private boolean rollChance(Float logic, float accuracy) {
        if (logic == null || logic == 0.0f) return false;

        float chance = (float) Math.random();

        // Weight 1.0 always passes. 0.99 marks an unmet minimum and passes with probability
        // accuracy. Any other weight passes with probability weight times accuracy, for example
        // 0.8 * 0.9 = 0.72.
        if (logic == 1.0f) return true;
        if (logic == 0.99f) {
            return (chance <= accuracy);
        } else {
            return (chance <= (logic * accuracy));
        }
    }

    private boolean passesRandomFilter(Player player, PositionNeeds needs, DraftStrategy strategy) {
        // Players already on this team's roster may be skipped at random
        if (strategy.getByeAvoidance() > 0 && positionPlayerIds != null && positionPlayerIds.containsKey(player.position)
                && ((ArrayList) positionPlayerIds.get(player.position)).contains(player.playerId)) {
            // With byeAvoidance 0.3, a player already on this team's roster passes about 70% of
            // the time. buildTeamNeeds rebuilds positionPlayerIds whenever byeAvoidance > 0, so
            // the map read here belongs to the current team.
            float chance = (float) Math.random();
            return (chance > strategy.getByeAvoidance());
        }
        return true;
    }



    // ################
    // SUPPORTING METHODS
    // ################

    public void loadRosterSettings() {
        positionLimits.put("QB", settings.qbSlots);
        positionLimits.put("RB", settings.rbSlots);
        positionLimits.put("WR", settings.wrSlots);
        positionLimits.put("TE", settings.teSlots);
        positionLimits.put("K", settings.kSlots);
        positionLimits.put("DEF", settings.defSlots);
        // "Total" is all starter slots, read through countStarters. buildTeamNeeds compares it
        // with fillCount, which also includes flex slots.
        positionLimits.put("Total", settings.countStarters());
        int rbWrFlexSlots = settings.rbWrFlexSlots;
        int rbWrTeFlexSlots = settings.rbWrTeFlexSlots;
        int superFlexSlots = settings.superflexSlots;
        // Example: 1 RB/WR flex, 1 RB/WR/TE flex and no superflex give rbFlexScore = 0.5 + 0.333 =
        // 0.833. This is the flex minimum that demandWeight compares with the averaged counts.
        rbFlexScore = rbWrFlexSlots / 2.0f + rbWrTeFlexSlots / 3.0f + superFlexSlots / 4.0f;
        int wrTeFlexSlots = settings.wrTeFlexSlots;
        wrFlexScore = rbWrFlexSlots / 2.0f + superFlexSlots / 4.0f + rbWrTeFlexSlots / 3.0f + wrTeFlexSlots / 2.0f;
        teFlexScore = wrTeFlexSlots / 2.0f + superFlexSlots / 4.0f + rbWrTeFlexSlots / 3.0f;
        qbFlexScore = superFlexSlots / 4.0f;
        idpFlexScore = settings.idpFlexSlots / 3.0f;
        rbFlex = rbWrTeFlexSlots + rbWrFlexSlots + superFlexSlots > 0;
        needsRB = (int) positionLimits.get("RB") > 0 || rbFlex;
        wrFlex = settings.rbWrTeFlexSlots + settings.rbWrFlexSlots + settings.superflexSlots + settings.wrTeFlexSlots > 0;
        needsWR = (int) positionLimits.get("WR") > 0 || wrFlex;
        teFlex = settings.rbWrTeFlexSlots + settings.superflexSlots + settings.wrTeFlexSlots > 0;
        needsTE = (int) positionLimits.get("TE") > 0 || teFlex;
        qbFlex = settings.superflexSlots > 0;
        needsQB = (int) positionLimits.get("QB") > 0 || qbFlex;
        idpFlex = settings.idpFlexSlots > 0;
        needsDB = settings.dbSlots > 0 || idpFlex;
        hasDL = settings.dlSlots > 0 || idpFlex;
        hasLB = settings.lbSlots > 0 || idpFlex;
        // For "Custom", whose picks have no draft order, the pick counts below stay unset.
        if ("Custom".equals(settings.draftStyle)) {
            return;
        }
        // numDrafted is read again after undoLastPick, so the stored count reflects the state
        // after the undo.
        numDrafted = draftState.countDrafted();

        draftState.undoLastPick();
        totalPicks = settings.totalPicks;
        numDrafted = draftState.countDrafted();
    }


    /**
     * Repopulates the pools of ranked, ADP and VOR players.
     */
    public void refreshPlayerPools() {
        try {
            // If the wait is interrupted, the stack trace is printed and the pools are built from
            // whatever the adapter holds.
            dataSource.waitForFilter();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Every pool is a new list, so removing picks never changes the adapter's list. All three
        // pools start from the same visible players, sorted by consensus rank first.
        rankedPlayers = new ArrayList<>(dataSource.getMainAdapter().getVisiblePlayers());
        Collections.sort(rankedPlayers, SortComparators.consensusRankComparator());
        adpPlayers = new ArrayList<>(rankedPlayers);
        Collections.sort(adpPlayers, SortComparators.adpComparator());
        vbdPlayers = new ArrayList<>(rankedPlayers);
        Collections.sort(vbdPlayers, SortComparators.valueOverReplacementComparator());
    }



    // ################
    // MAIN METHOD
    // ################

    public String describeState() {
        // rankedPlayers, vbdPlayers and adpPlayers must have been built by refreshPlayerPools
        // before this is called.
        return "Num drafted: " + numDrafted + ", Total: " + totalPicks + ", CR size: " + rankedPlayers.size() + ", VBD size: " + vbdPlayers.size() + ", ADP size: " + adpPlayers.size();
    }

    public Map simulatePicksBeforeNextTurnSkip() {
        // numPicks is the index of the next pick. pickTeams is rebuilt here so the team that holds
        // it can be found.
        int numPicks = draftState.getDraftedCount();
        assignTeams();
        // Once every pick is made there is nothing to simulate.
        if (numPicks >= pickTeams.size())
            return new HashMap<Integer, Integer>();
        Integer nextTeam = (Integer) pickTeams.get(numPicks);
        List myOps = (List) teamPicks.get(nextTeam);

        int picks = 0;
        // Finds the team's pick two turns ahead. For a 10-team snake at pick 5, team 6 holds picks
        // 5, 14 and 25, so picks = 20. The runs then simulate picks 6 to 24, including team 6's
        // own pick 14 with its drawn strategy. If fewer than three picks remain for the team,
        // picks stays 0 and the map comes back empty.
        for(int i = 0; i < myOps.size(); i++) {
            int upcomingOp = (Integer) myOps.get(i);
            if(upcomingOp == numPicks && i < myOps.size() - 2) {
                picks = (Integer) myOps.get(i + 2) - numPicks;
                break;
            }
        }

        // Counts how often each player was taken across the simulations
        Map returnData = new HashMap<Integer, Integer>();

        // The already drafted players are copied once. groupByTeam builds fresh lists from this
        // copy each run, so picks made in one run never carry into the next.
        ArrayList<Player> simulated = new ArrayList<>(draftState.results);

        for (int i = 0; i < simRuns; i++) {
            refreshPlayerPools();
            resetOpponents();

            Map participatingTeams = groupByTeam(simulated);

            // j = 1 because the user's first pick is 0
            for (int j = 1; j < picks; j++) {
                // Each simulated pick is added to the team's list in this run. Later picks by the
                // same team therefore see a fuller roster.
                int teamId = (int) pickTeams.get(numPicks + j);
                List participatingTeam = (List) participatingTeams.get(teamId);
                DraftStrategy swot = (DraftStrategy) opponents.get(teamId - 1);
                PositionNeeds teamMinNeeds = buildTeamNeeds(teamId, participatingTeam, swot);
                retryCount = 0;
                Player drafted = pickPlayer(swot, teamMinNeeds);
                if (drafted != null) {
                    participatingTeam.add(drafted);

                    // The tally is keyed by playerId. Each run drafts a player at most once, so a
                    // count reaches at most simRuns.
                    if (!returnData.containsKey(drafted.playerId))
                        returnData.put(drafted.playerId, 0);
                    returnData.put(drafted.playerId, (Integer) returnData.get(drafted.playerId) + 1);
                }
            }
        }
        return returnData;
    }

    public Map simulatePicksBeforeNextTurn() {
        // This method has no end-of-draft guard. numPicks must be below the total pick count, or
        // pickTeams.get fails.
        int numPicks = draftState.getDraftedCount();
        assignTeams();
        Integer nextTeam = (Integer) pickTeams.get(numPicks);
        List myOps = (List) teamPicks.get(nextTeam);

        int picks = 0;
        // Finds the team's next pick. For a 10-team snake at pick 5, the next pick is 14, so picks
        // = 9 and picks 6 to 13, all by other teams, are simulated. On the team's last pick, picks
        // stays 0 and nothing is simulated.
        for(int i = 0; i < myOps.size(); i++) {
            int upcomingOp = (Integer) myOps.get(i);
            if(upcomingOp == numPicks && i < myOps.size() - 1) {
                picks = (Integer) myOps.get(i + 1) - numPicks;
                break;
            }
        }

        // Counts how often each player was taken across the simulations
        Map returnData = new HashMap<Integer, Integer>();

        ArrayList<Player> simulated = new ArrayList<>(draftState.results);

        for (int i = 0; i < simRuns; i++) {
            refreshPlayerPools();
            resetOpponents();

            Map participatingTeams = groupByTeam(simulated);

            // j = 1 because the user's first pick is 0
            for (int j = 1; j < picks; j++) {
                int teamId = (int) pickTeams.get(numPicks + j);
                List participatingTeam = (List) participatingTeams.get(teamId);
                DraftStrategy swot = (DraftStrategy) opponents.get(teamId - 1);
                PositionNeeds teamMinNeeds = buildTeamNeeds(teamId, participatingTeam, swot);
                retryCount = 0;
                Player drafted = pickPlayer(swot, teamMinNeeds);
                if (drafted != null) {
                    participatingTeam.add(drafted);

                    if (!returnData.containsKey(drafted.playerId))
                        returnData.put(drafted.playerId, 0);
                    returnData.put(drafted.playerId, (Integer) returnData.get(drafted.playerId) + 1);
                }
            }
        }
        return returnData;
    }

    public ArrayList pickCandidates(PositionNeeds needs, DraftStrategy strategy) {
        // Refreshes the pools so the draws start from the full visible list. Each draw removes its
        // player, so the up to five results are distinct. A draw that returns null is dropped,
        // which can leave fewer than five.
        refreshPlayerPools();
        ArrayList candidates = new ArrayList<Player>(5);
        for (int j = 0; j < 5; j++) {
            retryCount = 0;
            Player drafted = pickPlayer(strategy, needs);
            if (drafted != null) {
                candidates.add(drafted);
            }
        }
        return candidates;
    }

    public PositionNeeds getTeamNeeds(int benchSpots, DraftStrategy strategy) {
        // The value passed as benchSpots serves as the team id. The null roster makes
        // buildTeamNeeds read that team's players from draftState.results.
        return buildTeamNeeds(benchSpots, null, strategy);
    }
}
