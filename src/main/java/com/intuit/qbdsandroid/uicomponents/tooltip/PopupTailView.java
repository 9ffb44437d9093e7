/*
 * Draws a small filled triangle used as a pointing tail, with its point facing one of eight
 * directions chosen by the arrowDirection attribute or by setRotation. onMeasure rebuilds the
 * triangle as paths from the measured size, and onDraw only fills one path and strokes the other.
 * updatePaint sets the fill color and, when shadow is on, a stroked border and a shadow in the
 * border color. setBackgroundAndBorderForView changes these without remeasuring.
 */
package com.intuit.qbdsandroid.uicomponents.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.intuit.qbdsandroid.R;

public class PopupTailView extends View {

    /**
     * These direction codes are matched against rotation in onMeasure; any other value leaves both
     * paths empty, so nothing is drawn.
     */
    public static final int kRotationNorth = 0;
    public static final int kRotationEast = 1;
    public static final int kRotationSouth = 2;
    public static final int kRotationWest = 3;
    public static final int kRotationNorthWest = 4;
    public static final int kRotationNorthEast = 5;
    public static final int kRotationSouthhWest = 6;
    public static final int kRotationSouthEast = 7;
    private final Paint fillPaint;
    private final Paint borderPaint;
    private final Path fillPath;
    private final Path borderPath;
    /**
     * Stays kRotationNorth until the attribute or setRotation sets it.
     */
    private int rotation = 0;
    /**
     * Read by both updatePaint and onMeasure, so the border path reflects the value at the last
     * measure pass, while the paints follow it on the next updatePaint.
     */
    private boolean enableShadow = false;
    int backgroundColor;
    private int borderColor;


    public PopupTailView(Context context) {
        this(context, null);
    }

    public PopupTailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupTailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributeArray = context.obtainStyledAttributes(attrs,
                R.styleable.PopupTailView, 0, 0 );

        rotation = attributeArray.getInt( R.styleable.PopupTailView_arrowDirection,  0 );
        // The fill color falls back to the color_text_primary resource, while the border color
        // always comes from color_divider_tertiary rather than from an attribute.
        backgroundColor = attributeArray.getColor(R.styleable.PopupTailView_arrowColor, ContextCompat.getColor(context,R.color.color_text_primary));
        borderColor = ContextCompat.getColor(context,R.color.color_divider_tertiary);
        attributeArray.recycle();

        fillPaint = new Paint();
        fillPath = new Path();
        borderPaint = new Paint();
        borderPath = new Path();
        // Render the view into a hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        updatePaint();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final float width = getMeasuredWidth();
        final float height = getMeasuredHeight();

        // Resetting first makes a new size or direction replace the old triangle instead of adding
        // to it.
        fillPath.reset();
        borderPath.reset();
        // Each case moves to one corner and draws two lines, and filling closes the shape. For
        // north with a 20 by 10 size the points are (0,10), (10,0) and (20,10), which puts the
        // apex at the top center.
        switch (rotation) {
            case kRotationWest:
                fillPath.moveTo(width, height);
                fillPath.lineTo(0, height / 2);
                fillPath.lineTo(width, 0);
                break;
            case kRotationSouth:
                if (enableShadow) {
                    fillPath.moveTo(0.0f, 0.0f);
                    fillPath.lineTo(width / 2, height);
                    fillPath.lineTo(width, 0.0f);
                    // Only north and south with shadow on get a border path. It stays open, so the
                    // stroke covers the two slanted sides but not the base where the tail meets
                    // the popup.
                    borderPath.moveTo(0.0f, 0.0f);
                    borderPath.lineTo(width / 2, height);
                    borderPath.lineTo(width, 0.0f);
                } else {
                    fillPath.moveTo(0.0f, 0.0f);
                    fillPath.lineTo(width / 2, height);
                    fillPath.lineTo(width, 0.0f);
                }
                break;
            case kRotationNorth:
                if (enableShadow) {
                    fillPath.moveTo(0.0f, height);
                    fillPath.lineTo(width / 2, 0.0f);
                    fillPath.lineTo(width, height);
                    borderPath.moveTo(0.0f, height);
                    borderPath.lineTo(width / 2, 0.0f);
                    borderPath.lineTo(width, height);
                } else {
                    fillPath.moveTo(0.0f, height);
                    fillPath.lineTo(width / 2, 0.0f);
                    fillPath.lineTo(width, height);
                }
                break;
            case kRotationEast:
                fillPath.moveTo(0.0f, 0.0f);
                fillPath.lineTo(width, height / 2);
                fillPath.lineTo(0.0f, height);
                break;
            // In the diagonal cases the right angle sits in a corner; for northwest the left edge
            // is the upright side.
            case kRotationNorthWest:
                fillPath.moveTo(0.0f, height);
                fillPath.lineTo(0.0f, 0.0f);
                fillPath.lineTo(width, height);
                break;
            case kRotationNorthEast:
                fillPath.moveTo(0.0f, height);
                fillPath.lineTo(width, 0.0f);
                fillPath.lineTo(width, height);
                break;
            case kRotationSouthhWest:
                fillPath.moveTo(0.0f, 0.0f);
                fillPath.lineTo(0.0f, height);
                fillPath.lineTo(width, 0.0f);
                break;
            case kRotationSouthEast:
                fillPath.moveTo(0.0f, 0.0f);
                fillPath.lineTo(width, height);
                fillPath.lineTo(width, 0.0f);
                break;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(fillPath, fillPaint);
        // Drawing the border path paints nothing while it is empty.
        canvas.drawPath(borderPath, borderPaint);

    }

    private void updatePaint() {
        // Only the fill paint is reset here, which clears any earlier shadow layer; borderPaint
        // keeps whatever it was last given.
        fillPaint.reset();
        fillPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        if(enableShadow)
        {
            borderPaint.setColor(borderColor);
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            // The stroke width of 5 and the shadow radius of 12 are in pixels, and the shadow has
            // no offset, so it spreads evenly around the fill.
            borderPaint.setStrokeWidth(5);
            fillPaint.setShadowLayer(12,0,0, borderColor);
        }
    }

    /**
     * @param backgroundColorResource Fill color of the tail
     */
    public void setBackgroundAndBorderForView(int backgroundColorResource, int borderColorResource, boolean shouldEnableShadow) {
        // Both values go straight to setColor as color ints and are not resolved as resources.
        backgroundColor = backgroundColorResource;
        borderColor = borderColorResource;
        enableShadow = shouldEnableShadow;
        updatePaint();
        invalidate();
    }

    /**
     * Because it takes an int, this is an overload separate from View.setRotation(float), which
     * rotates the whole view instead.
     */
    public void setRotation(int rotation)
    {
        this.rotation = rotation;
        // The paths are rebuilt only in onMeasure, so a new measure pass is asked for.
        requestLayout();
        invalidate();
    }

}
