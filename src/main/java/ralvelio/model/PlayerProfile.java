package ralvelio.model;

/**
 * Plain holder. Every field starts null and each getter returns the last value set, null included.
 */
public class PlayerProfile {
	private String displayName;
	private String title;

	private GameSettings settings;

	private String nickname;

	public GameSettings getSettings() {
		return settings;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTitle() {
		return title;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setSettings(GameSettings settings) {
		this.settings = settings;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

}
