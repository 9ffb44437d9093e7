/*
 * A radio button that can paint an extra drawable, read from the transitionDrawable style
 * attribute, behind its normal radio rendering, centered horizontally and placed vertically by the
 * view's gravity. When that drawable exists, measurement uses its intrinsic size plus padding
 * instead of the standard radio measurement. The view registers itself with super as the checked
 * listener, forwards each change to the listener stored by setOnCheckedChangeListener, then runs a
 * 300 ms forward or reverse transition if the drawable is a TransitionDrawable. Drawable state
 * changes are copied into the drawable and trigger a redraw.
 */
package com.intuit.coreui.uicomponents.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.intuit.coreui.R;

public class CustomRadioButton extends AppCompatRadioButton implements CompoundButton.OnCheckedChangeListener {

    /**
     * Null when the attribute is absent or the one-argument constructor ran; the measure helpers
     * are reached only after onMeasure has checked it is non-null.
     */
    Drawable transitionDrawable;
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Does not run initCustomRadioButton, so transitionDrawable stays null. This object is still
     * registered with super as the checked listener, so a listener stored by
     * setOnCheckedChangeListener is called.
     */
    public CustomRadioButton(Context context) {
        super(context);
        super.setOnCheckedChangeListener(this);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomRadioButton(context, attrs, 0);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomRadioButton(context, attrs, defStyleAttr);
    }

    private void initCustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioButton, 0, 0);

        transitionDrawable   = a.getDrawable(R.styleable.CustomRadioButton_transitionDrawable);

        a.recycle();

        //Set up a callback to listen for button changes
        if(transitionDrawable!=null) {

            if(transitionDrawable instanceof TransitionDrawable) {
                ((TransitionDrawable) transitionDrawable).setCrossFadeEnabled(true);
            }

            // Together with verifyDrawable, this lets the drawable's own invalidations, such as
            // cross-fade frames, redraw this view.
            transitionDrawable.setCallback(this);

            if (transitionDrawable.isStateful()) {
                transitionDrawable.setState(getDrawableState());
            }

            transitionDrawable.setVisible(getVisibility() == View.VISIBLE, false);
        }

        // Registering with super means every checked change reaches onCheckedChanged below, which
        // forwards it and drives the transition.
        super.setOnCheckedChangeListener(this);

    }


    @Override
    protected void onDraw(Canvas canvas) {

        if(transitionDrawable!=null) {

            // Refreshed here as well as in drawableStateChanged, so the first draw already
            // reflects the current state.
            transitionDrawable.setState(getDrawableState());

            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

            final int drawableHeight = transitionDrawable.getIntrinsicHeight();
            int drawableTop = 0;
            // TOP or no vertical gravity leaves drawableTop at 0; with height 48 and a 24 px
            // drawable, CENTER_VERTICAL gives 12 and BOTTOM gives 24.
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    drawableTop = getHeight() - drawableHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    drawableTop = (getHeight() - drawableHeight) / 2;
                    break;
            }

            final int drawableWidth = transitionDrawable.getIntrinsicWidth();
            // Horizontal placement ignores gravity; width 100 with a 40 px drawable gives a left
            // edge of 30.
            int drawableLeft = (getWidth() - drawableWidth) / 2;

            transitionDrawable.setBounds(drawableLeft, drawableTop, drawableWidth + drawableLeft, drawableHeight + drawableTop);
            // Hotspot bounds match the drawn bounds, so a ripple or touch highlight stays on the
            // drawable.
            transitionDrawable.setHotspotBounds(drawableLeft, drawableTop, drawableWidth + drawableLeft, drawableHeight + drawableTop);

            transitionDrawable.draw(canvas);
        }

        // Called after drawing the drawable, so the standard button and text are painted on top of
        // it.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes only from the drawable's intrinsic size plus padding; the text is not
        // measured. Without a transitionDrawable the standard radio button measurement is used.
        if (transitionDrawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (transitionDrawable != null) {
            int[] myDrawableState = getDrawableState();
            transitionDrawable.setState(myDrawableState);
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == transitionDrawable;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        //Propagate the change to a listener
        if(checkedChangeListener!=null) {
            // The outside listener runs before the transition starts.
            checkedChangeListener.onCheckedChanged(compoundButton, checked);
        }

        if(checked){
            if(transitionDrawable instanceof TransitionDrawable){
                ((TransitionDrawable) transitionDrawable).startTransition(300);
            }
        } else {
            if(transitionDrawable instanceof TransitionDrawable){
                ((TransitionDrawable) transitionDrawable).reverseTransition(300);
            }
        }
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                // We were told how big to be
                break;
            default:
                // Measure the height
                int desiredImageHeight = transitionDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
                // AT_MOST caps the wanted size, UNSPECIFIED takes it whole; a 40 px drawable with
                // 8 px top and bottom padding wants 56, so AT_MOST 48 yields 48.
                size = (mode == MeasureSpec.AT_MOST) ? Math.min(desiredImageHeight, size) : desiredImageHeight;
                break;
        }
        return size;
    }

    private int measureWidth(int measureSpec) {

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                // We were told how big to be
                break;
            default:
                // Measure the width
                int desiredImageWidth = transitionDrawable.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight();
                // Same rule as measureHeight, using the intrinsic width and the left and right
                // padding.
                size = (mode == MeasureSpec.AT_MOST) ? Math.min(desiredImageWidth, size) : desiredImageWidth;
                break;
        }
        return size;
    }


    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Only stored, never passed to super, so super keeps this view as its listener; passing
        // null stops forwarding but transitions still run.
        checkedChangeListener = listener;
    }
}
