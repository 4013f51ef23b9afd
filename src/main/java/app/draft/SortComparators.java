/*
 * Provides the player orderings for the draft list and picks one from a menu label. applySort
 * matches the label against fixed strings and hands the adapter a fresh Comparator, or calls an
 * adapter method for the two modes that have no comparator. Most comparators put players that have
 * a usable value for their metric ahead of players that lack one. Ties among players that lack the
 * value, and most fallback orderings, use consensusRank ascending. The comparators hold no state,
 * so each factory call returns an independent instance.
 */
package app.draft;

import java.util.Comparator;

import app.draft.ui.PlayerListAdapter;
import ralvelio.model.Player;

public abstract class SortComparators {
        /**
         * Maps a sort label to an adapter call; the same label string is passed on to sortBy, so
         * the adapter receives the chosen mode's name together with its ordering.
         */
        public static void applySort(CharSequence sort, PlayerListAdapter adapter) {
            // String.equals is true only for a String argument with the same characters, so a
            // CharSequence of another type never matches a label here and falls through to the
            // consensus default.
            if ("Average Draft Position (ADP)".equals(sort)) {
                adapter.sortBy("Average Draft Position (ADP)", adpComparator());
            } else if ("Value Over Replacement (VOR)".equals(sort)) {
                adapter.sortBy("Value Over Replacement (VOR)", valueOverReplacementComparator());
            } else if ("Risk Adjusted VOR (Safe Picks)".equals(sort)) {
                adapter.sortBy("Risk Adjusted VOR (Safe Picks)", riskAdjustedVorComparator());
            } else if ("High Risk / High Ceiling (Sleepers)".equals(sort)) {
                adapter.sortBy("High Risk / High Ceiling (Sleepers)", sleepersComparator());
            } else if ("High Risk / Low Upside (Busts)".equals(sort)) {
                adapter.sortBy("High Risk / Low Upside (Busts)", bustsComparator());
            } else if ("External Rankings".equals(sort)) {
                adapter.sortBy("External Rankings", externalRankingsComparator());
            } else if ("ECR".equals(sort)) {
                adapter.sortBy("ECR", ecrComparator());
            } else if ("Projected Points".equals(sort)) {
                adapter.sortBy("Projected Points", projectedPointsComparator());
            } else if ("Ceiling Points".equals(sort)) {
                adapter.sortBy("Ceiling Points", ceilingPointsComparator());
            } else if ("Name A to Z".equals(sort)) {
                adapter.sortBy("Name A to Z", nameAscComparator());
            } else if ("Name Z to A".equals(sort)) {
                adapter.sortBy("Name Z to A", nameDescComparator());
            } else if ("Points Dropoff".equals(sort)) {
                adapter.sortBy("Points Dropoff", pointsDropoffComparator());
            } else if ("Tiers".equals(sort)) {
                // Tiers is applied by inserting tier headers rather than by sorting with a
                // comparator.
                adapter.insertTierHeaders();
            } else if ("Personal Rankings (PR)".equals(sort)) {
                adapter.sortBy("Personal Rankings (PR)", personalRankingsComparator());
            } else if ("Odds".equals(sort)) {
                adapter.sortByOdds();
            } else {
                // Any unmatched label, including null, sorts by consensus rank under the default
                // label.
                adapter.sortBy("Default Consensus Rankings (CR)", consensusRankComparator());
            }
        }

