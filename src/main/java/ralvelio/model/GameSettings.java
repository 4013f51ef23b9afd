/*
 * Holds a league's roster slot counts, scoring values, draft options and replacement levels, with
 * the field initializers as the starting values. Each construction path begins from those
 * initializers and then overrides some of them. parseFields reads comma-separated fields by
 * position, and the token constructor reads Token objects by their tokenType. Every path then
 * calls initDerived, which sets draftStyleCode and totalPicks and, while defaultReplacementLevels
 * is true, rewrites the replacement levels. serialize writes the positional line that fromLine
 * reads back, and the getters, hasIdpSlots and countStarters change no state.
 */
package ralvelio.model;

import app.draft.DraftHelper;
import java.util.List;

/**
 * League settings built three ways: from defaults, from a comma-separated line, or from a token
 * list. Derived values are recomputed after each one.
 */
public class GameSettings {
	// Creates an empty settings object with fixed defaults and derived values.
	private GameSettings() {
		// Field initializers run before this body, so the derived values come from the defaults:
		// totalPicks = 16 * 12 = 192.
		initDerived();
	}

	// Computes derived fields that depend on other values.
	private void initDerived() {
		// draftStyleCode and totalPicks are computed only here. Later writes to the public fields do not
		// refresh them.
		draftStyleCode = DraftHelper.strategyCode(draftStyle);
		// Example: the defaults give 12 * 16 = 192, and a line with teamCount 10 and roundCount 15
		// gives 150. roundCount comes only from index 53 of a line or token type 221, so a line
		// with fewer than 54 fields keeps 16.
		totalPicks = roundCount * teamCount;
		// defaultReplacementLevels is true by default. When it is true, applyDefaultReplacementLevels
		// overwrites every replacement level, so values for them from a line or tokens are replaced.
		if (this.defaultReplacementLevels) {
			// Runs after both fields are computed and after parsing, so the levels it picks see
			// the parsed pointsPerReception, qbSlots and superflexSlots.
			applyDefaultReplacementLevels();
		}

	}

