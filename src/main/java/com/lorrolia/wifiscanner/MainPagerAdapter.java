package com.lorrolia.wifiscanner;

import android.support.v4.a.ab;
import android.support.v4.a.ap;
import android.support.v4.a.p;
import android.view.ViewGroup;

/**
 * Four pages whose indices, such as 3 for Detail, are used by the click listeners to switch pages.
 */
public class MainPagerAdapter extends ap {

    CharSequence titles[] = {"Graph", "Level", "List", "Detail"};
    final int count = 4;

    /**
     * Holds the live instance for each position so other code can reach it through
     * getCachedFragment.
     */
    p[] fragments = new p[4];

    public MainPagerAdapter(ab fm) {
        super(fm);
    }

    @Override
    public p a(int position) {

        switch (position) {
            case 0:
                return new GraphFragment();
            case 1:
                return new NetworkListFragment();
            case 2:
                return new NetworkDetailListFragment();
            case 3:
                return new ApDetailFragment();
            default:
                // Positions outside 0..3 fall back to a new GraphFragment.
                return new GraphFragment();
        }
    }

    @Override
    public Object a(ViewGroup container,
                                          int position) {
        p fragment = (p) super.a(container, position);
        // Recorded when created and cleared when destroyed, so pages not currently held read as
        // null.
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position,
                                  Object object) {
        fragments[position] = null;
        super.a(container, position, object);
    }

    // This method returns the number of tabs

    @Override
    public int b() {
        return count;
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence b(int position) {
        return titles[position];
    }

    /**
     * Returns null when the page is not instantiated; position must be in 0..3.
     */
    public p getCachedFragment(int position) {
        return fragments[position];
    }
}
