/*
 * Shows two news tabs, fantasy football and NFL, each a NewsFragment hosted in a ViewPager with a
 * TabLayout. ensureFragments reuses fragments that the FragmentManager restored under fixed tags,
 * removing them so the pager adapter can add them again, or creates new ones. onCreate builds the
 * pager, picks the starting tab from saved state or a preference, loads a banner ad on first open,
 * and passes the relevance-sort preference to both fragments. Selecting a tab refreshes its
 * fragment, and currentTab is saved for recreation.
 */
package com.melvalor.draft;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import adapters.TabPagerAdapter;

import base.BaseActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.joshclemm.android.ralvelio.R;

import app.draft2.NewsFragment;

import java.util.Arrays;

import app.draft.Navigator;
import app.draft.ViewUtils;

public class NewsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Position in the pager. It is set by selectInitialTab and onTabSelected, and saved in
     * onSaveInstanceState.
     */
    private int currentTab;
    private TabPagerAdapter pagerAdapter;
    private AdView adView;

    /**
     * A saved "currentTab" wins. Otherwise the "newsDefaultTab" preference, default "Fantasy
     * Football", is looked up by name in R.array.newsTabsArray, so the index follows that array's
     * order.
     */
    private int selectInitialTab(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("currentTab")) {
            currentTab = savedInstanceState.getInt("currentTab");
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String defaultTab = preferences.getString("newsDefaultTab", "Fantasy Football");
            String[] mTabNames = getResources().getStringArray(R.array.newsTabsArray);
            currentTab = Arrays.asList(mTabNames).indexOf(defaultTab);
        }
        return currentTab;
    }

    private NewsFragment playerFragment;
    private NewsFragment nflFragment;

    /**
     * These tags must match the ones passed to addFragment in onCreate. Removals are committed and
     * executed at once, so the restored fragments are detached before the adapter adds them again.
     * The NFL fragment is created with "NFL" but is tagged "NFL News".
     */
    private void ensureFragments() {
        FragmentManager fm = getSupportFragmentManager();
        playerFragment = (NewsFragment) fm.findFragmentByTag("Fantasy Football");
        nflFragment = (NewsFragment) fm.findFragmentByTag("NFL News");

        FragmentTransaction transaction = fm.beginTransaction();
        if (playerFragment == null) {
            playerFragment = NewsFragment.newInstance("Fantasy Football");
        } else {
            transaction.remove(playerFragment);
        }
        if (nflFragment == null) {
            nflFragment = NewsFragment.newInstance("NFL");
        } else {
            transaction.remove(nflFragment);
        }
        if (!transaction.isEmpty()) {
            transaction.commit();
            fm.executePendingTransactions();
        }
    }

    /**
     * Read from "prefSortByRelevance", which defaults to true.
     */
    private boolean sortByRelevance;

    // Pass the sort-by-relevance preference to both tabs' fragments.
    private void applySortOrder(boolean sortByRelevance) {
        ((NewsFragment) pagerAdapter.getItem(0)).setScoringEnabled(sortByRelevance);
        ((NewsFragment) pagerAdapter.getItem(1)).setScoringEnabled(sortByRelevance);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Records the position for onSaveInstanceState. The refresh runs only once the pager
        // adapter exists, and only for the fragment at that position.
        currentTab = tab.getPosition();
        if (pagerAdapter != null) {
            if ((tab.getPosition() == 0) && (playerFragment != null)) {
                playerFragment.refresh();
                return;
            }
            if ((tab.getPosition() == 1) && (nflFragment != null)) {
                nflFragment.refresh();
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sortByRelevance = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("prefSortByRelevance", true);

        // Must run before the adapter is built, because the adapter is filled from the two
        // fragment fields set here.
        ensureFragments();

        // Setup pager
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment("Fantasy Football", playerFragment, "Fantasy Football");
        pagerAdapter.addFragment("NFL News", nflFragment, "NFL News");

        viewPager.setAdapter(pagerAdapter);
        // Done after setAdapter, so the pager has pages to select.
        viewPager.setCurrentItem(selectInitialTab(savedInstanceState));


        // Setup tab layout
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);


        // The ad SDK and banner are used only when ViewUtils.isFirstOpen is true. Otherwise adView
        // stays null, and onDestroy skips its cleanup.
        if (ViewUtils.isFirstOpen(this)) {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Lookup your AdView in your layout
            adView = (AdView) findViewById(R.id.adView);
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addKeyword("football");
                builder.addKeyword("fantasy football");
                builder.addKeyword("nfl");
                AdRequest adRequest = builder.build();
                // Start loading the ad.
                adView.loadAd(adRequest);
            }
        }

        // Runs after both fragments are in the adapter, because it reads them back by position.
        applySortOrder(sortByRelevance);

        // Mark the initially selected tab for refresh.
        ((NewsFragment) pagerAdapter.getItem(currentTab)).markRefreshPending();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the banner from the "main" CoordinatorLayout before destroying it.
        if (adView != null) {
            CoordinatorLayout mainLayout = (CoordinatorLayout) findViewById(R.id.main);
            mainLayout.removeView(adView);
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuNewsSettings:
                Navigator.openPreferences(this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the key that selectInitialTab checks first.
        outState.putInt("currentTab", currentTab);
        super.onSaveInstanceState(outState);
    }
}
