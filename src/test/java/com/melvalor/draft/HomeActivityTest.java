/*
 * Runs each test against a local stub server and checks that the home screen loads fresh data,
 * shows the update banner, refreshes the player cache and routes its buttons. await is the polling
 * helper that the other test classes share for background work that posts its results back to the
 * main looper. findSnackbar walks the view tree to reach the Snackbar's layout so that its action
 * button can be clicked.
 */
package com.melvalor.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.joshclemm.android.ralvelio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.playerdata.PlayerLoader;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void startServer() throws Exception {
        // Serves the files under "stubs/data" for the whole test; stopServer shuts it down
        // afterwards.
        StubServer.start("stubs/data");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each sleep, so a condition that already holds returns
        // without waiting. Otherwise it polls up to 100 times, 50 ms apart (about 5 seconds),
        // idling the main looper each time so results posted by background threads get delivered.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition that still fails after the last poll fails the calling test here rather than
        // being ignored.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void homeStartsWithFreshDataAndItsButtonsOpenTheirScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> home.findViewById(R.id.loadingScreen).getVisibility() == View.GONE
                && home.findViewById(R.id.messageBanner).getVisibility() == View.VISIBLE);
        assertEquals("Week 1 data is in, with injuries and new players updated.",
                ((TextView) home.findViewById(R.id.bannerText)).getText().toString());
        // Clearing the cache makes getPlayer look the player up again instead of returning an
        // entry cached before the load.
        PlayerLoader.clearCache();
        assertEquals("Omarion Hampton", PlayerLoader.getPlayer(RuntimeEnvironment.getApplication(), "212").name);

        home.onViewRankingsClick(null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GenericPlayerActivity.class.getName(), next.getComponent().getClassName());

        home.onResumeDraft(null);
        // The Snackbar is shown through posted work, so the looper must idle before the view tree
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Snackbar.SnackbarLayout bar = findSnackbar(home.findViewById(R.id.home_root));
        assertNotNull(bar);
        bar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The Snackbar's action leads to DetailedSetupActivity, which is the next started activity
        // after the click.
        assertEquals(DetailedSetupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches depth-first in pre-order and returns the first SnackbarLayout found, or null if the
     * subtree has none.
     */
    private static Snackbar.SnackbarLayout findSnackbar(View view) {
        if (view instanceof Snackbar.SnackbarLayout) {
            return (Snackbar.SnackbarLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Snackbar.SnackbarLayout found = findSnackbar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
