package ralvelio.model;

import java.io.Serializable;
import java.util.Map;

public class Record implements Serializable {
	public int id;
	public String name;
	public String location;
	public String abbreviation;
	public String division;
	public int byeWeek;
	public int homeColor;
	public Map<Integer, PlayerScore> schedule;
	public int awayColor;

	/**
	 * Returns name as it is, which may be null.
	 */
	@Override
	public String toString() {
		return name;
	}
}
