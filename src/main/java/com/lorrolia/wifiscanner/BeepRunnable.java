package com.lorrolia.wifiscanner;

import android.net.wifi.ScanResult;

class BeepRunnable implements Runnable {

    final ApDetailFragment fragment;

    BeepRunnable(ApDetailFragment apDetailFragment) {
        fragment = apDetailFragment;
    }

    @Override
    public void run() {
        // Runs until beepRunning is cleared or a newer beep thread starts. Without a signal it
        // polls every 2 s.
        while (fragment.beepRunning && fragment.beepThread == Thread.currentThread()) {
            // Read once, as loadSelected may set selectedResult to null at any moment.
            ScanResult result = fragment.selectedResult;
            if (!fragment.hasSignal || result == null) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }

                continue;
            }
            // Delay: level + 100 is clamped to 10..60 and reduced by 10, then the delay is (50 -
            // x) * 60 + 60 ms. -50 gives 660 ms, -40 or stronger gives 60 ms, and -90 or weaker
            // gives 3060 ms.
            int level = result.level;
            level += 100;
            if (level < 10) {
                level = 10;
            }
            if (level > 60) {
                level = 60;
            }
            level -= 10;
            int delay = 50 - level;
            delay = delay * 60;
            delay += 60;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
            // Checked again because beeping may have been turned off, or restarted, during the sleep.
            if (fragment.beepRunning && fragment.beepThread == Thread.currentThread()) {
                fragment.updateLevel();
            }
        }
    }

}
