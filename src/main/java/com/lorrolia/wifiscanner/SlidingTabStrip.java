/*
 * Lays out the tab title views in a row and draws a colored underline beneath the selected tab,
 * plus a full-width bottom border. Callers report the pager position and scroll fraction through
 * setIndicatorPosition. onDraw slides the underline by that fraction and blends its color from the
 * selected tab toward the next one. Colors come from a custom ColorProvider when one is set,
 * otherwise from the built-in IndicatorColors.
 */
package com.lorrolia.wifiscanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;
    /**
     * Zero dips makes the bottom border zero pixels high, so its rectangle draws nothing.
     */
    private static final float DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0.0f;
    private static final float SELECTED_INDICATOR_THICKNESS_DIPS = 3.0f;

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final int defaultBottomBorderColor;

    private final IndicatorColors defaultColorizer;
    private ColorProvider customColorizer;

    private int selectedPosition;
    private float positionOffset;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; this makes the underline draw.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        int themeForegroundColor = outValue.data;

        // The theme foreground color with alpha 0x26, that is 38 of 255 or about 15% opacity.
        defaultBottomBorderColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new IndicatorColors();
        defaultColorizer.setColors(DEFAULT_SELECTED_INDICATOR_COLOR);

        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBottomBorderColor);

        // Converts dips to pixels: at density 2.0 the underline is 6 px thick.
        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        selectedIndicatorPaint = new Paint();
    }

    /**
     * ratio weights color1: at 0.25, reds of 200 and 100 give 0.25*200 + 0.75*100 = 125. Alpha is
     * dropped, so the result is opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * position is the tab at the left of the current scroll, and positionOffset is the fraction of
     * the way toward the next tab, expected from 0 to 1.
     */
    void setIndicatorPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    void setCustomColorizer(ColorProvider customColorizer) {
        this.customColorizer = customColorizer;
        invalidate();
    }

    void setIndicatorColors(int... colors) {
        // If we're changing the colors, just null out the current customColorizer
        customColorizer = null;
        // IndicatorColors keeps this array itself, and it must not be empty, since colorForIndex
        // takes the position modulo its length.
        defaultColorizer.setColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final ColorProvider colors = customColorizer != null ?
                customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must name an existing child whenever there are children.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = colors.colorForIndex(selectedPosition);

            // Interpolates only while scrolling toward a next tab; the last tab has none.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = colors.colorForIndex(selectedPosition + 1);
                if (color != nextColor) {
                    // The argument order makes positionOffset the weight of the next tab's color.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear blend of the edges: a current left of 0, a next left of 100 and an offset
                // of 0.5 give 50.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

    }

}
