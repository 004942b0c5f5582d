/*
 * Draws each scanned access point as a hump-shaped cubic line over its channel, with the peak
 * height taken from its signal level, using the hellocharts library. onCreateView builds the chart
 * data around the shared lines list and fixes the viewport. refreshChart then drops lines for
 * BSSIDs gone from MainActivity.scanResultsByBssid, adds or retargets lines through updateLines,
 * and animates the change. bssidToLine maps each BSSID to its Line so a peak can be moved instead
 * of rebuilt, and GraphTouchListener uses both collections to turn a touched line back into a
 * BSSID.
 */
package com.lorrolia.wifiscanner;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class GraphFragment extends Fragment {

    static MainActivity mainActivity;

    private LineChartView chartView;
    private LineChartData chartData;

    private int initialSeries = 1;
    private int rowCount = 16;
    /**
     * Sets the chart's right edge: configureViewport spans x from 0 to columnCount - 1, that is 0
     * to 14, in channel units.
     */
    private int columnCount = 15;

    float[][] randomLevels = new float[rowCount][columnCount];

    private boolean showLines = true;
    private boolean showAxisLabels = true;
    private boolean showPoints = true;
    private boolean filled = true;
    private ValueShape pointShape = ValueShape.CIRCLE;

    private boolean showLabels = false;
    private boolean hasData = false;
    private boolean hasSelection = false;
    private boolean animated = false;

    /**
     * Shared with chartData and indexed by GraphTouchListener, so its order must match the chart's
     * line order.
     */
    List lines = new ArrayList<>();
    /**
     * Each value is also an element of lines; removeStaleLines removes from both so the two stay
     * in step.
     */
    HashMap bssidToLine = new HashMap<>();
    /**
     * Next slot in ChartUtils.COLORS, so successive new lines cycle through the palette.
     */
    int colorIndex = 0;

    /**
     * Fill an array with some random data points
     */
    private void fillRandomData() {

        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < columnCount; ++j) {
                randomLevels[i][j] = (float) Math.random() * 100;
            }
        }
    }

    /**
     * Configure the viewport inside the chart
     */
    private void configureViewport() {
        Viewport v = new Viewport(chartView.getMaximumViewport());
        // Y values are level + 100, so a window of 15 to 75 covers levels from -85 to -25 dBm.
        v.bottom = 15;
        v.top = 75;
        v.left = 0;
        v.right = columnCount - 1;

        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);

    }

    /**
     * Build the chart data with its axes and the signal level labels
     */
    private void buildChartData() {

        chartData = new LineChartData(lines);
        Axis ax = new Axis();
        Axis ay = new Axis().setHasLines(true);

        List yAxisValues = new Vector<>();
        // Labels map plotted values back to dBm: y is level + 100, so 0 reads -100db and 30 reads
        // -70db.
        yAxisValues.add(new AxisValue(0, "-100db".toCharArray()));
        yAxisValues.add(new AxisValue(20, "-80db".toCharArray()));
        yAxisValues.add(new AxisValue(30, "-70db".toCharArray()));
        yAxisValues.add(new AxisValue(40, "-60db".toCharArray()));
        yAxisValues.add(new AxisValue(50, "-50db".toCharArray()));
        yAxisValues.add(new AxisValue(60, "-40db".toCharArray()));
        yAxisValues.add(new AxisValue(70, "-30db".toCharArray()));
        yAxisValues.add(new AxisValue(80, "-20db".toCharArray()));
        ay.setValues(yAxisValues);

        if (showAxisLabels) {
            ax.setName("Channel");
            ay.setName("Level");
        }
        chartData.setAxisXBottom(ax);
        chartData.setAxisYLeft(ay);

        chartView.setLineChartData(chartData);
    }

    void removeStaleLines() {
        // Iterator.remove lets entries be dropped during the loop without a
        // ConcurrentModificationException.
        Iterator iterator = ((Set<Map.Entry>) bssidToLine.entrySet()).iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String bssid = (String) entry.getKey();
            if (!MainActivity.scanResultsByBssid.containsKey(bssid)) {
                // The Line is taken out of lines as well, or the chart would keep drawing it.
                lines.remove(entry.getValue());
                iterator.remove();
            }
        }
    }

    void refreshChart() {
        // Order: drop lines whose BSSID left the scan map, add or retarget the rest, then hand the
        // list to chartData.
        removeStaleLines();
        updateLines();
        // chartData and chartView are null until onCreateView runs, so a refresh can arrive before
        // the chart exists.
        if (chartData != null) {
            chartData.setLines(lines);
        }

        if (chartView != null) {
            // postInvalidate can be called from any thread, unlike invalidate.
            chartView.postInvalidate();
        } else {
            Log.v("chart", "chart is null!!!!");
        }

        try {
            // Blocks the calling thread for 200 ms before starting the animation that moves each
            // peak to its target.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (chartView != null) {
            chartView.startDataAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_1, container, false);
        chartView = (LineChartView) rootView.findViewById(R.id.chart);
        // Touches go to GraphTouchListener, which resolves the touched line back to a BSSID.
        chartView.setOnValueTouchListener(new GraphTouchListener(this));

        fillRandomData();
        buildChartData();

        // Automatic viewport calculation is off, so the fixed window from configureViewport stays
        // in place as lines change.
        chartView.setViewportCalculationEnabled(false);
        configureViewport();
        Log.v("chart", chartView.toString());
        return rootView;
    }

    void updateLines() {
        for (Map.Entry entry : MainActivity.scanResultsByBssid.entrySet()) {
            String key = (String) entry.getKey();
            ScanResult sr = (ScanResult) entry.getValue();
            String ssid = sr.SSID;
            // channelByFrequency is keyed by the frequency as decimal text; an access point with
            // no entry gets no line.
            Integer channel = (Integer) MainActivity.channelByFrequency.get("" + sr.frequency);
            int rssi = sr.level;
            // Shifts dBm onto the chart's y scale: -70 becomes 30.
            rssi += 100;
            if (channel == null) {
                continue;
            }
            if (!bssidToLine.containsKey(key)) {
                List values = new ArrayList<>();
                // Three points per access point: zero at channel - 2.2 and channel + 2.2 and a
                // peak at the channel, so cubic drawing gives a hump about 4.4 channels wide.
                PointValue x1 = new PointValue(channel - 2.2f, 0);
                x1.setLabel("");
                values.add(x1);
                PointValue x2 = new PointValue(channel, 0);
                // The peak starts at 0, and setTarget moves it to rssi when refreshChart starts
                // the data animation.
                x2.setTarget(channel, rssi);
                x2.setLabel(ssid);
                values.add(x2);
                PointValue x3 = new PointValue(channel + 2.2f, 0);
                x3.setLabel("");
                values.add(x3);
                Line line = new Line(values);
                line.setColor(ChartUtils.COLORS[colorIndex]);
                // Pre-increment then modulo: with N colors the index runs from 0 to N-1 and wraps
                // back to 0.
                colorIndex = (++colorIndex) % ChartUtils.COLORS.length;
                line.setShape(pointShape);
                line.setCubic(true);
                line.setFilled(filled);
                line.setHasLabels(true);
                line.setHasLabelsOnlyForSelected(false);
                line.setHasLines(showLines);
                line.setHasPoints(showPoints);
                lines.add(line);
                // Stored under sr.BSSID while later lookups use the map key, so the two must agree
                // for updates to find this line.
                bssidToLine.put(sr.BSSID, line);
            } else {
                Line line = (Line) bssidToLine.get(key);
                if (line != null) {
                    // Index 1 is the peak point added above; only its target height changes and
                    // the base points stay put.
                    PointValue p = line.getValues().get(1);
                    p.setTarget(channel, rssi);
                }
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        super.onViewCreated(view, savedInstanceState);
    }
}
