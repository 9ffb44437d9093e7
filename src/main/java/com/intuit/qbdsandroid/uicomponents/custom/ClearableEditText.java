/*
 * Shows ic_close_24dp at the right end of the edit text and hides or reveals it through its alpha
 * rather than its visibility. A TextWatcher reruns toggleClear after every edit, so the icon is
 * opaque only while there is text. The touch listener reads the same alpha to decide whether a tap
 * should clear the text, so the hidden icon keeps its space but ignores taps.
 */
package com.intuit.qbdsandroid.uicomponents.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.intuit.qbdsandroid.R;

/**
 * EditText that has a Clear Button inside it.
 * The button is made transparent when the text is empty instead of invisible.
 */
@SuppressLint("ClickableViewAccessibility")
public class ClearableEditText extends AppCompatEditText {

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final Drawable x = ContextCompat.getDrawable(context, R.drawable.ic_close_24dp);
        // The icon goes in the right slot, which is index 2 of getCompoundDrawables and is read
        // back by the touch listener.
        setCompoundDrawablesWithIntrinsicBounds(null, null, x, null );
        toggleClear(x);

        this.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                ClearableEditText.this.toggleClear(x);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

        });

        // Clears the text when the visible clear button at the right edge is tapped
        this.setOnTouchListener((textView, motionEvent) -> {
            EditText et=(EditText)textView;
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (x != null && DrawableCompat.getAlpha(x) > 0) {
                    // The clear zone starts at width minus right padding minus icon width; for
                    // example, with width 400, padding 16 and an icon 24 wide, a lift at x of 360
                    // or more clears the text.
                    if (motionEvent.getX() >= (et.getWidth() - et.getPaddingRight() - et.getCompoundDrawables()[2].getBounds().width())) {
                        et.setText("");
                    }
                }
                // Called on ACTION_UP only while unfocused, when the EditText takes focus instead of clicking.
                if (!et.isFocused()) {
                    performClick();
                }
            }
            // Returning false lets the EditText's own touch handling, such as cursor placement and
            // focus, still run.
            return false;
        });
    }

    /**
     * mutate() gives this view its own drawable state, so changing the alpha does not alter other
     * drawables loaded from the same resource.
     */
    private void toggleClear(Drawable x) {
        if (this.getText().length() > 0)
            x.mutate().setAlpha(255);
        else
            x.mutate().setAlpha(0);
    }

}