	// Parses a CSV string into settings using fixed field positions.
	private void parseFields(String[] f) {
		// Each block below is entered when the array reaches its first index, and it then reads
		// every index in the block. The line must therefore end at 21, 31, 41, 50, 53, 54, 56, 77
		// or 78 fields. With 25 fields the check at 21 passes and f[25] throws
		// ArrayIndexOutOfBoundsException. Fewer than 21 fields fails on the first missing index.
		// Fields beyond the line's end keep their initializer values.
		teamCount = Integer.parseInt(f[0]);
		// Index 1 is a float, so 0.5 is accepted here. The int fields use Integer.parseInt, which
		// throws NumberFormatException on text such as 2.0 or " 2".
		pointsPerReception = Float.parseFloat(f[1]);
		qbSlots = Integer.parseInt(f[2]);
		rbSlots = Integer.parseInt(f[3]);
		wrSlots = Integer.parseInt(f[4]);
		teSlots = Integer.parseInt(f[5]);
		rbWrFlexSlots = Integer.parseInt(f[6]);
		kSlots = Integer.parseInt(f[7]);
		defSlots = Integer.parseInt(f[8]);
		passTdPoints = Integer.parseInt(f[9]);
		rushTdPoints = Integer.parseInt(f[10]);
		receivingTdPoints = Integer.parseInt(f[11]);
		passYardsPerPoint = Integer.parseInt(f[12]);
		rushReceivingYardsPerPoint = Integer.parseInt(f[13]);
		tileSize = Integer.parseInt(f[14]);
		interceptionThrownPoints = Integer.parseInt(f[15]);
		fumbleLostPoints = Integer.parseInt(f[16]);
		defSackPoints = Integer.parseInt(f[17]);
		defInterceptionPoints = Integer.parseInt(f[18]);
		defFumbleRecoveryPoints = Integer.parseInt(f[19]);
		defTouchdownPoints = Integer.parseInt(f[20]);
		// Indices 21 to 30. A line of exactly 21 fields skips this block and keeps the zero flex
		// counts, the default points-allowed tiers and draftStyle "Snake".
		if (f.length > 21) {
			rbWrTeFlexSlots = Integer.parseInt(f[21]);
			wrTeFlexSlots = Integer.parseInt(f[22]);
			defPointsAllowed0 = Integer.parseInt(f[23]);
			defPointsAllowed1To6 = Integer.parseInt(f[24]);
			defPointsAllowed7To13 = Integer.parseInt(f[25]);
			defPointsAllowed14To20 = Integer.parseInt(f[26]);
			defPointsAllowed21To27 = Integer.parseInt(f[27]);
			defPointsAllowed28To34 = Integer.parseInt(f[28]);
			defPointsAllowed35Plus = Integer.parseInt(f[29]);
			// The line is split on commas, so a comma inside the draft style shifts every later field.
			// String.split also drops trailing empty fields, which shortens the count.
			draftStyle = f[30];
		}

		// Indices 31 to 40. The superflexSlots read here also decides the PPR 0 branch of
		// applyDefaultReplacementLevels.
		if (f.length > 31) {
			superflexSlots = Integer.parseInt(f[31]);
			bonusTier1 = Integer.parseInt(f[32]);
			bonusTier2 = Integer.parseInt(f[33]);
			bonusTier3 = Integer.parseInt(f[34]);
			rbBonusTier1 = Integer.parseInt(f[35]);
			rbBonusTier2 = Integer.parseInt(f[36]);
			rbBonusTier3 = Integer.parseInt(f[37]);
			qbWrTeBonusTier1 = Integer.parseInt(f[38]);
			qbWrTeBonusTier2 = Integer.parseInt(f[39]);
			qbWrTeBonusTier3 = Integer.parseInt(f[40]);
		}

		// Indices 41 to 49. Only index 41 is parsed as a float.
		if (f.length > 41) {
			rushAttemptPoints = Float.parseFloat(f[41]);
			extraPointPoints = Integer.parseInt(f[42]);
			bonusLimit = Integer.parseInt(f[43]);
			fieldGoal0To19Points = Integer.parseInt(f[44]);
			fieldGoal20To29Points = Integer.parseInt(f[45]);
			fieldGoal30To39Points = Integer.parseInt(f[46]);
			fieldGoal40To49Points = Integer.parseInt(f[47]);
			fieldGoal50PlusPoints = Integer.parseInt(f[48]);
			fieldGoalMissedPoints = Integer.parseInt(f[49]);
		}

		if (f.length > 50) {
			stepCount = Integer.parseInt(f[50]);
			extraCount = Integer.parseInt(f[51]);
			mirrorFlag = Integer.parseInt(f[52]);
		}

		if (f.length > 53) {
			// roundCount sits at index 53 even though teamCount is the first field.
			roundCount = Integer.parseInt(f[53]);
		}

		// Indices 54 and 55, both parsed as floats.
		if (f.length > 54) {
			completionPoints = Float.parseFloat(f[54]);
			offsetFloatP = Float.parseFloat(f[55]);
		}

		// Indices 56 to 76. Index 60 is the only float in this block. The replacement levels read
		// at 67 to 75 survive initDerived only when index 76 turns defaultReplacementLevels off.
		if (f.length > 56) {
			dlSlots = Integer.parseInt(f[56]);
			lbSlots = Integer.parseInt(f[57]);
			dbSlots = Integer.parseInt(f[58]);
			idpSoloTacklePoints = Integer.parseInt(f[59]);
			idpAssistedTacklePoints = Float.parseFloat(f[60]);
			idpSackPoints = Integer.parseInt(f[61]);
			edgeStyle = Integer.parseInt(f[62]);
			idpForcedFumblePoints = Integer.parseInt(f[63]);
			idpPassDefendedPoints = Integer.parseInt(f[64]);
			idpTouchdownPoints = Integer.parseInt(f[65]);
			musicSet = Integer.parseInt(f[66]);
			qbReplacementLevel = Integer.parseInt(f[67]);
			rbReplacementLevel = Integer.parseInt(f[68]);
			wrReplacementLevel = Integer.parseInt(f[69]);
			teReplacementLevel = Integer.parseInt(f[70]);
			kReplacementLevel = Integer.parseInt(f[71]);
			// The line order here is DL, LB, DB, and serialize writes the same order, while the
			// fields are declared DL, DB, LB.
			defReplacementLevel = Integer.parseInt(f[72]);
			dlReplacementLevel = Integer.parseInt(f[73]);
			lbReplacementLevel = Integer.parseInt(f[74]);
			dbReplacementLevel = Integer.parseInt(f[75]);
			// Boolean.parseBoolean returns true only for "true", ignoring case. Any other text
			// turns defaultReplacementLevels off, which also skips applyDefaultReplacementLevels.
			defaultReplacementLevels = Boolean.parseBoolean(f[76]);
		}

		// Index 77 is the last field serialize writes, so a serialized line of 78 fields enters
		// every block.
		if (f.length > 77) {
			idpFlexSlots = Integer.parseInt(f[77]);
		}
	}

