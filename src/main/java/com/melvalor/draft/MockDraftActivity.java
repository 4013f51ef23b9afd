/*
 * Runs a simulated draft in which an automatic picker fills every team's picks except the user's,
 * one pick per run of a Runnable posted on a Handler. startMockDraft builds three orderings of the
 * undrafted players (consensus rank, ADP and value over replacement), fills the position quotas,
 * flex baselines and slot flags, then posts autoPickRunnable. Each run finds the pending pick,
 * builds a PositionNeeds for that team with buildPickPlan, and either pauses for the user's slot
 * or lets choosePlayer take the first player that passes isPickable's random checks. A drafted
 * player is removed from all three lists so they stay in step, and scheduleNextPick re-posts the
 * runnable until picksMade reaches totalPicks, when finishDraft counts the run and saves.
 * refreshAfterLoad loads the pick delay, user slot, personas, strategies and totalPicks, and calls
 * refreshPickControls, which shows the banner buttons that call startMockDraft.
 */
package com.melvalor.draft;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.draft.Analytics;
import app.draft.DraftHelper;
import app.draft.Navigator;
import app.draft.PickSpeeds;
import app.draft.PlayerRanker;
import app.draft.SortComparators;
import app.draft.ViewUtils;

import app.draft3.DraftStrategy;
import app.draft3.PositionNeeds;

import ralvelio.model.Player;

import com.melvalor.draft.mock.MockDraftEndedEarlyException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity is used for running a mock draft simulation.
 */
public class MockDraftActivity extends com.melvalor.draft.DraftActivity {
    /**
     * Preference key for also auto-drafting the user's own slot; onCreate reads it and menu item
     * 1004 toggles it.
     */
    public static String PREF_MOCK_AUTO_DRAFT = "prefMockAutoDraft";
    /**
     * Preference key for the count of finished mock drafts, raised by one in finishDraft.
     */
    public static String PREF_COMPLETED_MOCK_DRAFTS = "prefNumCompletedMockDrafts2025";

    /**
     * Persona string used until refreshAfterLoad or onActivityResult replaces it.
     */
    private static final String DEFAULT_PERSONAS = "";

    /**
     * True while the mock draft is paused waiting for the user's own pick.
     */
    protected boolean waitingForUserPick = false;

    /**
     * Set by startMockDraft; until then onPlayerDrafted hands every pick to the parent class's
     * handling.
     */
    private boolean mockStarted = false;
    /**
     * When true the runnable also picks for the user's slot instead of pausing.
     */
    private boolean autoDraftEnabled;
    /**
     * Milliseconds between automatic picks. Values under 1000 are fast mode, which hides the
     * banner and applies picks straight to the fragments. refreshAfterLoad and the speed dialog
     * overwrite it.
     */
    private long pickDelayMs = 100L;
    /**
     * The user's slot; the runnable pauses when the pending pick number equals this value plus
     * one.
     */
    private int userDraftSlot = 0;
    /**
     * Creation time read from the draft row and passed to DraftStrategy.parseStrategies.
     */
    private long draftCreatedTime = -1;
    private String personas = DEFAULT_PERSONAS;
    /**
     * Created with the looper of the thread that builds the activity, so every automatic pick runs
     * there, one post at a time.
     */
    private Handler pickHandler = new Handler();
    /**
     * Picks made so far. It is resynced from resultsFragment.countDrafted in several places,
     * because picks can be undone.
     */
    private int picksMade = 0;
    /**
     * roundCount times teamCount, set in refreshAfterLoad.
     */
    private int totalPicks;
    /**
     * Maps QB, RB, WR, TE, K, DEF and "Total" to starter counts. startMockDraft fills it, and
     * buildPickPlan unboxes these values, so it depends on startMockDraft having run first.
     */
    private Map positionQuotas = new HashMap();
    /**
     * For each position, the bye weeks already on the picking team's board. buildPickPlan rebuilds
     * it only when the strategy's bye avoidance is positive, and isTeammateConflict reads it.
     */
    private HashMap byeWeeksByPosition;
    /**
     * Failed choosePlayer passes for the current pick; reset to zero before each computer pick.
     */
    private int pickRetryCount;
    /**
     * Undrafted players in consensus-rank order; the third picking mode in choosePlayer walks this
     * list.
     */
    private List remainingPlayers;
    /**
     * The same players in ADP order, walked by ADP strategies.
     */
    private ArrayList playersByAdp;
    /**
     * The same players in value-over-replacement order, walked by VOR strategies.
     */
    private ArrayList playersByValue;
    /**
     * Strategies from parseStrategies; the runnable indexes them by the pending pick number minus
     * one.
     */
    private List pickStrategies;
    /**
     * Expected flex share per position, set in startMockDraft and used as the quota in the flex
     * scoring of buildPickPlan.
     */
    private float rbBaseline;
    private float wrBaseline;
    private float teBaseline;
    private float qbBaseline;
    private float defensiveBaseline;
    /**
     * Each of these flags is true when the position has dedicated slots or some flex slot that can
     * hold it. All are set in startMockDraft.
     */
    private boolean hasRbSlots;
    private boolean hasFlexSlots;
    private boolean hasWrSlots;
    private boolean hasFlexWrSlots;
    private boolean hasTeSlots;
    private boolean hasFlexTeSlots;
    private boolean hasQbSlots;
    private boolean hasFlexQbSlots;
    private boolean hasFlexDefSlots;
    private boolean hasDbSlots;
    private boolean hasDlSlots;
    private boolean hasLbSlots;

