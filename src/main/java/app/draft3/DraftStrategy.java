package app.draft3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A draft strategy followed by a simulated team. Each strategy combines a ranking
 * source, an accuracy tier, a bye week avoidance value and a few drafting tendencies.
 */
public class DraftStrategy {

    /**
     * Default draft strategy of "Draft Punk". Uses the top accuracy tier, and
     * ranking information from the VOR data source. May avoid bye weeks, and
     * prefers drafting starters before bench players.
     *
     * @return strategy default strategy described above
     */
    public static DraftStrategy getDefaultStrategy() {
        // Not part of createAllStrategies; its id 10 comes after ids 0 to 9 used there. Tier 0
        // gives accuracy 0.95, and bye avoidance 0.5 reads as "May avoid bye weeks".
        return new DraftStrategy(10, "Draft Punk", 0, 3, 0.5f, true, true, false,
                false);
    }

    /**
     * Picks random draft strategies from a limited subset of all strategies.
     *
     * @param max number of draft strategies to return
     * @return list of randomly picked draft strategies
     */
    public static List pickRandomStrategies(int max) {
        List strategies = createAllStrategies();

        // Limit the list of strategies for picking between
        List limitedList = new ArrayList();
        // Indexes are positions in createAllStrategies, here Over Researched, Aggressive, Mr.
        // Balanced, Wild card, Expert and Pressured; reordering that list changes these picks.
        limitedList.add(strategies.get(8));
        limitedList.add(strategies.get(9));
        limitedList.add(strategies.get(0));
        limitedList.add(strategies.get(4));
        limitedList.add(strategies.get(2));
        limitedList.add(strategies.get(7));
        int limitedListLength = limitedList.size();

        List finalList = new ArrayList(max);
        // Unseeded, so picks differ between runs. Picking is with replacement, so duplicates
        // occur. max 0 gives an empty list, and a negative max makes the ArrayList constructor
        // throw.
        Random random = new Random();
        for (int i = 0; i < max; i++) {
            finalList.add(limitedList.get(random.nextInt(limitedListLength)));
        }
        return finalList;
    }

    /**
     * Retrieves collection of available draft strategies available for simulations.
     *
     * @return list of all available draft strategies
     */
    public static List getAllStrategies() {
        return createAllStrategies();
    }

    /**
     * Parses strategy objects from a string. If the string is "Random" or empty, the
     * strategies are picked randomly. If the string contains commas, the values between
     * the commas are parsed as indexes into the list of all strategies. Otherwise, the
     * strategies cycle through the first nine strategies, one per team.
     *
     * @param teams number of teams we are creating strategies for
     * @param seedStrategies string to parse seed strategies from
     * @param seed random seed to use for generating random strategies, or -1 for none
     * @return list of created strategy objects parsed from the string
     */
    public static List parseStrategies(int teams, String seedStrategies, long seed) {
        List strategies = createAllStrategies();
        int strategiesSize = strategies.size();
        List parsedList = new ArrayList(teams);

        // A null string fails both equality tests and then throws at contains.
        if ("Random".equals(seedStrategies) || "".equals(seedStrategies)) {
            Random random = new Random();
            // -1 means no seed; any other value, including 0, makes the sequence repeatable.
            if (seed != -1) {
                random.setSeed(seed);
            }
            for (int i = 0; i < teams; i++) {
                parsedList.add(strategies.get(random.nextInt(strategiesSize)));
            }
        } else if (seedStrategies.contains(",")) {
            // The number of teams is ignored here: the result has one entry per value, so "0,3,3"
            // gives three strategies with a duplicate. A single index needs a trailing comma,
            // since "3," splits to just "3". Spaces, empty parts or non-numbers throw
            // NumberFormatException, and indexes outside 0 to 9 throw IndexOutOfBoundsException.
            String[] stringArray = seedStrategies.split(",");
            for (String s : stringArray) {
                int value = Integer.parseInt(s);
                parsedList.add(strategies.get(value));
            }
        } else {
            // Any other string, including a single number, is not read; teams cycle through ids 0
            // to 8, so 10 teams gives 0 to 8 and then 0. Strategy 9 is never chosen on this path.
            for (int i = 0; i < teams; i++) {
                parsedList.add(strategies.get(i % 9));
            }
        }
        return parsedList;
    }

