/*
 * Covers screens reached from settings through Navigator and helper classes: the glossary and
 * release-notes pages, the persistence of a Labs checkbox, the chat's send-and-reply flow, the
 * launch-counted rate dialog, and resetting seen tips. A PreferencesActivity is the host context,
 * each started intent is captured through its shadow, and where needed the intent is fed into a
 * new activity that Robolectric builds. The Labs and tip tests rely on stored preferences
 * outliving a single activity instance.
 */
package com.melvalor.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.joshclemm.android.ralvelio.R;
import com.melvalor.draft.chat.AiChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.draft.AppRater;
import app.draft.Navigator;
import app.draft.TipPreferences;
import app.draft2.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class LearnLabsChatTest {
    @Test
    public void learnButtonsOpenTheirPagesAndReleaseNotesShowTheShippedPage() throws Exception {
        PreferencesActivity host = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Navigator.openGlossary(host);
        Intent glossary = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), glossary.getComponent().getClassName());
        // The glossary opens in WebViewActivity, with the page address passed in the "url" extra.
        assertEquals("https://docs.example/android/app/glossary.html", glossary.getStringExtra("url"));

        Navigator.openReleaseNotes(host);
        ChangelogActivity notes = Robolectric.buildActivity(ChangelogActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The test expects the WebView to be the first child of layoutMain.
        WebView page = (WebView) ((LinearLayout) notes.findViewById(R.id.layoutMain)).getChildAt(0);
        assertEquals("file:///android_asset/changelog-en.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset throws IOException if the file is absent, so this line proves that the
        // page loaded above actually ships in assets.
        notes.getAssets().open("changelog-en.html").close();
    }

    @Test
    public void aLabsToggleTurnedOffStaysOffAfterReopening() {
        ExperimentalFeaturesActivity labs = Robolectric.buildActivity(ExperimentalFeaturesActivity.class).setup().get();
        ((CheckBox) labs.findViewById(R.id.byeWeek)).setChecked(false);
        ExperimentalFeaturesActivity again = Robolectric.buildActivity(ExperimentalFeaturesActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.byeWeek)).isChecked());
    }

    @Test
    public void theChatShowsTheMessageThenTheReply() {
        PreferencesActivity host = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Navigator.openChatActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AiChatActivity chat = Robolectric.buildActivity(AiChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.edit_gchat_message)).setText("Who should I draft?");
        chat.findViewById(R.id.button_gchat_send).performClick();
        RecyclerView messages = chat.findViewById(R.id.recycler_gchat);
        // The user's own message appears at once, before any time passes.
        assertEquals(1, messages.getAdapter().getItemCount());
        // Advances the main looper's clock by three seconds so the delayed reply runs, bringing
        // the count to two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, messages.getAdapter().getItemCount());
    }

    @Test
    public void theRateDialogComesAfterFiveLaunchesAndNoThanksStopsIt() {
        PreferencesActivity host = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Sets the install time to now; the assertions show that the dialog still appears on the
        // fifth launch with this value.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).firstInstallTime = System.currentTimeMillis();
        // Four launches are not enough to show the dialog.
        for (int i = 0; i < 4; i++) {
            AppRater.onAppLaunch(host);
        }
        assertNull(ShadowDialog.getLatestDialog());
        AppRater.onAppLaunch(host);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The negative button is the "no thanks" choice; idling lets its click handler finish
        // before the next launch.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting the latest dialog means that the null check below sees only a dialog raised by
        // the next launch.
        ShadowDialog.reset();
        AppRater.onAppLaunch(host);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSeenTipShowsAgainOnlyAfterForceTips() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        TipPreferences.markTipSeen("draftTipResultsSeen", settings);
        assertTrue(TipPreferences.isTipSeen("draftTipResultsSeen", settings));
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // Simulates a click on the forceTips preference; the check after it reads through the
        // application context, showing that the seen flag is cleared in shared storage and not
        // only for this activity.
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference("forceTips"));
        assertFalse(TipPreferences.isTipSeen("draftTipResultsSeen", RuntimeEnvironment.getApplication()));
    }
}
