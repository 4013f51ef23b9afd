/*
 * Holds a fixed table of football teams keyed by abbreviation. Each is a Record with name,
 * location, division, bye week, two parsed colors and a schedule map from week number to
 * PlayerScore. All state lives in two static maps, teams and defenseRanks, which stay null until
 * getTeams or getTeam finds teams null and calls initTeams. initTeams fills teams, then
 * defenseRanks, then sends every matchup row through addMatchup, which calls addGame once per side
 * so both teams hold the game. getTeamColor reads a team's home color through getTeam and falls
 * back to a fixed color.
 */
package app.playerdata;

import ralvelio.model.PlayerScore;
import ralvelio.model.Record;

import android.graphics.Color;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every member is static and the class is abstract, so it is used through the class name and
 * cannot be instantiated directly. The maps use raw types, so values come back as Object and each
 * read casts them to Record or Integer.
 */
public abstract class NflSchedule {
    /**
     * Maps each abbreviation to its Record; the key given to put in initTeams is the same string
     * passed as the Record's abbreviation. As a LinkedHashMap it iterates in put order, which is
     * not sorted: LV comes before LAC, and FA comes last. It ends up with 33 entries; the capacity
     * of 32 given at creation is only a sizing hint, and the map grows as needed.
     */
    private static LinkedHashMap teams;
    /**
     * Gives each team the defense rank that addGame writes for its opponents. It is independent of
     * id: DEN is 1 here but has id 11. "FA" has no entry.
     */
    private static Map defenseRanks;

    /**
     * Stores one side of a game in the team's schedule map, keyed by the week number. The team
     * must already be in teams, or record.schedule throws NullPointerException. week must parse as
     * a decimal int, or Integer.parseInt throws NumberFormatException. A team gets at most one
     * entry per week, so a second game in the same week replaces the first.
     */
    private static void addGame(String week, String date, String team, String opponent, String time, boolean away, String network) {
        // The raw map returns Object, hence the cast. An abbreviation not in teams yields null
        // here, and the failure shows up on the next statement rather than at this lookup.
        Record record = (Record)teams.get(team);
        // The map is created only when a team gets its first game. A team that never appears in a
        // matchup keeps schedule == null.
        if (record.schedule == null) {
            // The schedule is a plain HashMap, so iterating it does not give weeks in order; a
            // reader that needs week order has to sort the keys or look weeks up one by one. The
            // 17 is only an initial capacity, not a limit on entries.
            record.schedule = new HashMap(17);
        }
        // A new PlayerScore is made for each side, so the two entries for one game are separate
        // objects, and changing one leaves the other as it was.
        PlayerScore ps = new PlayerScore();
        // For the row with DAL away at PHI, DAL's entry gets "@PHI" and PHI's entry gets "DAL".
        // The prefix goes only into this string; the rank lookup below uses the bare opponent key,
        // so "@" never affects the rank.
        ps.opponent = (away ? "@" : "") + opponent;
        // Date, kickoff time and network are carried as the raw strings given.
        ps.date = date;
        ps.time = time;
        ps.network = network;
        // The opponent's defense rank comes from defenseRanks, not from the opponent's id. For DAL at
        // PHI, DAL's entry gets rank 6 while PHI's id is 18. An opponent missing from
        // defenseRanks yields null here.
        ps.defenseRank = (Integer)defenseRanks.get(opponent);
        // The week string becomes an Integer key, so "10" follows "9" when keys are compared as
        // numbers, and "01" would land on the same key as "1". The key comes only from week, never
        // from date, so a game dated in a new calendar year still goes under the week its row
        // names.
        record.schedule.put(Integer.parseInt(week), ps);
    }

    // Adds the game to both teams' schedules; the first team's entry is marked with "@".
    private static void addMatchup(String gameId, String week, String date, String awayTeam, String homeTeam, String time, String network) {
        // The away side is written before the home side. If the home abbreviation is unknown,
        // addGame throws on the second call after the away team's entry is already stored. If both
        // arguments name the same team, the home entry overwrites the away one for that week.
        NflSchedule.addGame(week, date, awayTeam, homeTeam, time, true, network);
        NflSchedule.addGame(week, date, homeTeam, awayTeam, time, false, network);
    }

    /**
     * Builds one team's Record from its row; schedule is left untouched here and is set by addGame
     * when the team's first game is added. Color.parseColor accepts "#RRGGBB" and "#AARRGGBB"; any
     * other form throws IllegalArgumentException, which would stop initTeams part way.
     */
    private static Record createTeam(String abbreviation, int id, String name, String location, int byeWeek, String division, String homeColor, String awayColor) {
        Record record = new Record();
        record.abbreviation = abbreviation;
        record.name = name;
        // Lookups in this class go by abbreviation, never by id.
        record.id = id;
        record.location = location;
        record.byeWeek = byeWeek;
        record.division = division;
        // A six-digit color gets full alpha, so "#00338D" becomes 0xFF00338D. An eight-digit one
        // such as "#FF9B2743" takes its first pair as alpha, here FF, so it is opaque as well.
        record.homeColor = Color.parseColor(homeColor);
        // The home color is what getTeamColor returns.
        record.awayColor = Color.parseColor(awayColor);
        return record;
    }

    /**
     * Returns the live map held in teams, not a copy. A caller that puts or removes entries
     * changes what getTeam sees until initTeams replaces the map.
     */
    public static LinkedHashMap getTeams() {
        // The first call to either getter builds all data. teams is assigned at the top of
        // initTeams before it is filled, so if a later step throws, this check finds a non-null,
        // partly built map and does not rebuild it.
        if (teams == null) {
            NflSchedule.initTeams();
        }
        return teams;
    }

    /**
     * Returns a packed ARGB int as produced by Color.parseColor. For "DEN" it is the parsed
     * "#002244". "FA" is a real key, so it gets FA's own home color, not the fallback.
     */
    public static int getTeamColor(String abbreviation) {
        // Used when the abbreviation is null or unknown; it is parsed again on every such call,
        // giving 0xFF222222.
        final String fallbackHex = "#222222";

        // The null check returns the fallback before any map work. A lookup that finds nothing,
        // such as "XYZ" or lowercase "den", also reaches the fallback.
        if (abbreviation != null) {
            Record team = NflSchedule.getTeam(abbreviation);
            if (team != null) {
                // This is the home color regardless of which side the team plays on in any game.
                return team.homeColor;
            }
        }

        return Color.parseColor(fallbackHex);
    }

