/*
 * Shows one NFL team: a header with the team's name, division and bye week from
 * NflSchedule.getTeam for the "team" extra, above a pager of up to four tabs (Info, News, Depth
 * and Injuries). Fragments restored by tag are removed and added again through the pager adapter.
 * New ones are made only when their conditions hold: Info needs a Player from PlayerLoader, and
 * Depth and Injuries need ViewUtils.isFirstOpen to be false. Tab positions therefore vary, and
 * both the "depth" initial-tab jump and onPageSelected compute positions from which fragments
 * exist.
 */
package com.melvalor.draft;

import ralvelio.model.Player;
import ralvelio.model.Record;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.draft.ViewUtils;

import com.melvalor.draft.tabs.SlidingTabLayout;
import com.joshclemm.android.ralvelio.R;

import app.draft2.DepthChartFragment;
import app.draft2.InjuryReportFragment;
import app.draft2.NewsFragment;
import app.draft2.PlayerInfoFragment;

import app.playerdata.NflSchedule;
import app.playerdata.PlayerLoader;

import adapters.TabPagerAdapter;

public class TeamActivity extends androidx.appcompat.app.AppCompatActivity implements ViewPager.OnPageChangeListener {

    private TabPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private Record team;

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String currentTeam = getIntent().getStringExtra("team");
        String initialTab = getIntent().getStringExtra("initialTab");
        team = NflSchedule.getTeam(currentTeam);

        setContentView(R.layout.team_details_activity);

        int statusBarHeight = 0;
        // Looks up the platform's "status_bar_height" dimension. If it is absent, the height stays
        // 0 and the header sizes are unchanged.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }

        // Each of the four header views grows by the same amount, so they keep their relative
        // sizes.
        findViewById(R.id.headerImage).getLayoutParams().height += statusBarHeight;
        findViewById(R.id.headerContent).getLayoutParams().height += statusBarHeight;
        findViewById(R.id.headerOffset).getLayoutParams().height += statusBarHeight;
        findViewById(R.id.headerFade).getLayoutParams().height += statusBarHeight;

        // Setup pager
        ViewPager viewPager = findViewById(R.id.pager);
        // With a limit of 4, all of the at most four pages stay alive.
        viewPager.setOffscreenPageLimit(4);

        // Init fragments
        FragmentManager fm = getSupportFragmentManager();
        String infoTag = "Info";
        String newsTag = "News";
        String depthTag = "Depth";
        String injuriesTag = "Injuries";

        infoFragment = (PlayerInfoFragment) fm.findFragmentByTag(infoTag);
        newsFragment = (NewsFragment) fm.findFragmentByTag(newsTag);
        depthFragment = (DepthChartFragment) fm.findFragmentByTag(depthTag);
        injuriesFragment = (InjuryReportFragment) fm.findFragmentByTag(injuriesTag);

        FragmentTransaction transaction = fm.beginTransaction();
        if (infoFragment == null) {
            // The team's id is passed as a string player key. When no Player is found, the Info
            // tab is left out.
            Player player = PlayerLoader.getPlayer(this, "" + team.id);
            if (player != null) {
                infoFragment = PlayerInfoFragment.newInstance(player);
            }
        } else {
            transaction.remove(infoFragment);
        }
        if (newsFragment == null) {
            // Spaces become '+', so "New York" is passed as "New+York".
            newsFragment = NewsFragment.newInstance(team.name.replace(" ", "+"));
        } else {
            transaction.remove(newsFragment);
        }
        if (depthFragment == null) {
            if (!ViewUtils.isFirstOpen(this)) {
                depthFragment = DepthChartFragment.newInstance(currentTeam);
            }
        } else {
            transaction.remove(depthFragment);
        }
        if (injuriesFragment == null) {
            if (!ViewUtils.isFirstOpen(this)) {
                injuriesFragment = InjuryReportFragment.newInstance(currentTeam);
            }
        } else {
            transaction.remove(injuriesFragment);
        }
        // Executing immediately detaches restored fragments before the adapter below adds them
        // again.
        if (!transaction.isEmpty()) {
            transaction.commit();
            fm.executePendingTransactions();
        }

        // Setup adapter
        pagerAdapter = new TabPagerAdapter(fm);
        if (infoFragment != null) {
            pagerAdapter.addFragment(infoTag, infoFragment, "Info");
        }
        pagerAdapter.addFragment(newsTag, newsFragment, "News");
        if (depthFragment != null) {
            pagerAdapter.addFragment(depthTag, depthFragment, "Depth");
        }
        if (injuriesFragment != null) {
            pagerAdapter.addFragment(injuriesTag, injuriesFragment, "Injuries");
        }
        viewPager.setAdapter(pagerAdapter);

        // Setup tab layout
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        // The indicator is opaque white. The divider color has alpha 00, so dividers are
        // invisible.
        tabLayout.setSelectedIndicatorColors(Color.parseColor("#FFFFFF"));
        tabLayout.setDividerColors(Color.parseColor("#00FFFFFF"));
        tabLayout.setOnPageChangeListener(this);

        ImageView headerImage = findViewById(R.id.headerImage);
        headerImage.setImageResource(ViewUtils.teamBackgroundResource(currentTeam));

        TextView name = findViewById(R.id.name);
        TextView division = findViewById(R.id.division);
        TextView byeWeek = findViewById(R.id.bye_week);

        name.setText(team.name);
        division.setText(team.division);
        byeWeek.setText("Bye week: " + team.byeWeek);

        // The jump happens only when the Depth tab exists. Its position depends on whether Info
        // was added.
        if (initialTab != null && "depth".equals(initialTab) && depthFragment != null) {
            // Depth comes after News, and after Info when that tab is present.
            viewPager.setCurrentItem(infoFragment != null ? 2 : 1);
        }
    }

    private PlayerInfoFragment infoFragment;
    private NewsFragment newsFragment;
    private InjuryReportFragment injuriesFragment;
    private DepthChartFragment depthFragment;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // News is at index 1 after Info, or at index 0 without it.
        if (position == (infoFragment != null ? 1 : 0)) {    // News
            if (newsFragment != null) {
                // The news feed loads when its tab is selected, and the null check covers the case
                // where no News fragment is available.
                newsFragment.loadFeed();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home item just finishes the activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
