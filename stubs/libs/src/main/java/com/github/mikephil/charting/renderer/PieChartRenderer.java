// Stand-in for MPAndroidChart: draws pie slices (ring segments when the hole is on), the hole and the centre text.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PieChartRenderer extends DataRenderer {

    protected PieChart mChart;
    protected Paint mHolePaint;
    protected Paint mTransparentCirclePaint;
    private final TextPaint mCenterTextPaint;

    private final Path mPathBuffer = new Path();
    private final RectF mInnerRectBuffer = new RectF();
    private final DecimalFormat mValueFormat = new DecimalFormat("###,###,##0.0");

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;

        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mHolePaint.setStyle(Paint.Style.FILL);

        mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setStyle(Paint.Style.FILL);
        mTransparentCirclePaint.setAlpha(105);

        mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);

        mValuePaint.setTextSize(Utils.convertDpToPixel(13f));
        mValuePaint.setColor(Color.WHITE);
    }

    public Paint getPaintHole() {
        return mHolePaint;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        PieData pieData = mChart.getData();
        if (pieData == null) return;
        for (IPieDataSet set : pieData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    private static float sum(IPieDataSet dataSet) {
        float sum = 0f;
        for (int j = 0; j < dataSet.getEntryCount(); j++) sum += Math.abs(dataSet.getEntryForIndex(j).getY());
        return sum;
    }

    /** One slice per entry, in the entry's colour, starting at the chart's rotation angle. */
    protected void drawDataSet(Canvas c, IPieDataSet dataSet) {
        float yValueSum = sum(dataSet);
        if (yValueSum <= 0f) return;

        float rotationAngle = mChart.getRotationAngle();
        float phaseY = mAnimator.getPhaseY();
        RectF circleBox = mChart.getCircleBox();
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float innerRadius = mChart.isDrawHoleEnabled() ? radius / 100f * mChart.getHoleRadius() : 0f;
        mInnerRectBuffer.set(center.x - innerRadius, center.y - innerRadius, center.x + innerRadius, center.y + innerRadius);

        float angle = 0f;
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            PieEntry e = dataSet.getEntryForIndex(j);
            float sliceAngle = Math.abs(e.getY()) / yValueSum * 360f;
            float start = rotationAngle + angle * phaseY;
            float sweep = sliceAngle * phaseY;
            angle += sliceAngle;
            if (sweep <= 0f) continue;

            mRenderPaint.setColor(dataSet.getColor(j));
            mPathBuffer.reset();
            if (sweep >= 360f - 0.01f) {
                mPathBuffer.setFillType(Path.FillType.EVEN_ODD);
                mPathBuffer.addCircle(center.x, center.y, radius, Path.Direction.CW);
                if (innerRadius > 0f) mPathBuffer.addCircle(center.x, center.y, innerRadius, Path.Direction.CW);
            } else {
                mPathBuffer.setFillType(Path.FillType.WINDING);
                if (innerRadius > 0f) {
                    mPathBuffer.arcTo(circleBox, start, sweep, true);
                    mPathBuffer.arcTo(mInnerRectBuffer, start + sweep, -sweep, false);
                } else {
                    mPathBuffer.moveTo(center.x, center.y);
                    mPathBuffer.arcTo(circleBox, start, sweep, false);
                }
                mPathBuffer.close();
            }
            c.drawPath(mPathBuffer, mRenderPaint);
        }
    }

    /** Writes each slice's value in the middle of the slice, for data sets that draw values. */
    @Override
    public void drawValues(Canvas c) {
        PieData pieData = mChart.getData();
        if (pieData == null) return;

        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float innerRadius = mChart.isDrawHoleEnabled() ? radius / 100f * mChart.getHoleRadius() : 0f;
        float labelRadius = innerRadius + (radius - innerRadius) / 2f;
        float rotationAngle = mChart.getRotationAngle();

        for (IPieDataSet set : pieData.getDataSets()) {
            if (!set.isDrawValuesEnabled() || !set.isVisible()) continue;
            float yValueSum = sum(set);
            if (yValueSum <= 0f) continue;
            float angle = 0f;
            for (int j = 0; j < set.getEntryCount(); j++) {
                PieEntry e = set.getEntryForIndex(j);
                float sliceAngle = Math.abs(e.getY()) / yValueSum * 360f;
                double middle = Math.toRadians(rotationAngle + (angle + sliceAngle / 2f) * mAnimator.getPhaseY());
                angle += sliceAngle;
                float x = (float) (center.x + labelRadius * Math.cos(middle));
                float y = (float) (center.y + labelRadius * Math.sin(middle));
                c.drawText(mValueFormat.format(e.getY()), x, y, mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawHole(c);
        drawCenterText(c);
    }

    /** The hole fill and the translucent ring around it. */
    protected void drawHole(Canvas c) {
        if (!mChart.isDrawHoleEnabled()) return;
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float holeRadius = radius / 100f * mChart.getHoleRadius();

        float transparentRadius = radius / 100f * mChart.getTransparentCircleRadius();
        if (Color.alpha(mTransparentCirclePaint.getColor()) > 0 && transparentRadius > holeRadius) {
            mPathBuffer.reset();
            mPathBuffer.setFillType(Path.FillType.EVEN_ODD);
            mPathBuffer.addCircle(center.x, center.y, transparentRadius, Path.Direction.CW);
            mPathBuffer.addCircle(center.x, center.y, holeRadius, Path.Direction.CW);
            c.drawPath(mPathBuffer, mTransparentCirclePaint);
        }
        if (Color.alpha(mHolePaint.getColor()) > 0) {
            c.drawCircle(center.x, center.y, holeRadius, mHolePaint);
        }
    }

    /** The centre text, one line per "\n", centred on the pie. */
    protected void drawCenterText(Canvas c) {
        CharSequence centerText = mChart.getCenterText();
        if (!mChart.isDrawCenterTextEnabled() || centerText == null || centerText.length() == 0) return;

        MPPointF center = mChart.getCenterCircleBox();
        String[] lines = centerText.toString().split("\n");
        float lineHeight = Utils.getLineHeight(mCenterTextPaint);
        Paint.FontMetrics fm = mCenterTextPaint.getFontMetrics();
        float y = center.y - lineHeight * lines.length / 2f - fm.ascent;
        for (String line : lines) {
            c.drawText(line, center.x, y, mCenterTextPaint);
            y += lineHeight;
        }
    }

    /** Highlighted slices are not drawn differently in this stand-in. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}
