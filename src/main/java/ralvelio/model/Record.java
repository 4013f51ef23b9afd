package ralvelio.model;

import java.io.Serializable;
import java.util.Map;

public class Record implements Serializable {
	public int recordType;
	public String recordName;
	public String recordTagA;
	public String recordTagB;
	public String recordTagC;
	public int recordCountA;
	public int recordCountB;
	public Map<Integer, PlayerScore> attributes;
	public int recordFlag;

	/**
	 * Returns recordName as it is, which may be null.
	 */
	@Override
	public String toString() {
		return recordName;
	}
}
