/*
 * Measures itself at an exact multiple of the device screen width and ignores the width its parent
 * offers. The multiple is read from the stretch attribute, with a default of 1, or set through
 * setStretch.
 */
package com.intuit.qbdsandroid.uicomponents.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.intuit.qbdsandroid.R;

public class ExtendedFixedWidthLinearLayout extends LinearLayout {

    private int stretch;

    public ExtendedFixedWidthLinearLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        TypedArray a = ctx.obtainStyledAttributes(
            attrs,
            R.styleable.ExtendedFixedWidthLinearLayout, 0, 0);

        stretch = a.getInteger(
            R.styleable.ExtendedFixedWidthLinearLayout_stretch,
            1 /* defValue */
        );

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the system display width, not the parent's spec; with stretch 3 on a 1080-pixel
        // screen, the result is an EXACTLY spec of 3240.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int extendedWidth = screenWidth * stretch;
        int extendedWidthMeasSpec = MeasureSpec.makeMeasureSpec(extendedWidth, MeasureSpec.EXACTLY);
        super.onMeasure(extendedWidthMeasSpec, heightMeasureSpec);
    }

    /**
     * No relayout is requested here, so the new value takes effect on the next measure pass.
     */
    public void setStretch(int stretch) {
        this.stretch = stretch;
    }
}
