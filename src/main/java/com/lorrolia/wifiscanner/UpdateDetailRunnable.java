/*
 * Copies the selected scan result into the detail views on the UI thread: SSID, BSSID, vendor from
 * the activity's OUI database, channel with frequency and level, capabilities, and a level bar. It
 * reads fragment.selectedResult when it runs, not when it is posted, so that field must be
 * non-null by then.
 */
package com.lorrolia.wifiscanner;

class UpdateDetailRunnable implements Runnable {

    final ApDetailFragment fragment;

    UpdateDetailRunnable(ApDetailFragment apDetailFragment) {
        fragment = apDetailFragment;
    }

    @Override
    public void run() {
        fragment.ssidView.setText(fragment.selectedResult.SSID);
        fragment.bssidView.setText(fragment.selectedResult.BSSID);
        String vendor = ApDetailFragment.activity.ouiDatabase.lookupVendor(fragment.selectedResult.BSSID);
        fragment.vendorView.setText(vendor);
        String ch = "5G";
        Integer chn = (Integer) MainActivity.channelByFrequency.get("" + fragment.selectedResult.frequency);
        if (chn != null) {
            ch = chn.toString();
        }
        int levelInt = fragment.selectedResult.level;
        fragment.channelView.setText(ch + " (" + fragment.selectedResult.frequency + " mHz) " + levelInt + " dB");
        fragment.protocolView.setText(fragment.selectedResult.capabilities);

        // The bar value is level + 100: -58 dBm gives 42, and -100 or lower gives 0.
        if (levelInt > -100) {
            levelInt += 100;
            fragment.levelBar.setProgress(levelInt);
        } else {
            fragment.levelBar.setProgress(0);
        }
    }

}