	/**
	 * Resets the replacement levels to a base set, then adjusts the QB, RB, WR and TE levels by
	 * points per reception. Exact float comparison matches because 0.5 and 1.0 are exactly
	 * representable. Any other value keeps the base set. The default object (PPR 0, 1 QB, no
	 * superflex) ends with QB, RB, WR and TE levels 12, 34, 45, 10.
	 */
	private void applyDefaultReplacementLevels() {
		// This base set differs from the field initializers, which give QB 13, RB 36 and WR 42.
		// Once the flag is true, those initializer values are always replaced.
		qbReplacementLevel = 12;
		rbReplacementLevel = 34;
		wrReplacementLevel = 45;
		teReplacementLevel = 10;
		kReplacementLevel = 0;
		defReplacementLevel = 0;
		dlReplacementLevel = 5;
		dbReplacementLevel = 1;
		lbReplacementLevel = 8;
		// PPR 0 with 2 QBs, or with 1 QB and a superflex slot, takes its own QB, RB, WR and TE
		// set. The early return leaves the other levels at the base values.
		if ((this.pointsPerReception == 0f) && (this.qbSlots == 2 || (this.qbSlots == 1 && this.superflexSlots == 1))) {
			// Example: PPR 0 with qbSlots 1 and superflexSlots 1 gives 27, 30, 38, 6. PPR 0.5 with
			// qbSlots 2 misses this branch, which needs PPR 0, and gets 11, 35, 46, 9 below.
			qbReplacementLevel = 27;
			rbReplacementLevel = 30;
			wrReplacementLevel = 38;
			teReplacementLevel = 6;
			return;
		}
		// Text such as "0.50" or ".5" parses to the same float and matches. A value of 0.25
		// matches neither branch and keeps the base set.
		if (this.pointsPerReception == 0.5f) {
			qbReplacementLevel = 11;
			rbReplacementLevel = 35;
			wrReplacementLevel = 46;
			teReplacementLevel = 9;
		} else if (this.pointsPerReception == 1.0f) {
			qbReplacementLevel = 9;
			rbReplacementLevel = 35;
			wrReplacementLevel = 48;
			teReplacementLevel = 9;
		}
	}

	/**
	 * Creates a settings object with default values.
	 */
	public static GameSettings create() {
		// Result: 12 teams, 16 rounds, draftStyle "Snake" and totalPicks 192.
		return new GameSettings();
	}

	/**
	 * Creates settings from a serialized line.
	 */
	public static GameSettings fromLine(String line) {
		// The line must not be null. Number and index failures from parseFields propagate as
		// unchecked exceptions, and no object is returned.
		return new GameSettings(line);
	}

	/**
	 * Creates settings from parsed token list.
	 */
	public static GameSettings fromTokens(List tokens) {
		// Elements must be Token instances. A later token of the same type overwrites an earlier
		// one, and unknown types are ignored.
		return new GameSettings(tokens);
	}

	/**
	 * Reads the same field as getReceivingYardsPerPoint, so one value, 10 by default, covers
	 * rushing and receiving yards.
	 */
	public int getRushingYardsPerPoint() {
		return rushReceivingYardsPerPoint;
	}

	public int getDefSackPoints() {
		return defSackPoints;
	}

	/**
	 * Returns the constant 0 and reads no field.
	 */
	public int getNoneValue() {
		return 0;
	}

	public int getFieldGoal0To19Points() {
		return fieldGoal0To19Points;
	}

	public int getFieldGoal20To29Points() {
		return fieldGoal20To29Points;
	}

