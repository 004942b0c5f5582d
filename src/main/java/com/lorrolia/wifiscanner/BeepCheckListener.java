/*
 * Starts or stops beeping when the beep box is toggled. Checking calls startBeeping; unchecking
 * makes startBeeping return early and then clears beepRunning so the thread stops.
 */
package com.lorrolia.wifiscanner;

import android.widget.CompoundButton;

class BeepCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ApDetailFragment fragment;

    BeepCheckListener(ApDetailFragment apDetailFragment) {
        fragment = apDetailFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.startBeeping();
        if (!isChecked) {
            fragment.beepRunning = false;
        }
    }

}
