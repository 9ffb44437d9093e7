/*
 * A LinearLayout that always measures its width as exactly stretch times the device's screen width
 * in pixels, whatever size its parent offers. The stretch value comes from XML and defaults to 1.
 * For example, a stretch of 2 on a 1080px screen gives 2160px. The height is measured normally.
 */
package com.intuit.coreui.uicomponents.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.intuit.coreui.R;

public class ExtendedFixedWidthLinearLayout extends LinearLayout {
    private int stretch;

    public ExtendedFixedWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedFixedWidthLinearLayout, 0, 0);
        this.stretch = a.getInteger(R.styleable.ExtendedFixedWidthLinearLayout_stretch, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // System display metrics give the full screen width rather than the width of the parent or
        // the window.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(stretch * Resources.getSystem().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setStretch(int stretch) {
        // No layout is requested here, so the new value takes effect at the next measure pass.
        this.stretch = stretch;
    }
}