	public int getFieldGoal30To39Points() {
		return fieldGoal30To39Points;
	}

	public int getFieldGoal40To49Points() {
		return fieldGoal40To49Points;
	}

	public int getDefTouchdownPoints() {
		return defTouchdownPoints;
	}

	/**
	 * twoPointConversionPoints is not set by parseFields or the token switch, and serialize does
	 * not write it. This returns 2 unless code writes the public field directly.
	 */
	public int getTwoPointConversionPoints() {
		return twoPointConversionPoints;
	}

	public int getPassYardsPerPoint() {
		return passYardsPerPoint;
	}

	/**
	 * False for the defaults, where all four IDP counts are 0. Any positive count, even
	 * idpFlexSlots alone, makes it true.
	 */
	public boolean hasIdpSlots() {
		return dbSlots > 0 || dlSlots > 0 || lbSlots > 0 || idpFlexSlots > 0;
	}

	/**
	 * Writes 78 fields in parseFields order, so fromLine reads them back. totalPicks and draftStyleCode
	 * are not written and are recomputed on parse. Floats use Java's default text, for example
	 * 0.0.
	 */
	public String serialize() {
		// A null draftStyle is written as the text null. The boolean is written as true or false,
		// which Boolean.parseBoolean reads back. idpInterceptionPoints, twoPointConversionPoints
		// and bonusTier4 are not written, so after serialize and fromLine they hold 2, 2 and 0.
		return teamCount + "," + pointsPerReception + "," + qbSlots + "," + rbSlots + "," + wrSlots + "," + teSlots + "," + rbWrFlexSlots + "," + kSlots + "," + defSlots + "," + passTdPoints + "," + rushTdPoints + ","
				+ receivingTdPoints + "," + passYardsPerPoint + "," + rushReceivingYardsPerPoint + "," + tileSize + "," + interceptionThrownPoints + "," + fumbleLostPoints + "," + defSackPoints + "," + defInterceptionPoints + "," + defFumbleRecoveryPoints + "," + defTouchdownPoints + "," + rbWrTeFlexSlots + ","
				+ wrTeFlexSlots + "," + defPointsAllowed0 + "," + defPointsAllowed1To6 + "," + defPointsAllowed7To13 + "," + defPointsAllowed14To20 + "," + defPointsAllowed21To27 + "," + defPointsAllowed28To34 + "," + defPointsAllowed35Plus + "," + draftStyle + "," + superflexSlots + "," + bonusTier1 + ","
				+ bonusTier2 + "," + bonusTier3 + "," + rbBonusTier1 + "," + rbBonusTier2 + "," + rbBonusTier3 + "," + qbWrTeBonusTier1 + "," + qbWrTeBonusTier2 + "," + qbWrTeBonusTier3 + "," + rushAttemptPoints + "," + extraPointPoints + "," + bonusLimit + "," + fieldGoal0To19Points + ","
				+ fieldGoal20To29Points + "," + fieldGoal30To39Points + "," + fieldGoal40To49Points + "," + fieldGoal50PlusPoints + "," + fieldGoalMissedPoints + "," + stepCount + "," + extraCount + "," + mirrorFlag + "," + roundCount + "," + completionPoints + ","
				+ offsetFloatP + "," + dlSlots + "," + lbSlots + "," + dbSlots + "," + idpSoloTacklePoints + "," + idpAssistedTacklePoints + "," + idpSackPoints + "," + edgeStyle + "," + idpForcedFumblePoints + "," + idpPassDefendedPoints + ","
				+ idpTouchdownPoints + "," + musicSet + "," + qbReplacementLevel + "," + rbReplacementLevel + "," + wrReplacementLevel + "," + teReplacementLevel + "," + kReplacementLevel + "," + defReplacementLevel + "," + dlReplacementLevel + "," + lbReplacementLevel + "," + dbReplacementLevel + "," + defaultReplacementLevels + "," + idpFlexSlots;
	}

	public int getDefPointsAllowed0() {
		return defPointsAllowed0;
	}

	public int getDefPointsAllowed7To13() {
		return defPointsAllowed7To13;
	}

	public int getDefPointsAllowed14To20() {
		return defPointsAllowed14To20;
	}

