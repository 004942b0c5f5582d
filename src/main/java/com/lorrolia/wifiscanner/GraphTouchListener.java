/*
 * Handles a touch on a chart point. It finds the BSSID whose Line is the touched one, stores it in
 * MainActivity.currentTag and switches the pager to page 3, the Detail tab.
 */
package com.lorrolia.wifiscanner;

import java.util.Iterator;
import java.util.Map;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;

class GraphTouchListener implements LineChartOnValueSelectListener {

    final GraphFragment fragment;

    GraphTouchListener(GraphFragment graphFragment) {
        fragment = graphFragment;
    }

    @Override
    public void onValueSelected(int setIndex, int pointIndex, PointValue point) {
        // setIndex indexes the same lines list the chart was given, so this picks the touched
        // Line.
        Line line = (Line) fragment.lines.get(setIndex);
        Iterator<Map.Entry> it = fragment.bssidToLine.entrySet().iterator();
        String bssid = null;
        while (it.hasNext()) {
            Map.Entry entry = it.next();
            bssid = (String) entry.getKey();
            if (entry.getValue() == line) {
                break;
            }
            // Reset on each miss, so bssid stays null when no entry holds this Line, and
            // currentTag then keeps its old value.
            bssid = null;
        }

        if (bssid != null) {
            MainActivity.currentTag = bssid;
        }

        ((MainActivity) fragment.getActivity()).pager.setCurrentItem(3);
    }

    @Override
    public void onValueDeselected() {
    }

}
