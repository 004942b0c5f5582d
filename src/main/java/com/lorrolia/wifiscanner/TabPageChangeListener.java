package com.lorrolia.wifiscanner;

import android.support.v4.view.dk;
import android.view.View;

/**
 * Page change listener that keeps the {@link SlidingTabLayout} tab strip in sync with the pager.
 */
class TabPageChangeListener implements dk {
    final SlidingTabLayout layout;
    private int scrollState;
    
    TabPageChangeListener(SlidingTabLayout layout) {
    	this.layout = layout;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        // Update the color strip
        int tabCount = layout.h.getChildCount();
        // Scroll positions outside the tab strip are ignored.
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            // If we have no tabs to scroll along, return.
            return;
        }

        layout.h.a(position, positionOffset);
        View selectedTitle = layout.h.getChildAt(position);
        // The offset scales the selected tab's width by the scroll fraction: 0.5 on a 200 px tab
        // gives 100 px.
        int extraOffset = (selectedTitle != null)
                ? (int) (positionOffset * selectedTitle.getWidth())
                : 0;
        layout.a(position, extraOffset);

        if (layout.g != null) {
            layout.g.a(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void a(int position) {
        // 0 is the idle scroll state
        if (scrollState == 0) {
            layout.h.a(position, 0f);
            layout.a(position, 0);
        }

        for (int i = 0; i < layout.h.getChildCount(); i++) {
            // Exactly one tab ends up selected.
            layout.h.getChildAt(i).setSelected(position == i);
        }
        if (layout.g != null) {
            layout.g.a(position);
        }
    }

    @Override
    public void b(int state) {
        // The state is recorded so the selection callback knows whether to snap.
        this.scrollState = state;

        if (layout.g != null) {
            layout.g.b(state);
        }
    }

}
