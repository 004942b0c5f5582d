/*
 * Relays pager events to the SlidingTabLayout. Scrolling moves the indicator and the tab strip
 * smoothly, and selection marks the matching tab. Every event is then forwarded to the layout's
 * own optional listener. scrollState remembers the last state, so selection can tell a drag from
 * an idle jump.
 */
package com.lorrolia.wifiscanner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change listener that keeps the {@link SlidingTabLayout} tab strip in sync with the pager.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final SlidingTabLayout layout;
    private int scrollState;
    
    TabPageChangeListener(SlidingTabLayout layout) {
    	this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update the color strip
        int tabCount = layout.tabStrip.getChildCount();
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            // If we have no tabs to scroll along, return.
            return;
        }

        layout.tabStrip.setIndicatorPosition(position, positionOffset);
        View selectedTitle = layout.tabStrip.getChildAt(position);
        // Scrolls partway across the current title, so an offset of 0.25 on a 200-pixel title adds
        // 50 pixels.
        int extraOffset = (selectedTitle != null)
                ? (int) (positionOffset * selectedTitle.getWidth())
                : 0;
        layout.scrollToTab(position, extraOffset);

        if (layout.viewPagerPageChangeListener != null) {
            layout.viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 0 is the idle scroll state
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            layout.tabStrip.setIndicatorPosition(position, 0f);
            layout.scrollToTab(position, 0);
        }

        // Marks only the tab at position as selected.
        for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
            layout.tabStrip.getChildAt(i).setSelected(position == i);
        }
        if (layout.viewPagerPageChangeListener != null) {
            layout.viewPagerPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.scrollState = state;

        if (layout.viewPagerPageChangeListener != null) {
            layout.viewPagerPageChangeListener.onPageScrollStateChanged(state);
        }
    }

}
