/*
 * Gives each tab position a color by cycling through the stored array, so with two colors position
 * 5 gets the second.
 */
package com.lorrolia.wifiscanner;

class IndicatorColors implements ColorProvider {

    private int[] colors;

    @Override
    public final int colorForIndex(int position) {
        return colors[position % colors.length];
    }

    void setColors(int... colors) {
        this.colors = colors;
    }

}
