package ralvelio.model;

import app.draft.DraftHelper;
import java.util.List;

/**
 * Game configuration built three ways: from defaults, from a comma-separated line, or from a token
 * list. Derived values are recomputed after each one.
 */
public class GameSettings {
	// Creates an empty settings object with fixed defaults and derived values.
	private GameSettings() {
		// Field initializers run before this body, so the derived values come from the defaults:
		// boardCells = 16 * 12 = 192.
		initDerived();
	}

	// Computes derived fields that depend on other values.
	private void initDerived() {
		// nameHash and boardCells are computed only here. Later writes to the public fields do not
		// refresh them.
		nameHash = DraftHelper.strategyCode(playerName);
		boardCells = boardRows * boardCols;
		// showGrid is true by default. When it is true, applyDifficulty overwrites every pulse and
		// fade field, so values for them from a line or tokens are replaced.
		if (this.showGrid) {
			applyDifficulty();
		}

	}

	// Parses a CSV string into settings using fixed field positions.
	private void parseFields(String[] f) {
		// Fields 0 to 20 are required. Fewer fields throw ArrayIndexOutOfBoundsException, and a
		// non-numeric entry throws NumberFormatException.
		boardCols = Integer.parseInt(f[0]);
		difficulty = Float.parseFloat(f[1]);
		gameMode = Integer.parseInt(f[2]);
		foodCount = Integer.parseInt(f[3]);
		wallCount = Integer.parseInt(f[4]);
		speedLevel = Integer.parseInt(f[5]);
		startDelay = Integer.parseInt(f[6]);
		growthRate = Integer.parseInt(f[7]);
		shrinkRate = Integer.parseInt(f[8]);
		startLength = Integer.parseInt(f[9]);
		tailLength = Integer.parseInt(f[10]);
		headSize = Integer.parseInt(f[11]);
		pixelHeight = Integer.parseInt(f[12]);
		pixelWidth = Integer.parseInt(f[13]);
		tileSize = Integer.parseInt(f[14]);
		offsetX = Integer.parseInt(f[15]);
		offsetY = Integer.parseInt(f[16]);
		lives = Integer.parseInt(f[17]);
		maxTurns = Integer.parseInt(f[18]);
		pickupRange = Integer.parseInt(f[19]);
		dashCost = Integer.parseInt(f[20]);
		// Each optional group is read whole, so the field count must be 21, 31, 41, 50, 53, 54,
		// 56, 77, or 78 or more. With 25 fields, for example, this block throws. Groups that are
		// absent keep their field defaults.
		if (f.length > 21) {
			bonusCount = Integer.parseInt(f[21]);
			bonusDelay = Integer.parseInt(f[22]);
			spawnTicks = Integer.parseInt(f[23]);
			spawnRate = Integer.parseInt(f[24]);
			moveTicks = Integer.parseInt(f[25]);
			turnTicks = Integer.parseInt(f[26]);
			pauseTicks = Integer.parseInt(f[27]);
			gravityStep = Integer.parseInt(f[28]);
			wrapMargin = Integer.parseInt(f[29]);
			// The line is split on commas, so a comma inside the name shifts every later field.
			// String.split also drops trailing empty fields, which shortens the count.
			playerName = f[30];
		}

		if (f.length > 31) {
			variant = Integer.parseInt(f[31]);
			rewardA = Integer.parseInt(f[32]);
			rewardB = Integer.parseInt(f[33]);
			rewardC = Integer.parseInt(f[34]);
			rewardD = Integer.parseInt(f[35]);
			rewardE = Integer.parseInt(f[36]);
			rewardF = Integer.parseInt(f[37]);
			rewardG = Integer.parseInt(f[38]);
			rewardH = Integer.parseInt(f[39]);
			rewardI = Integer.parseInt(f[40]);
		}

		if (f.length > 41) {
			speedFactor = Float.parseFloat(f[41]);
			lifeCount = Integer.parseInt(f[42]);
			bonusLimit = Integer.parseInt(f[43]);
			hazardMin = Integer.parseInt(f[44]);
			hazardMax = Integer.parseInt(f[45]);
			hazardStep = Integer.parseInt(f[46]);
			hazardGroup = Integer.parseInt(f[47]);
			hazardSpan = Integer.parseInt(f[48]);
			hazardLimit = Integer.parseInt(f[49]);
		}

		if (f.length > 50) {
			stepCount = Integer.parseInt(f[50]);
			extraCount = Integer.parseInt(f[51]);
			mirrorFlag = Integer.parseInt(f[52]);
		}

		if (f.length > 53) {
			// boardRows sits at index 53 even though boardCols is the first field.
			boardRows = Integer.parseInt(f[53]);
		}

		if (f.length > 54) {
			offsetFloatQ = Float.parseFloat(f[54]);
			offsetFloatP = Float.parseFloat(f[55]);
		}

		if (f.length > 56) {
			bonusWeightA = Integer.parseInt(f[56]);
			bonusWeightB = Integer.parseInt(f[57]);
			bonusWeightC = Integer.parseInt(f[58]);
			speedBoost = Integer.parseInt(f[59]);
			speedScale = Float.parseFloat(f[60]);
			cornerStyle = Integer.parseInt(f[61]);
			edgeStyle = Integer.parseInt(f[62]);
			tailStyle = Integer.parseInt(f[63]);
			colorSet = Integer.parseInt(f[64]);
			soundSet = Integer.parseInt(f[65]);
			musicSet = Integer.parseInt(f[66]);
			pulseA = Integer.parseInt(f[67]);
			pulseB = Integer.parseInt(f[68]);
			pulseC = Integer.parseInt(f[69]);
			pulseD = Integer.parseInt(f[70]);
			fadeA = Integer.parseInt(f[71]);
			fadeB = Integer.parseInt(f[72]);
			fadeC = Integer.parseInt(f[73]);
			fadeE = Integer.parseInt(f[74]);
			fadeD = Integer.parseInt(f[75]);
			// Boolean.parseBoolean returns true only for "true", ignoring case. Any other text
			// turns showGrid off, which also skips applyDifficulty.
			showGrid = Boolean.parseBoolean(f[76]);
		}

		if (f.length > 77) {
			ruleFlags = Integer.parseInt(f[77]);
		}
	}