    /**
     * Picks random draft strategies from the RB subset of all strategies.
     *
     * @param max number of draft strategies to return
     * @return list of randomly picked draft strategies
     */
    public static List pickRandomRbStrategies(int max) {
        List strategies = createAllStrategies();

        // Limit the list of strategies for picking between
        List limitedList = new ArrayList();
        // Picks The Noob, Aggressive, Play it safe, Risk taker and Pressured by position in
        // createAllStrategies.
        limitedList.add(strategies.get(1));
        limitedList.add(strategies.get(9));
        limitedList.add(strategies.get(6));
        limitedList.add(strategies.get(5));
        limitedList.add(strategies.get(7));
        int limitedListLength = limitedList.size();

        List finalList = new ArrayList(max);
        Random random = new Random();
        for (int i = 0; i < max; i++) {
            finalList.add(limitedList.get(random.nextInt(limitedListLength)));
        }
        return finalList;
    }

    /**
     * Picks random draft strategies from the QB subset of all strategies.
     *
     * @param max number of draft strategies to return
     * @return list of randomly picked draft strategies
     */
    public static List pickRandomQbStrategies(int max) {
        List strategies = createAllStrategies();

        // Limit the list of strategies for picking between
        List limitedList = new ArrayList();
        // Picks Mr. Balanced, Expert, Wild card, Risk taker and Pressured by position in
        // createAllStrategies.
        limitedList.add(strategies.get(0));
        limitedList.add(strategies.get(2));
        limitedList.add(strategies.get(4));
        limitedList.add(strategies.get(5));
        limitedList.add(strategies.get(7));
        int limitedListLength = limitedList.size();

        List finalList = new ArrayList(max);
        Random random = new Random();
        for (int i = 0; i < max; i++) {
            finalList.add(limitedList.get(random.nextInt(limitedListLength)));
        }
        return finalList;
    }

    /**
     * Creates collection of available draft strategies available for simulations.
     *
     * @return list of all available draft strategies
     */
    public static List createAllStrategies() {
        List strategies = new ArrayList();
        // Each id must equal its position in this list, because the pick methods and
        // parseStrategies index by position. The third argument is the accuracy tier and the
        // fourth the ranking source.
        strategies.add(new DraftStrategy(0, "Mr. Balanced", 1, 2, 0.25f, false,
                false, false, false));
        strategies.add(new DraftStrategy(1, "The Noob", 1, 1, 0.0f, false,
                false, false, false));
        strategies.add(new DraftStrategy(2, "Expert", 1, 3, 0.6f, true,
                false, false, false));
        strategies.add(new DraftStrategy(3, "Reacher", 3, 2, 0.0f, false,
                false, false, false));
        strategies.add(new DraftStrategy(4, "Wild card", 3, 1, 0.0f, false,
                false, false, false));
        strategies.add(new DraftStrategy(5, "Risk taker", 2, 3, 0.0f, false,
                false, false, false));
        strategies.add(new DraftStrategy(6, "Play it safe", 0, 2, 0.0f, false,
                false, false, false));
        strategies.add(new DraftStrategy(7, "Pressured", 2, 1, 0.0f, false,
                false, false, false));
        strategies.add(new DraftStrategy(8, "Over Researched", 1, 3, 0.8f, true,
                false, false, false));
        strategies.add(new DraftStrategy(9, "Aggressive", 2, 2, 0.0f, false,
                false, false, false));
        return strategies;
    }

