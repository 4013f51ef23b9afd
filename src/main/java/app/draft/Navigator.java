/*
 * Starts the app's screens through explicit intents, and each helper packs whatever extras its
 * target screen reads. Many helpers reuse one web-view screen, passing a title, a URL and optional
 * flags for JavaScript and sharing. Others reuse a changelog screen, passing a title and a bundled
 * HTML file name. Helpers that call startActivityForResult tag the launch with a fixed request
 * code from 10 to 13, which comes back to that activity's onActivityResult. openUrlInCustomTab
 * instead hands the URL to a Custom Tab themed with the app's title colour.
 */
package app.draft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import com.melvalor.draft.ChangelogActivity;
import com.melvalor.draft.DepthChartTeamListActivity;
import com.melvalor.draft.DetailedSetupActivity;
import com.melvalor.draft.DraftActivity;
import com.melvalor.draft.EditPreRankingsActivity;
import com.melvalor.draft.ExperimentalFeaturesActivity;
import com.melvalor.draft.MockOpponentSetupActivity;
import com.melvalor.draft.PlayerDetailsActivity;
import com.melvalor.draft.PreferencesActivity;
import com.melvalor.draft.TeamActivity;
import com.melvalor.draft.TeamListActivity;
import com.melvalor.draft.TeamNameSetupActivity;
import com.melvalor.draft.WebViewActivity;
import com.melvalor.draft.chat.AiChatActivity;
import com.joshclemm.android.ralvelio.R;
import ralvelio.model.Player;

/** Static helpers that start the common "open a screen" Activity/Intent navigations. */
public abstract class Navigator {

  public static void openPreferences(Activity activity) {
    Intent settingsActivity = new Intent(activity, PreferencesActivity.class);
    activity.startActivity(settingsActivity);
  }

  /**
   * Passes a title and an HTML file name as extras. The same pattern serves the pro-features and
   * what's-new screens.
   */
  public static void openReleaseNotes(Context context) {
    Intent intent = new Intent(context, ChangelogActivity.class);
    intent.putExtra("title", "Release Notes");
    intent.putExtra("fileName", "changelog-en.html");
    context.startActivity(intent);
  }

