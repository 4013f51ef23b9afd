/*
 * Builds one TextView per ViewPager page inside a horizontal LinearLayout, which scrolls when the
 * titles don't fit. The style setters only store values, and setViewPager reads them while
 * building the tabs, so they must be called before it. The indicator colour is instead read on
 * every selection. setViewPager also registers a page listener that highlights the selected tab
 * and forwards every event to the listener set through setOnPageChangeListener.
 */
package com.melvalor.draft.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles for a ViewPager: tapping a title shows its page, and the selected title is
 * shaded in the indicator colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Holds the tabs. Child i is the tab for page i, which select relies on.
     */
    private final LinearLayout strip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean distributeEvenly;
    private ColorStateList textColor = ColorStateList.valueOf(Color.WHITE);
    private int textSize = 14;
    private int indicatorColor = Color.WHITE;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the strip stretch to the full width, which equal-weight tabs need to fill the row.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Only the first colour is used. A call with no colours throws ArrayIndexOutOfBoundsException.
     */
    public void setSelectedIndicatorColors(int... colors) {
        indicatorColor = colors[0];
    }

    public void setDividerColors(int... colors) {
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        strip.removeAllViews();
        // The pager must already have its adapter. The tab count and titles are read from it once
        // here, so pages added later get no tab.
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp converted to pixels: at a density of 2.0 this is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColor);
            // TextView.setTextSize(float) uses sp units, so the default 14 means 14 sp.
            tab.setTextSize(textSize);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // When even, width 0 with weight 1 gives every tab an equal share of the row.
            // Otherwise each tab is only as wide as its title.
            strip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Highlights the tab of the page already showing, because onPageSelected fires only on
        // later changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            // Keeps the indicator's RGB and sets alpha to 0x40, which is 64 of 255. For example,
            // 0xFFFF0000 becomes 0x40FF0000, a faint red. Unselected tabs get a transparent
            // background.
            tab.setBackgroundColor(i == position ? (indicatorColor & 0x00FFFFFF) | 0x40000000 : Color.TRANSPARENT);
        }
    }
}
