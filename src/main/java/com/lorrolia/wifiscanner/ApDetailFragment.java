/*
 * Shows the details of the access point whose BSSID is in MainActivity.currentTag, and can beep at
 * a rate set by its signal level. onViewCreated binds the views and the shared static activity.
 * loadSelected then looks the BSSID up in MainActivity.scanResultsByBssid and posts
 * UpdateDetailRunnable or NoSignalRunnable to the UI thread, and startBeeping may start a
 * BeepRunnable thread. That thread reads selectedResult and hasSignal, stops once beepRunning is
 * cleared on pause or when the box is unchecked, and calls updateLevel to play each beep.
 */
package com.lorrolia.wifiscanner;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class ApDetailFragment extends Fragment {

    /**
     * Static so the posted runnables can reach the activity; it is set in onViewCreated, so
     * loadSelected and updateLevel need a created view first.
     */
    static MainActivity activity;

    TextView ssidView;
    TextView bssidView;
    TextView channelView;
    TextView protocolView;
    TextView vendorView;

    ProgressBar levelBar;

    CheckBox beepCheckBox;

    /**
     * Volatile because the beep thread reads these fields while the UI thread writes them.
     */
    volatile boolean beepRunning = false;
    volatile Thread beepThread = null;
    String selectedBssid = null;
    boolean hasSignal = false;
    ScanResult selectedResult = null;

    /**
     * Called from the beep thread after each wait; with no signal it stays silent while the thread
     * keeps running.
     */
    void updateLevel() {
        if (hasSignal) {
            activity.playBeep();
        }
    }

    public void loadSelected() {
        selectedBssid = MainActivity.currentTag;

        if (selectedBssid == null) {
            Toast.makeText(activity, "Please select a Access Point from Graph or List View to see the details", Toast.LENGTH_LONG).show();
        } else {
            // A missing entry means the access point is not in the latest scan, so hasSignal goes
            // false and the detail fields show No Signal.
            selectedResult = (ScanResult) MainActivity.scanResultsByBssid.get(selectedBssid);
            if (selectedResult != null) {
                hasSignal = true;
                // runOnUiThread lets loadSelected be called from any thread, since both runnables
                // touch views.
                activity.runOnUiThread(new UpdateDetailRunnable(this));
            } else {
                hasSignal = false;
                activity.runOnUiThread(new NoSignalRunnable(this));
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_4, container, false);
        return rootView;
    }


    /**
     * Starts at most one beep thread. All three preconditions must hold, and beepRunning blocks a
     * second start. A thread that is no longer beepThread ends, so beeps never double.
     */
    void startBeeping() {
        if (!beepCheckBox.isChecked()) {
            return;
        }
        if (selectedBssid == null) {
            return;
        }
        if (selectedResult == null) {
            return;
        }
        if (!beepRunning) {
            beepRunning = true;
            beepThread = new Thread(new BeepRunnable(this));
            beepThread.start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ssidView = (TextView) view.findViewById(R.id.txSSID);
        bssidView = (TextView) view.findViewById(R.id.txBSSID);
        channelView = (TextView) view.findViewById(R.id.txChannel);
        protocolView = (TextView) view.findViewById(R.id.txProtocol);
        vendorView = (TextView) view.findViewById(R.id.txVendor);
        levelBar = (ProgressBar) view.findViewById(R.id.progressLevel);
        beepCheckBox = (CheckBox) view.findViewById(R.id.chkBeep);
        activity = (MainActivity) getActivity();
        super.onViewCreated(view, savedInstanceState);
        // activity and the views must be assigned before these two calls, since both use them.
        loadSelected();
        startBeeping();
        // The listener is attached after the first start attempt, so later toggles of the box
        // start or stop beeping.
        beepCheckBox.setOnCheckedChangeListener(new BeepCheckListener(this));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this ends the beep thread's loop at its next check, so no beeps play while the
        // fragment is paused.
        beepRunning = false;
    }

}
