package com.intuit.coreui.uicomponents.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.intuit.coreui.R;

/**
 * The PopupTailView is a view which set up the arrow tail shape of a Tooltip bubble
 * PopupTailView supports multiple rotation options and a shadow option
 */
public class PopupTailView extends View {

    public static final int kRotationNorth = 0x0;
    public static final int kRotationEast = 0x1;
    public static final int kRotationSouth = 0x2;
    public static final int kRotationWest = 0x3;
    public static final int kRotationNorthWest = 0x4;
    public static final int kRotationNorthEast = 0x5;
    public static final int kRotationSouthhWest = 0x6;
    public static final int kRotationSouthEast = 0x7;

    private int rotation = 0;
    int backgroundColor;
    private int borderColor;
    private Paint fillPaint;
    private Path fillPath;
    private Paint borderPaint;
    private Path borderPath;
    private boolean enableShadow = false;

    public PopupTailView (Context context) {
        this(context, null);
    }

    public PopupTailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupTailView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopupTailView, 0, 0);

        // Unknown values match no case in onMeasure and leave both paths empty, so nothing is
        // drawn.
        rotation = a.getInt(R.styleable.PopupTailView_arrowDirection, kRotationNorth);
        backgroundColor = a.getColor(R.styleable.PopupTailView_arrowColor, getResources().getColor(R.color.primaryGray));

        // The border color comes from a resource here, not from a layout attribute. Only
        // setBackgroundAndBorderForView changes it.
        borderColor = ContextCompat.getColor(context, R.color.tertiaryGray);
        a.recycle();

        fillPaint = new Paint();
        fillPath = new Path();
        borderPaint = new Paint();
        borderPath = new Path();

        setLayerType(LAYER_TYPE_HARDWARE, null);

        updatePaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Paths are built only here from the measured size. Changes to rotation or shadow take
        // effect in the shape after the next measure pass.
        float theWidth = getMeasuredWidth();
        float theHeight = getMeasuredHeight();

        fillPath.reset();
        borderPath.reset();

        // Only North and South with the shadow enabled get a border path. Every other case fills
        // only.
        switch(rotation) {
            case kRotationNorth:
                //This is the path for the background (everything except the border, the border is stroked)
                if(enableShadow) {
                    // Apex at top center, base along the bottom. Example: 20x10 gives (0,10),
                    // (10,0), (20,10). The path stays open, so the stroke covers only the two
                    // slanted sides and leaves the base unstroked.
                    fillPath.moveTo(0, theHeight);
                    fillPath.lineTo(theWidth/2f, 0);
                    fillPath.lineTo(theWidth, theHeight);
                    borderPath.moveTo(0, theHeight);
                    borderPath.lineTo(theWidth/2f, 0);
                    borderPath.lineTo(theWidth, theHeight);
                } else{
                    fillPath.moveTo(0, theHeight);
                    fillPath.lineTo(theWidth/2f, 0);
                    fillPath.lineTo(theWidth, theHeight);
                }
                break;
            case kRotationEast:
                fillPath.moveTo(0,0);
                fillPath.lineTo(theWidth, theHeight/2f);
                fillPath.lineTo(0, theHeight);
                break;
            case kRotationSouth:
                if(enableShadow) {
                    fillPath.moveTo(0,0);
                    fillPath.lineTo(theWidth/2f, theHeight);
                    fillPath.lineTo(theWidth, 0);
                    borderPath.moveTo(0,0);
                    borderPath.lineTo(theWidth/2f, theHeight);
                    borderPath.lineTo(theWidth, 0);
                } else{
                    fillPath.moveTo(0,0);
                    fillPath.lineTo(theWidth/2f, theHeight);
                    fillPath.lineTo(theWidth, 0);
                }
                break;
            case kRotationWest:
                fillPath.moveTo(theWidth, theHeight);
                fillPath.lineTo(0, theHeight/2f);
                fillPath.lineTo(theWidth, 0);
                break;
            // Right angle at the bottom-left corner, with the straight side along the left edge.
            case kRotationNorthWest:
                fillPath.moveTo(0, theHeight);
                fillPath.lineTo(0,0);
                fillPath.lineTo(theWidth, theHeight);
                break;
            // Right angle at the bottom-right corner, with the straight side along the right edge.
            case kRotationNorthEast:
                fillPath.moveTo(0, theHeight);
                fillPath.lineTo(theWidth,0);
                fillPath.lineTo(theWidth, theHeight);
                break;
            case  kRotationSouthhWest:
                fillPath.moveTo(0, 0);
                fillPath.lineTo(0, theHeight);
                fillPath.lineTo(theWidth, 0);
                break;
            case kRotationSouthEast:
                fillPath.moveTo(0, 0);
                fillPath.lineTo(theWidth, theHeight);
                fillPath.lineTo(theWidth, 0);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(fillPath, fillPaint);
        // An empty border path draws nothing.
        canvas.drawPath(borderPath, borderPaint);
    }

    /**
     * Update the Paint objects and the border + shadow style
     */
    private void updatePaint() {

        // Reset clears any earlier shadow layer, so turning the shadow off removes it. borderPaint
        // is not reset.
        fillPaint.reset();
        fillPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);


        if(enableShadow) {
            borderPaint.setColor(borderColor);
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            // 5 px stroke centered on the path, so half of it lies outside the triangle's edges.
            borderPaint.setStrokeWidth(5f);

            // Zero offsets spread the 12 px shadow evenly around the fill, in the border color.
            fillPaint.setShadowLayer(12.0f, 0.0f, 0.0f, borderColor);
        }
    }

    /**
     * Update the upper level view with a provided background color and border color
     * @param viewBackgroundColorId the background color value
     * @param viewBorderColorId the border color value
     * @param isShadowEnabled true is the shadow needs to be displayed for the tip view
     */
    public void setBackgroundAndBorderForView(int viewBackgroundColorId, int viewBorderColorId, boolean isShadowEnabled) {
        // The values are used directly as color ints, not looked up as resource ids.
        backgroundColor = viewBackgroundColorId;
        borderColor = viewBorderColorId;
        enableShadow = isShadowEnabled;
        updatePaint();
        invalidate();
    }

    /**
     * Update the upper level view with the provided rotation
     * @param rotation the direction value the view that need to be set
     */
    public void setRotation (int rotation) {
        // This is an int overload; View's float setRotation still exists. An int argument selects
        // this method, and a float argument selects View's rotation.
        this.rotation = rotation;
        // The paths are rebuilt only in onMeasure, so a new measure pass is asked for.
        requestLayout();
        invalidate();
    }

}