	/**
	 * Resets pulse and fade to a base set, then adjusts pulse by difficulty. Exact float
	 * comparison matches because 0.5 and 1.0 are exactly representable. Any other difficulty keeps
	 * the base set. The default object (difficulty 0, mode 1, variant 0) ends with pulse 12, 34,
	 * 45, 10.
	 */
	private void applyDifficulty() {
		pulseA = 12;
		pulseB = 34;
		pulseC = 45;
		pulseD = 10;
		fadeA = 0;
		fadeB = 0;
		fadeC = 5;
		fadeD = 1;
		fadeE = 8;
		// Difficulty 0 in mode 2, or in mode 1 with variant 1, takes its own pulse set. The early
		// return leaves fade at the base values.
		if ((this.difficulty == 0f) && (this.gameMode == 2 || (this.gameMode == 1 && this.variant == 1))) {
			pulseA = 27;
			pulseB = 30;
			pulseC = 38;
			pulseD = 6;
			return;
		}
		if (this.difficulty == 0.5f) {
			pulseA = 11;
			pulseB = 35;
			pulseC = 46;
			pulseD = 9;
		} else if (this.difficulty == 1.0f) {
			pulseA = 9;
			pulseB = 35;
			pulseC = 48;
			pulseD = 9;
		}
	}

	/**
	 * Creates a settings object with default values.
	 */
	public static GameSettings create() {
		return new GameSettings();
	}