    /**
     * Retrieves collection of random or repeating draft strategies based the all strategies list.
     *
     * @param max maximum number of draft strategies to return
     * @param random whether to use random strategies
     * @param seed random seed to use for generating random strategies, or -1 for none
     * @return list of random or repeating draft strategies based the all strategies list.
     */
    public static List createStrategyPicks(int max, boolean random, long seed) {
        List strategies = createAllStrategies();
        int strategiesSize = strategies.size();
        List finalList = new ArrayList(max);
        if (random) {
            Random random2 = new Random();
            if (seed != -1) {
                random2.setSeed(seed);
            }
            for (int i = 0; i < max; i++) {
                finalList.add(strategies.get(random2.nextInt(strategiesSize)));
            }
        } else {
            // Cycles through all ten in order, so max 12 gives ids 0 to 9 and then 0 and 1.
            for (int i = 0; i < max; i++) {
                finalList.add(strategies.get(i % strategiesSize));
            }
        }
        return finalList;
    }

    /**
     * Value describing how strongly the team avoids bye weeks.
     */
    private float byeAvoidance;
    /**
     * Unique ID value assigned to the draft strategy for quick identification. The value
     * matches the index of the strategy in the list of all strategies.
     */
    private int id;
    /**
     * Name of the strategy to use when referencing it in the UI or team name.
     */
    private String name;
    /**
     * Whether the drafter favors drafting RBs early.
     */
    private boolean loadsRbsEarly;
    /**
     * Accuracy tier from 0 to 3 that the drafter has when considering draft ranking data.
     * See {@link #getAccuracy()} for the accuracy of each tier.
     */
    private int accuracyTier;
    /**
     * Marks the source for the ranking information for the strategy: 1 for consensus,
     * 2 for ADP, 3 for VOR.
     */
    private int rankingSource;
    /**
     * Whether the drafter prefers quarterbacks.
     */
    private boolean prefersQuarterbacks;
    /**
     * Whether the drafter prefers drafting starters before bench players.
     */
    private boolean prefersStarters;
    /**
     * Whether the drafter is flexible.
     */
    private boolean isFlexible;

    /**
     * Default constructor.
     *
     * @param id unique ID value assigned to the draft strategy
     * @param name name of the strategy used for UI purposes or team named chosen
     * @param accuracyTier range of 0 - 3 indicating the accuracy tier of the strategy
     * @param rankingSource marks the ranking source for the strategy: 1 consensus, 2 ADP, 3 VOR
     * @param byeAvoidance value representing how strongly the strategy avoids bye weeks
     * @param prefersStarters whether the strategy will prefer starters over bench positions
     * @param prefersQuarterbacks whether the strategy will prefer quarterbacks
     * @param isFlexible whether the strategy is flexible
     * @param loadsRbsEarly toggles whether the strategy favors running backs early
     */
    public DraftStrategy(int id, String name, int accuracyTier, int rankingSource, float byeAvoidance,
            boolean prefersStarters, boolean prefersQuarterbacks,
            boolean isFlexible, boolean loadsRbsEarly) {
        this.id = id;
        this.rankingSource = rankingSource;
        this.accuracyTier = accuracyTier;
        this.name = name;
        this.byeAvoidance = byeAvoidance;
        this.prefersStarters = prefersStarters;
        this.prefersQuarterbacks = prefersQuarterbacks;
        this.isFlexible = isFlexible;
        this.loadsRbsEarly = loadsRbsEarly;
    }

    /**
     * Gets the value assigned to the draft strategy for quick identification.
     *
     * @return the value assigned to the strategy as an integer.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the name of the strategy used for UI purposes or team named chosen.
     *
     * @return the name of the strategy used for UI purposes or team named chosen.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the value representing how strongly the strategy avoids bye weeks.
     *
     * @return the bye week avoidance value of the strategy
     */
    public float getByeAvoidance() {
        return byeAvoidance;
    }

