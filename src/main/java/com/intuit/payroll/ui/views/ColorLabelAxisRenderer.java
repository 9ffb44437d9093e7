package com.intuit.payroll.ui.views;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * X-axis renderer that draws each label in its own colour and typeface, indexed by the bar
 * (x value) the label belongs to. Labels without an entry keep the axis' text colour and typeface.
 */
public class ColorLabelAxisRenderer extends XAxisRenderer {

    private static List<Integer> labelColors = new ArrayList<>();
    private static List<Typeface> labelTypefaces = new ArrayList<>();

    public ColorLabelAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    public static void setLabelColors(List<Integer> colors) {
        labelColors = colors;
    }

    public static void setLabelTypefaces(List<Typeface> typefaces) {
        labelTypefaces = typefaces;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = centeringEnabled ? mXAxis.mCenteredEntries[i / 2] : mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            if (!mViewPortHandler.isInBoundsX(x)) continue;

            float value = mXAxis.mEntries[i / 2];
            String label = mXAxis.getValueFormatter().getFormattedValue(value, mXAxis);
            int index = Math.round(value);
            mAxisLabelPaint.setColor(index >= 0 && index < labelColors.size()
                    ? labelColors.get(index) : mXAxis.getTextColor());
            mAxisLabelPaint.setTypeface(index >= 0 && index < labelTypefaces.size()
                    ? labelTypefaces.get(index) : mXAxis.getTypeface());
            Utils.drawXAxisValue(c, label, x, pos, mAxisLabelPaint, anchor, labelRotationAngleDegrees);
        }
    }
}
