// Stand-in for MPAndroidChart: dp conversion, text measuring and number helpers.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public abstract class Utils {

    private static DisplayMetrics mMetrics;

    private static final Rect mCalcTextSizeRect = new Rect();
    private static final Rect mDrawTextRectBuffer = new Rect();
    private static final Paint.FontMetrics mFontMetricsBuffer = new Paint.FontMetrics();

    public static void init(Context context) {
        if (context != null) mMetrics = context.getResources().getDisplayMetrics();
    }

    /** dp to pixels; before init() (no display metrics) the value is returned unchanged. */
    public static float convertDpToPixel(float dp) {
        if (mMetrics == null) return dp;
        return dp * mMetrics.density;
    }

    public static int calcTextWidth(Paint paint, String demoText) {
        return (int) paint.measureText(demoText);
    }

    public static int calcTextHeight(Paint paint, String demoText) {
        Rect r = mCalcTextSizeRect;
        r.set(0, 0, 0, 0);
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }

    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /** Rounds to the first significant digit, e.g. 0.0234 gives 0.02 and 1234 gives 1000. */
    public static double roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) return 0;
        final float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        final int pw = 1 - (int) d;
        final float magnitude = (float) Math.pow(10, pw);
        final long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    public static double nextUp(double d) {
        if (d == Double.POSITIVE_INFINITY) return d;
        d += 0.0d;
        return Double.longBitsToDouble(Double.doubleToRawLongBits(d) + ((d >= 0.0d) ? +1L : -1L));
    }

    public static float getNormalizedAngle(float angle) {
        while (angle < 0.f) angle += 360.f;
        return angle % 360.f;
    }

    /** Draws text whose anchor point (fractions of its width/height) sits at x, y, rotated by angleDegrees. */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        float drawOffsetX = 0.f;
        float drawOffsetY = 0.f;

        final float lineHeight = paint.getFontMetrics(mFontMetricsBuffer);
        paint.getTextBounds(text, 0, text.length(), mDrawTextRectBuffer);

        drawOffsetX -= mDrawTextRectBuffer.left;
        drawOffsetY += -mFontMetricsBuffer.ascent;

        final Paint.Align originalTextAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);

        if (anchor != null && (anchor.x != 0.f || anchor.y != 0.f)) {
            drawOffsetX -= mDrawTextRectBuffer.width() * anchor.x;
            drawOffsetY -= lineHeight * anchor.y;
        }

        if (angleDegrees != 0.f) {
            c.save();
            c.rotate(angleDegrees, x, y);
            c.drawText(text, x + drawOffsetX, y + drawOffsetY, paint);
            c.restore();
        } else {
            c.drawText(text, x + drawOffsetX, y + drawOffsetY, paint);
        }

        paint.setTextAlign(originalTextAlign);
    }
}
