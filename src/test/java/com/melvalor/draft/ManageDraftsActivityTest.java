/*
 * Exercises the saved-drafts list: newest-first order, copy, reset and delete from the context
 * menu, the menu built for each row, emailing rankings through DraftExporter, and exporting a
 * draft to a code and importing it back through the stub server. The helpers stand in for user
 * input. choose fakes a long-press menu choice on a row, confirm fills the latest dialog's code
 * field and presses its positive button, and rows and title read the list adapter, whose position
 * 0 is the create row. Each step idles the main looper so that dialogs and list refreshes posted
 * by handlers exist before the next assertion.
 */
package com.melvalor.draft;

import static com.melvalor.draft.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.android.internal.view.menu.ContextMenuBuilder;

import com.joshclemm.android.ralvelio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.draft.DraftExporter;
import draft.DraftDao;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ManageDraftsActivityTest {
    /**
     * Runs after every test, although only the import test starts the server.
     */
    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** A row's context-menu choice, as a long-press on list row `position` (0 is the "+ Create" row). */
    private static void choose(ManageDraftsActivity screen, int item, int position) {
        // getMenuInfo is overridden because the activity reads the chosen row from it; the target
        // view is null, and the position and id are both set to the row position.
        screen.onContextItemSelected(new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null code leaves the dialog's field untouched, which suits plain yes or no confirmations.
     */
    private static void confirm(String code) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (code != null) {
            ((EditText) dialog.findViewById(R.id.code)).setText(code);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(ManageDraftsActivity screen, int position) {
        ListAdapter rows = ((ListView) screen.findViewById(android.R.id.list)).getAdapter();
        return ((ManageDraftsActivity.DraftItem) rows.getItem(position)).title;
    }

    private static int rows(ManageDraftsActivity screen) {
        // The create row is subtracted, so two drafts give an adapter count of 3 and a result of
        // 2.
        return ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount() - 1;
    }

    @Test
    public void draftsAreListedNewestFirstAndCopyResetDeleteChangeThem() throws Exception {
        long older = TeamNameSetupActivityTest.newDraft("Work League");
        // The short sleep keeps the two drafts from sharing a creation time, so the newest-first
        // order is deterministic.
        Thread.sleep(5);
        long newer = TeamNameSetupActivityTest.newDraft("Family League");
        DraftDao dao = new DraftDao(org.robolectric.RuntimeEnvironment.getApplication()).open();
        // Gives the newer draft non-empty results, so the reset below has something to clear.
        dao.saveResults(newer, "200:1,300:2", true, true);
        ManageDraftsActivity screen = Robolectric.buildActivity(ManageDraftsActivity.class).setup().get();
        assertEquals(2, rows(screen));
        // Row 1 is the newest draft.
        assertEquals("Family League", title(screen, 1));

        // Item 5 on row 1 copies it, adding a third row.
        choose(screen, 5, 1);
        assertEquals(3, rows(screen));
        assertEquals("Copy successful", ShadowToast.getTextOfLatestToast());

        // After the copy, the newer draft sits at row 2, as the check on newer shows; item 4
        // resets it once the dialog is confirmed, leaving an empty results string.
        choose(screen, 4, 2);
        confirm(null);
        Cursor reset = dao.getDraft(newer);
        assertEquals("", reset.getString(reset.getColumnIndex("results")));

        // The older draft is now at row 3; item 3 deletes it, leaving two rows and no database row
        // for that id.
        choose(screen, 3, 3);
        confirm(null);
        assertEquals(2, rows(screen));
        assertEquals(0, dao.getDraft(older).getCount());
        dao.close();
    }

    @Test
    public void theNewDraftRowGetsNoDraftMenu() {
        TeamNameSetupActivityTest.newDraft("Work League");
        ManageDraftsActivity screen = Robolectric.buildActivity(ManageDraftsActivity.class).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        ContextMenuBuilder header = new ContextMenuBuilder(screen);
        // Position 0 is the create row, which gets an empty menu, while a real draft row gets nine
        // items.
        screen.onCreateContextMenu(header, list, new AdapterView.AdapterContextMenuInfo(null, 0, 0));
        assertEquals(0, header.size());
        ContextMenuBuilder draft = new ContextMenuBuilder(screen);
        screen.onCreateContextMenu(draft, list, new AdapterView.AdapterContextMenuInfo(null, 1, 1));
        assertEquals(9, draft.size());
    }

    @Test
    public void rankingsAreEmailedAfterLoadingBehindTheProgressDialog() throws Exception {
        long id = TeamNameSetupActivityTest.newDraft("Work League");
        ManageDraftsActivity screen = Robolectric.buildActivity(ManageDraftsActivity.class).setup().get();
        DraftExporter.exportRankings(screen, id);
        // The progress dialog is already showing when exportRankings returns, before the loading
        // finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The started activity wraps the email intent in EXTRA_INTENT, so the text is read from
        // the inner intent.
        Intent email = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text opens with a header line, then rows from rank 1, with fields separated by a
        // comma and two spaces.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("Rank,  Name,  Position,  Team,  Projected Points\n1,  "));
        // The progress dialog is dismissed by the time the email is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anExportedDraftIsImportedByItsCodeAndAnUnknownCodeChangesNothing() throws Exception {
        StubServer.start("stubs/data");
        long id = TeamNameSetupActivityTest.newDraft("Home League");
        DraftDao dao = new DraftDao(org.robolectric.RuntimeEnvironment.getApplication()).open();
        dao.saveResults(id, "200:1,300:2", true, true);
        ManageDraftsActivity screen = Robolectric.buildActivity(ManageDraftsActivity.class).setup().get();
        // Item 6 exports the draft; the code appears in a dialog only after the server responds,
        // so its field is polled.
        choose(screen, 6, 1);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.code) != null);
        String code = ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.code)).getText().toString();
        // Dismissing the export dialog lets confirm below act on the import dialog, which becomes
        // the latest.
        ShadowDialog.getLatestDialog().dismiss();

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menuImportDraft));
        confirm(code);
        // The import adds a row asynchronously; the list returns to two drafts.
        await(() -> rows(screen) == 2);
        // Either row may be the import, so the test accepts the "(import)" suffix in either
        // position.
        assertTrue(title(screen, 1).endsWith("(import)") || title(screen, 2).endsWith("(import)"));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menuImportDraft));
        confirm("no-such-code");
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("no-such-code"));
        assertEquals("Import failed: Could not find draft under code no-such-code", ShadowToast.getTextOfLatestToast());
        // A failed import leaves the row count unchanged.
        assertEquals(2, rows(screen));
        dao.close();
    }
}
