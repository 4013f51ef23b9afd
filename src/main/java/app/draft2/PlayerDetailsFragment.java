/*
 * Shows one player's detail screen: a header with team image, position, rank, ADP, depth slot,
 * injury status and jersey number, above three swipeable tabs (Info, News, Outlook) hosted as
 * child fragments. newInstance stores the player in the arguments, onCreate reads it back, and
 * onCreateView picks a layout, reuses or creates the tab fragments, wires the tab strip and
 * optional ad, then calls bindPlayer to fill the header. Tab selection triggers the News and
 * Outlook loads, and refreshInfo forwards a refresh to the Info tab.
 */
package app.draft2;

import ralvelio.model.Player;
import ralvelio.model.EntryRecord;
import ralvelio.model.Record;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.draft.DraftHelper;
import app.draft.ViewUtils;

import app.playerdata.DepthChartLoader;
import app.playerdata.NflSchedule;
import app.playerdata.StatsLoader;

import adapters.TabPagerAdapter;

import com.melvalor.draft.tabs.SlidingTabLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.joshclemm.android.ralvelio.R;

public class PlayerDetailsFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private TabPagerAdapter pagerAdapter;
    private NewsFragment newsFragment;
    private PlayerOutlookFragment outlookFragment;
    private PlayerInfoFragment infoFragment;
    /**
     * Read from the arguments in onCreate; when null, onCreateView falls back to the "missing"
     * layout and no tabs or ads are set up.
     */
    private Player player;
    private AdView adView;
    private SlidingTabLayout tabLayout;

    public interface RefreshListener {
        void refresh();
    }

    // Maps known name variants and turns the name into a news search query.
    private String buildSearchTerm(Player player) {
        String name = player.getName();
        if ("Steve Johnson".equals(name)) {
            name = "Stevie Johnson";
        } else if ("Steve Smith".equals(name)) {
            // For this name the team field is appended before the spaces are replaced, so the
            // query carries the team as an extra "+" term.
            name = name + " " + player.team;
        } else if ("Le'Veon Bell".equals(name)) {
            name = "LeVeon Bell";
        }
        // Hyphens and spaces become "+" and periods are dropped, so "J.R. Doe-Roe" becomes "J.R.
        // Doe+Roe", then "J.R.+Doe+Roe", then "JR+Doe+Roe".
        return name.replace("-", "+").replace(" ", "+").replace(".", "");
    }

    /**
     * Does nothing for a null player. Otherwise it needs an attached host, because requireContext
     * throws without one and getActivity is cast to AppCompatActivity below.
     */
    private void bindPlayer(final View view, Player player) {
        if (player != null) {
            RefreshListener refreshListener = new RefreshListener() {
                @Override
                public void refresh() {
                    PlayerDetailsFragment.this.refreshInfo();
                }
            };
            ((ImageView) view.findViewById(R.id.headerImage)).setImageResource(ViewUtils.teamBackgroundResource(player.team));
            TextView name = (TextView) view.findViewById(R.id.name);
            ViewCompat.setTransitionName(name, player.playerId + "_name");
            TextView region = (TextView) view.findViewById(R.id.region);
            TextView headline = (TextView) view.findViewById(R.id.headline);
            TextView rank = (TextView) view.findViewById(R.id.rank);
            TextView sep1 = (TextView) view.findViewById(R.id.sep1);
            TextView adp = (TextView) view.findViewById(R.id.adp);
            TextView sep2 = (TextView) view.findViewById(R.id.sep2);
            TextView sep3 = (TextView) view.findViewById(R.id.sep3);
            TextView depth = (TextView) view.findViewById(R.id.depth);
            TextView tierSep = (TextView) view.findViewById(R.id.tierInfo);
            View indicator = view.findViewById(R.id.circle);
            indicator.setBackground(ViewUtils.tintDrawableFromResources(requireContext(), R.drawable.circle_drawable, ViewUtils.positionColorResource(player.position)));
            ((TextView) view.findViewById(R.id.circleText)).setText(player.position);
            TextView status = (TextView) view.findViewById(R.id.status);
            TextView statusMessage = (TextView) view.findViewById(R.id.statusDetails);
            // Status, its details and the third separator are hidden together when there is no
            // injury status or the player is inactive.
            if (player.injuryStatus == null || !player.active) {
                status.setVisibility(View.GONE);
                statusMessage.setVisibility(View.GONE);
                sep3.setVisibility(View.GONE);
            } else {
                status.setText(player.injuryStatus);
                status.setVisibility(View.VISIBLE);
                // The tint colour comes from the first character of the status passed to
                // positionColor, so a non-null status must be at least one character long or
                // substring throws.
                status.setBackground(ViewUtils.tintDrawable(requireContext(), R.drawable.team_pill_bg, DraftHelper.positionColor(player.injuryStatus.substring(0, 1))));
                // injuryDescription is read without a null check whenever a status is shown; a
                // blank or whitespace-only description hides the details line.
                if (player.injuryDescription.trim().length() > 0) {
                    statusMessage.setText(player.injuryDescription);
                } else {
                    statusMessage.setVisibility(View.GONE);
                }
            }
            tierSep.setVisibility(View.GONE);
            // sep3 and the tier info end up hidden on every path, whatever the injury branch above
            // did.
            sep3.setVisibility(View.GONE);
            if (player.rank > 0) {
                // A rank of 12 for a "WR" with positionRank 5 gives "Rank: 12, WR5"; zero or
                // negative ranks show "Rank: unranked".
                rank.setText("Rank: " + player.rank + ", " + player.position + player.positionRank);
            } else {
                rank.setText("Rank: unranked");
            }
            // ADP and its separator sep1 are hidden as a pair, for a null ADP or an inactive
            // player.
            if (player.adp == null || !player.active) {
                sep1.setVisibility(View.GONE);
                adp.setVisibility(View.GONE);
            } else {
                adp.setText("ADP: " + player.adp);
            }
            String depthString = DepthChartLoader.getSlotLabel(player.playerId, requireContext());
            // A null slot label or an inactive player hides the depth text together with sep2.
            if (depthString == null || !player.active) {
                sep2.setVisibility(View.GONE);
                depth.setVisibility(View.GONE);
            } else {
                depth.setText("Depth: " + depthString);
            }
            // The region line is hidden and cleared first, then filled from the stats lookup and
            // shown again once its text is set.
            region.setVisibility(View.INVISIBLE);
            region.setText("");
            final EntryRecord data = StatsLoader.getStats(player.playerId, requireContext());
            // The jersey number is appended only when it is non-empty and has no "-": "12" gives
            // "WR  #12", while a missing stats record or a "-" gives just "WR".
            if (data == null || data.jerseyNumber == null || data.jerseyNumber.length() <= 0 || data.jerseyNumber.contains("-")) {
                region.setText(player.position);
            } else {
                region.setText(player.position + "  #" + data.jerseyNumber);
            }
            region.setVisibility(View.VISIBLE);
            // The title is set only when the host activity has a support action bar.
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(player.getName());
            }
            name.setText(player.getName());
            // A team with no schedule record shows "Unknown Team" instead of a name.
            Record record = NflSchedule.getTeam(player.team);
            if (record != null) {
                headline.setText(record.name);
            } else {
                headline.setText("Unknown Team");
            }
        }
    }

    public static PlayerDetailsFragment newInstance(Player player) {
        Bundle bundle = new Bundle();
        // The key "player" must match the one read in onCreate. Player has to be Serializable to be
        // stored in the bundle.
        bundle.putSerializable("player", player);
        PlayerDetailsFragment fragment = new PlayerDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (this.player == null) {
            view = inflater.inflate(R.layout.player_details_missing, container, false);
        } else {
            view = inflater.inflate(R.layout.player_details_activity, container, false);
            int statusBarHeight = 0;
            // The system status bar height is looked up by resource name; if it is not found the
            // height stays 0 and the header views keep their layout sizes.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            // Extend the header views so they reach under the status bar.
            view.findViewById(R.id.headerImage).getLayoutParams().height += statusBarHeight;
            view.findViewById(R.id.headerContent).getLayoutParams().height += statusBarHeight;
            view.findViewById(R.id.headerFade).getLayoutParams().height += statusBarHeight;
            view.findViewById(R.id.headerOffset).getLayoutParams().height += statusBarHeight;
            ViewPager mViewPager = (ViewPager) view.findViewById(R.id.pager);
            // A limit of 3 keeps every one of the three tab pages alive while the user swipes.
            mViewPager.setOffscreenPageLimit(3);
            FragmentManager fm = getChildFragmentManager();
            // The child manager may still hold fragments under these tags when the view is
            // rebuilt; existing ones are kept as objects but removed, so the new adapter can add
            // them again.
            this.infoFragment = (PlayerInfoFragment) fm.findFragmentByTag("Info");
            this.newsFragment = (NewsFragment) fm.findFragmentByTag("News");
            this.outlookFragment = (PlayerOutlookFragment) fm.findFragmentByTag("Outlook");
            FragmentTransaction ft = fm.beginTransaction();
            if (this.infoFragment == null) {
                this.infoFragment = PlayerInfoFragment.newInstance(this.player);
            } else {
                ft.remove(this.infoFragment);
            }
            if (this.newsFragment == null) {
                this.newsFragment = NewsFragment.newInstance(buildSearchTerm(this.player));
            } else {
                ft.remove(this.newsFragment);
            }
            if (this.outlookFragment == null) {
                this.outlookFragment = PlayerOutlookFragment.newInstance(this.player);
            } else {
                ft.remove(this.outlookFragment);
            }
            // The transaction is committed only when something was removed, and
            // executePendingTransactions finishes those removals before the adapter is created.
            if (!ft.isEmpty()) {
                ft.commit();
                fm.executePendingTransactions();
            }
            // The order added here fixes the page positions: Info 0, News 1, Outlook 2, which
            // onPageSelected relies on.
            this.pagerAdapter = new TabPagerAdapter(fm);
            this.pagerAdapter.addFragment("Info", this.infoFragment, "Info");
            this.pagerAdapter.addFragment("News", this.newsFragment, "News");
            this.pagerAdapter.addFragment("Outlook", this.outlookFragment, "Outlook");
            mViewPager.setAdapter(this.pagerAdapter);
            this.tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
            this.tabLayout.setDistributeEvenly(true);
            this.tabLayout.setViewPager(mViewPager);
            this.tabLayout.setSelectedIndicatorColors(Color.parseColor("#FFFFFF"));
            // An alpha of 00 makes the dividers fully transparent, while the selected indicator is
            // opaque white.
            this.tabLayout.setDividerColors(Color.parseColor("#00FFFFFF"));
            this.tabLayout.setOnPageChangeListener(this);
            // Ads are shown only when isFirstOpen returns true for the host activity.
            if (ViewUtils.isFirstOpen(getActivity())) {
                // adView is assigned only when ads are shown, which is why onDestroy checks it for null.
                this.adView = (AdView) view.findViewById(R.id.adView);
                this.adView.setVisibility(View.VISIBLE);
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addKeyword("football");
                builder.addKeyword("fantasy football");
                builder.addKeyword("nfl");
                this.adView.loadAd(builder.build());
            }
        }
        bindPlayer(view, this.player);
        return view;
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Does nothing until onCreateView has set infoFragment, and for a missing player it stays
     * null.
     */
    public void refreshInfo() {
        if (this.infoFragment != null) {
            this.infoFragment.refreshAdapter();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // News and Outlook load their content only when their tab is selected, and again each time
        // it is reselected; the Info tab at position 0 triggers nothing here.
        if (position == 1 && this.newsFragment != null) {
            this.newsFragment.loadFeed();
        }
        if (position == 2 && this.outlookFragment != null) {
            this.outlookFragment.loadOutlook();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments as set by newInstance; a fragment built without them makes
        // getArguments return null and this line throw.
        this.player = (Player) getArguments().getSerializable("player");
    }
}
