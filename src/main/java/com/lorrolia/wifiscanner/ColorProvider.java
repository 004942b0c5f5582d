package com.lorrolia.wifiscanner;

/**
 * Allows complete control over the colors drawn in the tab layout.
 */
public interface ColorProvider {

    /**
     * @param position Position of the tab
     * @return Returns an int interpreted as a color value and passed as a
     *         parameter to Paint.setColor(int).
     */
    int colorForIndex(int position);

}
