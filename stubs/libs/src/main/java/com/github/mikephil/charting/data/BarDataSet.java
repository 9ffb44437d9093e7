// Stand-in for MPAndroidChart: data set of a bar chart (bar shadow, border and highlight alpha).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {

    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private float mBarBorderWidth = 0.0f;
    private int mBarBorderColor = Color.BLACK;
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        mHighLightColor = Color.rgb(0, 0, 0);
    }

    @Override
    public int getBarShadowColor() {
        return mBarShadowColor;
    }

    @Override
    public float getBarBorderWidth() {
        return mBarBorderWidth;
    }

    @Override
    public int getBarBorderColor() {
        return mBarBorderColor;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    @Override
    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }
}
