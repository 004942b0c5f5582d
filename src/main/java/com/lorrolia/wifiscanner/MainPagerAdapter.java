/*
 * Supplies the four pages of the main view pager and keeps a reference to each page fragment while
 * it is attached. getItem builds a new fragment for each position. instantiateItem records
 * whatever fragment the superclass returns, which may be an existing one reattached by the
 * FragmentManager, so getCachedFragment can reach live pages.
 */
package com.lorrolia.wifiscanner;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order must match getItem: Graph, Level (NetworkListFragment), List
     * (NetworkDetailListFragment), Detail (ApDetailFragment).
     */
    CharSequence titles[] = {"Graph", "Level", "List", "Detail"};
    final int count = 4;

    Fragment[] fragments = new Fragment[count];

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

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
                return new GraphFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container,
                                          int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                                  Object object) {
        // Cleared so getCachedFragment returns null for pages that are not currently instantiated.
        fragments[position] = null;
        super.destroyItem(container, position, object);
    }

    // This method returns the number of tabs

    @Override
    public int getCount() {
        return count;
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public Fragment getCachedFragment(int position) {
        return fragments[position];
    }
}
