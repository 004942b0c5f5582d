package com.lorrolia.wifiscanner;

import android.view.View;

/**
 * OnClickListener that moves the view pager to the page of the clicked tab.
 */
class SlidingTabClickListener implements View.OnClickListener {

    final SlidingTabLayout tabLayout;

    SlidingTabClickListener(SlidingTabLayout slidingTabLayout) {
        tabLayout = slidingTabLayout;
    }

    /**
     * Finds the clicked view's index among the strip's children. A view not found there leaves the
     * page unchanged.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabLayout.tabStrip.getChildCount(); i++) {
            if (v == tabLayout.tabStrip.getChildAt(i)) {
                tabLayout.viewPager.setCurrentItem(i);
                return;
            }
        }
    }

}
