/*
 * Robolectric tests of draft recaps and exports. They cover the plain-text share of a board,
 * creating a recap on the stub server and reopening it from the saved file id, a recap page that
 * must stay visible after a sub-resource fails, and the server's error for a draft with no picks.
 * Each server test starts StubServer from the same data folder, and the after-hook stops it so a
 * running server never carries into the next test.
 */
package app.draft;

import static com.melvalor.draft.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.joshclemm.android.ralvelio.R;
import com.melvalor.draft.PreferencesActivity;
import com.melvalor.draft.TeamNameSetupActivityTest;
import com.melvalor.draft.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import draft.DraftDao;
import ralvelio.model.Player;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DraftRecapTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * Builds a bare player with only the fields the exporter and the recap read; teamSlot is the
     * drafting team's number, which is looked up in the team-name map.
     */
    private static Player player(int id, String name, String position, String team, int teamSlot) {
        Player p = new Player();
        p.playerId = id;
        p.name = name;
        p.position = position;
        p.team = team;
        p.teamSlot = teamSlot;
        return p;
    }

    @Test
    public void theExportTextListsEachPickInOrderWithItsTeam() {
        PreferencesActivity host = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Map<Integer, String> teams = new HashMap<>();
        teams.put(1, "Gridiron Gang");
        teams.put(2, "Team #2");
        // The third entry has id 0, the empty-pick stub, and every text field null.
        List<Player> picks = Arrays.asList(player(200, "Bijan Robinson", "RB", "ATL", 1), player(300, "Ja'Marr Chase", "WR", "CIN", 2), player(0, null, null, null, 0));
        DraftExporter.exportResults(new ArrayList<>(), picks, host, 2, 2, teams);
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Each filled pick lists its number, name, position, team and the drafting team's name,
        // joined by a comma and two spaces; the empty third pick prints only its number.
        assertEquals("Pick,  Name,  Position,  Team,  Drafted By\n1,  Bijan Robinson,  RB,  ATL,  Gridiron Gang\n2,  Ja'Marr Chase,  WR,  CIN,  Team #2\n3\n",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRecapIsCreatedOnTheServerStoredWithTheDraftAndOpenedAgain() throws Exception {
        StubServer server = StubServer.start("stubs/data");
        PreferencesActivity host = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Four teams and eight rounds give 32 slots, but only 24 results are saved below, so six
        // full rounds are done and the draft stops before round seven.
        long id = TeamNameSetupActivityTest.newDraft("Office League", TeamNameSetupActivityTest.smallLeague(4, 8));
        DraftDao dao = new DraftDao(host).open();
        String[] ids = {"200", "300", "201", "301", "202", "302", "303", "203", "304", "305", "204", "306", "100", "101", "205", "307",
                "400", "206", "308", "102", "309", "207", "103", "401"};
        StringBuilder results = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            int round = i / 4;
            // Snake order: even rounds go from team 1 to 4 and odd rounds from 4 to 1. For
            // example, i = 5 is round 1, which is odd, so team = 4 - 5 % 4 = 3 and the entry is
            // 302:3.
            int team = round % 2 == 0 ? i % 4 + 1 : 4 - i % 4;
            // Builds id:team pairs separated by commas, with no comma before the first pair.
            results.append(i > 0 ? "," : "").append(ids[i]).append(':').append(team);
        }
        dao.saveResults(id, results.toString(), true, true);

        DraftRecapUtils.showRecapPrompt(host, id);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The recap request finishes asynchronously, so the test waits until a file id has been
        // stored for the draft.
        await(() -> !dao.getDraftSummaryFileId(id).isEmpty());
        String fileId = dao.getDraftSummaryFileId(id);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The opened page carries the stored file id and the app flag in its query.
        assertEquals("https://draftsite.example/draft-summary?id=" + fileId + "&app=true", page.getStringExtra("url"));
        // The server wrote the recap HTML under that file id, and it must name a default team and
        // a drafted player.
        String html = new String(Files.readAllBytes(server.file("draft-summary/" + fileId + ".html")));
        assertTrue(html.contains("Team #1") && html.contains("Bijan Robinson"));

        // A second prompt for the same draft reuses the stored file id and opens the same page
        // with no confirm click, so no second recap is created.
        DraftRecapUtils.showRecapPrompt(host, id);
        assertEquals(page.getStringExtra("url"), shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        dao.close();
    }

    @Test
    public void aRecapPageStaysShownWhenOneOfItsImagesFails() {
        String url = "https://draftsite.example/draft-summary?id=x&app=true";
        Intent intent = new Intent().putExtra("url", url).putExtra("javascriptEnabled", true);
        WebViewActivity recap = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        LinearLayout main = recap.findViewById(R.id.main);
        // The WebView is taken as the last child of the main layout.
        WebView page = (WebView) main.getChildAt(main.getChildCount() - 1);
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://draftsite.example/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An HTTP 404 for an image that is not the main frame arrives before the page finishes,
        // and the page must still end up visible.
        client.onReceivedHttpError(page, image, new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        client.onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void aRecapOfNoPicksGetsTheServersError() throws Exception {
        StubServer.start("stubs/data");
        String[] error = {null};
        // The summary has only a header row and no player lines; the server answers with a message
        // that must reach onError.
        DraftRecapUtils.requestRecap("Empty", "summary", "Rank,Team,Projected Points\n", "header\n", new DraftRecapUtils.RecapCallback() {
            public void onSuccess(String summary, String fileId) {
            }

            public void onError(String message) {
                error[0] = message;
            }
        });
        await(() -> error[0] != null);
        assertEquals("This draft has no picks to recap yet.", error[0]);
        // Drains the main looper so that anything posted to it runs before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
