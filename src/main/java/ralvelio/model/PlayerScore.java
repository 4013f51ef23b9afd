/*
 * Serializable schedule entry. toString prints opponent, date, time and rank but omits network.
 */
package ralvelio.model;

import java.io.Serializable;

public class PlayerScore implements Serializable {
	public String opponent;
	public String date;
	public String time;
	public int defenseRank;
	public String network;

	@Override
	public String toString() {
		return opponent + " " + date + " " + time + " Rank: " + defenseRank;
	}

}
