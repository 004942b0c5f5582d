/*
 * Background loop that requests a scan, waits three seconds, then posts a ScanUpdateTask to the UI
 * thread, repeating while the activity's scanning flag is set.
 */
package com.lorrolia.wifiscanner;

class ScanLoopTask implements Runnable{
	final MainActivity activity;
	ScanLoopTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	
	    while (activity.scanning) {
	        try {
	            activity.startScan();
	            Thread.sleep(3 * 1000);
	            activity.runOnUiThread(new ScanUpdateTask(this));
	        } 
	        catch (InterruptedException e) {
	            e.printStackTrace();
	        }
        }
	}
}
