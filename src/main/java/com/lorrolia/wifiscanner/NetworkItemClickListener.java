/*
 * On a tap in the level list, stores the row's BSSID as MainActivity.currentTag and switches the
 * pager to page 3, the Detail tab, without refreshing results first.
 */
package com.lorrolia.wifiscanner;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class NetworkItemClickListener implements AdapterView.OnItemClickListener {

    final NetworkListFragment fragment;

    NetworkItemClickListener(NetworkListFragment networkListFragment) {
        fragment = networkListFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        MainActivity.currentTag = (String) ((HashMap) fragment.networks.get(position)).get("bssid");
        NetworkListFragment.activity.pager.setCurrentItem(3);
    }

}