	/**
	 * Creates settings from a serialized line.
	 */
	public static GameSettings fromLine(String line) {
		// A null line throws NullPointerException. An empty line splits to one empty field and
		// throws NumberFormatException.
		return new GameSettings(line);
	}

	/**
	 * Creates settings from parsed token list.
	 */
	public static GameSettings fromTokens(List tokens) {
		// Every element must be a Token, or a ClassCastException is thrown. An empty list gives
		// the same values as create().
		return new GameSettings(tokens);
	}

	public int getPulseRows() {
		return pixelWidth;
	}

	public int getTurnCount() {
		return lives;
	}

	public int getNoneValue() {
		return 0;
	}

	public int getHazardMin() {
		return hazardMin;
	}

	public int getHazardMax() {
		return hazardMax;
	}

	public int getHazardStep() {
		return hazardStep;
	}

	public int getHazardGroup() {
		return hazardGroup;
	}

	public int getDashCost() {
		return dashCost;
	}

	public int getPickupRange() {
		return turnCount;
	}

	public int getBoardHeight() {
		return pixelHeight;
	}

	public boolean hasBonuses() {
		// Only positive values count. Zero or negative weights and flags give false.
		return bonusWeightC > 0 || bonusWeightA > 0 || bonusWeightB > 0 || ruleFlags > 0;
	}

	/**
	 * Writes 78 fields in parseFields order, so fromLine reads them back. boardCells and nameHash
	 * are not written and are recomputed on parse. Floats use Java's default text, for example
	 * 0.0.
	 */
	public String serialize() {
		return boardCols + "," + difficulty + "," + gameMode + "," + foodCount + "," + wallCount + "," + speedLevel + "," + startDelay + "," + growthRate + "," + shrinkRate + "," + startLength + "," + tailLength + ","
				+ headSize + "," + pixelHeight + "," + pixelWidth + "," + tileSize + "," + offsetX + "," + offsetY + "," + lives + "," + maxTurns + "," + pickupRange + "," + dashCost + "," + bonusCount + ","
				+ bonusDelay + "," + spawnTicks + "," + spawnRate + "," + moveTicks + "," + turnTicks + "," + pauseTicks + "," + gravityStep + "," + wrapMargin + "," + playerName + "," + variant + "," + rewardA + ","
				+ rewardB + "," + rewardC + "," + rewardD + "," + rewardE + "," + rewardF + "," + rewardG + "," + rewardH + "," + rewardI + "," + speedFactor + "," + lifeCount + "," + bonusLimit + "," + hazardMin + ","
				+ hazardMax + "," + hazardStep + "," + hazardGroup + "," + hazardSpan + "," + hazardLimit + "," + stepCount + "," + extraCount + "," + mirrorFlag + "," + boardRows + "," + offsetFloatQ + ","
				+ offsetFloatP + "," + bonusWeightA + "," + bonusWeightB + "," + bonusWeightC + "," + speedBoost + "," + speedScale + "," + cornerStyle + "," + edgeStyle + "," + tailStyle + "," + colorSet + ","
				+ soundSet + "," + musicSet + "," + pulseA + "," + pulseB + "," + pulseC + "," + pulseD + "," + fadeA + "," + fadeB + "," + fadeC + "," + fadeE + "," + fadeD + "," + showGrid + "," + ruleFlags;
	}

	public int getSpawnTicks() {
		return spawnTicks;
	}

	public int getMoveTicks() {
		return moveTicks;
	}

	public int getTurnTicks() {
		return turnTicks;
	}

	public int getPauseTicks() {
		return pauseTicks;
	}

	public int getGravityStep() {
		return gravityStep;
	}

	public int getSpawnRate() {
		return spawnRate;
	}

	public int getWrapMargin() {
		return wrapMargin;
	}

	public int getHazardLimit() {
		return hazardLimit;
	}

	public int getStepsOfTwo() {
		return pickupRange;
	}

	public int getTileSize() {
		return offsetY;
	}

