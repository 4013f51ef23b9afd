package ralvelio.model;

/**
 * Plain holder of a team defense's stadium, headquarters and first season.
 */
public class SaveEntry {
	public int playerId;
	public String firstSeason;
	public String stadium;
	public String headquarters;
}