        // Sort by ADP ranking
        public static Comparator<Player> adpComparator() {
            // Orders by ADP ascending; players without a usable ADP go last.
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    int lhAdp;
                    int rhAdp;
                    // A player counts as lacking ADP when adp is null or empty or the player is
                    // inactive, so an inactive player with an ADP still sorts as if it had none.
                    if (lhs.adp == null || lhs.adp.equals("") || !lhs.active) {
                        if (rhs.adp == null || rhs.adp.equals("") || !rhs.active) {
                            // When neither side has a usable ADP, consensus rank decides, so
                            // unranked players keep a stable, meaningful order at the bottom.
                            lhAdp = lhs.consensusRank;
                            rhAdp = rhs.consensusRank;
                        } else {
                            return 1;
                        }
                    } else if (rhs.adp == null || rhs.adp.equals("") || !rhs.active) {
                        return -1;
                    } else {
                        // Once adp is non-empty it must be a decimal integer string, because
                        // Integer.parseInt throws NumberFormatException on anything else and the
                        // exception escapes the sort.
                        lhAdp = Integer.parseInt(lhs.adp);
                        rhAdp = Integer.parseInt(rhs.adp);
                    }
                    // Ascending difference, e.g. ADP "12" vs "30" gives -18, so the player with
                    // ADP 12 comes first.
                    return lhAdp - rhAdp;
                }
            };
        }

        // Sort by points dropoff
        public static Comparator<Player> pointsDropoffComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    // A dropoff counts only when non-null and strictly positive; a lhs without one
                    // goes after a rhs that has one (returns 1), or both fall back to consensus
                    // rank.
                    if (!(lhs.dropoff != null && lhs.dropoff > 0.0f)) {
                        if (rhs.dropoff != null && rhs.dropoff > 0.0f) {
                            return 1;
                        }
                        return lhs.consensusRank - rhs.consensusRank;
                    } else if (rhs.dropoff != null && rhs.dropoff > 0.0f) {
                        // Arguments are swapped for a descending order: dropoff 8.5 vs 3.0 gives
                        // Float.compare(3.0, 8.5) = -1, so the larger dropoff comes first.
                        return Float.compare(rhs.dropoff, lhs.dropoff);
                    } else {
                        return -1;
                    }
                }
            };
        }

        // Sort by ECR ranking
        public static Comparator<Player> ecrComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    // Only a positive ECR counts as ranked; ranked players sort ascending ahead of
                    // unranked ones, and unranked ones fall back to consensus rank.
                    if (lhs.ecr > 0) {
                        if (rhs.ecr > 0) {
                            return lhs.ecr - rhs.ecr;
                        } else {
                            return -1;
                        }
                    } else if (rhs.ecr > 0) {
                        return 1;
                    } else {
                        return lhs.consensusRank - rhs.consensusRank;
                    }
                }
            };
        }

        // Sort by External ranking
        public static Comparator<Player> externalRankingsComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    // Same layout as the ECR ordering, on externalRank: positive ranks ascending
                    // first, then everyone else by consensus rank.
                    if (lhs.externalRank > 0) {
                        if (rhs.externalRank > 0) {
                            return lhs.externalRank - rhs.externalRank;
                        } else {
                            return -1;
                        }
                    } else if (rhs.externalRank > 0) {
                        return 1;
                    } else {
                        return lhs.consensusRank - rhs.consensusRank;
                    }
                }
            };
        }

        // Sort by Ceiling Points
        public static Comparator<Player> ceilingPointsComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    // Positive ceilings sort descending ahead of null or non-positive ones, e.g.
                    // ceiling 150 before 120, and any ceiling before a missing one.
                    if (!(lhs.ceiling != null && lhs.ceiling > 0.0f)) {
                        if (rhs.ceiling != null && rhs.ceiling > 0.0f) {
                            return 1;
                        }
                        return lhs.consensusRank - rhs.consensusRank;
                    } else if (rhs.ceiling != null && rhs.ceiling > 0.0f) {
                        return Float.compare(rhs.ceiling, lhs.ceiling);
                    } else {
                        return -1;
                    }
                }
            };
        }

        // Sort by consensus ranking
        public static Comparator<Player> consensusRankComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    // Positive ranks sort ascending first; when both ranks are zero or negative
                    // the raw values are compared ascending too, so -1 precedes 0, and all of them
                    // follow rank 1 and up.
                    if (lhs.consensusRank > 0) {
                        if (rhs.consensusRank > 0) {
                            return lhs.consensusRank - rhs.consensusRank;
                        } else {
                            return -1;
                        }
                    } else if (rhs.consensusRank > 0) {
                        return 1;
                    } else {
                        return lhs.consensusRank - rhs.consensusRank;
                    }
                }
            };
        }

        /**
         * Orders by sleeperScore descending; a score counts only when non-null and above zero, and
         * players without one follow in consensus-rank order.
         */
        public static Comparator<Player> sleepersComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    if (!(lhs.sleeperScore != null && lhs.sleeperScore > 0.0f)) {
                        if (rhs.sleeperScore != null && rhs.sleeperScore > 0.0f) {
                            return 1;
                        }
                        return lhs.consensusRank - rhs.consensusRank;
                    } else if (rhs.sleeperScore != null && rhs.sleeperScore > 0.0f) {
                        return Float.compare(rhs.sleeperScore, lhs.sleeperScore);
                    } else {
                        return -1;
                    }
                }
            };
        }

        /**
         * Orders by bustScore descending, with the same rule as sleepers: null or non-positive
         * scores go last and fall back to consensus rank.
         */
        public static Comparator<Player> bustsComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    if (!(lhs.bustScore != null && lhs.bustScore > 0.0f)) {
                        if (rhs.bustScore != null && rhs.bustScore > 0.0f) {
                            return 1;
                        }
                        return lhs.consensusRank - rhs.consensusRank;
                    } else if (rhs.bustScore != null && rhs.bustScore > 0.0f) {
                        return Float.compare(rhs.bustScore, lhs.bustScore);
                    } else {
                        return -1;
                    }
                }
            };
        }

        /**
         * Case-insensitive alphabetical order; lhs.name must be non-null, or compareToIgnoreCase
         * is called on null and throws NullPointerException.
         */
        public static Comparator<Player> nameAscComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    return lhs.name.compareToIgnoreCase(rhs.name);
                }
            };
        }

        /**
         * Swapping the operands reverses the case-insensitive order, giving Z to A.
         */
        public static Comparator<Player> nameDescComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    return rhs.name.compareToIgnoreCase(lhs.name);
                }
            };
        }

        // Sort by Personal Rankings ranking
        public static Comparator<Player> personalRankingsComparator() {
            // Positive personal ranks sort ascending ahead of players with no personal rank (zero
            // or less); those follow in consensus-rank order.
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    if (lhs.personalRank > 0) {
                        if (rhs.personalRank > 0) {
                            return lhs.personalRank - rhs.personalRank;
                        } else {
                            return -1;
                        }
                    } else if (rhs.personalRank > 0) {
                        return 1;
                    } else {
                        return lhs.consensusRank - rhs.consensusRank;
                    }
                }
            };
        }

        // Sort by Projected Points
        public static Comparator<Player> projectedPointsComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    // Projected points sort descending, with null or non-positive projections
                    // after all positive ones and ordered among themselves by consensus rank.
                    if (!(lhs.projectedPoints != null && lhs.projectedPoints > 0.0f)) {
                        if (rhs.projectedPoints != null && rhs.projectedPoints > 0.0f) {
                            return 1;
                        }
                        return lhs.consensusRank - rhs.consensusRank;
                    } else if (rhs.projectedPoints != null && rhs.projectedPoints > 0.0f) {
                        return Float.compare(rhs.projectedPoints, lhs.projectedPoints);
                    } else {
                        return -1;
                    }
                }
            };
        }

        // Sort by VOR ranking
        public static Comparator<Player> valueOverReplacementComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    // A player qualifies only when vor is set and projectedPoints is positive, so
                    // a player with a VOR but no projection still sorts among the unqualified
                    // ones.
                    if (!(lhs.vor != null && lhs.projectedPoints != null && lhs.projectedPoints > 0.0f)) {
                        if (rhs.vor != null && rhs.projectedPoints != null && rhs.projectedPoints > 0.0f) {
                            return 1;
                        }
                        return lhs.consensusRank - rhs.consensusRank;
                    } else if (rhs.vor != null && rhs.projectedPoints != null && rhs.projectedPoints > 0.0f) {
                        // Descending VOR, e.g. 40.0 vs 25.5 gives Float.compare(25.5, 40.0) = -1,
                        // placing the 40.0 player first.
                        return Float.compare(rhs.vor, lhs.vor);
                    } else {
                        return -1;
                    }
                }
            };
        }

        /**
         * Orders by tier ascending with positive tiers first; players without a positive tier
         * follow by consensus rank.
         */
        public static Comparator<Player> draftPickComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    if (lhs.tier > 0) {
                        if (rhs.tier > 0) {
                            return lhs.tier - rhs.tier;
                        } else {
                            return -1;
                        }
                    } else if (rhs.tier > 0) {
                        return 1;
                    } else {
                        return lhs.consensusRank - rhs.consensusRank;
                    }
                }
            };
        }

        // Sort by Risk VOR ranking
        public static Comparator<Player> riskAdjustedVorComparator() {
            return new Comparator<Player>() {
                public int compare(Player lhs, Player rhs) {
                    // Eligibility is decided by vor and projectedPoints, exactly as in the VOR
                    // ordering, but the order among eligible players comes from riskAdjustedVor.
                    if (!(lhs.vor != null && lhs.projectedPoints != null && lhs.projectedPoints > 0.0f)) {
                        if (rhs.vor != null && rhs.projectedPoints != null && rhs.projectedPoints > 0.0f) {
                            return 1;
                        }
                        return lhs.consensusRank - rhs.consensusRank;
                    } else if (rhs.vor != null && rhs.projectedPoints != null && rhs.projectedPoints > 0.0f) {
                        // Descending riskAdjustedVor, so the highest risk-adjusted value is
                        // drafted first.
                        return Float.compare(rhs.riskAdjustedVor, lhs.riskAdjustedVor);
                    } else {
                        return -1;
                    }
                }
            };
        }
    }
