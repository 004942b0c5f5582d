/*
 * Marks the detail tab as having no signal by setting the channel text, clearing the protocol and
 * emptying the level bar; SSID, BSSID and vendor keep their last values.
 */
package com.lorrolia.wifiscanner;

class NoSignalRunnable implements Runnable {
    final ApDetailFragment fragment;

    NoSignalRunnable(ApDetailFragment apDetailFragment) {
        fragment = apDetailFragment;
    }

    @Override
    public void run() {
        fragment.channelView.setText("No Signal");
        fragment.protocolView.setText("");
        fragment.levelBar.setProgress(0);
    }

}
