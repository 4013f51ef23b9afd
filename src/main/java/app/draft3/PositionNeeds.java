package app.draft3;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Wraps around the team needs map. This team needs data structure holds a map
 * object where the keys represent the team position, and the values hold
 * the "weight" associated with each position as a float.
 *
 */
public class PositionNeeds {
    /**
     * Positions and their weight of need.
     */
    private Map needWeights;
    /**
     * Holds the number of total bench spots open.
     */
    public int benchSpots;
    /**
     * Marks the total number of picks left in the draft.
     */
    public int picksLeft;
    /**
     * Marks the number of starting players still needed.
     */
    public int starterNeeds;
    /**
     * Marks whether drawing a flex player would be appropriate.
     */
    public boolean flexAllowed;
    /**
     * Records the total number of picks a team is allowed to invest in a given position.
     */
    public int maxPicksPerPosition;

    /**
     * Default constructor.
     */
    public PositionNeeds() {
        // Insertion order is kept, so after the stable sort, positions with equal weights stay in
        // the order they were set.
        needWeights = new LinkedHashMap<>();
    }

    /**
     * Sorts a map in decrease order based on the values associated with each key-value pair.
     *
     * @param map       The map to sort in decreasing order based on the values.
     * @return the new sorted map in decreasing order.
     */
    public static Map sortByValueDescending(Map map) {
        List list = new LinkedList(map.entrySet());
        Collections.sort(list, new Comparator () {
            @Override
            public int compare(Object o1, Object o2) {
                // Comparing o2 to o1 gives descending order. All values must be comparable with
                // each other, or the sort throws ClassCastException.
                return ((Comparable) ((Map.Entry) (o2)).getValue()).compareTo(((Map.Entry) (o1)).getValue());
            }
        });
        // A LinkedHashMap keeps the sorted order when iterating.
        Map result = new LinkedHashMap();
        Iterator entryIterator = list.iterator();
        while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            result.put(entry.getKey(), (Comparable) entry.getValue());
        }
        return result;
    }

    /**
     * Describes the position needs in terms of picks left and overall needs. Used
     * in presentation of results on how needs change in a screen friendly form.
     *
     * @return the described needs as a string.
     */
    public String describeNeeds() {
        Map sortedNeeds = sortByValueDescending(needWeights);
        String needsString = "(";
        // The array cast requires every key to be a String, which holds for entries added through
        // setWeight.
        String[] sortedKeys = (String[]) sortedNeeds.keySet().toArray(new String[sortedNeeds.keySet().size()]);
        int found = 0;
        for (String position : sortedKeys) {
            // Only a weight of exactly 1.0 counts as needed, so 0.99 is skipped.
            if (((Float) sortedNeeds.get(position)).floatValue() == 1.0) {
                // DEF and K are listed only once five or fewer picks remain.
                if ((!("DEF".equals(position)) && !("K".equals(position))) || picksLeft <= 5) {
                    needsString += position + ", ";
                    found++;
                    // Lists at most three positions, or fewer when fewer picks remain. With
                    // picksLeft 0 or below, found never equals the limit, so every full-weight
                    // position is listed.
                    if (found == Math.min(3, picksLeft)) {
                        break;
                    }
                }
            }
        }
        String picksLeftStr = (picksLeft == 1 ? " pick" : " picks");
        String picksString = picksLeft + picksLeftStr + " left, ";
        picksString += starterNeeds + (starterNeeds == 1 ? " starter" : " starters") + " needed ";
        if (found > 0) {
            // Drops the trailing ", ", so "(RB, WR, " becomes "(RB, WR)". When nothing is found
            // the text ends with "needed " and no list.
            picksString += needsString.substring(0, needsString.length() - 2) + ")";
        }
        return picksString;
    }

    /**
     * Gets weight used to describe how badly the owning team wants to draft the player
     * associated with a given position.
     *
     * @return the weight of the position, or null if the position has no weight
     */
    public Float getWeight(String position) {
        // An unknown position returns null, so unboxing the result without a check throws.
        return (Float) (needWeights.get(position));
    }

    /**
     * Sets the weight value for a given position. Positions with a weight of 1 are
     * listed as needed in {@link #describeNeeds()}.
     */
    public void setWeight(String position, float weight) {
        needWeights.put(position, weight);
    }

    @Override
    public String toString() {
        return needWeights.toString();
    }
}