	public int getDefPointsAllowed21To27() {
		return defPointsAllowed21To27;
	}

	public int getDefPointsAllowed28To34() {
		return defPointsAllowed28To34;
	}

	public int getDefPointsAllowed1To6() {
		return defPointsAllowed1To6;
	}

	public int getDefPointsAllowed35Plus() {
		return defPointsAllowed35Plus;
	}

	public int getFieldGoalMissedPoints() {
		return fieldGoalMissedPoints;
	}

	public int getDefFumbleRecoveryPoints() {
		return defFumbleRecoveryPoints;
	}

	public int getFumbleLostPoints() {
		return fumbleLostPoints;
	}

	/**
	 * Returns the configured maximum turns.
	 */
	public int getDefInterceptionPoints() {
		// Returns defInterceptionPoints, which comes from index 18 of a line or token type 21 and
		// is 2 by default.
		return defInterceptionPoints;
	}

	/**
	 * Returns the X offset.
	 */
	public int getInterceptionThrownPoints() {
		// Returns interceptionThrownPoints, which comes from index 15 or token type 18 and is -2
		// by default.
		return interceptionThrownPoints;
	}

	/**
	 * Returns the constant 0 and reads no field.
	 */
	public float getDefaultFraction() {
		return 0;
	}

	public int countStarters() {
		// Sums all 14 slot counts. The defaults give 1 + 2 + 3 + 1 + 1 + 1 = 9 for QB, RB, WR, TE,
		// K and DEF, with the flex, superflex and IDP counts at 0.
		return qbSlots + rbSlots + wrSlots + teSlots + kSlots + defSlots + dlSlots + dbSlots + lbSlots + wrTeFlexSlots + rbWrTeFlexSlots + rbWrFlexSlots + superflexSlots + idpFlexSlots;

	}

	/**
	 * Returns the constant 0 and reads no field.
	 */
	public int getZeroCount() {
		return 0;
	}

	public int getFieldGoal50PlusPoints() {
		return fieldGoal50PlusPoints;
	}

	public int getExtraPointPoints() {
		return extraPointPoints;
	}

	public int getBonusLimit() {
		return bonusLimit;
	}

	public float getPointsPerReception() {
		return pointsPerReception;
	}

	public int getReceivingTdPoints() {
		return receivingTdPoints;
	}

	public int getReceivingYardsPerPoint() {
		return rushReceivingYardsPerPoint;
	}

	/**
	 * Reads receivingTdPoints, the same field as getReceivingTdPoints. The class declares no
	 * separate return touchdown field.
	 */
	public int getReturnTdPoints() {
		return receivingTdPoints;
	}

	public int getRushTdPoints() {
		return rushTdPoints;
	}

	/** Size of the 2D board. */
	public int teamCount = 12;

	/**
	 * Comes from index 53 of a line or token type 221. Together with teamCount it gives
	 * totalPicks.
	 */
	public int roundCount = 16;

	/**
	 * Set only in initDerived as teamCount * roundCount, and not serialized.
	 */
	public int totalPicks;

	/**
	 * Set only in initDerived from draftStyle through DraftHelper.strategyCode. It is not
	 * serialized, so fromLine recomputes it from the draftStyle text.
	 */
	public int draftStyleCode;
	/**
	 * Stored exactly as given, with no trimming or case change, before DraftHelper.strategyCode
	 * reads it.
	 */
	public String draftStyle = "Snake";
	public int qbSlots = 1;
	public int rbSlots = 2;
	public int wrSlots = 3;
	public int teSlots = 1;
	public int rbWrFlexSlots = 0;
	public int rbWrTeFlexSlots = 0;
	public int wrTeFlexSlots = 0;
	/**
	 * Counted in countStarters. When it is 1 together with qbSlots 1 and PPR 0, it selects the
	 * superflex replacement levels.
	 */
	public int superflexSlots = 0;
	public int idpFlexSlots = 0;

