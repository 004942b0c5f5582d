/*
 * Shows scanned access points strongest first, each with SSID, channel and a signal bar.
 * loadNetworks copies the values of the activity's scanResultsByBssid, sorts them by level and
 * builds a HashMap row for each result. It binds the rows through a SimpleAdapter whose
 * SignalLevelBinder fills the bar, and taps go to NetworkItemClickListener. onViewCreated sets the
 * static activity and listView and then loads the list.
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

public class NetworkListFragment extends Fragment {

    static MainActivity activity;

    ListView listView;

    String[] columnKeys = new String[]{"ssid", "level", "channel"};
    /**
     * The level column targets a ProgressBar, which SimpleAdapter cannot bind by itself, hence
     * SignalLevelBinder.
     */
    int[] columnViewIds = new int[]{R.id.ssid, R.id.progressLevel, R.id.channel};

    List networks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_2, container, false);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public void loadNetworks() {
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

        for (int i = 0; i < scanResults.length - 1; i++) {
            for (int j = i + 1; j < scanResults.length; j++) {
                // Swaps in any later result with a higher level, so levels end in descending
                // order: -40 comes before -70.
                if (scanResults[j].level > scanResults[i].level) {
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
            // Kept as the raw dBm text; SignalLevelBinder parses it back to an int.
            map.put("level", "" + scanResult.level);
            String ch = "5G";
            Integer chn = MainActivity.channelForFrequency(scanResult.frequency);
            if (chn != null) {
                ch = chn.toString();
            }
            map.put("channel", ch);
            // Not shown in a column but read by the item click listener.
            map.put("bssid", scanResult.BSSID);
            networks.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(activity, networks, R.layout.raw,
                columnKeys, columnViewIds);
        simpleAdapter.setViewBinder(new SignalLevelBinder(this));
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new NetworkItemClickListener(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        listView = (ListView) view.findViewById(R.id.listView1);
        super.onViewCreated(view, savedInstanceState);
        loadNetworks();
    }

}
