/*
 * Draws an optional drawable, taken from the CustomRadioButton style attributes, centered
 * horizontally behind the normal radio button content, and animates it when the checked state
 * changes. The constructors that take attributes read the drawable, make this view its callback
 * and register the view as its own checked-change listener. The public setter only stores the
 * caller's listener, so each change first reaches onCheckedChanged, which forwards it and then
 * runs the transition. The measured size comes from the drawable and padding, not from the text.
 */
package com.intuit.qbdsandroid.uicomponents.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.intuit.qbdsandroid.R;

public class CustomRadioButton extends AppCompatRadioButton implements CompoundButton.OnCheckedChangeListener {

    /**
     * Holds any Drawable from the attribute, but only a TransitionDrawable gets cross-fading and
     * the check animation; other kinds are just drawn with the current state. It is null when the
     * attribute is absent or the one-argument constructor was used, and each use checks for that.
     */
    Drawable transitionDrawable;

    /**
     * Set by callers through setOnCheckedChangeListener and called from onCheckedChanged before
     * the transition starts.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public CustomRadioButton(Context context) {
        // This constructor leaves transitionDrawable null but still registers this view as the
        // checked listener.
        super(context);
        super.setOnCheckedChangeListener(this);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomRadioButton(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomRadioButton(context, attrs);
    }

    private void initCustomRadioButton(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioButton, 0, 0);
        transitionDrawable = typedArray.getDrawable(R.styleable.CustomRadioButton_transitionDrawable);
        typedArray.recycle();
        if (transitionDrawable != null) {
            if (transitionDrawable instanceof TransitionDrawable) {
                ((TransitionDrawable) transitionDrawable).setCrossFadeEnabled(true);
            }
            // Making this view the callback lets the drawable's invalidations during the
            // transition reach this view; verifyDrawable must accept the drawable for them to
            // cause a redraw.
            transitionDrawable.setCallback(this);
            if (transitionDrawable.isStateful())
                transitionDrawable.setState(getDrawableState());
            transitionDrawable.setVisible(getVisibility() == VISIBLE, false);
        }
        // Goes to super directly because the override below would only store this view as the
        // forwarded listener and never register it.
        super.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (transitionDrawable != null) {
            transitionDrawable.setState(getDrawableState());
            // Only vertical gravity is applied: BOTTOM puts the drawable at the bottom edge,
            // CENTER_VERTICAL centers it, and any other value leaves it at the top. With a
            // 100-pixel view and a 40-pixel drawable, y is 60 for BOTTOM and 30 for
            // CENTER_VERTICAL.
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = transitionDrawable.getIntrinsicHeight();

            int y = 0;
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - height) / 2;
                    break;
            }
            int width = transitionDrawable.getIntrinsicWidth();
            // The horizontal position is always centered, whatever the gravity or padding.
            int x = (getWidth() - width) / 2;
            transitionDrawable.setBounds(x, y, x + width, y + height);
            transitionDrawable.setHotspotBounds(x, y, x + width, y + height);
            transitionDrawable.draw(canvas);
        }
        // Called after the drawable is drawn, so the radio button's own content paints over it.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text width plays no part here. EXACTLY takes the spec size; otherwise the size is the
        // drawable size plus padding, capped by the spec under AT_MOST. A 48-pixel drawable with 8
        // pixels of padding on each side gives 64, or 40 when AT_MOST allows 40.
        final int measuredWidth = measureWidth(widthMeasureSpec);
        final int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (transitionDrawable != null) {
            int[] myDrawableState = getDrawableState();
            // Set the state of the Drawable
            transitionDrawable.setState(myDrawableState);
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        boolean verify = super.verifyDrawable(who);
        // Claims the transition drawable as this view's own so that its invalidation callbacks are
        // honored.
        if (!verify && who == transitionDrawable) {
            verify = true;
        }
        return verify;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
        // Runs on every change, including changes made in code: a 300 ms forward transition on
        // check and the reverse on uncheck.
        if (isChecked) {
            if (transitionDrawable instanceof TransitionDrawable) {
                ((TransitionDrawable) transitionDrawable).startTransition(300);
            }
        } else {
            if (transitionDrawable instanceof TransitionDrawable) {
                ((TransitionDrawable) transitionDrawable).reverseTransition(300);
            }
        }
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // With no drawable the size is the padding alone.
            int drawableHeight = transitionDrawable != null ? transitionDrawable.getIntrinsicHeight() : 0;
            result = drawableHeight +
                    getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int drawableWidth = transitionDrawable != null ? transitionDrawable.getIntrinsicWidth() : 0;
            result = drawableWidth +
                    getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        // Stores the listener instead of passing it to the superclass, so this view stays
        // registered as the real listener. Passing null stops the forwarding but not the
        // animation.
        checkedChangeListener = onCheckedChangeListener;
    }
}