	public int kSlots = 1;
	public int defSlots = 1;
	public int passTdPoints = 4;
	public float offsetFloatP = 0;
	public float completionPoints = 0;
	public int rushTdPoints = 6;
	public float rushAttemptPoints = 0f;
	public int receivingTdPoints = 6;
	/**
	 * applyDefaultReplacementLevels compares this with exact float equality against 0, 0.5 and
	 * 1.0.
	 */
	public float pointsPerReception = 0;
	public int passYardsPerPoint = 25;
	public int rushReceivingYardsPerPoint = 10;
	public int tileSize = 10;
	public int interceptionThrownPoints = -2;
	public int fumbleLostPoints = -2;
	public int mirrorFlag = 0;
	public int twoPointConversionPoints = 2;
	public int defSackPoints = 1;
	public int defInterceptionPoints = 2;
	public int defFumbleRecoveryPoints = 2;
	public int stepCount = 2;
	public int defTouchdownPoints = 6;
	/**
	 * The points-allowed tiers are private and read only through their getters. Both parse paths
	 * write them, from indices 23 to 29 or token types 24 to 30.
	 */
	private int defPointsAllowed0 = 10;
	private int defPointsAllowed1To6 = 7;
	private int defPointsAllowed7To13 = 4;
	private int defPointsAllowed14To20 = 1;
	private int defPointsAllowed21To27 = 0;
	private int defPointsAllowed28To34 = -1;
	private int defPointsAllowed35Plus = -4;
	public int bonusTier1 = 0;
	public int bonusTier2 = 0;
	public int bonusTier3 = 0;
	public int extraCount = 0;
	public int rbBonusTier1 = 0;
	public int rbBonusTier2 = 0;
	public int rbBonusTier3 = 0;
	public int qbWrTeBonusTier1 = 0;
	public int qbWrTeBonusTier2 = 0;
	public int qbWrTeBonusTier3 = 0;
	public int bonusTier4 = 0;
	/**
	 * The field goal points are private as well and are set from indices 44 to 49 or token types
	 * 114 to 119.
	 */
	private int fieldGoal0To19Points = 3;
	private int fieldGoal20To29Points = 3;
	private int fieldGoal30To39Points = 3;
	private int fieldGoal40To49Points = 4;
	private int fieldGoal50PlusPoints = 5;
	private int spawnSlotA = -1;
	private int spawnSlotB = -1;
	private int fieldGoalMissedPoints = -1;
	private int resetFlag = 0;
	private int extraPointPoints = 1;
	private int bonusLimit = -1;
	public int dlSlots = 0;
	public int lbSlots = 0;
	public int dbSlots = 0;
	public int idpSoloTacklePoints = 1;
	public float idpAssistedTacklePoints = 0.5f;
	public int idpSackPoints = 2;
	public int edgeStyle = 3;
	public int idpForcedFumblePoints = 2;
	public int idpInterceptionPoints = 2;
	public int idpPassDefendedPoints = 1;
	public int idpTouchdownPoints = 6;
	public int musicSet = 2;
	/**
	 * Starts true, so every construction path rewrites the replacement levels unless its input
	 * sets this to false. serialize writes it at index 76.
	 */
	public boolean defaultReplacementLevels = true;
	/**
	 * These initializer values last only if defaultReplacementLevels ends false. For example,
	 * tokens with 509 "false" and no 500 token leave QB at 13.
	 */
	public int qbReplacementLevel = 13;
	public int rbReplacementLevel = 36;
	public int wrReplacementLevel = 42;
	public int teReplacementLevel = 10;
	public int kReplacementLevel = 0;
	public int defReplacementLevel = 0;
	public int dlReplacementLevel = 5;
	public int dbReplacementLevel = 1;
	public int lbReplacementLevel = 8;