    /**
     * Gets the value representing the overall expected accuracy of the strategy to draft players.
     *
     * @return the value representing the overall expected accuracy of the strategy to draft players.
     */
    public float getAccuracy() {
        // A lower tier means higher accuracy.
        if (accuracyTier == 0) {
            return 0.95f;
        }
        if (accuracyTier == 1) {
            return 0.85f;
        }
        if (accuracyTier == 2) {
            return 0.70f;
        }
        if (accuracyTier == 3) {
            return 0.55f;
        }
        // Tiers outside 0 to 3 get 1.0, higher than any valid tier.
        return 1.0f;
    }

    /**
     * Gets whether the strategy is flexible.
     *
     * @return whether the strategy is flexible.
     */
    public boolean isFlexible() {
        return isFlexible;
    }

    /**
     * Gets whether the strategy favors running backs early.
     *
     * @return whether the strategy favors running backs early.
     */
    public boolean isLoadsRbsEarly() {
        return loadsRbsEarly;
    }

    /**
     * Gets whether the strategy prefers quarterbacks.
     *
     * @return whether the strategy prefers quarterbacks.
     */
    public boolean isPrefersQuarterbacks() {
        return prefersQuarterbacks;
    }

    /**
     * Gets whether the strategy favors drawing starters over bench players.
     *
     * @return whether the strategy favors drawing starters over bench players.
     */
    public boolean isPrefersStarters() {
        return prefersStarters;
    }

    /**
     * Gets whether the strategy uses ADP ranking data.
     *
     * @return whether the strategy uses ADP ranking data.
     */
    public boolean isAdp() {
        // Source 1 makes both isAdp and isVor false.
        return rankingSource == 2;
    }

    /**
     * Gets whether the strategy favors uses Value Over Replacement ranking data.
     *
     * @return whether the strategy favors uses Value Over Replacement ranking data.
     */
    public boolean isVor() {
        return rankingSource == 3;
    }

    /**
     * Returns only the name, so lists of strategies print as their names.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Describes the qualities of the draft strategy.
     *
     * @return qualities of the draft strategy.
     */
    public String describe() {
        String rankingSourceString;
        // Every source other than 1 or 3, including out-of-range values, is described as ADP.
        if (rankingSource == 1) {
            rankingSourceString = "Consensus";
        } else if (rankingSource == 3) {
            rankingSourceString = "VOR";
        } else {
            rankingSourceString = "ADP";
        }
        String accuracySummary;
        // Tier 0 (0.95) and out-of-range tiers (1.0) read as picking from the top, tier 1 (0.85)
        // as generally from the top, tier 2 (0.70) as looking deeper and tier 3 (0.55) as
        // reaching deep. The bounds are floats like the accuracies, since 0.70f is below 0.7.
        if (getAccuracy() >= 0.9) {
            accuracySummary = "Picks from the top";
        } else if (getAccuracy() >= 0.8) {
            accuracySummary = "Generally picks from the top";
        } else if (getAccuracy() >= 0.7f) {
            accuracySummary = "Looks deeper into ranks";
        } else {
            accuracySummary = "Can reach deep into ranks";
        }
        String byeSummary = "";
        // Expert (0.6) and Over Researched (0.8) read as often avoiding bye weeks, any positive
        // value below 0.6 as maybe, and 0 adds no sentence.
        if (byeAvoidance >= 0.6) {
            byeSummary = "Often avoids bye weeks";
        } else if (byeAvoidance > 0) {
            byeSummary = "May avoid bye weeks";
        }
        String positionSummary = "";
        if (prefersStarters) {
            positionSummary = "Prefers starters before bench";
        }
        // Only one position sentence is shown; when both flags are set, loading RBs replaces the
        // starters sentence.
        if (loadsRbsEarly) {
            positionSummary = "Loves to load up on RBs early";
        }
        // Empty summaries are dropped together with their leading space; for example Mr. Balanced
        // gives "Uses ADP rankings. Generally picks from the top. May avoid bye weeks."
        return "Uses " + rankingSourceString + " rankings. " + accuracySummary + "."
                + (byeSummary.length() > 0 ? " " + byeSummary + "." : "")
                + (positionSummary.length() > 0 ? " " + positionSummary + "." : "");
    }
}
