/*
 * Runs on the UI thread to apply the latest scan results through refreshResults.
 */
package com.lorrolia.wifiscanner;

class ScanUpdateTask implements Runnable {
	final ScanLoopTask scanLoop;
	
	ScanUpdateTask(ScanLoopTask scanLoopTask) {
		this.scanLoop = scanLoopTask;
	}

	@Override
	public void run() {
		scanLoop.activity.refreshResults();
	}
}