	/**
	 * Returns the configured maximum turns.
	 */
	public int getMaxTurns() {
		return maxTurns;
	}

	/**
	 * Returns the X offset.
	 */
	public int getOffsetX() {
		return offsetX;
	}

	public float getDefaultFraction() {
		return 0;
	}

	public int sumCounts() {
		// The int sum wraps silently if it overflows.
		return gameMode + foodCount + wallCount + speedLevel + growthRate + shrinkRate + bonusWeightA + bonusWeightC + bonusWeightB + bonusDelay + bonusCount + startDelay + variant + ruleFlags;

	}

	public int getZeroCount() {
		return 0;
	}

	public int getHazardSpan() {
		return hazardSpan;
	}

	public int getBonusStart() {
		return lifeCount;
	}

	public int getBonusLimit() {
		return bonusLimit;
	}

	public float getDifficulty() {
		return difficulty;
	}

	public int getHeadSize() {
		return headSize;
	}

	public int getPixelWidth() {
		return pixelWidth;
	}

	public int getSnakeHeadSize() {
		return headSize;
	}

	public int getTailLength() {
		return tailLength;
	}

	/** Size of the 2D board. */
	public int boardCols = 12;

	/**
	 * The default board is 12 columns by 16 rows, which is 192 cells.
	 */
	public int boardRows = 16;

	public int boardCells;

	public int nameHash;
	public String playerName = "Snake";
	public int gameMode = 1;
	public int foodCount = 2;
	public int wallCount = 3;
	public int speedLevel = 1;
	public int startDelay = 0;
	public int bonusCount = 0;
	public int bonusDelay = 0;
	public int variant = 0;
	public int ruleFlags = 0;

	public int growthRate = 1;
	public int shrinkRate = 1;
	public int startLength = 4;
	public float offsetFloatP = 0;
	public float offsetFloatQ = 0;
	public int tailLength = 6;
	public float speedFactor = 0f;
	public int headSize = 6;
	public float difficulty = 0;
	public int pixelHeight = 25;
	public int pixelWidth = 10;
	public int tileSize = 10;
	public int offsetX = -2;
	public int offsetY = -2;
	public int mirrorFlag = 0;
	public int turnCount = 2;
	public int lives = 1;
	public int maxTurns = 2;
	public int pickupRange = 2;
	public int stepCount = 2;
	public int dashCost = 6;
	private int spawnTicks = 10;
	private int spawnRate = 7;
	private int moveTicks = 4;
	private int turnTicks = 1;
	private int pauseTicks = 0;
	private int gravityStep = -1;
	private int wrapMargin = -4;
	public int rewardA = 0;
	public int rewardB = 0;
	public int rewardC = 0;
	public int extraCount = 0;
	public int rewardD = 0;
	public int rewardE = 0;
	public int rewardF = 0;
	public int rewardG = 0;
	public int rewardH = 0;
	public int rewardI = 0;
	public int rewardBonus = 0;
	private int hazardMin = 3;
	private int hazardMax = 3;
	private int hazardStep = 3;
	private int hazardGroup = 4;
	private int hazardSpan = 5;
	private int spawnSlotA = -1;
	private int spawnSlotB = -1;
	private int hazardLimit = -1;
	private int resetFlag = 0;
	private int lifeCount = 1;
	private int bonusLimit = -1;
	public int bonusWeightA = 0;
	public int bonusWeightB = 0;
	public int bonusWeightC = 0;
	public int speedBoost = 1;
	public float speedScale = 0.5f;
	public int cornerStyle = 2;
	public int edgeStyle = 3;
	public int tailStyle = 2;
	public int headStyle = 2;
	public int colorSet = 1;
	public int soundSet = 6;
	public int musicSet = 2;
	public boolean showGrid = true;
	public int pulseA = 13;
	public int pulseB = 36;
	public int pulseC = 42;
	public int pulseD = 10;
	public int fadeA = 0;
	public int fadeB = 0;
	public int fadeC = 5;
	public int fadeD = 1;
	public int fadeE = 8;

