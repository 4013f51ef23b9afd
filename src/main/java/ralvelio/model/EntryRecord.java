package ralvelio.model;

public class EntryRecord {
	public int playerId;
	public String jerseyNumber;
	public String birthPlace;
	public String birthDate;
	public String weight;
	public String height;
	public Payload lastSeason;
	public String college;
	public String draftYear;

	@Override
	public String toString() {
		// Fields are joined with "+", and jerseyNumber, lastSeason, college and draftYear are left out.
		return playerId + "+" + birthPlace + "+" + birthDate + "+" + height + "+" + weight;
	}
}
