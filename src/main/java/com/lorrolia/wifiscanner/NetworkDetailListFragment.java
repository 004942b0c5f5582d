/*
 * Shows every scanned access point in a detail list sorted by SSID, ignoring case, with channel,
 * frequency, level, capabilities and vendor. loadNetworks copies the values of the activity's
 * scanResultsByBssid and sorts them. It then turns each into a HashMap row whose keys match
 * columnKeys and binds the rows through a SimpleAdapter; taps go to
 * NetworkDetailItemClickListener. onViewCreated sets the static activity and listView, which
 * loadNetworks needs.
 */
package com.lorrolia.wifiscanner;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NetworkDetailListFragment extends Fragment {

    static MainActivity activity;

    ListView listView;

    /**
     * columnKeys and columnViewIds are parallel: the value under each key is shown in the view at
     * the same index.
     */
    String[] columnKeys = new String[]{"ssid", "bssid", "channel", "level", "protocol", "manifacture"};
    int[] columnViewIds = new int[]{R.id.ssid, R.id.bssid, R.id.channel, R.id.level, R.id.protocol, R.id.manifacture};

    List networks = new ArrayList<>();

    /**
     * Needs activity to be set, and it is only assigned in onViewCreated.
     */
    public static String lookupManufacturer(String bssid) {
        return activity.ouiDatabase.lookupVendor(bssid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_3, container, false);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public void loadNetworks() {
        // Returns with the list unchanged when there is no activity or no results, including an
        // empty map.
        if (activity == null) {
            return;
        }
        if (activity.scanResultsByBssid == null) {
            return;
        }
        Collection values = activity.scanResultsByBssid.values();
        if (values.size() < 1) {
            return;
        }

        ScanResult[] scanResults = (ScanResult[]) values.toArray(new ScanResult[values.size()]);

        // Exchange sort: each later SSID that sorts before slot i is swapped in, so slot i ends
        // with the smallest remaining; b, A, c becomes A, b, c.
        for (int i = 0; i < scanResults.length - 1; i++) {
            for (int j = i + 1; j < scanResults.length; j++) {
                if (scanResults[j].SSID.compareToIgnoreCase(scanResults[i].SSID) < 0) {
                    ScanResult tmp = scanResults[i];
                    scanResults[i] = scanResults[j];
                    scanResults[j] = tmp;
                }
            }
        }
        networks.clear();
        for (ScanResult scanResult : scanResults) {
            HashMap map = new HashMap<>();
            map.put("ssid", scanResult.SSID);
            map.put("bssid", scanResult.SSID);
            // 5G is shown whenever channelForFrequency returns null.
            String ch = "5G";
            Integer chn = MainActivity.channelForFrequency(scanResult.frequency);
            if (chn != null) {
                ch = chn.toString();
            }
            // For example, a lookup giving 6 for frequency 2437 yields the text 6 (2437 mHz).
            map.put("channel", ch + " (" + scanResult.frequency + " mHz) ");
            map.put("freq", "" + scanResult.frequency);
            map.put("level", scanResult.level + " dB");
            map.put("protocol", scanResult.capabilities);
            map.put("manifacture", lookupManufacturer(scanResult.BSSID));
            // Item clicks read this key to select the access point.
            map.put("bssid", scanResult.BSSID);
            networks.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(activity, networks, R.layout.rawdetail,
                columnKeys, columnViewIds);
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new NetworkDetailItemClickListener(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        listView = (ListView) view.findViewById(R.id.listViewAll);
        super.onViewCreated(view, savedInstanceState);
    }

}
