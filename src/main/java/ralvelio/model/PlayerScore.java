package ralvelio.model;

import java.io.Serializable;

public class PlayerScore implements Serializable {
	public String playerName;
	public String countryCode;
	public String cityName;
	public int rank;
	public String avatarId;

	/**
	 * Fields are joined by single spaces, and a null field prints as "null".
	 */
	@Override
	public String toString() {
		return playerName + " " + countryCode + " " + cityName + " Rank: " + rank;
	}

}
