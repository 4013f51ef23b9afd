package app.draft;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import app.playerdata.PickLoader;
import app.playerdata.PlayerLoader;
import app.playerdata.PlayerRepository;
import ralvelio.model.GameSettings;
import ralvelio.model.ItemInfo;
import ralvelio.model.KickingStats;
import ralvelio.model.OffenseStats;
import ralvelio.model.Player;
import ralvelio.model.PlayerDefense;
import ralvelio.model.PlayerPenalty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class PlayerRanker {

	/**
	 * Parses the one-line settings and always ranks by value over replacement, refilling map in
	 * rank order.
	 */
	public static void loadRankings(Context context, LinkedHashMap<String, Player> map, String settings) throws IOException {
		GameSettings gameSettings = GameSettings.fromLine(settings);
		loadVorRankings(context, map, gameSettings);
	}

	/**
	 * Sets each item's VOR in pl as its projected points above a replacement value plus vorOffset,
	 * then sets dropoff. pl must be non-empty and ends sorted by projected points, highest first.
	 * When replacementLevelOverride is null, replacementLevel is teams * starters *
	 * replacementFactor, truncated: 12 * 1 * 1.30 gives index
	 * 15, which must be below pl.size().
	 */
	public static void assignTierValues(Integer replacementLevelOverride, int starters, int teams, float replacementFactor, List<ItemInfo> pl, int vorOffset, boolean makeGroups) {

		// Descending order is required, because the replacement picks and the ratio loop both read
		// by index.
		Collections.sort(pl, new Comparator<ItemInfo>() {
			public int compare(ItemInfo p0, ItemInfo p1) {
				return Double.compare(p1.projectedPoints, p0.projectedPoints);
			}
		});

		int replacementLevel = 0;
		if(replacementLevelOverride != null) {
			replacementLevel = replacementLevelOverride;
		} else {
			replacementLevel = (int)(teams * starters * replacementFactor);
		}

		float bestReplacementValue = 0;
		// An explicit override picks the replacement value near that index; one at or past the end
		// uses the last, lowest value.
		if(replacementLevelOverride != null) {
			if (replacementLevelOverride >= pl.size()) {
				bestReplacementValue = pl.get(pl.size()-1).projectedPoints;
			} else if (replacementLevelOverride == 0) { //if they wish to scale to a replacement level of zero, use the highest rated player for the position
				bestReplacementValue = pl.get(replacementLevel).projectedPoints;
			} else if (replacementLevelOverride == 1) { //if they wish to scale to a replacement level of one, use the mean of the top 2 players for the position
				bestReplacementValue = (pl.get(replacementLevel-1).projectedPoints + pl.get(replacementLevel).projectedPoints)/2;
			} else {
				// For an override of 2 or more, average the points at n-2, n-1 and n; 12 averages
				// indices 10, 11 and 12.
				bestReplacementValue = (pl.get(replacementLevel-1).projectedPoints + pl.get(replacementLevel).projectedPoints + pl.get(replacementLevel-2).projectedPoints)/3;
			}
		} else {
			bestReplacementValue = pl.get(replacementLevel).projectedPoints;
		}
		

		for(ItemInfo c : pl) {
			// 150 points against a replacement of 120 with vorOffset -18 gives VOR 12; an item
			// exactly at the replacement value gets VOR equal to vorOffset.
			c.vor = (c.projectedPoints - bestReplacementValue) + vorOffset;
		}

		// A position with no starters skips clustering and dropoff, leaving both as they were.
		if(starters > 0) {

			if(makeGroups) {
				// One cluster per six items, so 30 items give 5.
				KMeansClusterer clusterer = new KMeansClusterer(pl.size()/6, pl);
				clusterer.run();
			}

			// Dropoff of each player's points to the mean of the next two players
			for(int a = 0; a < pl.size() - 2; a++) {
				ItemInfo c1 = pl.get(a);
				ItemInfo c2 = pl.get(a+1);
				ItemInfo c3 = pl.get(a+2);
				// This is a difference: 100 against 90 and 80 gives 15. The last two items keep
				// their previous dropoff.
				c1.dropoff = c1.projectedPoints - ((c2.projectedPoints + c3.projectedPoints)/2);
			}
		}
	}



	/**
	 * Projects every item's points, sets each known position's VOR against its replacement level,
	 * and returns all items sorted by VOR, highest first.
	 */
	private static List computeAllValues(Map<String, List<ItemInfo>> dataMap, GameSettings settings, boolean makeGroups) {

		int quarterbacks = settings.qbSlots;
		int runningBacks = settings.rbSlots;
		int receivers = settings.wrSlots;
		int tightEnds = settings.teSlots;
		int kickers = settings.kSlots;
		int defenses = settings.defSlots;
		int teams = settings.teamCount;

		SparseArray percentileTable = buildPercentileTable(settings);

		int size = 0;
		// Points must exist before assignTierValues, which sorts and indexes by them; the count
		// presizes members.
		for(String key : dataMap.keySet()) {
			for(ItemInfo c : dataMap.get(key)) {
				c.projectedPoints = computeProjectedPoints(c, settings, percentileTable);
				size++;
			}
		}

		List<ItemInfo> members = new ArrayList(size);

		// Each position uses its own override and share of replacement from settings; PK and K,
		// Def and DST share settings, and kickers and defenses are shifted by -18 and -6. Any
		// other position key is still added with its VOR untouched.
		for(String position : dataMap.keySet()) {
			if(position.equals("QB")) {
				assignTierValues(settings.qbReplacementLevel, quarterbacks, teams, 1.00f, dataMap.get(position), 0, makeGroups);
			} else if(position.equals("RB")) {
				assignTierValues(settings.rbReplacementLevel, runningBacks, teams, 1.30f, dataMap.get(position), 0, makeGroups);
			} else if(position.equals("WR")) {
				assignTierValues(settings.wrReplacementLevel, receivers, teams, 1.00f, dataMap.get(position), 0, makeGroups);
			} else if(position.equals("TE")) {
				assignTierValues(settings.teReplacementLevel, tightEnds, teams, 0.60f, dataMap.get(position), 0, makeGroups);
			} else if(position.equals("PK") || position.equals("K")) {
				assignTierValues(settings.kReplacementLevel, kickers, teams, 0.08f, dataMap.get(position), -18, makeGroups);
			} else if(position.equals("Def") || position.equals("DST")) {
				assignTierValues(settings.defReplacementLevel, defenses, teams, 0.33f, dataMap.get(position), -6, makeGroups);
			} else if(position.equals("DB")) {
				assignTierValues(settings.dbReplacementLevel, settings.dbSlots, teams, 1.00f, dataMap.get(position), 0, makeGroups);
			} else if(position.equals("LB")) {
				assignTierValues(settings.lbReplacementLevel, settings.lbSlots, teams, 1.00f, dataMap.get(position), 0, makeGroups);
			} else if(position.equals("DL")) {
				assignTierValues(settings.dlReplacementLevel, settings.dlSlots, teams, 1.00f, dataMap.get(position), 0, makeGroups);
			}
			members.addAll(dataMap.get(position));
			}


		Collections.sort(members, new Comparator<ItemInfo>() {
			public int compare(ItemInfo p0, ItemInfo p1) {
				return Double.compare(p1.vor, p0.vor);
			}
		});

		return members;
	}

public static void loadVorRankings(Context context, LinkedHashMap<String, Player> map, GameSettings settings) throws IOException {
	buildRankings(context, map, settings, "Value Over Replacement (VOR)");
	}

/**
 * Caches are cleared before players load, and values are copied onto players before any sorting.
 */
public static void buildRankings(Context context, LinkedHashMap<String, Player> map, GameSettings settings, String rankingType) throws IOException {
	// This preference turns tier clustering on; it defaults to true.
	boolean showTiers = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefShowTiers", true);

	PlayerLoader.clearCache(); // reset any caches

	HashMap<String, Player> players = PlayerLoader.getPlayers(context, settings);

	Map<String, List<ItemInfo>> dataMap = PlayerRepository.loadPositionStats(context);

	// Start with the raw data map, calculate VOR, weight, tiers
	List<ItemInfo> members = computeAllValues(dataMap, settings, showTiers);

	PickLoader.applyPicks(context, players);

	List<Player> sublist = new ArrayList<>();
	for (ItemInfo d : members) {
		// Items join players by playerId as a string key; items with no player are left out of the
		// ranking.
		Player p = players.get("" + d.playerId);
		if (p != null) {
			p.vor = d.vor;
			p.projectedPoints = d.projectedPoints;
			if (p.factor != null) {
				p.ceiling = p.projectedPoints * p.factor;
			}
			// Without a risk the divisor is 5, so VOR 20 gives 4.
			if (p.risk != null) {
				p.riskAdjustedVor = p.vor / p.risk;
			} else {
				p.riskAdjustedVor = p.vor / 5;
			}
			// sleeperScore falls back to projected points * 5 unless both risk and ceiling are set.
			if (p.risk != null && p.ceiling != null) {
				p.sleeperScore = p.risk * p.ceiling;
			} else {
				p.sleeperScore = p.projectedPoints * 5;
			}
			if (p.risk != null && p.factor != null) {
				p.bustScore = p.risk / (p.factor * 5);
			} else {
				p.bustScore = 0f;
			}
			p.tier = d.tier;
			p.dropoff = d.dropoff;
			sublist.add(p);
		}
	}

	// Set the overall rankings
	if("Default Consensus Rankings (CR)".equals(rankingType)) {
		// Only the exact consensus label sorts by consensus; any other label, including VOR, sorts
		// by value.
		Collections.sort(sublist, SortComparators.consensusRankComparator());
	} else {
		Collections.sort(sublist, SortComparators.valueOverReplacementComparator());
	}

	// map is a LinkedHashMap refilled in sorted order, so its iteration order is the overall rank,
	// starting at 1.
	map.clear();


	   // Set tier rankings per position from top to bottom
	int rank = 0;
	int qbRank = 1;
	int lbRank = 1;
	int rbRank = 1;
	int wrRank = 1;
	int teRank = 1;
	int kRank = 1;
	int defRank = 1;
	int dlRank = 1;
	int dbRank = 1;
	// positionRank here is the 1-based rank within the position in the overall order. Only these exact
	// position strings get one ("K" and "DEF", not "PK" or "DST"); others keep their earlier tier.
	for (Player p : sublist) {
		rank++;
		p.rank = rank;
		p.ranked = "Value Over Replacement (VOR)".equals(rankingType);

		if ("QB".equals(p.position)) {
			p.positionRank = qbRank;
			qbRank++;
		} else if ("RB".equals(p.position)) {
			p.positionRank = rbRank;
			rbRank++;
		} else if ("WR".equals(p.position)) {
			p.positionRank = wrRank;
			wrRank++;
		} else if ("TE".equals(p.position)) {
			p.positionRank = teRank;
			teRank++;
		} else if ("K".equals(p.position)) {
			p.positionRank = kRank;
			kRank++;
		} else if ("DEF".equals(p.position)) {
			p.positionRank = defRank;
			defRank++;
		} else if ("DL".equals(p.position)) {
			p.positionRank = dlRank;
			dlRank++;
		} else if ("DB".equals(p.position)) {
			p.positionRank = dbRank;
			dbRank++;
		} else if ("LB".equals(p.position)) {
			p.positionRank = lbRank;
			lbRank++;
		}

		map.put("" + p.playerId, p);
	}

	// sort on best sleepers by position: going down the ranking, set the sleeper flag
	Collections.sort(sublist, SortComparators.sleepersComparator());
	for (Player p : sublist) {
		// Only include players with a ceiling above 80
		if (p.ceiling == null  || !(p.ceiling > 80)) {
			continue;
		}

		// Only flag players whose position rank is near the replacement level
		if ("QB".equals(p.position) && p.positionRank > settings.qbReplacementLevel * .8f && p.positionRank < settings.qbReplacementLevel * 1.3f) {
			p.sleeper = true;
		} else if ("RB".equals(p.position) && p.positionRank > settings.rbReplacementLevel * .8f && p.positionRank < settings.rbReplacementLevel * 1.3f) {
			p.sleeper = true;
		} else if ("WR".equals(p.position) && p.positionRank > settings.wrReplacementLevel * .8f && p.positionRank < settings.wrReplacementLevel * 1.3f) {
			p.sleeper = true;
		} else if ("TE".equals(p.position) && p.positionRank > settings.teReplacementLevel * .8f && p.positionRank < settings.teReplacementLevel * 1.3f) {
			p.sleeper = true;
		} else if ("K".equals(p.position) && p.positionRank > 8 && p.positionRank < 13) {
			p.sleeper = true;
		} else if ("DEF".equals(p.position) && p.positionRank > 8 && p.positionRank < 13) {
			p.sleeper = true;
		} else if ("DL".equals(p.position) && p.positionRank > settings.dlReplacementLevel * .8f && p.positionRank < settings.dlReplacementLevel * 1.3f) {
			p.sleeper = true;
		} else if ("DB".equals(p.position) && p.positionRank > settings.dbReplacementLevel * .8f && p.positionRank < settings.dbReplacementLevel * 1.3f) {
			p.sleeper = true;
		} else if ("LB".equals(p.position) && p.positionRank > settings.lbReplacementLevel * .8f && p.positionRank < settings.lbReplacementLevel * 1.3f) {
			p.sleeper = true;
		}
	}

	// Sort on busts by position: going down the ranking, set 2nd tier
	Collections.sort(sublist, SortComparators.bustsComparator());
	for (Player p : sublist) {
		// Only include players with a base value
		if (p.risk == null) {
			continue;
		}

		// Strictly between 0.5 and 0.8 times the setting: 10 gives tiers 6 and 7 here and sleeper
		// 9 to 12, so 8 gets neither flag. Kickers and defenses use 6 and 7.
		if ("QB".equals(p.position) && p.positionRank > settings.qbReplacementLevel*.5f && p.positionRank < settings.qbReplacementLevel*.8f) {
			p.bust = true;
		} else if ("RB".equals(p.position) && p.positionRank > settings.rbReplacementLevel*.5f && p.positionRank < settings.rbReplacementLevel*.8f) {
			p.bust = true;
		} else if ("WR".equals(p.position) && p.positionRank > settings.wrReplacementLevel*.5f && p.positionRank < settings.wrReplacementLevel*.8f) {
			p.bust = true;
		} else if ("TE".equals(p.position) && p.positionRank > settings.teReplacementLevel*.5f && p.positionRank < settings.teReplacementLevel*.8f) {
			p.bust = true;
		} else if ("K".equals(p.position) && p.positionRank > 5 && p.positionRank < 8) {
			p.bust = true;
		} else if ("DEF".equals(p.position) && p.positionRank > 5 && p.positionRank < 8) {
			p.bust = true;
		} else if ("DL".equals(p.position) && p.positionRank > settings.dlReplacementLevel * .5f && p.positionRank < settings.dlReplacementLevel * .8f) {
			p.bust = true;
		} else if ("DB".equals(p.position) && p.positionRank > settings.dbReplacementLevel * .5f && p.positionRank < settings.dbReplacementLevel * .8f) {
			p.bust = true;
		} else if ("LB".equals(p.position) && p.positionRank > settings.lbReplacementLevel * .5f && p.positionRank < settings.lbReplacementLevel * .8f) {
			p.bust = true;
		}
	}

	// Only the working list is emptied; the players stay reachable through map.
	sublist.clear();
}

	/**
	 * Sums setting-weighted terms for each non-null stat slot; a null slot adds nothing. Terms of
	 * double type narrow to float when added.
	 */
	public static float computeProjectedPoints(ItemInfo c, GameSettings settings, SparseArray percentileTable) {

		float points = 0f;

		if (c.offense != null) {
			OffenseStats offense = c.offense;

			// Divisors are used only when positive, so a zero setting never divides.
			if (settings.getPassYardsPerPoint() > 0f) {
				points += offense.passYards / settings.getPassYardsPerPoint();
			}
			points += offense.passTouchdowns * settings.passTdPoints;
			points += offense.completions * settings.completionPoints;
			if (settings.getRushingYardsPerPoint() > 0f) {
				points += offense.rushYards / settings.getRushingYardsPerPoint();
			}
			points += offense.rushTouchdowns * settings.getRushTdPoints();
			if (settings.getReceivingYardsPerPoint() > 0f) {
				points += offense.receivingYards / settings.getReceivingYardsPerPoint();
			}
			points += offense.receivingTouchdowns * settings.getReceivingTdPoints();
			points += offense.receptions * settings.getPointsPerReception();
			points += offense.rushAttempts * settings.rushAttemptPoints;

			points += offense.returnTouchdowns * settings.getReturnTdPoints();
			points += offense.twoPointConversions * settings.getTwoPointConversionPoints();
			points += offense.interceptionsThrown * settings.getInterceptionThrownPoints();

			points += offense.fumblesLost * settings.getFumbleLostPoints();
			points += offense.zeroWeight * settings.getZeroCount();

			// Each reward tier adds bonusWeight times its multiplier times 0.75, so weight 10
			// with bonusTier1 1 adds 10 * 1.25 * 0.75 = 9.375.
			if(settings.bonusTier1 > 0) {
				points += ((offense.bonusWeight * 1.25 * settings.bonusTier1))*.75;
			}
			if(settings.bonusTier2 > 0) {
				points += ((offense.bonusWeight * settings.bonusTier2))*.75;
			}
			if(settings.bonusTier3 > 0) {
				points += ((offense.bonusWeight * .75 * settings.bonusTier3))*.75;
			}
			if(settings.bonusTier4 > 0) {
				points += ((offense.bonusWeight * .50 * settings.bonusTier4))*.75;
			}
			// Either setting opens the block, but RB reads only rbBonusTier1 and others only qbWrTeBonusTier1;
			// the next two blocks split the same way at half and quarter strength.
			if(settings.qbWrTeBonusTier1 > 0 || settings.rbBonusTier1 > 0) {
				if(c.position.equals("RB")) {
					points += ((offense.touchdownWeight * settings.rbBonusTier1))*.75;
					points += ((offense.rbBonusWeight * settings.rbBonusTier1))*.75;
				} else {
					points += ((offense.touchdownWeight * settings.qbWrTeBonusTier1))*.75;
					points += ((offense.qbWrTeBonusWeight * settings.qbWrTeBonusTier1))*.75;
				}
			}
			if(settings.qbWrTeBonusTier2 > 0 || settings.rbBonusTier2 > 0) {
				if(c.position.equals("RB")) {
					points += ((offense.touchdownWeight * .50 * settings.rbBonusTier2))*.75;
					points += ((offense.rbBonusWeight * .50 * settings.rbBonusTier2))*.75;
				} else {
					points += ((offense.touchdownWeight * .50 * settings.qbWrTeBonusTier2))*.75;
					points += ((offense.qbWrTeBonusWeight * .50 * settings.qbWrTeBonusTier2))*.75;
				}
			}
			if(settings.qbWrTeBonusTier3 > 0 || settings.rbBonusTier3 > 0) {
				if(c.position.equals("RB")) {
					points += ((offense.touchdownWeight * .25 * settings.rbBonusTier3))*.75;
					points += ((offense.rbBonusWeight * .25 * settings.rbBonusTier3))*.75;
				} else {
					points += ((offense.touchdownWeight * .25 * settings.qbWrTeBonusTier3))*.75;
					points += ((offense.qbWrTeBonusWeight * .25 * settings.qbWrTeBonusTier3))*.75;
				}
			}
		}

		if (c.kicking != null) {
			KickingStats kick = c.kicking;

			points += kick.fieldGoals0To19 * settings.getFieldGoal0To19Points();
			points += kick.fieldGoals20To29 * settings.getFieldGoal20To29Points();
			points += kick.fieldGoals30To39 * settings.getFieldGoal30To39Points();
			points += kick.defaultFractionWeight * settings.getDefaultFraction();
			points += kick.fieldGoalsMissed * settings.getFieldGoalMissedPoints();
			points += kick.fieldGoals40To49 * settings.getFieldGoal40To49Points();
			points += kick.fieldGoals50Plus * settings.getFieldGoal50PlusPoints();
			points += kick.extraPointsMade * settings.getExtraPointPoints();
		}

		if (c.teamDefense != null) {
			PlayerPenalty def = c.teamDefense;
			points += def.interceptions * settings.getDefInterceptionPoints();
			points += def.fumbleRecoveries * settings.getDefFumbleRecoveryPoints();
			points += def.sacks * settings.getDefSackPoints();
			points += def.noneValueWeight * settings.getNoneValue();
			points += def.touchdowns * settings.getDefTouchdownPoints();


			// A positive total replaces the five tick terms below with a lookup by total / 16,
			// truncated.
			if (def.pointsAllowed > 0) {
				// Use the percentile table bucket when one exists for this total
				if (percentileTable.get((int)(def.pointsAllowed/16)) != null) {
					points += (Double)percentileTable.get((int)(def.pointsAllowed/16)) * 16;
				} else {
					points += (def.pointsAllowed / 16) * settings.getDefPointsAllowed35Plus();
				}
			} else {
				points += def.gamesAllowing7To13 * settings.getDefPointsAllowed7To13();
				points += def.gamesAllowing14To20 * settings.getDefPointsAllowed14To20();
				points += def.gamesAllowing21To27 * settings.getDefPointsAllowed21To27();
				points += def.gamesAllowing28To34 * settings.getDefPointsAllowed28To34();
				points += def.gamesAllowing35Plus * settings.getDefPointsAllowed35Plus();
			}
		}

		if (c.idp != null) {
			PlayerDefense defense = c.idp;
			points += defense.soloTackles * settings.idpSoloTacklePoints;
			points += defense.assistedTackles * settings.idpAssistedTacklePoints;
			points += defense.sacks * settings.idpSackPoints;
			points += defense.interceptions * settings.idpInterceptionPoints;
			points += defense.forcedFumbles * settings.idpForcedFumblePoints;
			points += defense.passesDefended * settings.idpPassDefendedPoints;
			points += defense.touchdowns * settings.idpTouchdownPoints;
		}

		return points;
	}

	/**
	 * Maps buckets 13 to 34 to values that step from getDefPointsAllowed7To13 through getDefPointsAllowed14To20 and
	 * getDefPointsAllowed21To27 to getDefPointsAllowed28To34, seven steps per segment.
	 */
	public static SparseArray buildPercentileTable(GameSettings settings) {

		SparseArray percentileTable = new SparseArray();

		// Seven evenly spaced steps between each pair of thresholds
		double step7To13 = Math.abs(settings.getDefPointsAllowed14To20() - settings.getDefPointsAllowed7To13())/7f;
		// Each step is the absolute gap over 7, subtracted per bucket: 7-13 at 10 and 14-20 at 3 give 10,
		// 9, down to 4 in buckets 13 to 19, then 3 at 20. The double casts keep every stored value
		// a Double for the cast on read.
		percentileTable.put(13, (double)settings.getDefPointsAllowed7To13());
		percentileTable.put(14, settings.getDefPointsAllowed7To13() - step7To13);
		percentileTable.put(15, settings.getDefPointsAllowed7To13() - (step7To13 * 2));
		percentileTable.put(16, settings.getDefPointsAllowed7To13() - (step7To13 * 3));
		percentileTable.put(17, settings.getDefPointsAllowed7To13() - (step7To13 * 4));
		percentileTable.put(18, settings.getDefPointsAllowed7To13() - (step7To13 * 5));
		percentileTable.put(19, settings.getDefPointsAllowed7To13() - (step7To13 * 6));

		double step14To20 = Math.abs(settings.getDefPointsAllowed21To27() - settings.getDefPointsAllowed14To20())/7f;
		percentileTable.put(20, (double)settings.getDefPointsAllowed14To20());
		percentileTable.put(21, settings.getDefPointsAllowed14To20() - step14To20);
		percentileTable.put(22, settings.getDefPointsAllowed14To20() - (step14To20 * 2));
		percentileTable.put(23, settings.getDefPointsAllowed14To20() - (step14To20 * 3));
		percentileTable.put(24, settings.getDefPointsAllowed14To20() - (step14To20 * 4));
		percentileTable.put(25, settings.getDefPointsAllowed14To20() - (step14To20 * 5));
		percentileTable.put(26, settings.getDefPointsAllowed14To20() - (step14To20 * 6));

		double step21To27 = Math.abs(settings.getDefPointsAllowed28To34() - settings.getDefPointsAllowed21To27())/7f;
		percentileTable.put(27, (double)settings.getDefPointsAllowed21To27());
		percentileTable.put(28, settings.getDefPointsAllowed21To27() - (step21To27));
		percentileTable.put(29, settings.getDefPointsAllowed21To27() - (step21To27 * 2));
		percentileTable.put(30, settings.getDefPointsAllowed21To27() - (step21To27 * 3));
		percentileTable.put(31, settings.getDefPointsAllowed21To27() - (step21To27 * 4));
		percentileTable.put(32, settings.getDefPointsAllowed21To27() - (step21To27 * 5));
		percentileTable.put(33, settings.getDefPointsAllowed21To27() - (step21To27 * 6));
		percentileTable.put(34, (double)settings.getDefPointsAllowed28To34());

		return percentileTable;
	}
}
