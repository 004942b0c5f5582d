/*
 * Supplies the tab indicator color, returning the same tabsScrollColor resource for every tab
 * position.
 */
package com.lorrolia.wifiscanner;

class TabIndicatorColorizer implements ColorProvider {
	final MainActivity activity;
	TabIndicatorColorizer(MainActivity activity) {
		this.activity = activity;
	
	}
	@Override
	public int colorForIndex(int position) {
		
		int color = activity.getResources().getColor(R.color.tabsScrollColor);
		return color;
	}

}