    /**
     * Built inside runOnUiThread so the dialog is shown on the UI thread. The Report button
     * uploads the current draft in the background.
     */
    private void showOutOfPlayersDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MockDraftActivity.this, R.style.Theme_RalveLio_AlertDialog);
                builder.setTitle("Ran out of players");
                builder.setMessage("An issue was detected where Draft Punk couldn't find anymore valid players to draft!\n\nIf this is an error, would you like to report this issue?");
                builder.setPositiveButton("Report", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new ReportIssueTask(draftId).execute();
                    }
                });

                builder.setNegativeButton("No thanks", null);
                builder.show();
            }
        });
    }

    /**
     * Uploads a draft off the UI thread. A null result string means the upload failed, and
     * onPostExecute turns that into the failure toast.
     */
    private class ReportIssueTask extends AsyncTask<Void, Void, String> {
        private long draftId;

        public ReportIssueTask(long draftId) {
            // Keeps its own copy of the draft id, taken when the task is created.
            this.draftId = draftId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return runReport(voids);
        }

        protected String runReport(Void... voids) {
            try {
                // Any exception is printed and turns into a null result, so the user always gets
                // one of the two toasts.
                return com.melvalor.draft.ManageDraftsActivity.uploadDraft(MockDraftActivity.this, draftId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            showReportSuccess(s);
        }

        protected void showReportSuccess(String s) {
            // A null result is a failed upload.
            if (s == null) {
                Toast.makeText(MockDraftActivity.this,
                        "Encountered problems uploading draft. Try again later.", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(MockDraftActivity.this,
                    "Issue reported successfully. Thank you for helping make this app better.", Toast.LENGTH_LONG).show();
        }
    }

    private void showDraftComplete() {
        // Shows the finished state; the Results button opens the score view through onBannerClick.
        getActionBarCompat().setTitle(Html.fromHtml("Draft Complete"));
        playersFragment.setDraftBannerBackground(R.color.screen_bg);
        playersFragment.setBannerText("Mock Draft complete.");
        playersFragment.setDraftBannerVisible(true);
        playersFragment.showBanner("Results", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick();
            }
        });
    }

    /**
     * Works out how much the team making pickNumber wants each position. It takes the team's
     * players (the given list, or DraftHelper.getPlayersForRound for this pick) and places each
     * into the first open starter bucket: dedicated slots first, then the flex buckets. A
     * starter-preferring strategy with open non-K/DEF starter slots gets weight 1.0 on every
     * position with an open slot. Any other strategy gets graded weights from scorePosition.
     * choosePlayer passes an empty list on retry, which makes every slot look open.
     */
    private PositionNeeds buildPickPlan(int pickNumber, List fullBoard, DraftStrategy strategy) {
        // A null fullBoard means use the team's real picks; choosePlayer passes an empty list
        // instead.
        List board = fullBoard != null ? fullBoard : DraftHelper.getPlayersForRound(pickNumber, resultsFragment.results, draftSettings.teamCount, draftSettings.draftStyle);
        // Bye weeks are gathered only when the strategy avoids bye clashes. Otherwise the map
        // keeps whatever it held from an earlier call.
        if (strategy.getByeAvoidance() > 0.0f) {
            byeWeeksByPosition = new HashMap();

            for (int i = 0; i < board.size(); ++i) {
                Player p = (Player) board.get(i);
                if (p != null && p.playerId > 0) {
                    if (!byeWeeksByPosition.containsKey(p.position)) {
                        byeWeeksByPosition.put(p.position, new ArrayList());
                    }

                    ((ArrayList) byeWeeksByPosition.get(p.position)).add(p.byeWeek);
                }
            }
        }

        // These are only initial capacities taken from the quotas; every list starts empty and
        // fills in the loop below.
        List qbs = new ArrayList(((Integer) this.positionQuotas.get("QB")).intValue());
        List rbs = new ArrayList(((Integer) this.positionQuotas.get("RB")).intValue());
        List wrs = new ArrayList(((Integer) this.positionQuotas.get("WR")).intValue());
        List tes = new ArrayList(((Integer) this.positionQuotas.get("TE")).intValue());
        List ks = new ArrayList(((Integer) this.positionQuotas.get("K")).intValue());
        List defs = new ArrayList(((Integer) this.positionQuotas.get("DEF")).intValue());
        List dls = new ArrayList(this.draftSettings.dlSlots);
        List lbs = new ArrayList(this.draftSettings.lbSlots);
        List dbs = new ArrayList(this.draftSettings.dbSlots);
        List wrTeFlexPlayers = new ArrayList(this.draftSettings.wrTeFlexSlots);
        List rbWrTeFlexPlayers = new ArrayList(this.draftSettings.rbWrTeFlexSlots);
        List rbWrFlexPlayers = new ArrayList(this.draftSettings.rbWrFlexSlots);
        List superflexPlayers = new ArrayList(this.draftSettings.superflexSlots);
        List idpFlexPlayers = new ArrayList(this.draftSettings.idpFlexSlots);
        int totalStarters = 0;
        int totalRoundPlayers = 0;
        int qbCount = 0;
        int rbCount = 0;
        int wrCount = 0;
        int teCount = 0;
        int kCount = 0;
        int defCount = 0;
        int dlCount = 0;
        int lbCount = 0;
        int dbCount = 0;

        // Entries that are null, have playerId 0 or have no position are skipped, so they count
        // toward neither starters nor totalRoundPlayers.
        for (int j = 0; j < board.size(); ++j) {
            Player draftedPlayer = (Player) board.get(j);
            if (draftedPlayer != null && draftedPlayer.playerId != 0) {
                String playerPos = draftedPlayer.position;
                if (playerPos != null) {
                    ++totalRoundPlayers;
                    // Dedicated slots come before flex buckets, and the flex buckets are tried in
                    // the order written. Example: with 2 WR slots and 1 WR/TE flex, a third WR
                    // fills the flex, and a fourth goes to RB/WR/TE flex if one is open; otherwise
                    // it counts only as a bench player.
                    if (playerPos.equals("QB") && qbs.size() < ((Integer) this.positionQuotas.get("QB")).intValue()) {
                        qbs.add(draftedPlayer);
                        ++totalStarters;
                    } else if (draftedPlayer.position.equals("RB") && rbs.size() < ((Integer) this.positionQuotas.get("RB")).intValue()) {
                        rbs.add(draftedPlayer);
                        ++totalStarters;
                    } else if (draftedPlayer.position.equals("WR") && wrs.size() < ((Integer) this.positionQuotas.get("WR")).intValue()) {
                        wrs.add(draftedPlayer);
                        ++totalStarters;
                    } else if (draftedPlayer.position.equals("TE") && tes.size() < ((Integer) this.positionQuotas.get("TE")).intValue()) {
                        tes.add(draftedPlayer);
                        ++totalStarters;
                    } else if (draftedPlayer.position.equals("K") && ks.size() < ((Integer) this.positionQuotas.get("K")).intValue()) {
                        ks.add(draftedPlayer);
                        ++totalStarters;
                    } else if (draftedPlayer.position.equals("DEF") && defs.size() < ((Integer) this.positionQuotas.get("DEF")).intValue()) {
                        defs.add(draftedPlayer);
                        ++totalStarters;
                    } else if (draftedPlayer.position.equals("DL") && dls.size() < this.draftSettings.dlSlots) {
                        dls.add(draftedPlayer);
                        ++totalStarters;
                    } else if (draftedPlayer.position.equals("LB") && lbs.size() < this.draftSettings.lbSlots) {
                        lbs.add(draftedPlayer);
                        ++totalStarters;
                    } else if (draftedPlayer.position.equals("DB") && dbs.size() < this.draftSettings.dbSlots) {
                        dbs.add(draftedPlayer);
                        ++totalStarters;
                    } else if ((draftedPlayer.position.equals("WR") || draftedPlayer.position.equals("TE")) && wrTeFlexPlayers.size() < this.draftSettings.wrTeFlexSlots) {
                        wrTeFlexPlayers.add(draftedPlayer);
                        ++totalStarters;
                    } else if ((draftedPlayer.position.equals("WR") || draftedPlayer.position.equals("RB") || draftedPlayer.position.equals("TE")) && rbWrTeFlexPlayers.size() < this.draftSettings.rbWrTeFlexSlots) {
                        rbWrTeFlexPlayers.add(draftedPlayer);
                        ++totalStarters;
                    } else if ((draftedPlayer.position.equals("WR") || draftedPlayer.position.equals("RB")) && rbWrFlexPlayers.size() < this.draftSettings.rbWrFlexSlots) {
                        rbWrFlexPlayers.add(draftedPlayer);
                        ++totalStarters;
                    } else if ((draftedPlayer.position.equals("QB") || draftedPlayer.position.equals("RB") || draftedPlayer.position.equals("WR") || draftedPlayer.position.equals("TE")) && superflexPlayers.size() < this.draftSettings.superflexSlots) {
                        superflexPlayers.add(draftedPlayer);
                        ++totalStarters;
                    } else if ((draftedPlayer.position.equals("DL") || draftedPlayer.position.equals("LB") || draftedPlayer.position.equals("DB")) && idpFlexPlayers.size() < this.draftSettings.idpFlexSlots) {
                        idpFlexPlayers.add(draftedPlayer);
                        ++totalStarters;
                    }

                    // These raw counts include bench players, unlike totalStarters, and are the
                    // counts scored below.
                    if (draftedPlayer.position.equals("QB")) {
                        ++qbCount;
                    } else if (draftedPlayer.position.equals("RB")) {
                        ++rbCount;
                    } else if (draftedPlayer.position.equals("WR")) {
                        ++wrCount;
                    } else if (draftedPlayer.position.equals("TE")) {
                        ++teCount;
                    } else if (draftedPlayer.position.equals("K")) {
                        ++kCount;
                    } else if (draftedPlayer.position.equals("DEF")) {
                        ++defCount;
                    } else if (draftedPlayer.position.equals("DL")) {
                        ++dlCount;
                    } else if (draftedPlayer.position.equals("LB")) {
                        ++lbCount;
                    } else if (draftedPlayer.position.equals("DB")) {
                        ++dbCount;
                    }
                }
            }
        }

        PositionNeeds pickPlan = new PositionNeeds();
        // Example: Total 9 with 6 starters placed gives 3 needs. With 15 rounds and 8 players
        // held, 7 picks remain, so flexAvailable is true.
        int totalNeeds = ((Integer) this.positionQuotas.get("Total")).intValue() - totalStarters;
        // picksRemaining subtracts every player on the board, bench included, from the round
        // count.
        int picksRemaining = this.draftSettings.roundCount - totalRoundPlayers;
        boolean flexAvailable = picksRemaining > totalNeeds;
        // benchSpots holds the pick number here, which choosePlayer hands back to this method when
        // it retries.
        pickPlan.benchSpots = pickNumber;
        pickPlan.starterNeeds = totalNeeds;
        pickPlan.picksLeft = picksRemaining;
        pickPlan.flexAllowed = flexAvailable;
        // When the strategy prefers starters, the plan only marks positions with open slots.
        // Positions left unset get no weight here, and rollChance rejects a null or zero weight.
        if (strategy.isPrefersStarters()) {
            // Kickers and defenses are left out of both sides. Example: Total 9 with K 1 and DEF 1
            // gives a track of 7; 6 starters placed, one of them a K, gives 5, so this branch
            // applies and maxPicksPerPosition becomes 2.
            int positionStarters = totalStarters - ks.size() - defs.size();
            int totalStartingTrack = ((Integer) this.positionQuotas.get("Total")).intValue() - ((Integer) this.positionQuotas.get("K")).intValue() - ((Integer) this.positionQuotas.get("DEF")).intValue();
            if (totalStartingTrack > positionStarters) {
                // rbSlots, wrSlots, teSlots and qbSlots are the same settings
                // startMockDraft stores as the RB, WR, TE and QB quotas.
                if (this.draftSettings.rbSlots - rbs.size() > 0) {
                    pickPlan.setWeight("RB", 1.0f);
                }

                if (this.draftSettings.wrSlots - wrs.size() > 0) {
                    pickPlan.setWeight("WR", 1.0f);
                }

                if (this.draftSettings.teSlots - tes.size() > 0) {
                    pickPlan.setWeight("TE", 1.0f);
                }

                if (this.draftSettings.qbSlots - qbs.size() > 0) {
                    pickPlan.setWeight("QB", 1.0f);
                }

                if (this.draftSettings.superflexSlots - superflexPlayers.size() > 0) {
                    pickPlan.setWeight("QB", 1.0f);
                    pickPlan.setWeight("RB", 1.0f);
                    pickPlan.setWeight("WR", 1.0f);
                    pickPlan.setWeight("TE", 1.0f);
                }

                if (this.draftSettings.wrTeFlexSlots - wrTeFlexPlayers.size() > 0) {
                    pickPlan.setWeight("WR", 1.0f);
                    pickPlan.setWeight("TE", 1.0f);
                }

                if (this.draftSettings.rbWrTeFlexSlots - rbWrTeFlexPlayers.size() > 0) {
                    pickPlan.setWeight("RB", 1.0f);
                    pickPlan.setWeight("WR", 1.0f);
                    pickPlan.setWeight("TE", 1.0f);
                }

                if (this.draftSettings.rbWrFlexSlots - rbWrFlexPlayers.size() > 0) {
                    pickPlan.setWeight("RB", 1.0f);
                    pickPlan.setWeight("WR", 1.0f);
                }

                if (this.draftSettings.dlSlots - dls.size() > 0) {
                    pickPlan.setWeight("DL", 1.0f);
                }

                if (this.draftSettings.dbSlots - dbs.size() > 0) {
                    pickPlan.setWeight("DB", 1.0f);
                }

                if (this.draftSettings.lbSlots - lbs.size() > 0) {
                    pickPlan.setWeight("LB", 1.0f);
                }

                if (this.draftSettings.idpFlexSlots - idpFlexPlayers.size() > 0) {
                    pickPlan.setWeight("DL", 1.0f);
                    pickPlan.setWeight("LB", 1.0f);
                    pickPlan.setWeight("DB", 1.0f);
                }

                // maxPicksPerPosition is set only in this branch; choosePlayer re-sorts by
                // risk-adjusted VOR when it is positive and the strategy prefers quarterbacks.
                pickPlan.maxPicksPerPosition = totalStartingTrack - positionStarters;
                // Returns early so the graded weights below do not overwrite the 1.0 weights.
                return pickPlan;
            }
        }

        float posWeight;
        int flexSlots;
        float flexDivisor;
        float flexDemand;
        if (this.hasRbSlots) {
            // Each position gets a step size for how fast its weight falls once its quota is met.
            // Example for RB with step 0.2: quota 2, rbCount 3 and flex room give needs 2 and
            // weight 1 - 0.4 = 0.6.
            posWeight = this.scorePosition((float) rbCount, (float) ((Integer) this.positionQuotas.get("RB")).intValue(), flexAvailable, 0.2F);
            pickPlan.setWeight("RB", posWeight);
            if (this.hasFlexSlots) {
                flexSlots = 0;
                flexDivisor = 0.0f;
                flexDemand = 0.0f;
                if (this.draftSettings.rbWrFlexSlots > 0) {
                    flexSlots += 2;
                    // Each flex type adds the average count of the positions it covers and a fixed
                    // divisor. flexSlots counts those positions, so the step passed to
                    // scorePosition is the divisor spread across them.
                    flexDemand += (float) (wrCount + rbCount) / 2.0F;
                    flexDivisor += 0.45F;
                }

                if (this.draftSettings.rbWrTeFlexSlots > 0) {
                    flexSlots += 3;
                    flexDemand += (float) (wrCount + rbCount + teCount) / 3.0F;
                    flexDivisor += 0.95F;
                }

                if (this.draftSettings.superflexSlots > 0) {
                    flexSlots += 4;
                    flexDemand += (float) (qbCount + wrCount + rbCount + teCount) / 4.0F;
                    flexDivisor += 1.3499999F;
                }

                // flexSlots is never zero here when the settings are non-negative, because
                // hasFlexSlots requires rbWrFlexSlots, rbWrTeFlexSlots or superflexSlots to be positive. Example:
                // with only rbWrFlexSlots set, wr 3 and rb 2 give a demand of 2.5 against an
                // rbBaseline of 0.5. That makes needs 3, and with a divisor of 0.45/2 = 0.225 the
                // weight is 1 - 0.675 = 0.325.
                posWeight = this.scorePosition(flexDemand, this.rbBaseline, flexAvailable, flexDivisor / (float) flexSlots);
                // Math.max keeps whichever is higher, the dedicated-slot weight or the flex
                // weight, so flex room can only raise interest in RB.
                pickPlan.setWeight("RB", Math.max(pickPlan.getWeight("RB").floatValue(), posWeight));
            }
        }

        if (this.hasWrSlots) {
            // WR falls off with a step of 0.25. Example: quota 3, wrCount 3 and flex room give
            // needs 1 and weight 0.75.
            posWeight = this.scorePosition((float) wrCount, (float) ((Integer) this.positionQuotas.get("WR")).intValue(), flexAvailable, 0.25F);
            pickPlan.setWeight("WR", posWeight);
            if (this.hasFlexWrSlots) {
                flexSlots = 0;
                flexDivisor = 0.0F;
                flexDemand = 0.0F;
                // WR sits in all four offensive flex types. Example: rbWrFlex and wrTeFlex alone
                // give flexSlots 4 and divisor 1.2, so the step is 0.3.
                if (this.draftSettings.rbWrFlexSlots > 0) {
                    flexDemand += (float) (wrCount + rbCount) / 2.0F;
                    flexDivisor += 0.45F;
                    flexSlots += 2;
                }

                if (this.draftSettings.wrTeFlexSlots > 0) {
                    flexDemand += (float) (wrCount + teCount) / 2.0F;
                    flexDivisor += 0.75F;
                    flexSlots += 2;
                }

                if (this.draftSettings.rbWrTeFlexSlots > 0) {
                    flexDemand += (float) (wrCount + rbCount + teCount) / 3.0F;
                    flexDivisor += 0.95F;
                    flexSlots += 3;
                }

                if (this.draftSettings.superflexSlots > 0) {
                    flexDemand += (float) (qbCount + wrCount + rbCount + teCount) / 4.0F;
                    flexDivisor += 1.3499999F;
                    flexSlots += 4;
                }

                // flexSlots is positive here when the settings are non-negative, because
                // hasFlexWrSlots requires one of the four flex counts to be positive.
                posWeight = this.scorePosition(flexDemand, this.wrBaseline, flexAvailable, flexDivisor / (float) flexSlots);
                pickPlan.setWeight("WR", Math.max(pickPlan.getWeight("WR").floatValue(), posWeight));
            }
        }

        if (this.hasQbSlots) {
            // QB falls off with a step of 0.4. Example: quota 1 with flex room gives 0.6 at one
            // QB, 0.2 at two and 0 at three, because the result is floored at 0.
            posWeight = this.scorePosition((float) qbCount, (float) ((Integer) this.positionQuotas.get("QB")).intValue(), flexAvailable, 0.4F);
            pickPlan.setWeight("QB", posWeight);
            if (this.hasFlexQbSlots) {
                flexDemand = 0.0F;
                flexDivisor = 0.0F;
                flexSlots = 0;
                if (this.draftSettings.superflexSlots > 0) {
                    flexSlots += 4;
                    flexDemand += (float) (qbCount + wrCount + rbCount + teCount) / 4.0F;
                    flexDivisor += 1.3499999F;
                }

                // hasFlexQbSlots is set only when superflexSlots > 0, so flexSlots is 4 here.
                posWeight = this.scorePosition(flexDemand, this.qbBaseline, flexAvailable, flexDivisor / (float) flexSlots);
                pickPlan.setWeight("QB", Math.max(pickPlan.getWeight("QB").floatValue(), posWeight));
            }
        }

        if (this.hasTeSlots) {
            // TE falls off with a step of 0.5. Example: quota 1, teCount 1 and flex room give 0.5;
            // a second TE gives 0.
            posWeight = this.scorePosition((float) teCount, (float) ((Integer) this.positionQuotas.get("TE")).intValue(), flexAvailable, 0.5F);
            pickPlan.setWeight("TE", posWeight);
            if (this.hasFlexTeSlots) {
                flexSlots = 0;
                flexDemand = 0.0F;
                flexDivisor = 0.0F;
                if (this.draftSettings.wrTeFlexSlots > 0) {
                    flexSlots += 2;
                    flexDemand += (float) (wrCount + teCount) / 2.0F;
                    flexDivisor += 0.75F;
                }

                if (this.draftSettings.rbWrTeFlexSlots > 0) {
                    flexSlots += 3;
                    flexDemand += (float) (wrCount + rbCount + teCount) / 3.0F;
                    flexDivisor += 0.95F;
                }

                if (this.draftSettings.superflexSlots > 0) {
                    flexSlots += 4;
                    flexDemand += (float) (qbCount + wrCount + rbCount + teCount) / 4.0F;
                    flexDivisor += 1.3499999F;
                }

                // hasFlexTeSlots requires wrTeFlex, rbWrTeFlex or superflex slots to be positive,
                // so flexSlots is at least 2 here.
                posWeight = this.scorePosition(flexDemand, this.teBaseline, flexAvailable, flexDivisor / (float) flexSlots);
                pickPlan.setWeight("TE", Math.max(pickPlan.getWeight("TE").floatValue(), posWeight));
            }
        }

        // DEF and K get a weight only when their quota is positive. Their steep steps (0.7 and
        // 0.9) leave 0.3 and 0.1 after the first extra is counted against a quota of 1.
        if (((Integer) this.positionQuotas.get("DEF")).intValue() > 0) {
            posWeight = this.scorePosition((float) defCount, (float) ((Integer) this.positionQuotas.get("DEF")).intValue(), flexAvailable, 0.7F);
            pickPlan.setWeight("DEF", posWeight);
        }
        if (((Integer) this.positionQuotas.get("K")).intValue() > 0) {
            posWeight = this.scorePosition((float) kCount, (float) ((Integer) this.positionQuotas.get("K")).intValue(), flexAvailable, 0.9F);
            pickPlan.setWeight("K", posWeight);
        }
        // dlSlots, lbSlots and dbSlots act as the DL, LB and DB quotas, the same as
        // in the bucket chain above.
        if (this.hasDlSlots) {
            // DL, LB and DB share a step of 0.65 and the same IDP flex demand, the average of the
            // three counts against defensiveBaseline.
            posWeight = this.scorePosition((float) dlCount, (float) this.draftSettings.dlSlots, flexAvailable, 0.65F);
            pickPlan.setWeight("DL", posWeight);
            if (this.hasFlexDefSlots) {
                flexSlots = 0;
                flexDemand = 0.0F;
                flexDivisor = 0.0F;
                if (this.draftSettings.idpFlexSlots > 0) {
                    flexSlots += 3;
                    flexDemand += (float) (dlCount + lbCount + dbCount) / 3.0F;
                    flexDivisor += 1.9499999F;
                }

                // hasFlexDefSlots is set only when idpFlexSlots is positive, so flexSlots is 3 and
                // the step is 1.95/3 = 0.65.
                posWeight = this.scorePosition(flexDemand, this.defensiveBaseline, flexAvailable, flexDivisor / (float) flexSlots);
                pickPlan.setWeight("DL", Math.max(pickPlan.getWeight("DL").floatValue(), posWeight));
            }
        }

        if (this.hasLbSlots) {
            // Same scoring as DL, using the LB count and LB slot count.
            posWeight = this.scorePosition((float) lbCount, (float) this.draftSettings.lbSlots, flexAvailable, 0.65F);
            pickPlan.setWeight("LB", posWeight);
            if (this.hasFlexDefSlots) {
                flexSlots = 0;
                flexDemand = 0.0F;
                flexDivisor = 0.0F;
                if (this.draftSettings.idpFlexSlots > 0) {
                    flexSlots += 3;
                    flexDemand += (float) (dlCount + lbCount + dbCount) / 3.0F;
                    flexDivisor += 1.9499999F;
                }

                posWeight = this.scorePosition(flexDemand, this.defensiveBaseline, flexAvailable, flexDivisor / (float) flexSlots);
                pickPlan.setWeight("LB", Math.max(pickPlan.getWeight("LB").floatValue(), posWeight));
            }
        }

        if (this.hasDbSlots) {
            // Same scoring as DL, using the DB count and DB slot count.
            posWeight = this.scorePosition((float) dbCount, (float) this.draftSettings.dbSlots, flexAvailable, 0.65F);
            pickPlan.setWeight("DB", posWeight);
            if (this.hasFlexDefSlots) {
                flexSlots = 0;
                flexDemand = 0.0F;
                flexDivisor = 0.0F;
                if (this.draftSettings.idpFlexSlots > 0) {
                    flexSlots += 3;
                    flexDemand += (float) (dlCount + lbCount + dbCount) / 3.0F;
                    flexDivisor += 1.9499999F;
                }

                posWeight = this.scorePosition(flexDemand, this.defensiveBaseline, flexAvailable, flexDivisor / (float) flexSlots);
                pickPlan.setWeight("DB", Math.max(pickPlan.getWeight("DB").floatValue(), posWeight));
            }
        }

        // Positions never set here keep whatever PositionNeeds gives by default.
        return pickPlan;
    }

    private void showPlayerValues() {
        // Shows DraftHelper.countPositions for the current results as raw map text; reached
        // through menu id 1003.
        HashMap map = DraftHelper.countPositions(this, this.draftSettings, this.resultsFragment.results);
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setMessage(map.toString());
        dialog.show();
    }

    /**
     * Walks the list that matches the strategy (ADP, VOR or consensus) from the top and takes the
     * first player isPickable accepts. Because isPickable draws random numbers, a higher-ranked
     * player can be passed over. The taken player leaves the walked list through the iterator and
     * the other two lists by object removal. If no one is taken, the plan is rebuilt from an empty
     * board and the walk repeats. Counting from zero, the fifth failed pass returns null: one
     * normal pass plus four retries.
     */
    private Player choosePlayer(DraftStrategy strategy, PositionNeeds needs) {
        Player chosenPlayer = null;
        if (strategy.isAdp()) {
            Iterator iterator = this.playersByAdp.iterator();

            while (iterator.hasNext()) {
                Player candidate = (Player) iterator.next();
                if (this.isPickable(candidate, needs, strategy)) {
                    iterator.remove();
                    chosenPlayer = candidate;
                    break;
                }
            }

            if (chosenPlayer != null) {
                this.remainingPlayers.remove(chosenPlayer);
                this.playersByValue.remove(chosenPlayer);
            }
        } else if (strategy.isVor()) {
            // QB-preferring strategies with open starter slots walk a list re-sorted by
            // risk-adjusted VOR. It is restored to plain VOR order below, so later VOR teams see
            // the usual order.
            if (strategy.isPrefersQuarterbacks() && needs.maxPicksPerPosition > 0) {
                Collections.sort(this.playersByValue, SortComparators.riskAdjustedVorComparator());
            }

            Iterator iterator = this.playersByValue.iterator();

            while (iterator.hasNext()) {
                Player candidate = (Player) iterator.next();
                if (this.isPickable(candidate, needs, strategy)) {
                    iterator.remove();
                    chosenPlayer = candidate;
                    break;
                }
            }

            if (chosenPlayer != null) {
                this.remainingPlayers.remove(chosenPlayer);
                this.playersByAdp.remove(chosenPlayer);
            }

            if (strategy.isPrefersQuarterbacks() && needs.maxPicksPerPosition > 0) {
                Collections.sort(this.playersByValue, SortComparators.valueOverReplacementComparator());
            }
        } else {
            Iterator iterator = this.remainingPlayers.iterator();

            while (iterator.hasNext()) {
                Player candidate = (Player) iterator.next();
                if (this.isPickable(candidate, needs, strategy)) {
                    iterator.remove();
                    chosenPlayer = candidate;
                    break;
                }
            }

            if (chosenPlayer != null) {
                this.playersByAdp.remove(chosenPlayer);
                this.playersByValue.remove(chosenPlayer);
            }
        }

        if (chosenPlayer == null) {
            // An empty board leaves every slot open and, for bye-avoiding strategies, an empty bye
            // map, so the retry is looser than the first pass.
            needs = this.buildPickPlan(needs.benchSpots, Collections.emptyList(), strategy);
            ++this.pickRetryCount;
            if (this.pickRetryCount > 4) {
                return null;
            }

            return this.choosePlayer(strategy, needs);
        } else {
            return chosenPlayer;
        }
    }

    private void loadPickStrategies() {
        // Strategies depend on team count, personas and creation time, so this is called again
        // whenever personas change.
        this.pickStrategies = DraftStrategy.parseStrategies(this.draftSettings.teamCount, this.personas, this.draftCreatedTime);
    }

    /**
     * Resumes the mock draft once the user's own pick has been made.
     */
    private void finishPick(Player pick) {
        // Only acts while paused for the user's pick, so the calls from onPlayerDrafted and
        // onPlayerMarkedByMe do nothing during computer picks.
        if (this.waitingForUserPick) {
            this.waitingForUserPick = false;
            this.setDraftRunning(true);
            this.resetRecommendations();
            // In fast mode the lookups and list view are refreshed here, because picks bypass the
            // parent's handling.
            if (this.pickDelayMs < 1000L) {
                this.pushLookups();
                this.playersFragment.showEmptyView();
            }

            // The user's player leaves all three lists so no computer team can take them later.
            this.playersByAdp.remove(pick);
            this.remainingPlayers.remove(pick);
            this.playersByValue.remove(pick);
            // The user's pick is counted here before the runnable is rescheduled.
            ++this.picksMade;
            this.scheduleNextPick();
        }
    }

    private void refreshPickControls() {
        // Checked in order: a finished draft, then the free-draft prompt on first open, then a
        // Start or Resume button depending on whether any pick exists.
        if (this.picksMade >= this.totalPicks) {
            this.showDraftComplete();
        } else if (ViewUtils.isFirstOpen(this) && PickSpeeds.shouldShowPrompt(this)) {
            this.showOutOfFreeDrafts();
        } else {
            this.playersFragment.setDraftBannerBackground(R.color.lock);
            if (this.picksMade == 0) {
                this.playersFragment.setBannerText("When ready, press to start Mock Draft");
                this.playersFragment.showBanner("Start", new View.OnClickListener() {
                    public void onClick(View v) {
                        startMockDraft();
                    }
                });
            } else {
                this.playersFragment.setBannerText("When ready, press to resume Mock Draft");
                this.playersFragment.showBanner("Resume", new View.OnClickListener() {
                    public void onClick(View v) {
                        startMockDraft();
                    }
                });
            }

            this.playersFragment.setDraftBannerVisible(true);
        }
    }

    private void finishDraft() {
        // commit writes synchronously, so the count is stored before the draft is saved and the
        // scores are shown.
        int numRuns = PreferenceManager.getDefaultSharedPreferences(this).getInt(PREF_COMPLETED_MOCK_DRAFTS, 0);
        ++numRuns;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(PREF_COMPLETED_MOCK_DRAFTS, numRuns).commit();
        this.saveDraft();
        // The adapter is refreshed because fast-mode picks update the list without the parent's
        // handling.
        this.playersFragment.getMainAdapter().notifyDataSetChanged();
        this.setDraftRunning(false);
        this.showDraftComplete();
        this.onBannerClick();
    }

    /**
     * Weight for drafting a position given how many are already taken and how many are wanted.
     */
    private float scorePosition(float positionCount, float full, boolean flexAvailable, float base) {
        float pos;
        // Below quota the weight is 1.0 when there are no spare picks, or 0.99 when there is flex
        // room; rollChance treats 0.99 as a draw against accuracy alone. At or above quota with
        // room and a positive quota, the weight is 1 - (count - full + 1) * base, floored at 0.
        // Example: count 2, full 2, base 0.25 gives 0.75. With no room or a zero quota, the weight
        // is 0, so the position is never picked.
        if (positionCount < full) {
            if (!flexAvailable) {
                pos = 1.0f;
            } else {
                pos = 0.99f;
            }
        } else if (flexAvailable && full > 0.0f) {
            float needs = positionCount - full + 1.0F;
            pos = Math.max(1.0f - needs * base, 0.0f);
        } else {
            pos = 0.0f;
        }

        return pos;
    }

    private void scheduleNextPick() {
        // Either posts the next automatic pick after pickDelayMs or, once every pick is made,
        // finishes the draft.
        if (this.picksMade < this.totalPicks) {
            this.pickHandler.postDelayed(this.autoPickRunnable, this.pickDelayMs);
        } else {
            this.finishDraft();
        }

    }

    private void setDraftRunning(boolean running) {
        // The player list takes no touches while picks run, so the user cannot draft during a
        // computer pick.
        this.playersFragment.setTouchEnabled(!running);
        this.playersFragment.setMockProgressVisible(running);
        if (running) {
            this.getActionBarCompat().setTitle(Html.fromHtml("Mock Draft Running..."));
        }

        // Fast mode hides the banner completely; slower speeds keep it as a status line with a
        // Pause button.
        if (this.pickDelayMs < 1000L) {
            this.playersFragment.setDraftBannerVisible(false);
        } else {
            this.playersFragment.setDraftBannerVisible(true);
            this.playersFragment.setDraftBannerBackground(running ? R.color.bg_gray : R.color.wr);
            if (running) {
                this.playersFragment.setBannerText("Mock Draft running (" + PickSpeeds.labelFor(this.pickDelayMs) + " between picks)");
                this.playersFragment.showBanner("Pause", new View.OnClickListener() {
                    public void onClick(View v) {
                        // Pausing removes the pending post, so no pick runs until startMockDraft
                        // posts again.
                        pickHandler.removeCallbacks(autoPickRunnable);
                        setDraftRunning(false);
                        // The Resume button is added only after at least one pick; with none made,
                        // the banner keeps the text set by setDraftRunning(false).
                        if (picksMade >= 1) {
                            playersFragment.setBannerText("When ready, press to resume Mock Draft");
                            playersFragment.showBanner("Resume", new View.OnClickListener() {
                                public void onClick(View v) {
                                    startMockDraft();
                                }
                            });
                        }
                    }
                });
            } else {
                this.playersFragment.setBannerText("Your turn to pick. Swipe player to draft.");
            }
        }

    }

    private boolean isPickable(Player player, PositionNeeds needs, DraftStrategy strategy) {
        // Checks run in order: placeholder rows, excluded players, the weighted random draw, then
        // the bye-week check. Only the last result is returned directly.
        if (DraftHelper.isTopPlaceholder(player)) {
            return false;
        } else if (player.excluded) {
            return false;
        } else if (!this.rollChance(needs.getWeight(player.position), strategy.getAccuracy())) {
            return false;
        } else {
            // isTeammateConflict returns true when the player may be taken, so its result is
            // returned as is.
            return this.isTeammateConflict(player, needs, strategy);
        }
    }

    private boolean rollChance(Float odds, float accuracy) {
        boolean pick = false;
        // A null or zero weight rejects the player without drawing. The 1.0 and 0.99 cases are
        // matched by exact float equality, the values scorePosition and buildPickPlan assign.
        if (odds != null && odds != 0.0f) {
            float p = (float) Math.random();
            if (odds == 1.0f) {
                pick = true;
            } else if (odds == 0.99f) {
                pick = p <= accuracy;
            } else {
                // Example: weight 0.6 with accuracy 0.9 takes the player when the draw is at most
                // 0.54, about 54% of the time.
                pick = p <= odds * accuracy;
            }
        }

        return pick;
    }

    private boolean isTeammateConflict(Player player, PositionNeeds needs, DraftStrategy strategy) {
        boolean choose = true;
        // Applies only when the strategy avoids byes and the team already has this position with
        // this bye week. The player is kept when a fresh draw exceeds the avoidance. Example:
        // avoidance 0.7 keeps such a player about 30% of the time.
        if (strategy.getByeAvoidance() > 0.0f && this.byeWeeksByPosition != null && this.byeWeeksByPosition.containsKey(player.position) && ((ArrayList) this.byeWeeksByPosition.get(player.position)).contains(player.byeWeek)) {
            float b = (float) Math.random();
            choose = b > strategy.getByeAvoidance();
        }

        return choose;
    }

    private Runnable autoPickRunnable = new Runnable() {
        public void run() {
            // getLastPick decides the case. Null means no pick is pending, so picksMade is
            // resynced and scheduleNextPick either reposts or finishes. A pending pick that
            // already holds a player triggers resetAll before the next post. Otherwise the team on
            // the clock picks.
            Player onClock = resultsFragment.getLastPick();
            if (onClock == null) {
                picksMade = resultsFragment.countDrafted();
                scheduleNextPick();
            } else if (onClock.playerId > 0) {
                resultsFragment.resetAll();
                scheduleNextPick();
            } else {
                int pickNumber = resultsFragment.getPendingCount();
                // The pending count serves as a 1-based pick number, so the strategy list is read
                // at that number minus one.
                DraftStrategy strategy = (DraftStrategy) pickStrategies.get(pickNumber - 1);
                PositionNeeds needs = buildPickPlan(pickNumber, null, strategy);
                // On the user's slot without auto draft, the run saves, refreshes and stops. It
                // resumes when finishPick sees the user's pick.
                if (pickNumber == userDraftSlot + 1 && !autoDraftEnabled) {
                    waitingForUserPick = true;
                    saveDraft();
                    playersFragment.getMainAdapter().notifyDataSetChanged();
                    updateCurrentPick();
                    setDraftRunning(false);
                } else {
                    // The retry counter starts fresh for every computer pick.
                    pickRetryCount = 0;
                    Player chosen = choosePlayer(strategy, needs);
                    if (chosen != null) {
                        // onPlayerDrafted ends in finishPick, which does nothing because no user
                        // pick is awaited, so the pick is counted here.
                        onPlayerDrafted(chosen);
                        ++picksMade;
                        scheduleNextPick();
                    } else {
                        // No reschedule happens on this path, so the draft stays stopped with the
                        // Ended title.
                        showOutOfPlayersDialog();

                        FirebaseCrashlytics.getInstance().recordException(new MockDraftEndedEarlyException());
                        Analytics.logEvent("Errors", "Type", "Mock Draft Unexpected issue");
                        setDraftRunning(false);
                        getActionBarCompat().setTitle(Html.fromHtml("Mock Draft Ended"));
                    }
                }
            }

        }
    };

    /**
     * Handles a drafted player; while the mock draft runs at fast speed the pick is
     * applied directly to the fragments instead of through the default handling.
     */
    @Override
    public void onPlayerDrafted(Player player) {

        // Before a mock starts, every draft goes through the parent's handling.
        if (!mockStarted) {
            super.onPlayerDrafted(player);

        } else if (waitingForUserPick && !resultsFragment.isAvailable(player)) {
            // While waiting, a player that resultsFragment reports as unavailable is handled by
            // the parent without resuming the run.
            super.onPlayerDrafted(player);

        } else {
            if (pickDelayMs < 1000L) {
                // Fast mode updates each fragment directly and marks the data as changed.
                dataChanged = true;
                playersFragment.updatePlayer(player);
                resultsFragment.markDrafted(player);
                interestedFragment.removeInterested(player);
                teamFragment.showProjectedPoints();
            } else {
                super.onPlayerDrafted(player);
            }

            // Resumes the run only when this was the user's awaited pick.
            finishPick(player);
        }
    }

    @Override
    public void onUndoDraft(Player player) {
        super.onUndoDraft(player);
        // Undoing changes the drafted count, so picksMade and the banner are rebuilt from the
        // results.
        picksMade = resultsFragment.countDrafted();
        refreshPickControls();
    }

    @Override
    public void onPlayerMarkedByMe(Player player) {
        super.onPlayerMarkedByMe(player);
        finishPick(player);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stores the returned personas together with the current slot and speed, then reloads
        // strategies so later picks use them.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            this.personas = data.getStringExtra("personas");
            this.draftDatabase.updateMockSettings(this.draftId, this.userDraftSlot, this.pickDelayMs, this.personas);
            this.loadPickStrategies();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mock flag, title color and auto-draft setting are assigned before super.onCreate
        // runs.
        this.mockDraft = true;
        this.titleBarColor = R.color.titlebar;
        int statusBar = this.getResources().getColor(this.titleBarColor);
        getActionBarCompat().setBackgroundDrawable(new ColorDrawable(statusBar));
        ViewUtils.setStatusBarColor(this, statusBar, 0.75f);
        // Read once here; later changes come only through menu item 1004.
        this.autoDraftEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_MOCK_AUTO_DRAFT, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Only the speed and persona items are added here; ids 1002, 1003 and 1004 are still
        // handled below.
        menu.add(Menu.NONE, 1001, Menu.NONE, "Change Drafting Speed");
        menu.add(Menu.NONE, 1006, Menu.NONE, "Change Opponent Personas");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending post so no automatic pick runs after the activity is destroyed.
        this.pickHandler.removeCallbacks(this.autoPickRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1002:
                this.onBannerClick();
                return true;
            case 1001:
                // The dialog opens on the current speed's index, and the chosen index maps back
                // through intervalMillis.
                int selected = PickSpeeds.indexOfInterval(pickDelayMs);
                PickSpeeds.showPickSpeedDialog(this, selected, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pickDelayMs = PickSpeeds.intervalMillis[which];

                        // The new speed is saved with null personas and takes effect at the next
                        // scheduled post.
                        draftDatabase.updateMockSettings(draftId, userDraftSlot, pickDelayMs, null);
                        dialog.dismiss();
                    }
                });
                return true;
            case 1006:
                Navigator.openMockOpponentSetup(this, this.draftId, this.personas);
                return true;
            case 1003:
                this.showPlayerValues();
                return true;
            case 1004:
                // The check mark, the field and the preference are flipped together so all three
                // stay equal.
                item.setChecked(!item.isChecked());
                this.autoDraftEnabled = !this.autoDraftEnabled;
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_MOCK_AUTO_DRAFT, this.autoDraftEnabled).commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void startMockDraft() {
        // The started flag is set even when the Custom style is refused below.
        this.mockStarted = true;
        if ("Custom".equals(this.draftSettings.draftStyle)) {
            Toast.makeText(this, "Cannot use Custom Draft Style for Mock Drafts", Toast.LENGTH_LONG).show();
        } else {
            try {
                LinkedHashMap allPlayers = new LinkedHashMap();
                // Rankings are loaded fresh and players already in the results are dropped. If the
                // file cannot be read, the fragment's full player list is used instead.
                PlayerRanker.loadVorRankings(this, allPlayers, this.draftSettings);
                this.remainingPlayers = new ArrayList(allPlayers.values());
                this.remainingPlayers.removeAll(this.resultsFragment.results);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                this.remainingPlayers = new ArrayList(this.playersFragment.allPlayers);
            }

            // Three separately sorted copies hold the same players, so a drafted player has to be
            // removed from each one.
            Collections.sort(this.remainingPlayers, SortComparators.consensusRankComparator());
            this.playersByAdp = new ArrayList(this.remainingPlayers);
            Collections.sort(this.playersByAdp, SortComparators.adpComparator());
            this.playersByValue = new ArrayList(this.remainingPlayers);
            Collections.sort(this.playersByValue, SortComparators.valueOverReplacementComparator());
            this.positionQuotas.put("QB", this.draftSettings.qbSlots);
            this.positionQuotas.put("RB", this.draftSettings.rbSlots);
            this.positionQuotas.put("WR", this.draftSettings.wrSlots);
            this.positionQuotas.put("TE", this.draftSettings.teSlots);
            this.positionQuotas.put("K", this.draftSettings.kSlots);
            this.positionQuotas.put("DEF", this.draftSettings.defSlots);
            // "Total" is the full starter count from the settings, K and DEF included.
            this.positionQuotas.put("Total", this.draftSettings.countStarters());
            // Baselines are the expected share of flex slots per position. Slots shared by 2, 3 or
            // 4 positions count 1/2, 1/3 or 1/4 each. Example: rbWrFlexSlots 1 and rbWrTeFlexSlots 1 give
            // rbBaseline 0.5 + 0.333 = 0.833.
            this.rbBaseline = (float) this.draftSettings.rbWrFlexSlots / 2.0F + (float) this.draftSettings.rbWrTeFlexSlots / 3.0F + (float) this.draftSettings.superflexSlots / 4.0F;
            this.wrBaseline = (float) this.draftSettings.rbWrFlexSlots / 2.0F + (float) this.draftSettings.superflexSlots / 4.0F + (float) this.draftSettings.rbWrTeFlexSlots / 3.0F + (float) this.draftSettings.wrTeFlexSlots / 2.0F;
            this.teBaseline = (float) this.draftSettings.wrTeFlexSlots / 2.0F + (float) this.draftSettings.superflexSlots / 4.0F + (float) this.draftSettings.rbWrTeFlexSlots / 3.0F;
            this.qbBaseline = (float) this.draftSettings.superflexSlots / 4.0F;
            this.defensiveBaseline = (float) this.draftSettings.idpFlexSlots / 3.0F;
            // Example: rbWrFlexSlots 1 with 0 RB slots still makes hasRbSlots true, so RBs are
            // scored through the flex path alone.
            this.hasFlexSlots = this.draftSettings.rbWrFlexSlots + this.draftSettings.rbWrTeFlexSlots + this.draftSettings.superflexSlots > 0;
            this.hasRbSlots = (Integer) this.positionQuotas.get("RB") > 0 || this.hasFlexSlots;
            this.hasFlexWrSlots = this.draftSettings.rbWrFlexSlots + this.draftSettings.rbWrTeFlexSlots + this.draftSettings.superflexSlots + this.draftSettings.wrTeFlexSlots > 0;
            this.hasWrSlots = (Integer) this.positionQuotas.get("WR") > 0 || this.hasFlexWrSlots;
            this.hasFlexTeSlots = this.draftSettings.rbWrTeFlexSlots + this.draftSettings.superflexSlots + this.draftSettings.wrTeFlexSlots > 0;
            this.hasTeSlots = (Integer) this.positionQuotas.get("TE") > 0 || this.hasFlexTeSlots;
            this.hasFlexQbSlots = this.draftSettings.superflexSlots > 0;
            this.hasQbSlots = (Integer) this.positionQuotas.get("QB") > 0 || this.hasFlexQbSlots;
            this.hasFlexDefSlots = this.draftSettings.idpFlexSlots > 0;
            this.hasDbSlots = this.draftSettings.dbSlots > 0 || this.hasFlexDefSlots;
            this.hasDlSlots = this.draftSettings.dlSlots > 0 || this.hasFlexDefSlots;
            this.hasLbSlots = this.draftSettings.lbSlots > 0 || this.hasFlexDefSlots;
            this.setDraftRunning(true);
            // picksMade is resynced, and any pending post is removed before posting, so pressing
            // Start or Resume twice cannot run two pick loops.
            this.picksMade = this.resultsFragment.countDrafted();
            this.pickHandler.removeCallbacks(this.autoPickRunnable);
            this.pickHandler.post(this.autoPickRunnable);
        }
    }

    @Override
    public void onBannerClick() {
        // Opens the score view for the current results, strategies, the user's slot and the
        // visible players.
        DraftHelper.showScores(this, draftSettings, resultsFragment.results, pickStrategies, userDraftSlot, teamNameById, playersFragment.getMainAdapter().getVisiblePlayers(), draftId);
    }

    @Override
    protected void refreshAfterLoad() {
        // Nothing is loaded without a database; the parent's refresh is also skipped in that case.
        if (this.draftDatabase == null) {
            return;
        }

        Cursor draft = this.draftDatabase.getDraft(this.draftId);
        // The stored speed, slot and creation time are text columns parsed as numbers; a
        // non-numeric value makes the parse throw.
        if (draft.moveToFirst() && draft.getCount() > 0) {
            this.pickDelayMs = Long.parseLong(draft.getString(draft.getColumnIndex("mockspeed")));
            this.userDraftSlot = Integer.parseInt(draft.getString(draft.getColumnIndex("myposition")));
            this.draftCreatedTime = Long.parseLong(draft.getString(draft.getColumnIndex("created")));
            this.personas = draft.getString(draft.getColumnIndex("mockpersonas"));
        }

        draft.close();
        // The team view is pointed at the user's slot before strategies and counts are loaded.
        this.teamFragment.setMyTeamIndex(this.userDraftSlot);
        this.teamFragment.restoreSelection();
        this.teamFragment.showProjectedPoints();
        this.loadPickStrategies();
        // Example: 15 rounds × 12 teams gives 180 total picks.
        this.totalPicks = this.draftSettings.roundCount * this.draftSettings.teamCount;
        // picksMade is rebuilt from the saved results, so a reopened draft resumes at the right
        // pick.
        this.picksMade = this.resultsFragment.countDrafted();
        this.refreshPickControls();
        super.refreshAfterLoad();
    }

    private void showOutOfFreeDrafts() {
        // Replaces the Start banner; its button calls onRecommendationsClick instead of starting a
        // draft.
        this.playersFragment.setBannerText("No more free mock drafts available.");
        this.playersFragment.setDraftBannerBackground(R.color.screen_bg);
        this.playersFragment.setDraftBannerVisible(true);
        this.playersFragment.showBanner("Upgrade", new View.OnClickListener() {
            public void onClick(View v) {
                onRecommendationsClick();
            }
        });
    }
}
