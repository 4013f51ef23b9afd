/*
 * Shows a player's outlook page: a preview text, a sentence about average draft positions, a
 * ranking summary and a projected-stats grid. The factory stores the player in the fragment
 * arguments, and onCreate reads it back. onCreateView starts with every section hidden and only
 * the empty view showing. loadOutlook runs at most once per instance: on a background thread it
 * fetches a JSON document, turns its "adp" field into prose with draftSummary and looks up
 * projected stats. If the fragment is still added, it then fills and reveals the sections on the
 * UI thread. The text helpers build English sentences, and team defenses ("DEF") are phrased in
 * the plural.
 */
package app.draft2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.draft.ViewUtils;

import app.draft.ui.StatsAdapter;

import app.playerdata.PlayerRepository;

import com.joshclemm.android.ralvelio.R;

import ralvelio.model.ItemInfo;
import ralvelio.model.Player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerOutlookFragment extends Fragment {
    private Player player;
    private ItemInfo projectionStats = null;

    private TextView previewTextView;
    private TextView adpTextView;
    private TextView ranksTextView;
    private GridView projectionsGrid;

    private LinearLayout emptyView;


    private View previewSection;
    private View adpSection;
    private View ranksSection;

    private View projectionsSection;


    private String previewText = null;
    private String adpText = null;

    boolean loadStarted = false;

    /**
     * Turns a rank held as text into its ordinal phrase. Null or empty text means no rank was
     * given, so the fixed outside-the-top-150 wording is used. Any other text goes through
     * Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    public static String rankOrdinal(String suffix) {
        if (suffix == null || suffix.isEmpty()) {
            return "outside of the top 150";
        } else {
            return ViewUtils.ordinalSuffix(Integer.parseInt(suffix));
        }
    }

    /**
     * Team defenses are named as a group, so they get a leading "the" and a plural verb; every
     * other position uses the bare name with "is".
     */
    private String subjectPhrase(Player player) {
        if (player.position.equals("DEF")) {
            return "the " + player.name + " are";
        } else {
            return player.name + " is";
        }
    }

    /**
     * Builds the ADP sentence from a comma-separated string of exactly four fields, read in order
     * as standard, PPR, half-PPR and superflex draft positions. Any other field count returns
     * null, which leaves adpText null and the ADP section hidden.
     */
    private String draftSummary(Player player, String numbers) {
        StringBuilder adpFormatted = new StringBuilder();
        // The -1 limit keeps trailing empty fields, so ",,," still splits into four empty parts
        // instead of none and reaches the not-drafted sentence below.
        String[] parts = numbers.split(",", -1);
        if (parts.length != 4) {
            return null;
        }
        String standardAdp = parts[0];
        String pprAdp = parts[1];
        String halfPprAdp = parts[2];
        String superflexAdp = parts[3];
        if (!standardAdp.isEmpty() || !pprAdp.isEmpty() || !halfPprAdp.isEmpty() || !superflexAdp.isEmpty()) {
            adpFormatted.append(player.name + " has been regularly drafted ");
            // With all four fields present, the sentence names all four league types.
            if (!standardAdp.isEmpty() && !pprAdp.isEmpty() && !halfPprAdp.isEmpty() && !superflexAdp.isEmpty()) {
                adpFormatted.append(rankOrdinal(standardAdp) + " overall in regular non-PPR leagues, ");
                adpFormatted.append(rankOrdinal(pprAdp) + " in PPR leagues, ");
                adpFormatted.append(ViewUtils.ordinalSuffix(Integer.parseInt(halfPprAdp)) + " in half-PPR leagues, and ");
                adpFormatted.append(ViewUtils.ordinalSuffix(Integer.parseInt(superflexAdp)) + " in superflex leagues.");
            } else if (!standardAdp.isEmpty() && !pprAdp.isEmpty() && !halfPprAdp.isEmpty()) {
                adpFormatted.append(ViewUtils.ordinalSuffix(Integer.parseInt(standardAdp)) + " overall in regular non-PPR leagues, ");
                adpFormatted.append(ViewUtils.ordinalSuffix(Integer.parseInt(pprAdp)) + " in PPR leagues, and ");
                adpFormatted.append(ViewUtils.ordinalSuffix(Integer.parseInt(halfPprAdp)) + " in half-PPR leagues.");
            } else {
                adpFormatted.append(rankOrdinal(standardAdp) + " in regular non-PPR leagues, ");
                adpFormatted.append(rankOrdinal(pprAdp) + " in PPR leagues, and ");
                adpFormatted.append(rankOrdinal(halfPprAdp) + " in half-PPR leagues.");
            }
        } else {
            // Reached only when all four fields are empty.
            adpFormatted.append(player.name + " has not been recently drafted by other players this season.");
        }
        return adpFormatted.toString();
    }


    /**
     * Composes up to three sentences: the rank under the user's scoring settings when the player
     * is ranked, then the consensus rank, then the expert rank when there is one. A player who is
     * not ranked and has consensus rank 0 gets a single not-ranked sentence instead.
     */
    private String rankSummary(Player player) {
        StringBuilder rankStringBuilder = new StringBuilder();
        if (!player.ranked && player.consensusRank == 0) {
            return rankStringBuilder.append(subjectPhrase(player) + " not currently ranked.").toString();
        }
        if (player.ranked) {
            rankStringBuilder.append("With your scoring settings, " + subjectPhrase(this.player) + " currently ranked " + rankOrdinal(player.rank + "") + " overall.");
            if (player.position.equals("DEF")) {
                rankStringBuilder.append(" And their consensus ranking is ");
            } else {
                rankStringBuilder.append(" And his consensus ranking is ");
            }
        } else {
            rankStringBuilder.append(possessiveName(this.player) + " consensus ranking is ");
        }
        // "also" is added only when the player is ranked and the settings rank equals the
        // consensus rank, e.g. both 7.
        rankStringBuilder.append((player.ranked && player.rank == player.consensusRank ? "also " : "") + "currently " + PlayerOutlookFragment.rankOrdinal(player.consensusRank + "") + " overall.");
        // The expert sentence needs a positive expert rank and an active player. It opens with
        // "Finally" only when the settings-rank sentence came first. It says the experts agree
        // when the expert rank matches the consensus rank.
        if (player.ecr > 0 && player.active) {
            rankStringBuilder.append((player.ranked ? " Finally, the" : " The") + " experts " + (player.ecr == player.consensusRank ? "agree and also " : "") + "rank " + shortName(this.player) + " at " + rankOrdinal(player.ecr + "") + " overall.");
        }
        return rankStringBuilder.toString();
    }

    /**
     * For a defense, the result is "the" plus the last word of the name. For anyone else, the
     * first word is dropped, so "A B C" becomes "B C" and a one-word name becomes an empty string.
     */
    private String shortName(Player player) {
        if (player.position.equals("DEF")) {
            String[] parts = player.name.split(" ");
            return "the " + parts[parts.length - 1];
        } else {
            String[] parts = player.name.split(" ");
            return player.name.substring(parts[0].length()).trim();
        }
    }


    /**
     * Create the fragment through this method. onCreate reads the player back from the "player"
     * argument, so a fragment built without arguments fails there.
     */
    public static PlayerOutlookFragment newInstance(Player player) {
        Bundle args = new Bundle();
        args.putSerializable("player", player);

        PlayerOutlookFragment fragment = new PlayerOutlookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        player = (Player) getArguments().getSerializable("player");

    }

    /**
     * Names ending in "s" take only an apostrophe and others take "'s"; defenses also get a
     * leading "The".
     */
    private String possessiveName(Player player) {
        StringBuilder possesiveString = new StringBuilder();
        if (player.position.equals("DEF")) {
            possesiveString.append("The ");
        }
        if (player.name.endsWith("s")) {
            possesiveString.append(player.name + "'");
        } else {
            possesiveString.append(player.name + "'s");
        }
        return possesiveString.toString();
    }

    /**
     * Shows the stats grid only when the background load found projections for this player.
     * Defenses and kickers use a different height dimension from the other positions.
     */
    private void updateProjections() {
        if (projectionStats != null) {
            projectionsGrid.setAdapter(new StatsAdapter(requireContext(), projectionStats, player.position));
            projectionsSection.setVisibility(View.VISIBLE);
            if ("DEF".equals(player.position) || "K".equals(player.position)) {
                projectionsGrid.getLayoutParams().height = (int) getResources().getDimension(R.dimen.def_k_info_stats_height);
            } else {
                projectionsGrid.getLayoutParams().height = (int) getResources().getDimension(R.dimen.info_stats_height);
            }
        } else {
            projectionsSection.setVisibility(View.GONE);
        }
    }


    /**
     * Every content section starts hidden with the empty view showing. loadOutlook later reveals
     * the sections that got data and hides the empty view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.player_details_outlook, container, false);
        emptyView = v.findViewById(R.id.empty);
        previewSection = v.findViewById(R.id.previewSection);
        previewTextView = v.findViewById(R.id.previewContent);
        adpSection = v.findViewById(R.id.adpSection);
        adpTextView = v.findViewById(R.id.adpContent);
        ranksSection = v.findViewById(R.id.ranksSection);
        ranksTextView = v.findViewById(R.id.ranksContent);
        projectionsGrid = v.findViewById(R.id.projectionsContent);
        projectionsSection = v.findViewById(R.id.projectionsSection);

        previewSection.setVisibility(View.GONE);
        adpSection.setVisibility(View.GONE);
        ranksSection.setVisibility(View.GONE);
        projectionsSection.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        return v;
    }

    public void loadOutlook() {
        // loadStarted turns repeat calls into no-ops, so the feed is fetched at most once per
        // fragment instance, even when the first attempt fails.
        if (loadStarted) {
            return;
        }
        loadStarted = true;
        final String outlookUrl = "https://outlook-feed.example/2025/outlook/" + player.playerId + ".json";


        // The network and file reads run off the main thread, and their results are passed through
        // fields that the UI runnable reads afterwards.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(outlookUrl);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

                    StringBuilder jsonBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        jsonBuilder.append(line);
                    }
                    reader.close();
                    JSONObject obj = new JSONObject(jsonBuilder.toString());
                    // previewText is stored before "adp" is read, so a document without "adp"
                    // still shows the preview while adpText stays null.
                    previewText = obj.getString("preview");
                    String adpNumbers = obj.getString("adp");
                    adpText = draftSummary(player, adpNumbers);
                } catch (IOException | JSONException e) {
                    // do nothing.
                }


                // This step runs even when the feed failed, so projections and ranks can still
                // appear without the preview or ADP text.
                try {
                    Map<Integer, ItemInfo> stats = PlayerRepository.loadStats(requireContext());
                    // Map.get returns null when the player has no entry, and updateProjections
                    // then keeps the grid hidden.
                    projectionStats = stats.get(player.playerId);
                } catch (IOException ignore) {
                }
                // The fragment may have been detached while the thread ran. UI work is posted only
                // while it is added, because getActivity returns null once it is detached.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (previewText != null) {
                                previewTextView.setText(previewText);
                                previewSection.setVisibility(View.VISIBLE);
                            }
                            if (adpText != null) {
                                // Inactive players see an upgrade message in a muted color instead
                                // of the ADP numbers.
                                if (player.active) {
                                    adpTextView.setText(adpText);
                                } else {
                                    adpTextView.setText("ADP for non-ppr, ppr, half-ppr, and superflex leagues unlocked for Pro users. Upgrade today.");
                                    adpTextView.setTextColor(ContextCompat.getColor(adpTextView.getContext(), R.color.soft_gray));
                                }
                                adpSection.setVisibility(View.VISIBLE);
                            }
                            updateProjections();
                            // The rank section is always shown, because rankSummary needs only the
                            // player and not the feed.
                            ranksTextView.setText(rankSummary(player));
                            ranksSection.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    });
                }


            }
        }).start();
    }

}