    /**
     * Looks up by exact, case-sensitive key and returns null for anything initTeams did not put.
     * The Record returned is the stored one, so changes to its fields are seen by every later
     * caller.
     */
    public static Record getTeam(String team) {
        if (teams == null) {
            NflSchedule.initTeams();
        }
        // For "FA" this returns a Record whose schedule is null, so callers reading schedule must
        // handle that case.
        return (Record)teams.get(team);
    }

    /**
     * Rebuilds everything from scratch. Each call assigns new teams and defenseRanks maps and new
     * Record objects, so a map obtained from an earlier getTeams keeps the old data. Both maps
     * must be filled before the first addMatchup: addGame reads the team's Record from teams and
     * the opponent's number from defenseRanks.
     */
    public static void initTeams() {
        // The field holds the empty map first and is filled afterwards; anything reading teams
        // during this method sees only the teams put so far.
        teams = new LinkedHashMap(32);
        // Each row passes abbreviation, id, name, location, bye week, division, home color and
        // away color, in that order. The key given to put and the first argument must match, or a
        // team would be found under one string but report another as its abbreviation.
        teams.put("ARI", createTeam("ARI", 19, "Arizona Cardinals", "Arizona", 8, "NFC West", "#FF9B2743", "#FF000000"));
        // byeWeek is stored as given and is not derived from the matchups below. ATL has 5, and no
        // week-5 row names ATL, so ATL's schedule has no key 5; the same holds for CHI, GB and
        // PIT.
        teams.put("ATL", createTeam("ATL", 26, "Atlanta Falcons", "Atlanta", 5, "NFC South", "#FFBD0D18", "#D3A205"));
        teams.put("BAL", createTeam("BAL", 31, "Baltimore Ravens", "Baltimore", 7, "AFC North", "#280353", "#000000"));
        teams.put("BUF", createTeam("BUF", 1, "Buffalo Bills", "Buffalo", 7, "AFC East", "#00338D", "#C60C30"));
        teams.put("CAR", createTeam("CAR", 27, "Carolina Panthers", "Carolina", 14, "NFC South", "#0088CE", "#D3A205"));
        teams.put("CHI", createTeam("CHI", 21, "Chicago Bears", "Chicago", 5, "NFC North", "#03202F", "#DD4814"));
        teams.put("CIN", createTeam("CIN", 6, "Cincinnati Bengals", "Cincinnati", 10, "AFC North", "#FB4F14", "#000000"));
        teams.put("CLE", createTeam("CLE", 7, "Cleveland Browns", "Cleveland", 9, "AFC North", "#26201E", "#FE3C00"));
        teams.put("DAL", createTeam("DAL", 16, "Dallas Cowboys", "Dallas", 10, "NFC East", "#0D254C", "#C5CED6"));
        teams.put("DEN", createTeam("DEN", 11, "Denver Broncos", "Denver", 12, "AFC West", "#002244", "#FB4F14"));
        teams.put("DET", createTeam("DET", 22, "Detroit Lions", "Detroit", 8, "NFC North", "#006DB0", "#C5C7CF"));
        teams.put("GB", createTeam("GB", 23, "Green Bay Packers", "Green Bay", 5, "NFC North", "#203731", "#FFB612"));
        teams.put("HOU", createTeam("HOU", 32, "Houston Texans", "Houston", 6, "AFC South", "#02253A", "#B31B34"));
        teams.put("IND", createTeam("IND", 2, "Indianapolis Colts", "Indianapolis", 11, "AFC South", "#003B7B", "#FFFFFF"));
        // Matchup rows must use exactly "JAC", the key here. Any other spelling would find no
        // Record in addGame and stop initTeams.
        teams.put("JAC", createTeam("JAC", 9, "Jacksonville Jaguars", "Jacksonville", 8, "AFC South", "#006778", "#9F792C"));
        teams.put("KC", createTeam("KC", 12, "Kansas City Chiefs", "Kansas City", 10, "AFC West", "#B20032", "#F2C800"));
        teams.put("LV", createTeam("LV", 13, "Las Vegas Raiders", "Las Vegas", 8, "AFC West", "#000000", "#A5ACAF"));
        // location is free text: here it is "LA Chargers", which sets this team apart from LAR's
        // "LA Rams".
        teams.put("LAC", createTeam("LAC", 14, "Los Angeles Chargers", "LA Chargers", 12, "AFC West", "#0C2340", "#FFB81C"));
        teams.put("LAR", createTeam("LAR", 28, "Los Angeles Rams", "LA Rams", 8, "NFC West", "#13264B", "#C9AF74"));
        teams.put("MIA", createTeam("MIA", 3, "Miami Dolphins", "Miami", 12, "AFC East", "#008D97", "#F5811F"));
        teams.put("MIN", createTeam("MIN", 24, "Minnesota Vikings", "Minnesota", 6, "NFC North", "#3B0160", "#F0BF00"));
        teams.put("NE", createTeam("NE", 4, "New England Patriots", "New England", 14, "AFC East", "#0D254C", "#C80815"));
        teams.put("NO", createTeam("NO", 29, "New Orleans Saints", "New Orleans", 11, "NFC South", "#D2B887", "#D3A205"));
        teams.put("NYG", createTeam("NYG", 17, "New York Giants", "NY Giants", 14, "NFC East", "#192F6B", "#CA001A"));
        teams.put("NYJ", createTeam("NYJ", 5, "New York Jets", "NY Jets", 9, "AFC East", "#0C371D", "#FFFFFF"));
        teams.put("PHI", createTeam("PHI", 18, "Philadelphia Eagles", "Philadelphia", 9, "NFC East", "#003B48", "#D3A205"));
        teams.put("PIT", createTeam("PIT", 10, "Pittsburgh Steelers", "Pittsburgh", 5, "AFC North", "#FFB612", "#000000"));
        teams.put("SF", createTeam("SF", 30, "San Francisco 49ers", "San Francisco", 14, "NFC West", "#AF1E2C", "#E6BE8A"));
        teams.put("SEA", createTeam("SEA", 15, "Seattle Seahawks", "Seattle", 8, "NFC West", "#002244", "#69BE28"));
        teams.put("TB", createTeam("TB", 25, "Tampa Bay Buccaneers", "Tampa Bay", 9, "NFC South", "#D60A0B", "#89765F"));
        teams.put("TEN", createTeam("TEN", 8, "Tennessee Titans", "Tennessee", 10, "AFC South", "#648FCC", "#0D254C"));
        teams.put("WAS", createTeam("WAS", 20, "Washington Commanders", "Washington", 12, "NFC East", "#773141", "#FFB612"));
        // "FA" has id 0, bye week 0 and an empty division. It is in no matchup, so its schedule
        // stays null, and it is absent from defenseRanks.
        teams.put("FA", createTeam("FA", 0, "Free Agent", "Free Agent", 0, "", "#194C7F", "#42A5F5"));
        // Rebuilt after teams so both are fresh before the first matchup. Each of the 32 teams
        // other than FA gets exactly one rank, and the ranks run from 1 to 32 with none repeated.
        // The values are autoboxed Integers, matching the cast in addGame.
        defenseRanks = new HashMap(32);
        // The ranks are put in rank order, but HashMap lookups do not depend on put order, so
        // reordering these lines changes nothing.
        defenseRanks.put("DEN", 1);
        defenseRanks.put("BAL", 2);
        defenseRanks.put("BUF", 3);
        defenseRanks.put("HOU", 4);
        defenseRanks.put("PIT", 5);
        defenseRanks.put("PHI", 6);
        defenseRanks.put("GB", 7);
        defenseRanks.put("MIN", 8);
        defenseRanks.put("SEA", 9);
        defenseRanks.put("DET", 10);
        defenseRanks.put("NYJ", 11);
        defenseRanks.put("KC", 12);
        defenseRanks.put("NE", 13);
        defenseRanks.put("SF", 14);
        defenseRanks.put("TB", 15);
        defenseRanks.put("LAR", 16);
        defenseRanks.put("DAL", 17);
        defenseRanks.put("IND", 18);
        defenseRanks.put("NYG", 19);
        defenseRanks.put("LAC", 20);
        defenseRanks.put("CLE", 21);
        defenseRanks.put("CHI", 22);
        defenseRanks.put("ARI", 23);
        defenseRanks.put("MIA", 24);
        defenseRanks.put("WAS", 25);
        defenseRanks.put("ATL", 26);
        defenseRanks.put("JAC", 27);
        defenseRanks.put("NO", 28);
        defenseRanks.put("LV", 29);
        defenseRanks.put("CAR", 30);
        defenseRanks.put("TEN", 31);
        // CIN holds 32, the highest number, so any team facing CIN gets defenseRank 32 for that
        // week; JAC's week-2 entry is one example.
        defenseRanks.put("CIN", 32);
        // Each row gives the week as a string, the date, the away team, the home team, a 24-hour
        // kickoff time and the network. Every abbreviation used must be a key in both teams and
        // defenseRanks. Weeks in which a team has no row leave no entry for that week in its
        // schedule.
        NflSchedule.addMatchup("1347", "1", "2025-09-04", "DAL", "PHI", "20:20:00", "NBC");
        // Kickoff times here are eight-character HH:MM:SS strings with leading zeros, so comparing
        // them as text puts them in clock order.
        NflSchedule.addMatchup("1348", "1", "2025-09-05", "KC", "LAC", "20:00:00", "YouTube");
        // Dates are "yyyy-MM-dd" text and are never parsed, so a malformed date would be stored
        // without complaint.
        NflSchedule.addMatchup("1349", "1", "2025-09-07", "TB", "ATL", "13:00:00", "FOX");
        NflSchedule.addMatchup("1350", "1", "2025-09-07", "CIN", "CLE", "13:00:00", "FOX");
        NflSchedule.addMatchup("1351", "1", "2025-09-07", "MIA", "IND", "13:00:00", "CBS");
        NflSchedule.addMatchup("1352", "1", "2025-09-07", "CAR", "JAC", "13:00:00", "FOX");
        NflSchedule.addMatchup("1353", "1", "2025-09-07", "LV", "NE", "13:00:00", "CBS");
        NflSchedule.addMatchup("1354", "1", "2025-09-07", "ARI", "NO", "13:00:00", "CBS");
        NflSchedule.addMatchup("1355", "1", "2025-09-07", "PIT", "NYJ", "13:00:00", "CBS");
        NflSchedule.addMatchup("1356", "1", "2025-09-07", "NYG", "WAS", "13:00:00", "FOX");
        NflSchedule.addMatchup("1357", "1", "2025-09-07", "TEN", "DEN", "16:05:00", "FOX");
        NflSchedule.addMatchup("1358", "1", "2025-09-07", "SF", "SEA", "16:05:00", "FOX");
        NflSchedule.addMatchup("1359", "1", "2025-09-07", "DET", "GB", "16:25:00", "CBS");
        NflSchedule.addMatchup("1360", "1", "2025-09-07", "HOU", "LAR", "16:25:00", "CBS");
        NflSchedule.addMatchup("1361", "1", "2025-09-07", "BAL", "BUF", "20:20:00", "NBC");
        NflSchedule.addMatchup("1362", "1", "2025-09-08", "MIN", "CHI", "20:15:00", "ABC");
        // Network names are kept exactly, case and spaces included, so "PRIME VIDEO" and "ESPN+"
        // reach readers unchanged.
        NflSchedule.addMatchup("1363", "2", "2025-09-11", "WAS", "GB", "20:15:00", "PRIME VIDEO");
        // CLE's week-2 entry reads "@BAL" with rank 2, while BAL's reads "CLE" with rank 21.
        NflSchedule.addMatchup("1364", "2", "2025-09-14", "CLE", "BAL", "13:00:00", "CBS");
        NflSchedule.addMatchup("1365", "2", "2025-09-14", "JAC", "CIN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1366", "2", "2025-09-14", "NYG", "DAL", "13:00:00", "FOX");
        NflSchedule.addMatchup("1367", "2", "2025-09-14", "CHI", "DET", "13:00:00", "FOX");
        NflSchedule.addMatchup("1368", "2", "2025-09-14", "NE", "MIA", "13:00:00", "CBS");
        NflSchedule.addMatchup("1369", "2", "2025-09-14", "SF", "NO", "13:00:00", "FOX");
        NflSchedule.addMatchup("1370", "2", "2025-09-14", "BUF", "NYJ", "13:00:00", "CBS");
        NflSchedule.addMatchup("1371", "2", "2025-09-14", "SEA", "PIT", "13:00:00", "FOX");
        NflSchedule.addMatchup("1372", "2", "2025-09-14", "LAR", "TEN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1373", "2", "2025-09-14", "CAR", "ARI", "16:05:00", "CBS");
        NflSchedule.addMatchup("1374", "2", "2025-09-14", "DEN", "IND", "16:05:00", "CBS");
        NflSchedule.addMatchup("1375", "2", "2025-09-14", "PHI", "KC", "16:25:00", "FOX");
        NflSchedule.addMatchup("1376", "2", "2025-09-14", "ATL", "MIN", "20:20:00", "NBC");
        NflSchedule.addMatchup("1377", "2", "2025-09-15", "TB", "HOU", "19:00:00", "ABC");
        NflSchedule.addMatchup("1378", "2", "2025-09-15", "LAC", "LV", "22:00:00", "ESPN");
        NflSchedule.addMatchup("1379", "3", "2025-09-18", "MIA", "BUF", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1380", "3", "2025-09-21", "ATL", "CAR", "13:00:00", "FOX");
        NflSchedule.addMatchup("1381", "3", "2025-09-21", "GB", "CLE", "13:00:00", "FOX");
        NflSchedule.addMatchup("1382", "3", "2025-09-21", "HOU", "JAC", "13:00:00", "CBS");
        NflSchedule.addMatchup("1383", "3", "2025-09-21", "CIN", "MIN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1384", "3", "2025-09-21", "PIT", "NE", "13:00:00", "CBS");
        NflSchedule.addMatchup("1385", "3", "2025-09-21", "LAR", "PHI", "13:00:00", "FOX");
        NflSchedule.addMatchup("1386", "3", "2025-09-21", "NYJ", "TB", "13:00:00", "FOX");
        NflSchedule.addMatchup("1387", "3", "2025-09-21", "IND", "TEN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1388", "3", "2025-09-21", "LV", "WAS", "13:00:00", "FOX");
        NflSchedule.addMatchup("1389", "3", "2025-09-21", "DEN", "LAC", "16:05:00", "CBS");
        NflSchedule.addMatchup("1390", "3", "2025-09-21", "NO", "SEA", "16:05:00", "CBS");
        NflSchedule.addMatchup("1391", "3", "2025-09-21", "DAL", "CHI", "16:25:00", "FOX");
        NflSchedule.addMatchup("1392", "3", "2025-09-21", "ARI", "SF", "16:25:00", "FOX");
        NflSchedule.addMatchup("1393", "3", "2025-09-21", "KC", "NYG", "20:20:00", "NBC");
        NflSchedule.addMatchup("1394", "3", "2025-09-22", "DET", "BAL", "20:15:00", "ABC");
        NflSchedule.addMatchup("1395", "4", "2025-09-25", "SEA", "ARI", "20:15:00", "PRIME VIDEO");
        // A morning time such as "09:30:00" keeps its leading zero, which preserves the fixed
        // width that text comparison relies on.
        NflSchedule.addMatchup("1396", "4", "2025-09-28", "MIN", "PIT", "09:30:00", "NFL NET");
        NflSchedule.addMatchup("1397", "4", "2025-09-28", "WAS", "ATL", "13:00:00", "CBS");
        NflSchedule.addMatchup("1398", "4", "2025-09-28", "NO", "BUF", "13:00:00", "CBS");
        NflSchedule.addMatchup("1399", "4", "2025-09-28", "CLE", "DET", "13:00:00", "FOX");
        NflSchedule.addMatchup("1400", "4", "2025-09-28", "TEN", "HOU", "13:00:00", "CBS");
        NflSchedule.addMatchup("1401", "4", "2025-09-28", "CAR", "NE", "13:00:00", "FOX");
        NflSchedule.addMatchup("1402", "4", "2025-09-28", "LAC", "NYG", "13:00:00", "CBS");
        NflSchedule.addMatchup("1403", "4", "2025-09-28", "PHI", "TB", "13:00:00", "FOX");
        NflSchedule.addMatchup("1404", "4", "2025-09-28", "IND", "LAR", "16:05:00", "FOX");
        NflSchedule.addMatchup("1405", "4", "2025-09-28", "JAC", "SF", "16:05:00", "FOX");
        NflSchedule.addMatchup("1406", "4", "2025-09-28", "BAL", "KC", "16:25:00", "CBS");
        NflSchedule.addMatchup("1407", "4", "2025-09-28", "CHI", "LV", "16:25:00", "CBS");
        NflSchedule.addMatchup("1408", "4", "2025-09-28", "GB", "DAL", "20:20:00", "NBC");
        NflSchedule.addMatchup("1409", "4", "2025-09-29", "NYJ", "MIA", "19:15:00", "ESPN");
        NflSchedule.addMatchup("1410", "4", "2025-09-29", "CIN", "DEN", "20:15:00", "ABC");
        NflSchedule.addMatchup("1411", "5", "2025-10-02", "SF", "LAR", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1412", "5", "2025-10-05", "MIN", "CLE", "09:30:00", "NFL NET");
        NflSchedule.addMatchup("1413", "5", "2025-10-05", "HOU", "BAL", "13:00:00", "CBS");
        NflSchedule.addMatchup("1414", "5", "2025-10-05", "MIA", "CAR", "13:00:00", "FOX");
        NflSchedule.addMatchup("1415", "5", "2025-10-05", "LV", "IND", "13:00:00", "FOX");
        NflSchedule.addMatchup("1416", "5", "2025-10-05", "NYG", "NO", "13:00:00", "CBS");
        NflSchedule.addMatchup("1417", "5", "2025-10-05", "DAL", "NYJ", "13:00:00", "FOX");
        NflSchedule.addMatchup("1418", "5", "2025-10-05", "DEN", "PHI", "13:00:00", "CBS");
        NflSchedule.addMatchup("1419", "5", "2025-10-05", "TEN", "ARI", "16:05:00", "CBS");
        NflSchedule.addMatchup("1420", "5", "2025-10-05", "TB", "SEA", "16:05:00", "CBS");
        NflSchedule.addMatchup("1421", "5", "2025-10-05", "DET", "CIN", "16:25:00", "FOX");
        NflSchedule.addMatchup("1422", "5", "2025-10-05", "WAS", "LAC", "16:25:00", "FOX");
        NflSchedule.addMatchup("1423", "5", "2025-10-05", "NE", "BUF", "20:20:00", "NBC");
        NflSchedule.addMatchup("1424", "5", "2025-10-06", "KC", "JAC", "20:15:00", "ABC");
        NflSchedule.addMatchup("1425", "6", "2025-10-09", "PHI", "NYG", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1426", "6", "2025-10-12", "DEN", "NYJ", "09:30:00", "NFL NET");
        NflSchedule.addMatchup("1427", "6", "2025-10-12", "LAR", "BAL", "13:00:00", "FOX");
        NflSchedule.addMatchup("1428", "6", "2025-10-12", "DAL", "CAR", "13:00:00", "FOX");
        NflSchedule.addMatchup("1429", "6", "2025-10-12", "ARI", "IND", "13:00:00", "FOX");
        NflSchedule.addMatchup("1430", "6", "2025-10-12", "SEA", "JAC", "13:00:00", "FOX");
        NflSchedule.addMatchup("1431", "6", "2025-10-12", "LAC", "MIA", "13:00:00", "CBS");
        NflSchedule.addMatchup("1432", "6", "2025-10-12", "CLE", "PIT", "13:00:00", "CBS");
        NflSchedule.addMatchup("1433", "6", "2025-10-12", "SF", "TB", "13:00:00", "CBS");
        NflSchedule.addMatchup("1434", "6", "2025-10-12", "TEN", "LV", "16:05:00", "FOX");
        NflSchedule.addMatchup("1435", "6", "2025-10-12", "CIN", "GB", "16:25:00", "CBS");
        NflSchedule.addMatchup("1436", "6", "2025-10-12", "NE", "NO", "16:25:00", "CBS");
        NflSchedule.addMatchup("1437", "6", "2025-10-12", "DET", "KC", "20:20:00", "NBC");
        NflSchedule.addMatchup("1438", "6", "2025-10-13", "BUF", "ATL", "19:15:00", "ESPN");
        NflSchedule.addMatchup("1439", "6", "2025-10-13", "CHI", "WAS", "20:15:00", "ABC");
        NflSchedule.addMatchup("1440", "7", "2025-10-16", "PIT", "CIN", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1441", "7", "2025-10-19", "LAR", "JAC", "09:30:00", "NFL NET");
        NflSchedule.addMatchup("1442", "7", "2025-10-19", "NO", "CHI", "13:00:00", "FOX");
        NflSchedule.addMatchup("1443", "7", "2025-10-19", "MIA", "CLE", "13:00:00", "CBS");
        NflSchedule.addMatchup("1444", "7", "2025-10-19", "LV", "KC", "13:00:00", "CBS");
        NflSchedule.addMatchup("1445", "7", "2025-10-19", "PHI", "MIN", "13:00:00", "FOX");
        NflSchedule.addMatchup("1446", "7", "2025-10-19", "CAR", "NYJ", "13:00:00", "FOX");
        NflSchedule.addMatchup("1447", "7", "2025-10-19", "NE", "TEN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1448", "7", "2025-10-19", "NYG", "DEN", "16:05:00", "CBS");
        NflSchedule.addMatchup("1449", "7", "2025-10-19", "IND", "LAC", "16:05:00", "CBS");
        NflSchedule.addMatchup("1450", "7", "2025-10-19", "GB", "ARI", "16:25:00", "FOX");
        NflSchedule.addMatchup("1451", "7", "2025-10-19", "WAS", "DAL", "16:25:00", "FOX");
        NflSchedule.addMatchup("1452", "7", "2025-10-19", "ATL", "SF", "20:20:00", "NBC");
        NflSchedule.addMatchup("1453", "7", "2025-10-20", "TB", "DET", "19:00:00", "ABC");
        NflSchedule.addMatchup("1454", "7", "2025-10-20", "HOU", "SEA", "22:00:00", "ESPN+");
        NflSchedule.addMatchup("1455", "8", "2025-10-23", "MIN", "LAC", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1456", "8", "2025-10-26", "MIA", "ATL", "13:00:00", "CBS");
        NflSchedule.addMatchup("1457", "8", "2025-10-26", "CHI", "BAL", "13:00:00", "CBS");
        NflSchedule.addMatchup("1458", "8", "2025-10-26", "BUF", "CAR", "13:00:00", "FOX");
        NflSchedule.addMatchup("1459", "8", "2025-10-26", "NYJ", "CIN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1460", "8", "2025-10-26", "SF", "HOU", "13:00:00", "FOX");
        NflSchedule.addMatchup("1461", "8", "2025-10-26", "CLE", "NE", "13:00:00", "FOX");
        NflSchedule.addMatchup("1462", "8", "2025-10-26", "NYG", "PHI", "13:00:00", "FOX");
        NflSchedule.addMatchup("1463", "8", "2025-10-26", "TB", "NO", "16:05:00", "FOX");
        NflSchedule.addMatchup("1464", "8", "2025-10-26", "DAL", "DEN", "16:25:00", "CBS");
        NflSchedule.addMatchup("1465", "8", "2025-10-26", "TEN", "IND", "16:25:00", "CBS");
        NflSchedule.addMatchup("1466", "8", "2025-10-26", "GB", "PIT", "20:20:00", "NBC");
        NflSchedule.addMatchup("1467", "8", "2025-10-27", "WAS", "KC", "20:15:00", "ABC");
        // BAL's week-9 entry reads "@MIA" with rank 24, and MIA's reads "BAL" with rank 2.
        NflSchedule.addMatchup("1468", "9", "2025-10-30", "BAL", "MIA", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1469", "9", "2025-11-02", "CHI", "CIN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1470", "9", "2025-11-02", "MIN", "DET", "13:00:00", "FOX");
        NflSchedule.addMatchup("1471", "9", "2025-11-02", "CAR", "GB", "13:00:00", "FOX");
        NflSchedule.addMatchup("1472", "9", "2025-11-02", "DEN", "HOU", "13:00:00", "FOX");
        NflSchedule.addMatchup("1473", "9", "2025-11-02", "ATL", "NE", "13:00:00", "CBS");
        NflSchedule.addMatchup("1474", "9", "2025-11-02", "SF", "NYG", "13:00:00", "CBS");
        NflSchedule.addMatchup("1475", "9", "2025-11-02", "IND", "PIT", "13:00:00", "CBS");
        NflSchedule.addMatchup("1476", "9", "2025-11-02", "LAC", "TEN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1477", "9", "2025-11-02", "NO", "LAR", "16:05:00", "FOX");
        NflSchedule.addMatchup("1478", "9", "2025-11-02", "JAC", "LV", "16:05:00", "FOX");
        NflSchedule.addMatchup("1479", "9", "2025-11-02", "KC", "BUF", "16:25:00", "CBS");
        NflSchedule.addMatchup("1480", "9", "2025-11-02", "SEA", "WAS", "20:20:00", "NBC");
        NflSchedule.addMatchup("1481", "9", "2025-11-03", "ARI", "DAL", "20:15:00", "ABC");
        // Week "10" parses to 10. As text it would sort before "2", but as an Integer key it
        // follows 9.
        NflSchedule.addMatchup("1482", "10", "2025-11-06", "LV", "DEN", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1483", "10", "2025-11-09", "ATL", "IND", "09:30:00", "NFL NET");
        NflSchedule.addMatchup("1484", "10", "2025-11-09", "NO", "CAR", "13:00:00", "FOX");
        NflSchedule.addMatchup("1485", "10", "2025-11-09", "NYG", "CHI", "13:00:00", "FOX");
        NflSchedule.addMatchup("1486", "10", "2025-11-09", "JAC", "HOU", "13:00:00", "CBS");
        NflSchedule.addMatchup("1487", "10", "2025-11-09", "BUF", "MIA", "13:00:00", "CBS");
        NflSchedule.addMatchup("1488", "10", "2025-11-09", "BAL", "MIN", "13:00:00", "FOX");
        NflSchedule.addMatchup("1489", "10", "2025-11-09", "CLE", "NYJ", "13:00:00", "CBS");
        NflSchedule.addMatchup("1490", "10", "2025-11-09", "NE", "TB", "13:00:00", "CBS");
        NflSchedule.addMatchup("1491", "10", "2025-11-09", "ARI", "SEA", "16:05:00", "CBS");
        NflSchedule.addMatchup("1492", "10", "2025-11-09", "LAR", "SF", "16:25:00", "FOX");
        NflSchedule.addMatchup("1493", "10", "2025-11-09", "DET", "WAS", "16:25:00", "FOX");
        NflSchedule.addMatchup("1494", "10", "2025-11-09", "PIT", "LAC", "20:20:00", "NBC");
        NflSchedule.addMatchup("1495", "10", "2025-11-10", "PHI", "GB", "20:15:00", "ABC");
        NflSchedule.addMatchup("1496", "11", "2025-11-13", "NYJ", "NE", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1497", "11", "2025-11-16", "WAS", "MIA", "09:30:00", "NFL NET");
        NflSchedule.addMatchup("1498", "11", "2025-11-16", "CAR", "ATL", "13:00:00", "FOX");
        NflSchedule.addMatchup("1499", "11", "2025-11-16", "TB", "BUF", "13:00:00", "CBS");
        NflSchedule.addMatchup("1500", "11", "2025-11-16", "LAC", "JAC", "13:00:00", "CBS");
        NflSchedule.addMatchup("1501", "11", "2025-11-16", "CHI", "MIN", "13:00:00", "FOX");
        NflSchedule.addMatchup("1502", "11", "2025-11-16", "GB", "NYG", "13:00:00", "FOX");
        NflSchedule.addMatchup("1503", "11", "2025-11-16", "CIN", "PIT", "13:00:00", "CBS");
        NflSchedule.addMatchup("1504", "11", "2025-11-16", "HOU", "TEN", "13:00:00", "FOX");
        NflSchedule.addMatchup("1505", "11", "2025-11-16", "SF", "ARI", "16:05:00", "FOX");
        NflSchedule.addMatchup("1506", "11", "2025-11-16", "SEA", "LAR", "16:05:00", "FOX");
        NflSchedule.addMatchup("1507", "11", "2025-11-16", "BAL", "CLE", "16:25:00", "CBS");
        NflSchedule.addMatchup("1508", "11", "2025-11-16", "KC", "DEN", "16:25:00", "CBS");
        NflSchedule.addMatchup("1509", "11", "2025-11-16", "DET", "PHI", "20:20:00", "NBC");
        NflSchedule.addMatchup("1510", "11", "2025-11-17", "DAL", "LV", "20:15:00", "ABC");
        NflSchedule.addMatchup("1511", "12", "2025-11-20", "BUF", "HOU", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1512", "12", "2025-11-23", "NYJ", "BAL", "13:00:00", "CBS");
        NflSchedule.addMatchup("1513", "12", "2025-11-23", "PIT", "CHI", "13:00:00", "CBS");
        NflSchedule.addMatchup("1514", "12", "2025-11-23", "NE", "CIN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1515", "12", "2025-11-23", "NYG", "DET", "13:00:00", "FOX");
        NflSchedule.addMatchup("1516", "12", "2025-11-23", "MIN", "GB", "13:00:00", "FOX");
        NflSchedule.addMatchup("1517", "12", "2025-11-23", "IND", "KC", "13:00:00", "CBS");
        NflSchedule.addMatchup("1518", "12", "2025-11-23", "SEA", "TEN", "13:00:00", "FOX");
        NflSchedule.addMatchup("1519", "12", "2025-11-23", "JAC", "ARI", "16:05:00", "CBS");
        NflSchedule.addMatchup("1520", "12", "2025-11-23", "CLE", "LV", "16:05:00", "CBS");
        NflSchedule.addMatchup("1521", "12", "2025-11-23", "PHI", "DAL", "16:25:00", "FOX");
        NflSchedule.addMatchup("1522", "12", "2025-11-23", "ATL", "NO", "16:25:00", "FOX");
        NflSchedule.addMatchup("1523", "12", "2025-11-23", "TB", "LAR", "20:20:00", "NBC");
        NflSchedule.addMatchup("1524", "12", "2025-11-24", "CAR", "SF", "20:15:00", "ESPN");
        // Games in one week can fall on several dates, here from 2025-11-27 to 2025-12-01. All of
        // them go under key 13 because only the week string decides the key.
        NflSchedule.addMatchup("1525", "13", "2025-11-27", "GB", "DET", "13:00:00", "FOX");
        NflSchedule.addMatchup("1526", "13", "2025-11-27", "KC", "DAL", "16:30:00", "CBS");
        NflSchedule.addMatchup("1527", "13", "2025-11-27", "CIN", "BAL", "20:20:00", "NBC");
        NflSchedule.addMatchup("1528", "13", "2025-11-28", "CHI", "PHI", "15:00:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1529", "13", "2025-11-30", "LAR", "CAR", "13:00:00", "FOX");
        NflSchedule.addMatchup("1530", "13", "2025-11-30", "SF", "CLE", "13:00:00", "CBS");
        NflSchedule.addMatchup("1531", "13", "2025-11-30", "HOU", "IND", "13:00:00", "CBS");
        NflSchedule.addMatchup("1532", "13", "2025-11-30", "NO", "MIA", "13:00:00", "FOX");
        NflSchedule.addMatchup("1533", "13", "2025-11-30", "ATL", "NYJ", "13:00:00", "FOX");
        NflSchedule.addMatchup("1534", "13", "2025-11-30", "ARI", "TB", "13:00:00", "FOX");
        NflSchedule.addMatchup("1535", "13", "2025-11-30", "JAC", "TEN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1536", "13", "2025-11-30", "MIN", "SEA", "16:05:00", "FOX");
        NflSchedule.addMatchup("1537", "13", "2025-11-30", "LV", "LAC", "16:25:00", "CBS");
        NflSchedule.addMatchup("1538", "13", "2025-11-30", "BUF", "PIT", "16:25:00", "CBS");
        NflSchedule.addMatchup("1539", "13", "2025-11-30", "DEN", "WAS", "20:20:00", "NBC");
        NflSchedule.addMatchup("1540", "13", "2025-12-01", "NYG", "NE", "20:15:00", "ESPN");
        NflSchedule.addMatchup("1541", "14", "2025-12-04", "DAL", "DET", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1542", "14", "2025-12-07", "SEA", "ATL", "13:00:00", "FOX");
        NflSchedule.addMatchup("1543", "14", "2025-12-07", "PIT", "BAL", "13:00:00", "CBS");
        NflSchedule.addMatchup("1544", "14", "2025-12-07", "TEN", "CLE", "13:00:00", "FOX");
        NflSchedule.addMatchup("1545", "14", "2025-12-07", "CHI", "GB", "13:00:00", "FOX");
        NflSchedule.addMatchup("1546", "14", "2025-12-07", "IND", "JAC", "13:00:00", "CBS");
        NflSchedule.addMatchup("1547", "14", "2025-12-07", "WAS", "MIN", "13:00:00", "FOX");
        NflSchedule.addMatchup("1548", "14", "2025-12-07", "MIA", "NYJ", "13:00:00", "CBS");
        NflSchedule.addMatchup("1549", "14", "2025-12-07", "NO", "TB", "13:00:00", "CBS");
        NflSchedule.addMatchup("1550", "14", "2025-12-07", "DEN", "LV", "16:05:00", "CBS");
        NflSchedule.addMatchup("1551", "14", "2025-12-07", "LAR", "ARI", "16:25:00", "FOX");
        NflSchedule.addMatchup("1552", "14", "2025-12-07", "CIN", "BUF", "16:25:00", "FOX");
        NflSchedule.addMatchup("1553", "14", "2025-12-07", "HOU", "KC", "20:20:00", "NBC");
        NflSchedule.addMatchup("1554", "14", "2025-12-08", "PHI", "LAC", "20:15:00", "ABC");
        NflSchedule.addMatchup("1555", "15", "2025-12-11", "ATL", "TB", "20:15:00", "PRIME VIDEO");
        NflSchedule.addMatchup("1556", "15", "2025-12-14", "CLE", "CHI", "13:00:00", "FOX");
        NflSchedule.addMatchup("1557", "15", "2025-12-14", "BAL", "CIN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1558", "15", "2025-12-14", "ARI", "HOU", "13:00:00", "FOX");
        NflSchedule.addMatchup("1559", "15", "2025-12-14", "NYJ", "JAC", "13:00:00", "CBS");
        NflSchedule.addMatchup("1560", "15", "2025-12-14", "LAC", "KC", "13:00:00", "CBS");
        NflSchedule.addMatchup("1561", "15", "2025-12-14", "BUF", "NE", "13:00:00", "CBS");
        NflSchedule.addMatchup("1562", "15", "2025-12-14", "WAS", "NYG", "13:00:00", "FOX");
        NflSchedule.addMatchup("1563", "15", "2025-12-14", "LV", "PHI", "13:00:00", "FOX");
        NflSchedule.addMatchup("1564", "15", "2025-12-14", "GB", "DEN", "16:25:00", "CBS");
        NflSchedule.addMatchup("1565", "15", "2025-12-14", "DET", "LAR", "16:25:00", "FOX");
        NflSchedule.addMatchup("1566", "15", "2025-12-14", "CAR", "NO", "16:25:00", "FOX");
        NflSchedule.addMatchup("1567", "15", "2025-12-14", "IND", "SEA", "16:25:00", "CBS");
        NflSchedule.addMatchup("1568", "15", "2025-12-14", "TEN", "SF", "16:25:00", "FOX");
        NflSchedule.addMatchup("1569", "15", "2025-12-14", "MIN", "DAL", "20:20:00", "NBC");
        NflSchedule.addMatchup("1570", "15", "2025-12-15", "MIA", "PIT", "20:15:00", "ESPN");
        NflSchedule.addMatchup("1571", "16", "2025-12-18", "LAR", "SEA", "20:15:00", "PRIME VIDEO");
        // The time "00:00:00" is kept like any other value and, as text, sorts before every other
        // time in the table.
        NflSchedule.addMatchup("1572", "16", "2025-12-20", "GB", "CHI", "00:00:00", "FOX");
        NflSchedule.addMatchup("1573", "16", "2025-12-20", "PHI", "WAS", "00:00:00", "FOX");
        NflSchedule.addMatchup("1574", "16", "2025-12-21", "NE", "BAL", "13:00:00", "CBS");
        NflSchedule.addMatchup("1575", "16", "2025-12-21", "TB", "CAR", "13:00:00", "FOX");
        NflSchedule.addMatchup("1576", "16", "2025-12-21", "BUF", "CLE", "13:00:00", "CBS");
        NflSchedule.addMatchup("1577", "16", "2025-12-21", "LAC", "DAL", "13:00:00", "FOX");
        NflSchedule.addMatchup("1578", "16", "2025-12-21", "NYJ", "NO", "13:00:00", "CBS");
        NflSchedule.addMatchup("1579", "16", "2025-12-21", "MIN", "NYG", "13:00:00", "FOX");
        NflSchedule.addMatchup("1580", "16", "2025-12-21", "KC", "TEN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1581", "16", "2025-12-21", "ATL", "ARI", "16:05:00", "FOX");
        NflSchedule.addMatchup("1582", "16", "2025-12-21", "JAC", "DEN", "16:05:00", "FOX");
        NflSchedule.addMatchup("1583", "16", "2025-12-21", "PIT", "DET", "16:25:00", "CBS");
        NflSchedule.addMatchup("1584", "16", "2025-12-21", "LV", "HOU", "16:25:00", "CBS");
        NflSchedule.addMatchup("1585", "16", "2025-12-21", "CIN", "MIA", "20:20:00", "NBC");
        NflSchedule.addMatchup("1586", "16", "2025-12-22", "SF", "IND", "20:15:00", "ESPN");
        // DAL's week-17 entry reads "@WAS" with rank 25, and WAS's reads "DAL" with rank 17.
        NflSchedule.addMatchup("1587", "17", "2025-12-25", "DAL", "WAS", "13:00:00", "NETFLIX");
        NflSchedule.addMatchup("1588", "17", "2025-12-25", "DET", "MIN", "16:30:00", "NETFLIX");
        NflSchedule.addMatchup("1589", "17", "2025-12-25", "DEN", "KC", "20:15:00", "PRIME VIDEO");
        // An empty network string is stored as given, so readers of these entries get
        // "" rather than null.
        NflSchedule.addMatchup("1590", "17", "2025-12-27", "SEA", "CAR", "00:00:00", "");
        NflSchedule.addMatchup("1591", "17", "2025-12-27", "ARI", "CIN", "00:00:00", "");
        NflSchedule.addMatchup("1592", "17", "2025-12-27", "BAL", "GB", "00:00:00", "");
        NflSchedule.addMatchup("1593", "17", "2025-12-27", "HOU", "LAC", "00:00:00", "");
        NflSchedule.addMatchup("1594", "17", "2025-12-27", "NYG", "LV", "00:00:00", "");
        NflSchedule.addMatchup("1595", "17", "2025-12-28", "PIT", "CLE", "13:00:00", "CBS");
        NflSchedule.addMatchup("1596", "17", "2025-12-28", "JAC", "IND", "13:00:00", "FOX");
        NflSchedule.addMatchup("1597", "17", "2025-12-28", "TB", "MIA", "13:00:00", "FOX");
        NflSchedule.addMatchup("1598", "17", "2025-12-28", "NE", "NYJ", "13:00:00", "CBS");
        NflSchedule.addMatchup("1599", "17", "2025-12-28", "NO", "TEN", "13:00:00", "CBS");
        NflSchedule.addMatchup("1600", "17", "2025-12-28", "PHI", "BUF", "16:25:00", "FOX");
        NflSchedule.addMatchup("1601", "17", "2025-12-28", "CHI", "SF", "20:20:00", "NBC");
        NflSchedule.addMatchup("1602", "17", "2025-12-29", "LAR", "ATL", "20:15:00", "ESPN");
        // These 16 week-18 rows name all 32 scheduled teams once each, so every team but FA gets a
        // week-18 entry.
        NflSchedule.addMatchup("1603", "18", "2026-01-04", "NO", "ATL", "00:00:00", "");
        NflSchedule.addMatchup("1604", "18", "2026-01-04", "NYJ", "BUF", "00:00:00", "");
        NflSchedule.addMatchup("1605", "18", "2026-01-04", "DET", "CHI", "00:00:00", "");
        NflSchedule.addMatchup("1606", "18", "2026-01-04", "CLE", "CIN", "00:00:00", "");
        NflSchedule.addMatchup("1607", "18", "2026-01-04", "LAC", "DEN", "00:00:00", "");
        NflSchedule.addMatchup("1608", "18", "2026-01-04", "IND", "HOU", "00:00:00", "");
        NflSchedule.addMatchup("1609", "18", "2026-01-04", "TEN", "JAC", "00:00:00", "");
        NflSchedule.addMatchup("1610", "18", "2026-01-04", "ARI", "LAR", "00:00:00", "");
        NflSchedule.addMatchup("1611", "18", "2026-01-04", "KC", "LV", "00:00:00", "");
        NflSchedule.addMatchup("1612", "18", "2026-01-04", "GB", "MIN", "00:00:00", "");
        NflSchedule.addMatchup("1613", "18", "2026-01-04", "MIA", "NE", "00:00:00", "");
        NflSchedule.addMatchup("1614", "18", "2026-01-04", "DAL", "NYG", "00:00:00", "");
        NflSchedule.addMatchup("1615", "18", "2026-01-04", "WAS", "PHI", "00:00:00", "");
        NflSchedule.addMatchup("1616", "18", "2026-01-04", "BAL", "PIT", "00:00:00", "");
        NflSchedule.addMatchup("1617", "18", "2026-01-04", "SEA", "SF", "00:00:00", "");
        // After this row, TB's week-18 entry reads "CAR" with rank 30, and CAR's reads "@TB" with
        // rank 15.
        NflSchedule.addMatchup("1618", "18", "2026-01-04", "CAR", "TB", "00:00:00", "");
    }
}
