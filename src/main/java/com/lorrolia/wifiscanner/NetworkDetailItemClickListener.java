/*
 * On a tap in the detailed list, stores the row's BSSID as MainActivity.currentTag, asks the
 * activity to refresh results and switches the pager to page 3, the Detail tab.
 */
package com.lorrolia.wifiscanner;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class NetworkDetailItemClickListener implements AdapterView.OnItemClickListener {

    final NetworkDetailListFragment fragment;

    NetworkDetailItemClickListener(NetworkDetailListFragment networkDetailListFragment) {
        fragment = networkDetailListFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes fragment.networks, the same list the row adapter was built from.
        MainActivity.currentTag = (String) ((HashMap) fragment.networks.get(position)).get("bssid");
        NetworkDetailListFragment.activity.refreshResults();
        NetworkDetailListFragment.activity.pager.setCurrentItem(3);
    }

}