	/**
	 * Starts from the field defaults. A later token of the same type overwrites an earlier one,
	 * and unknown types are skipped. Type codes come in blocks: 0 to 30, 101 to 119, 205 to 224,
	 * 322 to 326, 400 to 408 and 500 to 510.
	 */
	private GameSettings(List tokens) {
		for (Object t0 : tokens) {
			Token t = (Token) t0;
			switch (t.tokenType) {
			case 0:
				boardCols = Integer.parseInt(t.tokenValue);
				break;
			case 1:
				difficulty = Float.parseFloat(t.tokenValue);
				break;
			case 2:
				playerName = t.tokenValue;
				break;
			case 3:
				gameMode = Integer.parseInt(t.tokenValue);
				break;
			case 4:
				foodCount = Integer.parseInt(t.tokenValue);
				break;
			case 5:
				wallCount = Integer.parseInt(t.tokenValue);
				break;
			case 6:
				speedLevel = Integer.parseInt(t.tokenValue);
				break;
			case 7:
				startDelay = Integer.parseInt(t.tokenValue);
				break;
			case 8:
				bonusCount = Integer.parseInt(t.tokenValue);
				break;
			case 9:
				bonusDelay = Integer.parseInt(t.tokenValue);
				break;
			case 10:
				growthRate = Integer.parseInt(t.tokenValue);
				break;
			case 11:
				shrinkRate = Integer.parseInt(t.tokenValue);
				break;
			case 12:
				startLength = Integer.parseInt(t.tokenValue);
				break;
			case 13:
				tailLength = Integer.parseInt(t.tokenValue);
				break;
			case 14:
				headSize = Integer.parseInt(t.tokenValue);
				break;
			case 15:
				pixelHeight = Integer.parseInt(t.tokenValue);
				break;
			case 16:
				pixelWidth = Integer.parseInt(t.tokenValue);
				break;
			case 17:
				tileSize = Integer.parseInt(t.tokenValue);
				break;
			case 18:
				offsetX = Integer.parseInt(t.tokenValue);
				break;
			case 19:
				offsetY = Integer.parseInt(t.tokenValue);
				break;
			case 20:
				lives = Integer.parseInt(t.tokenValue);
				break;
			case 21:
				maxTurns = Integer.parseInt(t.tokenValue);
				break;
			case 22:
				pickupRange = Integer.parseInt(t.tokenValue);
				break;
			case 23:
				dashCost = Integer.parseInt(t.tokenValue);
				break;
			case 24:
				spawnTicks = Integer.parseInt(t.tokenValue);
				break;
			case 25:
				spawnRate = Integer.parseInt(t.tokenValue);
				break;
			case 26:
				moveTicks = Integer.parseInt(t.tokenValue);
				break;
			case 27:
				turnTicks = Integer.parseInt(t.tokenValue);
				break;
			case 28:
				pauseTicks = Integer.parseInt(t.tokenValue);
				break;
			case 29:
				gravityStep = Integer.parseInt(t.tokenValue);
				break;
			case 30:
				wrapMargin = Integer.parseInt(t.tokenValue);
				break;
			case 101:
				variant = Integer.parseInt(t.tokenValue);
				break;
			case 102:
				rewardA = Integer.parseInt(t.tokenValue);
				break;
			case 103:
				rewardB = Integer.parseInt(t.tokenValue);
				break;
			case 104:
				rewardC = Integer.parseInt(t.tokenValue);
				break;
			case 105:
				rewardD = Integer.parseInt(t.tokenValue);
				break;
			case 106:
				rewardE = Integer.parseInt(t.tokenValue);
				break;
			case 107:
				rewardF = Integer.parseInt(t.tokenValue);
				break;
			case 108:
				rewardG = Integer.parseInt(t.tokenValue);
				break;
			case 109:
				rewardH = Integer.parseInt(t.tokenValue);
				break;
			case 110:
				rewardI = Integer.parseInt(t.tokenValue);
				break;
			case 111:
				speedFactor = Float.parseFloat(t.tokenValue);
				break;
			case 112:
				lifeCount = Integer.parseInt(t.tokenValue);
				break;
			case 113:
				bonusLimit = Integer.parseInt(t.tokenValue);
				break;
			case 114:
				hazardMin = Integer.parseInt(t.tokenValue);
				break;
			case 115:
				hazardMax = Integer.parseInt(t.tokenValue);
				break;
			case 116:
				hazardStep = Integer.parseInt(t.tokenValue);
				break;
			case 117:
				hazardGroup = Integer.parseInt(t.tokenValue);
				break;
			case 118:
				hazardSpan = Integer.parseInt(t.tokenValue);
				break;
			case 119:
				hazardLimit = Integer.parseInt(t.tokenValue);
				break;
			case 224:
				stepCount = Integer.parseInt(t.tokenValue);
				break;
			case 205:
				extraCount = Integer.parseInt(t.tokenValue);
				break;
			case 220:
				mirrorFlag = Integer.parseInt(t.tokenValue);
				break;
			case 221:
				boardRows = Integer.parseInt(t.tokenValue);
				break;
			case 322:
				offsetFloatQ = Float.parseFloat(t.tokenValue);
				break;
			case 323:
				offsetFloatP = Float.parseFloat(t.tokenValue);
				break;
			case 324:
				bonusWeightA = Integer.parseInt(t.tokenValue);
				break;
			case 325:
				bonusWeightB = Integer.parseInt(t.tokenValue);
				break;
			case 326:
				bonusWeightC = Integer.parseInt(t.tokenValue);
				break;
			case 400:
				speedBoost = Integer.parseInt(t.tokenValue);
				break;
			case 401:
				speedScale = Float.parseFloat(t.tokenValue);
				break;
			case 402:
				cornerStyle = Integer.parseInt(t.tokenValue);
				break;
			case 403:
				edgeStyle = Integer.parseInt(t.tokenValue);
				break;
			case 404:
				tailStyle = Integer.parseInt(t.tokenValue);
				break;
			case 405:
				// headStyle can be set only through this token type, since the line format does
				// not carry it.
				headStyle = Integer.parseInt(t.tokenValue);
				break;
			case 406:
				colorSet = Integer.parseInt(t.tokenValue);
				break;
			case 407:
				soundSet = Integer.parseInt(t.tokenValue);
				break;
			case 408:
				musicSet = Integer.parseInt(t.tokenValue);
				break;
			case 500:
				pulseA = Integer.parseInt(t.tokenValue);
				break;
			case 501:
				pulseB = Integer.parseInt(t.tokenValue);
				break;
			case 502:
				pulseC = Integer.parseInt(t.tokenValue);
				break;
			case 503:
				pulseD = Integer.parseInt(t.tokenValue);
				break;
			case 504:
				fadeA = Integer.parseInt(t.tokenValue);
				break;
			case 505:
				fadeB = Integer.parseInt(t.tokenValue);
				break;
			case 506:
				fadeC = Integer.parseInt(t.tokenValue);
				break;
			case 507:
				fadeE = Integer.parseInt(t.tokenValue);
				break;
			case 508:
				fadeD = Integer.parseInt(t.tokenValue);
				break;
			case 509:
				showGrid = Boolean.parseBoolean(t.tokenValue);
				break;
			case 510:
				ruleFlags = Integer.parseInt(t.tokenValue);
			default:
				break;
			}
		}

		// Recompute derived values after applying the tokens.
		initDerived();
	}

	private GameSettings(String line) {
		// Parsing must finish before initDerived, because the derived values read the parsed
		// fields.
		parseFields(line.split(","));
		initDerived();
	}
}
