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
        assertEquals(10, kc.recordCountA); // bye week
        PlayerScore week1 = (PlayerScore) kc.attributes.get(1);
        assertEquals("@LAC", week1.playerName);
        PlayerScore home = (PlayerScore) NflSchedule.getTeam("LAC").attributes.get(1);
        assertEquals("KC", home.playerName);
        assertEquals(12, home.rank);
    }

    @Test
    public void unknownTeamHasNoRecordAndTheFallbackColour() {
        assertNull(NflSchedule.getTeam("kc"));
        assertEquals(Color.parseColor("#222222"), NflSchedule.getTeamColor("XYZ"));
    }
}
