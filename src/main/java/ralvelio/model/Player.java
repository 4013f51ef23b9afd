/*
 * Carries everything known about one draftable player or list stub: identity and roster facts,
 * draft-state flags, several rank orderings, ADP as text, nullable projection metrics and injury
 * text. All fields are public and are set directly, with no setters or checks. Equality and
 * hashing use only playerId, so a copy of a real player loaded again matches the earlier copy in
 * lists and maps.
 */
package ralvelio.model;

import java.io.Serializable;

/**
 * One player (or a list stub: id -23 tier header, -22 upsell row, 0 empty pick). Projection
 * values are null when there is no data.
 */
public class Player implements Serializable {
    /**
     * Fixed so that serialized players still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public int playerId;
    public String name;
    public String alias;
    public String position;
    public String team;
    public int byeWeek;
    /** Fantasy team that drafted the player; -2 = undrafted. */
    public int teamSlot;
    public boolean keeper;
    public boolean excluded;
    public boolean interested;
    public boolean custom;
    public boolean rookie;
    public long noteId;

    /** Overall rank in the chosen ranking order. */
    public int rank;
    public int rankSecondary;
    public int consensusRank;
    public int positionRank;
    public int ecr;
    public int externalRank;
    public int personalRank;
    /** Tier group (k-means cluster). */
    public int tier;
    public int pointsA;
    public int pointsB;
    public String rankValue;
    /**
     * Starts as an empty string rather than null, so code that reads it before data arrives gets
     * text.
     */
    public String adp = "";

    /**
     * Boxed so that null can mark a missing value; unboxing one of these that is null throws
     * NullPointerException.
     */
    public Float projectedPoints;
    public Float vor;
    public Float risk;
    public Float factor;
    public Float ceiling;
    public Float riskAdjustedVor;
    public Float sleeperScore;
    public Float bustScore;
    public Float dropoff;
    public boolean ranked;
    public boolean sleeper;
    public boolean bust;
    public boolean highlighted;
    /** Pro user: the data columns (ADP, injury, depth, odds, risk) are shown. */
    public boolean active;
    public String injuryStatus;
    public String injuryDescription;

    /**
     * A real player (id above 0) is the same player however often it was loaded; list stubs and
     * empty board slots are only equal to themselves.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || (playerId > 0 && other instanceof Player && ((Player) other).playerId == playerId);
    }

    @Override
    public int hashCode() {
        // Equal real players share an id and therefore a hash; stubs that share an id collide in
        // the hash but stay unequal unless they are the same object.
        return playerId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same field as getName; alias is not consulted.
     */
    public String getDisplayName() {
        return name;
    }
}
