/*
 * Mutable bean holding a title, preRankings text, a position string and a GameSettings reference
 * through plain getters and setters. The settings object is stored by reference, so changes to it
 * show through getSettings.
 */
package ralvelio.model;

public class PlayerProfile {
	private String title;
	private String preRankings;

	private GameSettings settings;

	private String myPosition;

	public GameSettings getSettings() {
		return settings;
	}

	public String getMyPosition() {
		return myPosition;
	}

	public String getPreRankings() {
		return preRankings;
	}

	public String getTitle() {
		return title;
	}

	public void setSettings(GameSettings settings) {
		this.settings = settings;
	}

	public void setMyPosition(String myPosition) {
		this.myPosition = myPosition;
	}

	public void setPreRankings(String preRankings) {
		this.preRankings = preRankings;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
