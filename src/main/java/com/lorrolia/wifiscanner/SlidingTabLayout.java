/*
 * Builds one centered text tab per page of the given pager's adapter inside a horizontally
 * scrolling strip, and ties tabs and pager together through a page-change listener and per-tab
 * click listeners that each receive this layout. The pager must already have its adapter when
 * setViewPager is called. setDistributeEvenly must be called before setViewPager, since the
 * equal-width weight is applied only while the tabs are built. The tab matching the pager's
 * current item at build time starts out selected.
 */
package com.lorrolia.wifiscanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal scroller over a {@link SlidingTabStrip} with one text tab per page of a
 * {@link ViewPager}. Clicking a tab moves the pager; paging moves the strip's indicator.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TAB_VIEW_PADDING_DIPS = 16;

    final SlidingTabStrip tabStrip;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width, so evenly distributed tabs share all of it.
        setFillViewport(true);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(ColorProvider tabColorizer) {
        tabStrip.setCustomColorizer(tabColorizer);
    }

    /**
     * Fills the strip with a tab per page, titled by the adapter's getPageTitle.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first means a repeated call replaces the tabs instead of appending a second
        // set.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        PagerAdapter adapter = viewPager.getAdapter();
        // Converts dips to pixels, truncating: 16 dips at density 2.0 is 32 px, and at density 1.5
        // it is 24 px.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, padding, padding, padding);
            if (distributeEvenly) {
                // Each tab gets zero width and weight 1, so all tabs split the strip's full width
                // equally.
                tabView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            tabView.setOnClickListener(new SlidingTabClickListener(this));
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
    }

    /**
     * Scrolls so that the tab, moved on by positionOffset pixels, starts at the left edge.
     */
    void scrollToTab(int tabIndex, int positionOffset) {
        // Out-of-range indices, such as -1 or the child count, do nothing. For a tab whose left
        // edge is 200 and an offset of 30, this scrolls to x 230.
        if (tabIndex >= 0 && tabIndex < tabStrip.getChildCount()) {
            scrollTo(tabStrip.getChildAt(tabIndex).getLeft() + positionOffset, 0);
        }
    }

}
