/*
 * Hosts a tabbed pager and scans Wi-Fi while in the foreground. onResume enables Wi-Fi and starts
 * a ScanLoopTask thread that posts refreshResults to the UI thread, and onPause clears the
 * scanning flag that ends that loop. refreshResults rebuilds the static BSSID map and reloads
 * whichever pager fragments are cached. A wake lock keeps the screen on between resume and pause.
 */
package com.lorrolia.wifiscanner;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
	/**
	 * Keys are MHz frequencies written as decimal strings, and only these fourteen exist, so any
	 * other frequency, such as 5180, has no channel.
	 */
	public static final Map<String, Integer> channelByFrequency = new HashMap<String, Integer>();
	static {
		channelByFrequency.put("2412", 1);
		channelByFrequency.put("2417", 2);
		channelByFrequency.put("2422", 3);
		channelByFrequency.put("2427", 4);
		channelByFrequency.put("2432", 5);
		channelByFrequency.put("2437", 6);
		channelByFrequency.put("2442", 7);
		channelByFrequency.put("2447", 8);
		channelByFrequency.put("2452", 9);
		channelByFrequency.put("2457", 10);
		channelByFrequency.put("2462", 11);
		channelByFrequency.put("2467", 12);
		channelByFrequency.put("2472", 13);
		channelByFrequency.put("2484", 14);
	}
	static MainActivity instance = null;
	ViewPager pager;
	MainPagerAdapter pagerAdapter;
	SlidingTabLayout tabLayout;
	WifiManager wifiManager;
	PowerManager.WakeLock wakeLock;
	MediaPlayer beepPlayer;
	public OuiDatabase ouiDatabase;

	long lastScanMillis = 0;
	boolean scanning = false;
	/**
	 * Gives 1 for 2412 and null for an unlisted value such as 2413.
	 */
	public static Integer channelForFrequency(int frequency) {
		return channelByFrequency.get("" + frequency);
	}
	/**
	 * Creates the lock lazily; false releases and drops it, so the next true call builds a new
	 * one.
	 */
	public void setKeepAwake(boolean keepAlive) {
		if (wakeLock == null) {
			 PowerManager pm = ((PowerManager) getSystemService(Context.POWER_SERVICE));
			 wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TAG");
		}
		if (keepAlive) {
			wakeLock.acquire();
		} else {
			if (wakeLock.isHeld()) wakeLock.release();
			wakeLock = null;
		}
	}
	void startScan() {
		if (wifiManager.isWifiEnabled()) wifiManager.startScan();
	}
	public static String currentTag = null;
	private static final String simpleName = MainActivity.class.getSimpleName();
	synchronized void refreshResults() {
		if (wifiManager.isWifiEnabled()) {
			List<ScanResult> results = wifiManager.getScanResults();
			lastScanMillis = (new Date()).getTime();
			// The map is replaced rather than cleared, so it holds only this scan; with Wi-Fi off
			// the previous map stays and the fragments still refresh from it.
			scanResultsByBssid = new HashMap<String, ScanResult>();
			for (int i = 0; i < results.size(); i++) {
				ScanResult r = results.get(i);
				if (r == null) continue;
				String channel = "" + r.frequency;
				Integer channelNo = channelByFrequency.get(channel);

				// Results on frequencies outside the table are skipped and never reach the map.
				if (channelNo == null) {
					channelNo = 0;
					continue;
				}
				if (r.BSSID != null) scanResultsByBssid.put(r.BSSID, r);
			}
		}
		// Indexes 0 to 3 follow the pager order; a page not yet created comes back null and is
		// skipped.
		GraphFragment graph = (GraphFragment) pagerAdapter.getCachedFragment(0);
		if (graph !=  null) {
			graph.refreshChart();
		}
		NetworkListFragment nl = (NetworkListFragment) pagerAdapter.getCachedFragment(1);
		if (nl != null) {
			nl.loadNetworks();
		}
		long now = (new Date()).getTime();
		long delta = now - lastRefreshMillis;
		// The detail list reloads at most every 15 seconds; the timestamp only advances when that
		// fragment exists, so it reloads as soon as it appears.
		if (delta > 15000) {
			NetworkDetailListFragment f = (NetworkDetailListFragment) pagerAdapter.getCachedFragment(2);
			if (f != null) {
				f.loadNetworks();
				lastRefreshMillis = now;
			}
		}
		ApDetailFragment ap = (ApDetailFragment) pagerAdapter.getCachedFragment(3);
		if (ap != null) {
			ap.loadSelected();
		}
	}
	static Map<String, ScanResult> scanResultsByBssid = new HashMap<String, ScanResult>();
	static long lastRefreshMillis = 0;
	public void playBeep() {
		
		beepPlayer.start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ouiDatabase = new OuiDatabase(this);

		// The player lives from here until onDestroy releases it, so playBeep works only in
		// between.
		beepPlayer = MediaPlayer.create(this, R.raw.beep1);
		instance = this;
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setCustomTabColorizer(new TabIndicatorColorizer(this));
		tabLayout.setViewPager(pager);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		beepPlayer.release();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			Log.v("MENU", "setting is choosed");
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		setKeepAwake(false);
		super.onPause();
		scanning = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		scanning = true;
		setKeepAwake(true);
		// Wi-Fi is switched on if needed before the first scan, because startScan does nothing
		// while Wi-Fi is disabled.
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()){
			wifiManager.setWifiEnabled(true);
		}
		startScan();
		// Each resume starts a new loop thread, which stops once onPause clears scanning and its
		// current iteration ends.
		Thread t = new Thread(new ScanLoopTask(this));
		t.start();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

}