	/**
	 * Field initializers have run before this loop, so each token overrides one initial value.
	 * Token order matters only among duplicates, since initDerived runs after all of them.
	 */
	private GameSettings(List tokens) {
		for (Object t0 : tokens) {
			// A null list or null element throws NullPointerException, and a non-Token element
			// throws ClassCastException.
			Token t = (Token) t0;
			// Type codes come in groups, 0 to 30, 101 to 119, 205 to 224, 322 to 326, 400 to 408
			// and 500 to 510, and they differ from line indices. For example, token type 2 is
			// draftStyle, while index 2 of a line is qbSlots.
			switch (t.tokenType) {
			case 0:
				teamCount = Integer.parseInt(t.tokenValue);
				break;
			case 1:
				pointsPerReception = Float.parseFloat(t.tokenValue);
				break;
			case 2:
				draftStyle = t.tokenValue;
				break;
			case 3:
				qbSlots = Integer.parseInt(t.tokenValue);
				break;
			case 4:
				rbSlots = Integer.parseInt(t.tokenValue);
				break;
			case 5:
				wrSlots = Integer.parseInt(t.tokenValue);
				break;
			case 6:
				teSlots = Integer.parseInt(t.tokenValue);
				break;
			case 7:
				rbWrFlexSlots = Integer.parseInt(t.tokenValue);
				break;
			case 8:
				rbWrTeFlexSlots = Integer.parseInt(t.tokenValue);
				break;
			case 9:
				wrTeFlexSlots = Integer.parseInt(t.tokenValue);
				break;
			case 10:
				kSlots = Integer.parseInt(t.tokenValue);
				break;
			case 11:
				defSlots = Integer.parseInt(t.tokenValue);
				break;
			case 12:
				passTdPoints = Integer.parseInt(t.tokenValue);
				break;
			case 13:
				rushTdPoints = Integer.parseInt(t.tokenValue);
				break;
			case 14:
				receivingTdPoints = Integer.parseInt(t.tokenValue);
				break;
			case 15:
				passYardsPerPoint = Integer.parseInt(t.tokenValue);
				break;
			case 16:
				rushReceivingYardsPerPoint = Integer.parseInt(t.tokenValue);
				break;
			case 17:
				tileSize = Integer.parseInt(t.tokenValue);
				break;
			case 18:
				interceptionThrownPoints = Integer.parseInt(t.tokenValue);
				break;
			case 19:
				fumbleLostPoints = Integer.parseInt(t.tokenValue);
				break;
			case 20:
				defSackPoints = Integer.parseInt(t.tokenValue);
				break;
			case 21:
				defInterceptionPoints = Integer.parseInt(t.tokenValue);
				break;
			case 22:
				defFumbleRecoveryPoints = Integer.parseInt(t.tokenValue);
				break;
			case 23:
				defTouchdownPoints = Integer.parseInt(t.tokenValue);
				break;
			case 24:
				defPointsAllowed0 = Integer.parseInt(t.tokenValue);
				break;
			case 25:
				defPointsAllowed1To6 = Integer.parseInt(t.tokenValue);
				break;
			case 26:
				defPointsAllowed7To13 = Integer.parseInt(t.tokenValue);
				break;
			case 27:
				defPointsAllowed14To20 = Integer.parseInt(t.tokenValue);
				break;
			case 28:
				defPointsAllowed21To27 = Integer.parseInt(t.tokenValue);
				break;
			case 29:
				defPointsAllowed28To34 = Integer.parseInt(t.tokenValue);
				break;
			case 30:
				defPointsAllowed35Plus = Integer.parseInt(t.tokenValue);
				break;
			case 101:
				superflexSlots = Integer.parseInt(t.tokenValue);
				break;
			case 102:
				bonusTier1 = Integer.parseInt(t.tokenValue);
				break;
			case 103:
				bonusTier2 = Integer.parseInt(t.tokenValue);
				break;
			case 104:
				bonusTier3 = Integer.parseInt(t.tokenValue);
				break;
			case 105:
				rbBonusTier1 = Integer.parseInt(t.tokenValue);
				break;
			case 106:
				rbBonusTier2 = Integer.parseInt(t.tokenValue);
				break;
			case 107:
				rbBonusTier3 = Integer.parseInt(t.tokenValue);
				break;
			case 108:
				qbWrTeBonusTier1 = Integer.parseInt(t.tokenValue);
				break;
			case 109:
				qbWrTeBonusTier2 = Integer.parseInt(t.tokenValue);
				break;
			case 110:
				qbWrTeBonusTier3 = Integer.parseInt(t.tokenValue);
				break;
			case 111:
				rushAttemptPoints = Float.parseFloat(t.tokenValue);
				break;
			case 112:
				extraPointPoints = Integer.parseInt(t.tokenValue);
				break;
			case 113:
				bonusLimit = Integer.parseInt(t.tokenValue);
				break;
			case 114:
				fieldGoal0To19Points = Integer.parseInt(t.tokenValue);
				break;
			case 115:
				fieldGoal20To29Points = Integer.parseInt(t.tokenValue);
				break;
			case 116:
				fieldGoal30To39Points = Integer.parseInt(t.tokenValue);
				break;
			case 117:
				fieldGoal40To49Points = Integer.parseInt(t.tokenValue);
				break;
			case 118:
				fieldGoal50PlusPoints = Integer.parseInt(t.tokenValue);
				break;
			case 119:
				fieldGoalMissedPoints = Integer.parseInt(t.tokenValue);
				break;
			case 224:
				// Here 224 is stepCount, and 205, 220 and 221 are extraCount, mirrorFlag and
				// roundCount, so the codes do not follow the line order 50 to 53.
				stepCount = Integer.parseInt(t.tokenValue);
				break;
			case 205:
				extraCount = Integer.parseInt(t.tokenValue);
				break;
			case 220:
				mirrorFlag = Integer.parseInt(t.tokenValue);
				break;
			case 221:
				roundCount = Integer.parseInt(t.tokenValue);
				break;
			case 322:
				completionPoints = Float.parseFloat(t.tokenValue);
				break;
			case 323:
				offsetFloatP = Float.parseFloat(t.tokenValue);
				break;
			case 324:
				dlSlots = Integer.parseInt(t.tokenValue);
				break;
			case 325:
				lbSlots = Integer.parseInt(t.tokenValue);
				break;
			case 326:
				dbSlots = Integer.parseInt(t.tokenValue);
				break;
			case 400:
				idpSoloTacklePoints = Integer.parseInt(t.tokenValue);
				break;
			case 401:
				idpAssistedTacklePoints = Float.parseFloat(t.tokenValue);
				break;
			case 402:
				idpSackPoints = Integer.parseInt(t.tokenValue);
				break;
			case 403:
				edgeStyle = Integer.parseInt(t.tokenValue);
				break;
			case 404:
				idpForcedFumblePoints = Integer.parseInt(t.tokenValue);
				break;
			case 405:
				// idpInterceptionPoints can be set only through this token type, since the line format does
				// not carry it.
				idpInterceptionPoints = Integer.parseInt(t.tokenValue);
				break;
			case 406:
				idpPassDefendedPoints = Integer.parseInt(t.tokenValue);
				break;
			case 407:
				idpTouchdownPoints = Integer.parseInt(t.tokenValue);
				break;
			case 408:
				musicSet = Integer.parseInt(t.tokenValue);
				break;
			case 500:
				qbReplacementLevel = Integer.parseInt(t.tokenValue);
				break;
			case 501:
				rbReplacementLevel = Integer.parseInt(t.tokenValue);
				break;
			case 502:
				wrReplacementLevel = Integer.parseInt(t.tokenValue);
				break;
			case 503:
				teReplacementLevel = Integer.parseInt(t.tokenValue);
				break;
			case 504:
				kReplacementLevel = Integer.parseInt(t.tokenValue);
				break;
			case 505:
				defReplacementLevel = Integer.parseInt(t.tokenValue);
				break;
			case 506:
				dlReplacementLevel = Integer.parseInt(t.tokenValue);
				break;
			case 507:
				lbReplacementLevel = Integer.parseInt(t.tokenValue);
				break;
			case 508:
				dbReplacementLevel = Integer.parseInt(t.tokenValue);
				break;
			case 509:
				// Any value other than "true", ignoring case, turns the flag off. A value of "yes"
				// therefore keeps token-set levels from being overwritten.
				defaultReplacementLevels = Boolean.parseBoolean(t.tokenValue);
				break;
			case 510:
				idpFlexSlots = Integer.parseInt(t.tokenValue);
			default:
				// Unknown type codes, such as 31 or 100, are skipped without error.
				break;
			}
		}

		// Recompute derived values after applying the tokens.
		initDerived();
	}

	private GameSettings(String line) {
		// String.split with no limit drops trailing empty strings, so "12,0," yields two fields
		// and parseFields then fails at f[2]. A null line throws NullPointerException.
		parseFields(line.split(","));
		// Must follow parseFields. Run earlier, totalPicks and draftStyleCode would come from the
		// initial values, and the level reset would miss the parsed PPR and QB slots.
		initDerived();
	}
}