  /**
   * JavaScript is switched on for this page through the javascriptEnabled extra.
   */
  public static void openDraftOrderChat(Context context) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("title", "Draft Order Picker");
    intent.putExtra("javascriptEnabled", true);
    intent.putExtra("url", "https://draftsite.example/chat?app");
    context.startActivity(intent);
  }

  public static void openChatActivity(Context context) {
    Intent intent = new Intent(context, AiChatActivity.class);
    context.startActivity(intent);
  }

  public static void openDepthChart(Activity activity) {
    Intent i = new Intent(activity, DepthChartTeamListActivity.class);
    activity.startActivity(i);
  }

  /**
   * Same screen as openTeam, plus an initialTab extra of "depth".
   */
  public static void openTeamDepth(Activity activity, String team) {
    Intent i = new Intent(activity, TeamActivity.class);
    i.putExtra("team", team);
    i.putExtra("initialTab", "depth");
    activity.startActivity(i);
  }

  /**
   * Request code 11 identifies this launch when the draft screen returns a result to the caller.
   */
  public static void openDraft(Activity activity, long draftId) {
    Intent intent = new Intent(activity, DraftActivity.class);
    intent.putExtra("draftID", draftId);
    activity.startActivityForResult(intent, 11);
  }

  /**
   * Unlike openDraft, this uses plain startActivity, so no result comes back to the caller.
   */
  public static void openEditPreRankings(Context context, long draftId) {
    Intent intent = new Intent(context, EditPreRankingsActivity.class);
    intent.putExtra("draftID", draftId);
    context.startActivity(intent);
  }

  /**
   * shareId is placed into the query string unchanged. This is the only web page here that also
   * sets shareEnabled.
   */
  public static void openDraftRecap(Context context, String shareId) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("title", "Draft Recap");
    intent.putExtra("javascriptEnabled", true);
    intent.putExtra("url", "https://draftsite.example/draft-summary?id="+shareId+"&app=true");
    intent.putExtra("shareEnabled", true);
    context.startActivity(intent);
  }

  public static void openDetailedSetup(Context context, long draftId, boolean comingFromMockDraft) {
    Intent intent = new Intent(context, DetailedSetupActivity.class);
    intent.putExtra("draftID", draftId);
    // The flag is added only when true, so a receiver sees either true or no extra at all.
    if (comingFromMockDraft) {
      intent.putExtra("comingFromMockDraft", true);
    }
    context.startActivity(intent);
  }

  /**
   * The glossary, FAQ and how-it-works pages load without the javascriptEnabled extra, unlike the
   * draft-site pages.
   */
  public static void openGlossary(Context context) {
    Intent i = new Intent(context,  WebViewActivity.class);
    i.putExtra("title", "Fantasy Football Glossary");
    i.putExtra("url", "https://docs.example/android/app/glossary.html");
    context.startActivity(i);
  }

  public static void openFaq(Context context) {
    Intent i = new Intent(context,  WebViewActivity.class);
    i.putExtra("title", "F.A.Q. and News");
    i.putExtra("url", "https://docs.example/android/app/faq.html");
    context.startActivity(i);
  }

  public static void openHowItWorks(Context context) {
    Intent i = new Intent(context,  WebViewActivity.class);
    i.putExtra("title", "How Draft Punk Works");
    i.putExtra("url", "https://docs.example/android/app/howitworks.html");
    context.startActivity(i);
  }

  public static void openExperimentalFeatures(Context context) {
    Intent intent = new Intent(context, ExperimentalFeaturesActivity.class);
    context.startActivity(intent);
  }

  /**
   * Builds the search query by swapping spaces in the name for '+'. A name "First Last" yields
   * "what's+the+latest+status+with+First+Last?". Other characters go into the URL unchanged.
   */
  public static void searchPlayerStatus(Context context, Player player) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("title", player.getName() + " status");
    intent.putExtra("javascriptEnabled", true);
    String search = "what's+the+latest+status+with+".concat(player.getName().replaceAll(" ", "+")).concat("?");
    intent.putExtra("url", "https://yaddle.ai/search/?i=false&q=" + search);
    context.startActivity(intent);
  }

  /**
   * The boxed Long lets callers pass null, and the draftID extra is then omitted. Request code 13
   * marks the result.
   */
  public static void openMockOpponentSetup(Activity activity, Long liveDraftId, String personas) {
    Intent setupIntent = new Intent(activity, MockOpponentSetupActivity.class);
    if (liveDraftId != null) {
      setupIntent.putExtra("draftID", liveDraftId);
    }
    setupIntent.putExtra("personas", personas);
    activity.startActivityForResult(setupIntent, 13);
  }

  /**
   * Starts setup without a draftID extra, in contrast to openDetailedSetup.
   */
  public static void openNewDetailedSetup(Context context) {
    Intent intent = new Intent(context, DetailedSetupActivity.class);
    context.startActivity(intent);
  }

  public static void openPlayerDetails(Activity activity, Player player) {
    openPlayerDetailsWithView(activity, player, null);
  }

  public static void openPlayerDetailsWithView(Activity activity, Player player, final View v) {
    // A null player is ignored and nothing starts. Otherwise the player travels as an extra under
    // request code 10, so Player must be Parcelable or Serializable to fit putExtra.
    if (player != null) {
      Intent intent = new Intent(activity, PlayerDetailsActivity.class);
      intent.putExtra("player", player);
      activity.startActivityForResult(intent, 10);
    }
  }

  public static void openProFeatures(Context context) {
    Intent intent = new Intent(context, ChangelogActivity.class);
    intent.putExtra("title", "Draft Punk Pro Features");
    intent.putExtra("fileName", "pro-features-en.html");
    context.startActivity(intent);
  }

  /**
   * Sends only the team extra, without the initialTab that openTeamDepth adds.
   */
  public static void openTeam(Activity activity, String teamName) {
    Intent i = new Intent(activity, TeamActivity.class);
    i.putExtra("team", teamName);
    activity.startActivity(i);
  }

  public static void openTeamNameGenerator(Context context) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("title", "Team Name Generator");
    intent.putExtra("javascriptEnabled", true);
    intent.putExtra("url", "https://draftsite.example/fantasy-team-names?app");
    context.startActivity(intent);
  }

  /**
   * Request code 12 marks this launch's result.
   */
  public static void openTeamNameSetup(Activity activity, long draftId) {
    Intent intent = new Intent(activity, TeamNameSetupActivity.class);
    intent.putExtra("draftID", draftId);
    activity.startActivityForResult(intent, 12);
  }

  public static void openTeamList(Activity activity) {
    activity.startActivity(new Intent(activity, TeamListActivity.class));
  }

  public static void openWhatsNew(Context context) {
    Intent intent = new Intent(context, ChangelogActivity.class);
    intent.putExtra("title", "What's New in 2025?");
    intent.putExtra("fileName", "whats-new-en.html");
    context.startActivity(intent);
  }

  public static void openUrlInCustomTab(Activity activity, String url) {
    // The toolbar takes the app's title colour from resources before the tab is built. launchUrl
    // then opens the parsed URL in a Custom Tab.
    final CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
    customTabsIntent.setToolbarColor(activity.getResources().getColor(R.color.title));

    final CustomTabsIntent customTab = customTabsIntent.build();
    customTab.launchUrl(activity, Uri.parse(url));
  }
}
