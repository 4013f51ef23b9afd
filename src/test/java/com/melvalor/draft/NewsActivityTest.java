/*
 * Checks that the news screen's Fantasy Football tab lists the items the stub server serves and
 * opens a screen only when a real row is tapped. It also checks that the tab falls back to an
 * empty list with its empty text once the server is stopped. The after hook calls stop again, so a
 * failed assertion does not leave the server running.
 */
package com.melvalor.draft;

import static com.melvalor.draft.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.joshclemm.android.ralvelio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.draft2.NewsFragment;
import news.NewsItem;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theNewsScreenListsTheServedItemsOrItsEmptyText() throws Exception {
        StubServer.start("stubs/data");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        NewsFragment fantasy = (NewsFragment) news.getSupportFragmentManager().findFragmentByTag("Fantasy Football");
        // The list fills asynchronously, so await polls until the adapter exists and holds both
        // served items.
        await(() -> fantasy.getListAdapter() != null && fantasy.getListAdapter().getCount() == 2);
        assertEquals("Fantasy football week 1 start and sit decisions", ((NewsItem) fantasy.getListAdapter().getItem(0)).getTitle());
        ListView items = fantasy.getListView();
        items.performItemClick(null, 0, 0); // the padding header
        assertNull(shadowOf(news).getNextStartedActivity());
        // Position 1 is the first news item, one past the header, so only this click should start
        // an activity.
        items.performItemClick(null, 1, 0);
        assertNotNull(shadowOf(news).getNextStartedActivity());

        StubServer.stop();
        // This is a fresh activity with the server down; the test waits for the empty text to
        // become visible, then checks that the list's adapter holds nothing.
        NewsActivity offline = Robolectric.buildActivity(NewsActivity.class).setup().get();
        NewsFragment empty = (NewsFragment) offline.getSupportFragmentManager().findFragmentByTag("Fantasy Football");
        await(() -> empty.getView().findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);
        assertTrue(((ListView) empty.getView().findViewById(android.R.id.list)).getAdapter().isEmpty());
    }
}
