/*
 * Checks the built-in NFL schedule. Each game appears on both teams' schedules, with an @ prefix
 * on the away side's opponent, and each team has a bye week. Team lookups are exact-case, and an
 * unknown team gets a fallback colour.
 */
package app.playerdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralvelio.model.PlayerScore;
import ralvelio.model.Record;

@RunWith(RobolectricTestRunner.class)
public class NflScheduleTest {
    @Test
    public void matchupGoesOnBothSchedulesWithAwayMarked() {
        Record kc = NflSchedule.getTeam("KC");
        assertEquals(10, kc.byeWeek); // bye week
        PlayerScore week1 = (PlayerScore) kc.schedule.get(1);
        assertEquals("@LAC", week1.opponent);
        PlayerScore home = (PlayerScore) NflSchedule.getTeam("LAC").schedule.get(1);
        assertEquals("KC", home.opponent);
        // The home side's entry for the week also carries a defense rank.
        assertEquals(12, home.defenseRank);
    }

    @Test
    public void unknownTeamHasNoRecordAndTheFallbackColour() {
        // Team codes are case-sensitive, so the lowercase code finds nothing.
        assertNull(NflSchedule.getTeam("kc"));
        assertEquals(Color.parseColor("#222222"), NflSchedule.getTeamColor("XYZ"));
    }
}
