/*
 * Loads access points from a tab-separated file, gives them to the shadow Wi-Fi manager of a newly
 * created MainActivity, resumes it, and prints the tab titles, each graph peak, the rows of the
 * Level and List pages, and the Detail page reached by tapping a row. The scan loop runs on its
 * own thread, so each step sleeps in real time and then idles the main looper to run what the loop
 * posted. rowText flattens any view tree into one line and is also used by WifiScannerTest.
 */
package com.lorrolia.wifiscanner;

import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone's part, and no more: Robolectric hosts MainActivity, ShadowWifiManager stands in for
 * the Wi-Fi radio with the access points of the scan file (-Dscan, default stubs/scan.tsv), and
 * ShadowMediaPlayer for the speaker. It prints each page as a person would see it.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiScannerHost {

    /** One ScanResult a line of the scan file: SSID, BSSID, frequency, level, capabilities. */
    static List<ScanResult> readScan(String path) throws Exception {
        List<ScanResult> results = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(path))) {
            // Lines starting with # and blank or all-whitespace lines are skipped. Every other
            // line needs at least five tab-separated fields or the indexing throws, and fields
            // past the fifth are ignored. Frequency and level must be integers or parseInt throws.
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split("\t");
            results.add(scanResult(f[0], f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4]));
        }
        return results;
    }

    static ScanResult scanResult(String ssid, String bssid, int frequency, int level, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.frequency = frequency;
        r.level = level;
        r.capabilities = capabilities;
        return r;
    }

    /** Creates MainActivity with the radio and the speaker given; the caller resumes it. */
    static ActivityController<MainActivity> create(List<ScanResult> scan) {
        // Registers the beep resource as a 150 ms sound with no preparation delay, so the shadow
        // player can load and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lorrolia.wifiscanner/" + R.raw.beep1),
                new ShadowMediaPlayer.MediaInfo(150, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // The results are set before the caller resumes the activity, so the first refresh already
        // sees them.
        shadowOf((WifiManager) controller.get().getSystemService(MainActivity.WIFI_SERVICE)).setScanResults(scan);
        return controller;
    }

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = create(readScan(System.getProperty("scan", "stubs/scan.tsv")));
        MainActivity activity = controller.start().resume().visible().get();
        waitForScan();

        System.out.println("Tabs: " + rowText(activity.tabLayout.tabStrip));

        System.out.println("== Graph (label: channel, height)");
        LineChartView chart = (LineChartView) activity.findViewById(R.id.chart);
        for (Line line : chart.getLineChartData().getLines()) {
            // Index 1 of each line is its peak, carrying the SSID as label, the channel as x and
            // the height as y.
            PointValue peak = line.getValues().get(1);
            System.out.println("  " + new String(peak.getLabelAsChars()) + ": " + peak.getX() + ", " + peak.getY());
        }

        // Pages 1 and 2 are Level and List. Each is shown and given a scan cycle before its cached
        // fragment's rows are read.
        for (int page = 1; page <= 2; page++) {
            activity.pager.setCurrentItem(page);
            waitForScan();
            System.out.println("== " + activity.pagerAdapter.getPageTitle(page));
            ListView list = (ListView) activity.pagerAdapter.getCachedFragment(page).getView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The adapter builds each row afresh with no recycled view, and rowText flattens
                // it.
                System.out.println("  " + rowText(list.getAdapter().getView(i, null, list)));
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        // A person taps the first List row, which opens Detail.
        ListView list = (ListView) activity.pagerAdapter.getCachedFragment(2).getView();
        // Clicks position 0 with a null view and id 0. Idling the main looper afterwards lets the
        // switch to the Detail page take place.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.pagerAdapter.getPageTitle(activity.pager.getCurrentItem()));
        // Page 3 is Detail, printed as a single line.
        System.out.println("  " + rowText(activity.pagerAdapter.getCachedFragment(3).getView()));
        // Pausing stops the activity's scan loop.
        controller.pause();
    }

    /** The scan loop posts a refresh every 3 s; the chart animates for a while after it. */
    static void waitForScan() throws InterruptedException {
        // Sleeping 3.5 s covers the loop's 3 s period in real time. Advancing the simulated main
        // looper by one second then runs what the loop posted.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The texts, level bars and check boxes of a view, in order. */
    static String rowText(View view) {
        // CheckBox is tested before TextView because a CheckBox is also a TextView; in the other
        // order its check state would never be printed.
        if (view instanceof CheckBox) {
            return "[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " + ((CheckBox) view).getText();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ProgressBar) {
            return "bar " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
        }
        // Any other view is treated as a ViewGroup. Its children are flattened recursively and
        // joined with " | ", so the tab strip reads "Graph | Level | List | Detail".
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(i == 0 ? "" : " | ").append(rowText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

}
