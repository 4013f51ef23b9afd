package ralvelio.model;

/**
 * Plain holder. entryDate is kept as a string and never parsed here.
 */
public class SaveEntry {
	public int entryId;
	public String entryName;
	public String entryPath;
	public String entryDate;
}
