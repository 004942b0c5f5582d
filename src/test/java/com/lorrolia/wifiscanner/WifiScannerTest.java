/*
 * Drives MainActivity under Robolectric with fixed access points and checks each page: graph lines
 * and peaks, the Level and List orderings, vendor lookup, the Detail page, the beep, the tabs, and
 * the scan loop's effect on Wi-Fi and the wake lock. Each test starts the activity through
 * WifiScannerHost and then mostly uses rescan, which calls refreshResults directly instead of
 * waiting on the loop. MainActivity's static scan state is cleared before each test, and
 * afterwards the loop is stopped and its threads joined. Rows and pages are compared as the
 * flattened strings from rowText.
 */
package com.lorrolia.wifiscanner;

import static com.lorrolia.wifiscanner.WifiScannerHost.scanResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiScannerTest {

    /**
     * HOME, CAFE and LAB sit on channels 1, 6 and 14. FAST at 5180 MHz has no channel and is
     * dropped from the results.
     */
    static final ScanResult HOME = scanResult("HomeNet", "00:14:78:a1:b2:c3", 2412, -48, "[WPA2-PSK-CCMP][ESS]");
    static final ScanResult CAFE = scanResult("cafe", "00:09:5b:10:20:30", 2437, -67, "[ESS]");
    static final ScanResult LAB = scanResult("Lab", "02:11:22:33:44:55", 2484, -81, "[WEP][ESS]");
    static final ScanResult FAST = scanResult("Fast5G", "00:0c:6e:77:88:99", 5180, -60, "[ESS]");

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void resetScanState() {
        // These fields are static and outlive a single test, so a tag or refresh time left by one
        // test would otherwise change the next.
        MainActivity.currentTag = null;
        MainActivity.lastRefreshMillis = 0;
        MainActivity.scanResultsByBssid = new HashMap<>();
    }

    /** Pauses the activity and waits for its scan loop to end, so that no refresh outlives the test. */
    @After
    public void stopScanLoop() throws InterruptedException {
        // Some tests pause on their own; pausing only while still scanning avoids pausing twice.
        if (activity.scanning) {
            controller.pause();
        }
        for (Thread thread : threadsRunning(ScanLoopTask.class)) {
            // join has no timeout, so a loop thread that never ends would hang the test run.
            thread.join();
        }
    }

    static List<Thread> threadsRunning(Class<? extends Runnable> task) {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement element : thread.getStackTrace()) {
                // A thread counts when any frame of its stack belongs to the task class; break
                // keeps the same thread from being added twice.
                if (element.getClassName().equals(task.getName())) {
                    threads.add(thread);
                    break;
                }
            }
        }
        return threads;
    }

    void start(ScanResult... scan) {
        controller = WifiScannerHost.create(Arrays.asList(scan));
        activity = controller.start().resume().visible().get();
    }

    /** What the scan loop posts: a refresh on the UI thread, then the chart's animation. */
    void rescan(ScanResult... scan) {
        shadowOf(activity.wifiManager).setScanResults(new ArrayList<>(Arrays.asList(scan)));
        activity.refreshResults();
        idle();
    }

    void showPage(int page) {
        activity.pager.setCurrentItem(page);
        idle();
    }

    static void idle() {
        // Runs every main-looper task due within the next simulated second; threads running in
        // real time are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    ListView list(int page) {
        // Reads the adapter's cached fragment, so the pager must already have created that page.
        return (ListView) activity.pagerAdapter.getCachedFragment(page).getView();
    }

    String row(int page, int position) {
        ListView list = list(page);
        return WifiScannerHost.rowText(list.getAdapter().getView(position, null, list));
    }

    String detail() {
        return WifiScannerHost.rowText(activity.pagerAdapter.getCachedFragment(3).getView());
    }

    @Test
    public void startShowsFourPagesKeepsAwakeAndHasSettings() {
        start(HOME);
        assertTrue(activity.pagerAdapter.getCachedFragment(0) instanceof GraphFragment);
        assertEquals("Graph | Level | List | Detail", WifiScannerHost.rowText(activity.tabLayout.tabStrip));
        // Resuming takes a wake lock, and the pause at the end must release it.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // A PopupMenu supplies a real Menu for the options to be inflated into.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        MenuItem settings = menu.findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle());
        assertTrue(activity.onOptionsItemSelected(settings));

        controller.pause();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void scanningTurnsWifiOnAndTheLoopFillsThePages() throws InterruptedException {
        controller = WifiScannerHost.create(Arrays.asList(HOME, FAST));
        WifiManager wifi = (WifiManager) controller.get().getSystemService(MainActivity.WIFI_SERVICE);
        // Wi-Fi is switched off before resuming, so the next assert shows that resuming turns it
        // back on.
        wifi.setWifiEnabled(false);
        activity = controller.start().resume().visible().get();
        assertTrue(wifi.isWifiEnabled());

        // The loop's first refresh comes after 3 s.
        for (int i = 0; i < 100 && MainActivity.scanResultsByBssid.isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        // The 5 GHz result has no channel and is left out.
        assertEquals(Arrays.asList(HOME.BSSID), new ArrayList<>(MainActivity.scanResultsByBssid.keySet()));
        assertEquals(1, list(1).getAdapter().getCount());

        // Expected channels: 2412 → 1 and 2437 → 6 fit 2407 + 5 × channel, 2484 is channel 14 on
        // its own, and 5180 yields null.
        assertEquals(Integer.valueOf(1), MainActivity.channelForFrequency(2412));
        assertEquals(Integer.valueOf(6), MainActivity.channelForFrequency(2437));
        assertEquals(Integer.valueOf(14), MainActivity.channelForFrequency(2484));
        assertNull(MainActivity.channelForFrequency(5180));
    }

    @Test
    public void graphDrawsALinePerBssidMovesPeaksAndDropsVanishedOnes() {
        start(HOME, CAFE);
        rescan(HOME, CAFE);
        LineChartView chart = (LineChartView) activity.findViewById(R.id.chart);
        assertEquals(2, chart.getLineChartData().getLines().size());
        GraphFragment graph = (GraphFragment) activity.pagerAdapter.getCachedFragment(0);
        // Index 1 of the line is its peak, labelled with the SSID and placed at x = channel.
        PointValue peak = ((Line) graph.bssidToLine.get(CAFE.BSSID)).getValues().get(1);
        assertEquals("cafe", new String(peak.getLabelAsChars()));
        assertEquals(6f, peak.getX(), 0f);
        // The expected height is 100 plus the level in dBm, so -67 gives 33.
        assertEquals(33f, peak.getY(), 0f);

        ScanResult cafeNearer = scanResult("cafe", CAFE.BSSID, 2437, -40, "[ESS]");
        // HOME is absent from this scan, so its line must go, and CAFE's peak rises to 100 - 40 =
        // 60.
        rescan(cafeNearer);
        assertEquals(1, chart.getLineChartData().getLines().size());
        assertFalse(graph.bssidToLine.containsKey(HOME.BSSID));
        // peak was read before the rescan, so this checks that the existing point is updated in
        // place rather than replaced.
        assertEquals(60f, peak.getY(), 0f);
    }

    @Test
    public void touchingALineOpensItsDetail() {
        start(HOME, CAFE);
        rescan(HOME, CAFE);
        GraphFragment graph = (GraphFragment) activity.pagerAdapter.getCachedFragment(0);
        int index = graph.lines.indexOf(graph.bssidToLine.get(CAFE.BSSID));
        LineChartView chart = (LineChartView) activity.findViewById(R.id.chart);
        // Selects point 1, the peak, of CAFE's line, as a touch would.
        chart.selectValue(new SelectedValue(index, 1, SelectedValue.SelectedValueType.LINE));
        idle();
        assertEquals(CAFE.BSSID, MainActivity.currentTag);
        assertEquals(3, activity.pager.getCurrentItem());
    }

    @Test
    public void levelRowsGoStrongestFirstWithClampedBarsAndOpenDetail() {
        ScanResult strong = scanResult("Strong", "00:00:0c:00:00:01", 2412, -10, "[ESS]");
        ScanResult weak = scanResult("Weak", "00:00:0c:00:00:02", 2462, -110, "[ESS]");
        start(weak, CAFE, strong);
        rescan(weak, CAFE, strong);
        // The input order is weak, cafe, strong, but rows come out strongest first. The bar tops
        // out at 80: -10 dBm is clamped to 80/80, -67 gives 33, and -110 is clamped to 0. The last
        // column is the channel, with 2462 giving 11.
        assertEquals("Strong | bar 80/80 | 1", row(1, 0));
        assertEquals("cafe | bar 33/80 | 6", row(1, 1));
        assertEquals("Weak | bar 0/80 | 11", row(1, 2));

        // Position 1 is cafe, which becomes the current tag and opens page 3.
        list(1).performItemClick(null, 1, 0);
        idle();
        assertEquals(CAFE.BSSID, MainActivity.currentTag);
        assertEquals(3, activity.pager.getCurrentItem());
        assertTrue(detail(), detail().startsWith("cafe | " + CAFE.BSSID));
    }

    @Test
    public void listRowsGoBySsidIgnoringCaseAndOpenDetail() {
        ScanResult alpha = scanResult("Alpha", "00:00:0c:00:00:01", 2412, -50, "[ESS]");
        start(HOME, CAFE, alpha);
        // Showing page 2 first makes the pager create the List fragment before the results arrive.
        showPage(2);
        rescan(HOME, CAFE, alpha);
        // Case-insensitive order gives Alpha, cafe, HomeNet; a case-sensitive sort would put
        // HomeNet before cafe.
        assertEquals("Alpha | 00:00:0c:00:00:01 | 1 (2412 mHz)  | -50 dB | [ESS] | Cisco Systems, Inc", row(2, 0));
        assertTrue(row(2, 1).startsWith("cafe | "));
        assertEquals("HomeNet | " + HOME.BSSID + " | 1 (2412 mHz)  | -48 dB | [WPA2-PSK-CCMP][ESS] | TP-LINK TECHNOLOGIES CO.,LTD.", row(2, 2));

        // Position 2 is HomeNet.
        list(2).performItemClick(null, 2, 0);
        idle();
        assertEquals(HOME.BSSID, MainActivity.currentTag);
        assertEquals(3, activity.pager.getCurrentItem());
        assertTrue(detail(), detail().startsWith("HomeNet | " + HOME.BSSID + " | TP-LINK"));
    }

    @Test
    public void listReloadsAtMostEveryFifteenSeconds() {
        start(HOME);
        showPage(2);
        // The first refresh after the reset fills the list. The second comes within 15 s, so CAFE
        // is not added.
        rescan(HOME);
        rescan(HOME, CAFE);
        assertEquals(1, list(2).getAdapter().getCount());
        // Moving the last refresh back by 15001 ms puts it just past the 15 s limit, so the next
        // rescan reloads the list.
        MainActivity.lastRefreshMillis -= 15001;
        rescan(HOME, CAFE);
        assertEquals(2, list(2).getAdapter().getCount());
    }

    @Test
    public void vendorComesFromTheOuiTable() {
        start(HOME);
        // Both lower- and upper-case BSSIDs are resolved by their leading octets, and an unlisted
        // prefix gives an empty string rather than null.
        assertEquals("TP-LINK TECHNOLOGIES CO.,LTD.", activity.ouiDatabase.lookupVendor("00:14:78:aa:bb:cc"));
        assertEquals("Xiaomi Communications Co Ltd", activity.ouiDatabase.lookupVendor("00:C3:0A:00:00:00"));
        assertEquals("", activity.ouiDatabase.lookupVendor(LAB.BSSID));
    }

    @Test
    public void detailShowsTheCurrentTag() {
        start(HOME, CAFE);
        rescan(HOME, CAFE);
        MainActivity.currentTag = CAFE.BSSID;
        showPage(3);
        // The Detail bar runs to 100, unlike the Level page's 80, so -67 dBm shows 33/100; the
        // Beep box starts unchecked.
        assertEquals("cafe | " + CAFE.BSSID + " | NETGEAR | 6 (2437 mHz) -67 dB | [ESS] | bar 33/100 | [ ] Beep", detail());
    }

    @Test
    public void detailHintsWhenNothingIsSelectedAndSaysNoSignalWhenTheTagLeft() {
        start(HOME, CAFE);
        rescan(HOME, CAFE);
        showPage(3);
        // With no current tag, showing Detail only raises this hint toast.
        assertEquals("Please select a Access Point from Graph or List View to see the details", ShadowToast.getTextOfLatestToast());

        MainActivity.currentTag = CAFE.BSSID;
        rescan(HOME, CAFE);
        // CAFE is missing from the last scan, so Detail keeps its name, BSSID and vendor but shows
        // No Signal, no capabilities and an empty bar.
        rescan(HOME);
        assertEquals("cafe | " + CAFE.BSSID + " | NETGEAR | No Signal |  | bar 0/100 | [ ] Beep", detail());
    }

    @Test
    public void beepFollowsTheCheckBoxAndStopsOnPause() throws InterruptedException {
        // At -40 dBm or stronger the beep comes every 60 ms.
        ScanResult near = scanResult("Near", "00:14:78:00:00:01", 2412, -30, "[ESS]");
        start(near);
        rescan(near);
        MainActivity.currentTag = near.BSSID;
        showPage(3);
        ApDetailFragment detail = (ApDetailFragment) activity.pagerAdapter.getCachedFragment(3);
        // The player's shadow exposes its state; create registered the beep as a 150 ms sound.
        ShadowMediaPlayer speaker = shadowOf(activity.beepPlayer);

        detail.beepCheckBox.setChecked(true);
        // Real sleeps are needed because the beep runs on its own thread, not on the main looper.
        Thread.sleep(300);
        assertEquals(ShadowMediaPlayer.State.STARTED, speaker.getState());

        detail.beepCheckBox.setChecked(false);
        Thread.sleep(300);
        // Advancing the main looper lets the last 150 ms beep finish, so the player reads as
        // completed.
        idle();
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, speaker.getState());
        Thread.sleep(300);
        // The state is still completed after another 300 ms, so no beep started after unchecking.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, speaker.getState());

        // Unchecked and checked again within one sleep: the first thread ends, so beeps don't double.
        detail.beepCheckBox.setChecked(true);
        detail.beepCheckBox.setChecked(false);
        detail.beepCheckBox.setChecked(true);
        Thread.sleep(300);
        assertEquals(1, threadsRunning(BeepRunnable.class).size());
        controller.pause();
        // Pausing also ends the beep loop.
        assertFalse(detail.beepRunning);
    }

    @Test
    public void tabClickMovesThePagerAndTheIndicatorFollows() {
        start(HOME);
        SlidingTabStrip strip = activity.tabLayout.tabStrip;
        // Tab 2 is List; its click listener sets the pager's current item.
        strip.getChildAt(2).performClick();
        idle();
        // A frame after the pager's smooth scroll has run its time.
        activity.pager.computeScroll();
        assertEquals(2, activity.pager.getCurrentItem());
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Only the clicked tab is marked selected.
            assertEquals(i == 2, strip.getChildAt(i).isSelected());
        }

        // The indicator is the first rectangle the strip draws.
        List<String> rects = new ArrayList<>();
        // A Canvas subclass records each drawRect as left..right plus its ARGB color in hex,
        // instead of drawing.
        strip.onDraw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                rects.add((int) left + ".." + (int) right + " #" + Integer.toHexString(paint.getColor()));
            }
        });
        int color = activity.getResources().getColor(R.color.tabsScrollColor);
        View tab = strip.getChildAt(2);
        // Once the scroll has settled, the indicator spans exactly tab 2's bounds in
        // tabsScrollColor.
        assertEquals(tab.getLeft() + ".." + tab.getRight() + " #" + Integer.toHexString(color), rects.get(0));
    }

}
